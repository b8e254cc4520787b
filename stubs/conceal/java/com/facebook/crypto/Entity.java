// Stand-in for the Conceal crypto library (com.facebook.crypto), which is served only as an
// Android archive with native code: the name that the sealed data is bound to.
package com.facebook.crypto;

import java.nio.charset.Charset;

public class Entity {

	private final String name;

	public Entity(String name) {
		this.name = name;
	}

	public byte[] getBytes() {
		return name.getBytes(Charset.forName("UTF-8"));
	}
}
