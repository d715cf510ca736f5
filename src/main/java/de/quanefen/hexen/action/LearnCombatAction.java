/*
 * Teaches one combat action to a creature target. The combat action is built from its id once,
 * when this action is constructed, and not again on each perform.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.StaticRPG;
import de.quanefen.hexen.factory.CombatActionFactory;
import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.CombatAction;

public class LearnCombatAction extends Action {
	public CombatAction combatAction;

	public LearnCombatAction(String combatActionId) {
		this.combatAction = CombatActionFactory.createCombatAction(combatActionId);
	}

	public void perform(Object target) {
		if (target instanceof ClassCreature) {
			StaticRPG.learnCombatAction((ClassCreature) target, combatAction);
		} else {
			assert (false);
		}
	}
}
