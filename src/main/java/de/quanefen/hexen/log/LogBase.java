/*
 * Collects formatted strings in insertion order.
 */
package de.quanefen.hexen.log;

import java.util.ArrayList;
import java.util.List;

public class LogBase {
	private List<String> entries = new ArrayList<>();

	public void add(String format, Object... args) {
		entries.add(String.format(format, args));
	}

	public void clear() {
		entries.clear();
	}

	public List<String> list() {
		// Returns the internal list itself, so any change a caller makes alters the log.
		return entries;
	}
}
