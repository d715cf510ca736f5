/*
 * Builds an Inn whose data comes from the inn id and pushes it as a new state, ignoring the
 * target.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.inn.Inn;
import de.quanefen.hexen.inn.InnFactory;
import de.quanefen.hexen.message.Message;
import de.quanefen.hexen.message.MessageBus;

public class OpenInn extends Action {
	public String innId;

	public OpenInn(String innId) {
		this.innId = innId;
	}

	public void perform(Object target) {
		Inn inn = new Inn();
		inn._data = InnFactory.createInnDesc(innId);
		MessageBus.push(Message.STATE_PUSH, inn);
	}
}
