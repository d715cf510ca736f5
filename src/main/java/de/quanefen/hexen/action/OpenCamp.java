/*
 * Builds a camp from the stored id on every perform and pushes it as a new state; the target is
 * unused.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.camp.Camp;
import de.quanefen.hexen.camp.CampFactory;
import de.quanefen.hexen.message.Message;
import de.quanefen.hexen.message.MessageBus;

public class OpenCamp extends Action {
	public String campId;

	public OpenCamp(String campId) {
		this.campId = campId;
	}

	public void perform(Object target) {
		Camp camp = CampFactory.createCamp(campId);
		MessageBus.push(Message.STATE_PUSH, camp);
	}
}
