/*
 * Creates a Templer, loads its description from the temple id on every perform, and pushes it onto
 * the message bus as a new state.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.message.Message;
import de.quanefen.hexen.message.MessageBus;
import de.quanefen.hexen.temple.TempleFactory;
import de.quanefen.hexen.temple.Templer;

public class OpenTemple extends Action {
	public String templeId;
	
	public OpenTemple(String templeId) {
		this.templeId = templeId;
	}

	public void perform(Object target) {
		Templer templer = new Templer();
		templer._data = TempleFactory.createTempleDesc(templeId);
		MessageBus.push(Message.STATE_PUSH, templer);
	}
}
