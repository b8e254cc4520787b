// Stand-in for the Conceal crypto library: the crypto engine the Crypto object uses.
package com.facebook.crypto.util;

import com.facebook.crypto.exception.CryptoInitializationException;

public interface NativeCryptoLibrary {

	void ensureCryptoLoaded() throws CryptoInitializationException;
}
