/*
 * Lowers vim by a random roll between min and max, on one creature target or on each party member
 * otherwise, with a separate roll per member.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.StaticRPG;
import de.quanefen.hexen.model.ClassCreature;

public class RemoveVim extends Action {
	public int min = 0;

	public int max = 0;

	public RemoveVim(int min, int max) {
		this.min = min;
		this.max = max;
	}

	@Override
	public void perform(Object target) {
		if (target instanceof ClassCreature) {
			ClassCreature cc = (ClassCreature) target;
			int roll = StaticRPG.roll(min, max);
			assert (roll >= 0);
			// Floors the result at zero, so 2 vim minus a roll of 6 gives 0.
			cc.vim = Math.max(cc.vim - roll, 0);
		} else {
			for (var cc : RPG.getInstance().party.getMembers()) {
				int roll = StaticRPG.roll(min, max);
				assert (roll >= 0);
				cc.vim = Math.max(cc.vim - roll, 0);
			}
		}
	}
}
