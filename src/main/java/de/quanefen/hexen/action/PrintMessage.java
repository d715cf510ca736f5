/*
 * Writes a fixed message to the game log through a %s format and ignores the target.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.StaticLog;

public class PrintMessage extends Action {
	public String message;

	public PrintMessage(String message) {
		this.message = message;
	}

	public void perform(Object target) {
		StaticLog.log("%s", message);
	}
}
