/*
 * Pushes a fresh Bank onto the message bus as a new state; the target is ignored.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.bank.Bank;
import de.quanefen.hexen.message.Message;
import de.quanefen.hexen.message.MessageBus;

public class OpenBank extends Action {
	public OpenBank() {
		super();
	}
	
	public void perform(Object target) {
		MessageBus.push(Message.STATE_PUSH, new Bank());
	}
}
