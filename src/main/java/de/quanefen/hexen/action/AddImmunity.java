/*
 * Gives a class creature one prebuilt condition immunity, the same object on every run. Other
 * targets fail an assertion when assertions are enabled.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.ConditionImmunity;

public class AddImmunity extends Action {

	public AddImmunity(ConditionImmunity immunity) {
		this.immunity = immunity;
	}
	
	public ConditionImmunity immunity;

	@Override
	public void perform(Object target) {
		if(target instanceof ClassCreature) {
			ClassCreature creature = (ClassCreature) target;
			creature.addImmunity(immunity);
		} else {
			assert(false);
		}
	}
}
