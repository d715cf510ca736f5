/*
 * Revives a single creature target, or each member of a party target; any other target only trips
 * an assertion.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.StaticRPG;
import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.Party;

public class Revive extends Action {
	public Revive() {
		super();
	}
	
	public void perform(Object target) {
		if (target instanceof ClassCreature) {
			StaticRPG.revive((ClassCreature) target);
		} else if (target instanceof Party) {
			for (var cc : ((Party) target).getMembers()) {
				StaticRPG.revive(cc);
			}
		} else {
			assert (false);
		}
	}
}
