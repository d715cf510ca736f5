/*
 * Sets one ability score of a creature target to a fixed value; a target that is not a creature
 * only trips an assertion.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.enums.Ability;
import de.quanefen.hexen.model.ClassCreature;

public class SetAbility extends Action {
	public Ability ability;
	public int value;

	public SetAbility(Ability ability, int value) {
		this.ability = ability;
		this.value = value;
	}

	@Override
	public void perform(Object target) {
		if (target instanceof ClassCreature) {
			ClassCreature cc = (ClassCreature) target;
			cc.setAbilityScore(ability, value);
		} else {
			assert (false);
		}
	}
}
