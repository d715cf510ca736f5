/*
 * Raises a class creature's ability score by a signed amount, read and then written back. For
 * example, score 12 with value -2 becomes 10. Other targets fail an assertion when assertions are
 * enabled and are otherwise ignored.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.enums.Ability;
import de.quanefen.hexen.model.ClassCreature;

public class AddAbility extends Action {
	public Ability ability;
	public int value;
	
	public AddAbility(Ability ability, int value) {
		this.ability = ability;
		this.value = value;
	}

	@Override
	public void perform(Object target) {
		if(target instanceof ClassCreature) {
			ClassCreature creature = (ClassCreature) target;
			int sc = creature.getAbilityScore(ability);
			sc += value;
			creature.setAbilityScore(ability, sc);
		} else {
			assert(false);
		}
	}
}
