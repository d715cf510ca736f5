/*
 * Creates a Traveler, fills its data from the travel id each time, and pushes it onto the message
 * bus as a new state, ignoring the target.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.message.Message;
import de.quanefen.hexen.message.MessageBus;
import de.quanefen.hexen.travel.TravelFactory;
import de.quanefen.hexen.travel.Traveler;

public class OpenTravel extends Action {
	public String travelId;

	public OpenTravel(String travelId) {
		this.travelId = travelId;
	}

	public void perform(Object target) {
		Traveler traveler = new Traveler();
		traveler._data = TravelFactory.createTravelerData(travelId);
		MessageBus.push(Message.STATE_PUSH, traveler);
	}
}
