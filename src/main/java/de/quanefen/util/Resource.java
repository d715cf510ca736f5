/*
 * Loads a classpath resource whole as UTF-8 text.
 */
package de.quanefen.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * A text file on the classpath.
 */
public class Resource {

	private final String path;

	public Resource(String path) {
		this.path = path;
	}

	public String readString() throws IOException {
		// The path is resolved from the classpath root, with no leading slash, and a missing
		// resource's null stream becomes an IOException.
		try(InputStream in = Resource.class.getClassLoader().getResourceAsStream(path)) {
			if(in == null) {
				throw new IOException("Resource not found: " + path);
			}
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
