/*
 * Formats log text, stores it as word-wrapped lines and prints the most recent of them.
 */
package de.quanefen.hexen.log;

import de.quanefen.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class EventLog {
	public static final int LINE_LENGTH = 38;


	private List<String> lines = new ArrayList<>();


	public void add(String format, Object... args) {
		format = String.format(format, args);
		format = Strings.wwrap(format, LINE_LENGTH);

		// Each wrapped line is stored on its own so that print counts and trims by line.
		for (String s : format.split("\\n"))
			lines.add(s);
	}

	public void clear() {
		lines.clear();
	}

	public void print(StringBuilder text, int amount) {
		// Starts amount lines before the end: with 10 lines and amount 3 it prints indexes 7 to 9;
		// amount 0 prints nothing.
		for (int i = Math.max(0, lines.size() - amount); i < lines.size(); i++) {
			String line = lines.get(i);

			// A line still longer than 38 characters after wrapping is cut to 35 characters plus
			// "...", which is exactly 38.
			if (line.length() > LINE_LENGTH) {
				text.append(line, 0, LINE_LENGTH - 3);
				text.append("...");
			} else
				text.append(line);

			text.append("\n");
		}
	}
}
