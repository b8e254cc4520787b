// Stand-in for the Conceal crypto library: the crypto engine could not be set up.
package com.facebook.crypto.exception;

public class CryptoInitializationException extends Exception {

	public CryptoInitializationException(Throwable cause) {
		super(cause);
	}
}
