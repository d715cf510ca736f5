/*
 * Base type for log entries; its subtype holds one message string.
 */
package de.quanefen.hexen.log;

public class Entry {

	public static class StringEntry extends Entry {
		public String message;

		public StringEntry(String message) {
			this.message = message;
		}
	}
}
