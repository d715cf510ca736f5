/*
 * Pushes a new Bestiary onto the message bus as a new state and ignores the target.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.bestiary.Bestiary;
import de.quanefen.hexen.message.Message;
import de.quanefen.hexen.message.MessageBus;

public class OpenBestiary extends Action {
	public void perform(Object target) {
		var bestiary = new Bestiary();
		MessageBus.push(Message.STATE_PUSH, bestiary);
	}
}
