/*
 * Builds event data from the id, pairs it with the event system's stored state for that same id,
 * runs the event, and then pushes it onto the message bus as a new state.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.event.Event;
import de.quanefen.hexen.event.EventData;
import de.quanefen.hexen.event.EventFactory;
import de.quanefen.hexen.event.EventState;
import de.quanefen.hexen.message.Message;
import de.quanefen.hexen.message.MessageBus;

public class OpenEvent extends Action {
	public String eventId;
	
	public OpenEvent(String eventId) {
		this.eventId = eventId;
	}
	
	public void perform(Object target) {
		EventData data = EventFactory.createEventData(eventId);
		Event.State state = RPG.getInstance().eventSystem.getState(eventId);
		
		EventState eventState = new EventState(data, state);
		eventState.run();
		
		MessageBus.push(Message.STATE_PUSH, eventState);
	}
}
