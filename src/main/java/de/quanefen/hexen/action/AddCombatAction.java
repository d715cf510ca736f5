/*
 * Appends one prebuilt combat action to a class creature's list, the same instance on every run.
 * Other targets fail an assertion when assertions are enabled and are otherwise ignored.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.CombatAction;

public class AddCombatAction extends Action {
	public CombatAction combatAction;
	
	public AddCombatAction(CombatAction combatAction) {
		this.combatAction = combatAction;
	}

	@Override
	public void perform(Object target) {
		if(target instanceof ClassCreature) {
			ClassCreature creature = (ClassCreature) target;
			creature.combatActions.add(combatAction);
		} else {
			assert(false);
		}
	}
}
