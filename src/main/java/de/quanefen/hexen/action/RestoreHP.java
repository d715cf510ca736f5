/*
 * Heals a creature target by a random roll between min and max, capped at its maximum hit points.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.StaticRPG;
import de.quanefen.hexen.model.ClassCreature;

public class RestoreHP extends Action {
	public int min = 0;

	public int max = 0;

	public RestoreHP(int min, int max) {
		this.min = min;
		this.max = max;
	}

	@Override
	public void perform(Object target) {
		if (target instanceof ClassCreature) {
			ClassCreature cc = (ClassCreature) target;

			// Dead creatures are returned from unchanged.
			if (cc.isDead())
				return;

			int roll = StaticRPG.roll(min, max);
			assert (roll > 0);
			// For example, 12 of 20 hit points plus a roll of 10 gives 20.
			cc.hitPoints = Math.min(cc.hitPoints + roll, cc.calcMaxHitPoints());
		} else {
			assert (false);
		}
	}
}
