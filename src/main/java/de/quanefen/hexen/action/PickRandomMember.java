/*
 * Picks a random party member and stores both the creature and its name in the event's variables,
 * under the two configured names. Any target other than an event state only trips an assertion.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.event.EventState;
import de.quanefen.hexen.model.ClassCreature;

public class PickRandomMember extends Action {
	public String varCreature = null;
	public String varCreatureName = null;
	
	public PickRandomMember() {}
	
	public void perform(Object target) {
		ClassCreature cc = RPG.getInstance().party.pickRandom();
		
		if (target instanceof EventState) {
			((EventState) target).vars.set(varCreature, cc);
			((EventState) target).vars.set(varCreatureName, cc.name);
		} else {
			assert (false);
		}
	}
}
