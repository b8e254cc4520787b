// Stand-in for the Conceal crypto library: its engine here is the platform's javax.crypto AES,
// checked for once when first asked.
package com.facebook.crypto.util;

import com.facebook.crypto.exception.CryptoInitializationException;

import javax.crypto.Cipher;

public class SystemNativeCryptoLibrary implements NativeCryptoLibrary {

	@Override
	public void ensureCryptoLoaded() throws CryptoInitializationException {
		try {
			Cipher.getInstance("AES/GCM/NoPadding");
		} catch (Exception e) {
			throw new CryptoInitializationException(e);
		}
	}
}
