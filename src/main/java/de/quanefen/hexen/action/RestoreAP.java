/*
 * Adds a random amount of action points to a creature target. The amount comes from a restore
 * range whose component is asserted to be action points.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.StaticRPG;
import de.quanefen.hexen.Util;
import de.quanefen.hexen.enums.Component;
import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.RestoreRange;

public class RestoreAP extends Action {
	public int min = 0;

	public int max = 0;

	public RestoreAP(RestoreRange range) {
		assert (range.restore.component == Component.AP);
		this.min = range.min;
		this.max = range.max;
	}

	@Override
	public void perform(Object target) {
		if (target instanceof ClassCreature) {
			ClassCreature cc = (ClassCreature) target;

			// Creatures that cannot restore action points right now are skipped before any roll.
			if (!cc.canRestoreAP())
				return;

			int roll = StaticRPG.roll(min, max);
			// The result is clamped to between zero and the maximum, so 8 of 10 plus a roll of 5
			// gives 10.
			cc.actionPoints = Util.clamp(cc.actionPoints + roll, 0, cc.calcMaxActionPoints());
		} else {
			assert (false);
		}
	}
}
