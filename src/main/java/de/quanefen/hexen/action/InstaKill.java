/*
 * Kills a creature target by setting its hit points to zero; any other target only trips an
 * assertion.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.model.ClassCreature;

public class InstaKill extends Action {
	public InstaKill() {
		super();
	}

	public void perform(Object target) {
		if (target instanceof ClassCreature) {
			((ClassCreature) target).hitPoints = 0;
			assert (((ClassCreature) target).isDead());
		} else {
			assert (false);
		}
	}
}
