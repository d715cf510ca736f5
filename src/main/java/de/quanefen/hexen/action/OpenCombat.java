/*
 * Starts a combat from a stored descriptor: the factory builds a combat state, the state is
 * initialised, and it is then pushed as a new state.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.combat.CombatDescriptor;
import de.quanefen.hexen.combat.CombatFactory;
import de.quanefen.hexen.combat.CombatState;
import de.quanefen.hexen.message.Message;
import de.quanefen.hexen.message.MessageBus;

public class OpenCombat extends Action {
	public CombatDescriptor desc;

	public OpenCombat(CombatDescriptor desc) {
		this.desc = desc;
	}

	public void perform(Object target) {
		CombatState state = CombatFactory.createCombatState(desc);
		// Initialisation has to come before the push, so the state is ready when the message bus
		// gets it.
		state.init();

		MessageBus.push(Message.STATE_PUSH, state);
	}
}
