// Stand-in for the Conceal crypto library: authenticated encryption with AES-128/GCM over
// javax.crypto. Sealed data is: version byte 1, the 12-byte IV, then the ciphertext with its
// tag; the entity's name is the associated data, so data opens only under the same name.
package com.facebook.crypto;

import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.exception.KeyChainException;
import com.facebook.crypto.keychain.KeyChain;
import com.facebook.crypto.util.NativeCryptoLibrary;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {

	private static final byte VERSION = 1;
	private static final int IV_LENGTH = 12;
	private static final int TAG_BITS = 128;

	private final KeyChain keyChain;
	private final NativeCryptoLibrary library;

	public Crypto(KeyChain keyChain, NativeCryptoLibrary library) {
		this.keyChain = keyChain;
		this.library = library;
	}

	public boolean isAvailable() {
		try {
			library.ensureCryptoLoaded();
			return true;
		} catch (CryptoInitializationException e) {
			return false;
		}
	}

	public byte[] encrypt(byte[] plain, Entity entity)
			throws KeyChainException, CryptoInitializationException, IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		OutputStream cos = getCipherOutputStream(out, entity);
		cos.write(plain);
		cos.close();
		return out.toByteArray();
	}

	public byte[] decrypt(byte[] sealed, Entity entity)
			throws KeyChainException, CryptoInitializationException, IOException {
		InputStream in = getCipherInputStream(new ByteArrayInputStream(sealed), entity);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** Writes the header at once; the tag is written when the stream is closed. */
	public OutputStream getCipherOutputStream(OutputStream out, Entity entity)
			throws IOException, CryptoInitializationException, KeyChainException {
		byte[] iv = keyChain.getNewIV();
		Cipher cipher = cipher(Cipher.ENCRYPT_MODE, iv, entity);
		out.write(VERSION);
		out.write(iv);
		return new CipherOutputStream(out, cipher);
	}

	/** Reads the header at once; a wrong key, name or changed data fails when read to the end. */
	public InputStream getCipherInputStream(InputStream in, Entity entity)
			throws IOException, CryptoInitializationException, KeyChainException {
		int version = in.read();
		if (version != VERSION) {
			throw new IOException("unknown format " + version);
		}
		byte[] iv = new byte[IV_LENGTH];
		int read = 0;
		while (read < IV_LENGTH) {
			int n = in.read(iv, read, IV_LENGTH - read);
			if (n < 0) {
				throw new IOException("truncated header");
			}
			read += n;
		}
		return new CipherInputStream(in, cipher(Cipher.DECRYPT_MODE, iv, entity));
	}

	private Cipher cipher(int mode, byte[] iv, Entity entity)
			throws CryptoInitializationException, KeyChainException {
		library.ensureCryptoLoaded();
		try {
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(mode, new SecretKeySpec(keyChain.getCipherKey(), "AES"), new GCMParameterSpec(TAG_BITS, iv));
			cipher.updateAAD(entity.getBytes());
			return cipher;
		} catch (KeyChainException e) {
			throw e;
		} catch (Exception e) {
			throw new CryptoInitializationException(e);
		}
	}
}
