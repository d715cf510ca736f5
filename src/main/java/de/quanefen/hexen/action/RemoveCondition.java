/*
 * Removes a condition by id from one creature target, or from each party member for any other
 * target. Each removal is gated by its own chance draw.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.model.ClassCreature;

public class RemoveCondition extends Action {
	public String conditionId;
	public float chance = 1f;

	public RemoveCondition(String conditionId) {
		this.conditionId = conditionId;
	}
	
	public RemoveCondition(String conditionId, float chance) {
		this.conditionId = conditionId;
		this.chance = chance;
	}


	@Override
	public void perform(Object target) {
		if (target instanceof ClassCreature) {
			ClassCreature cc = (ClassCreature) target;
			// With a chance of 0.25 the condition goes only when the drawn float is at most 0.25.
			// The default of 1 passes any draw in the usual 0-to-1 range.
			if (RPG.rand.nextFloat() <= chance) {
				cc.removeCondition(conditionId);
			}
		} else {
			for (var cc : RPG.getInstance().party.getMembers()) {
				if (RPG.rand.nextFloat() <= chance) {
					cc.removeCondition(conditionId);
				}
			}
		}
	}
}
