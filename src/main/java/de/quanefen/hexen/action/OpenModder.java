/*
 * Creates a Modder, loads its description from the modder id each time it is performed, and pushes
 * it onto the message bus as a new state.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.message.Message;
import de.quanefen.hexen.message.MessageBus;
import de.quanefen.hexen.modder.Modder;
import de.quanefen.hexen.modder.ModderFactory;

public class OpenModder extends Action {
	public String modderId;

	public OpenModder(String modderId) {
		this.modderId = modderId;
	}

	public void perform(Object target) {
		Modder modder = new Modder();
		modder._data = ModderFactory.createModderDesc(modderId);
		MessageBus.push(Message.STATE_PUSH, modder);
	}
}
