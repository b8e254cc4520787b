// Stand-in for the Conceal crypto library: where the Crypto object gets its keys.
package com.facebook.crypto.keychain;

import com.facebook.crypto.exception.KeyChainException;

public interface KeyChain {

	/** The 128-bit AES key. */
	byte[] getCipherKey() throws KeyChainException;

	/** A fresh 12-byte IV for one message. */
	byte[] getNewIV() throws KeyChainException;
}
