// Stand-in for the Conceal crypto library: a key chain that makes one random AES key on first
// use and keeps it (Base64) in the app's shared preferences, so every instance uses that key.
package com.facebook.android.crypto.keychain;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.facebook.crypto.exception.KeyChainException;
import com.facebook.crypto.keychain.KeyChain;

import java.security.SecureRandom;

public class SharedPrefsBackedKeyChain implements KeyChain {

	private static final String PREFS = "crypto";
	private static final String CIPHER_KEY = "cipher_key";

	private final SharedPreferences prefs;
	private final SecureRandom random = new SecureRandom();

	public SharedPrefsBackedKeyChain(Context context) {
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	@Override
	public synchronized byte[] getCipherKey() throws KeyChainException {
		String stored = prefs.getString(CIPHER_KEY, null);
		if (stored != null) {
			return Base64.decode(stored, Base64.NO_WRAP);
		}
		byte[] key = new byte[16];
		random.nextBytes(key);
		if (!prefs.edit().putString(CIPHER_KEY, Base64.encodeToString(key, Base64.NO_WRAP)).commit()) {
			throw new KeyChainException("cannot store the key", null);
		}
		return key;
	}

	@Override
	public byte[] getNewIV() {
		byte[] iv = new byte[12];
		random.nextBytes(iv);
		return iv;
	}
}
