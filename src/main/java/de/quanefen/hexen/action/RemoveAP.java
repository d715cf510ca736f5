/*
 * Drains action points by a random roll between min and max, either from one creature target or,
 * for any other target, from each party member.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.StaticRPG;
import de.quanefen.hexen.Util;
import de.quanefen.hexen.model.ClassCreature;

public class RemoveAP extends Action {
	public int min = 0;

	public int max = 0;

	public RemoveAP(int min, int max) {
		this.min = min;
		this.max = max;
	}

	@Override
	public void perform(Object target) {
		if (target instanceof ClassCreature) {
			ClassCreature cc = (ClassCreature) target;
			int roll = StaticRPG.roll(min, max);
			// The result is clamped between zero and the creature's maximum, so 3 points minus a
			// roll of 5 gives 0.
			cc.actionPoints = Util.clamp(cc.actionPoints - roll, 0, cc.calcMaxActionPoints());
		} else {
			for (var cc : RPG.getInstance().party.getMembers()) {
				// Each member gets a separate roll.
				int roll = StaticRPG.roll(min, max);
				cc.actionPoints = Util.clamp(cc.actionPoints - roll, 0, cc.calcMaxActionPoints());
			}
		}
	}
}
