/*
 * Opens a chest by pairing its fixed data with a persistent state held in the game's chest system,
 * then pushes the chest onto the message bus as a new state.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.chest.Chest;
import de.quanefen.hexen.chest.ChestSystem;
import de.quanefen.hexen.message.Message;
import de.quanefen.hexen.message.MessageBus;
import de.quanefen.hexen.model.Party;

public class OpenChest extends Action {
	public Chest.Data data;

	public OpenChest(Chest.Data data) {
		this.data = data;
	}

	public void perform(Object target) {
		Party party = RPG.getInstance().party;
		ChestSystem chestSystem = RPG.getInstance().chestSystem;

		var chest = new Chest();
		chest._data = data;

		String stateId = ChestSystem.getStateId(party.getLocation(), chest._data);
		// The first lookup for this id creates and registers a state, and later lookups get that
		// same object back, so changes to the chest state carry over between openings.
		if (!chestSystem.hasState(stateId)) {
			chest.state = new Chest.State();
			chest.state.id = stateId;
			chestSystem.setState(stateId, chest.state);
		} else {
			chest.state = chestSystem.getState(stateId);
		}

		MessageBus.push(Message.STATE_PUSH, chest);
	}
}
