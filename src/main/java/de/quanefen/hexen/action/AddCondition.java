/*
 * Gives a named condition with a duration and success chance to one class creature, or to a party.
 * For a party, Type selects every member or one random member. The party is the target when it is
 * a Party, otherwise the global party.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.Condition;
import de.quanefen.hexen.model.Party;

public class AddCondition extends Action {
	
	public enum Type { All, Random }
	
	public String condition; // ID of Condition
	/**
	 * Long.MAX_VALUE is used when no duration is given.
	 */
	public long duration = Long.MAX_VALUE;
	public Type type = Type.All;
	public float chance = 1;

	public AddCondition(String condition) {
		this.condition = condition;
	}
	
	public AddCondition(String condition, long duration) {
		this.condition = condition;
		this.duration = duration;
	}
	
	@Override
	public void perform(Object target) {
		// One Condition object is built per run, and that same instance goes to every member it
		// lands on.
		Condition cond = new Condition(condition, duration);
		
		if(target instanceof ClassCreature) {
			ClassCreature creature = (ClassCreature) target;
			if (roll()) {
				creature.addCondition(cond);
			}
		} else {
			Party party = null;
			if(target instanceof Party) {
				party = (Party) target;
			} else {
				party = RPG.getInstance().party;
			}
			switch(type) {
			case All:
				for(ClassCreature creature : party.getMembers()) {
					if (roll()) {
						creature.addCondition(cond);
					}
				}
				break;
			case Random:
				if (roll()) {
					// Random picks from the given Party target, or the global party otherwise.
					party.pickRandom().addCondition(cond);
				}
				break;
			default: break;
			}
		}
	}

	/**
	 * A chance of 1 or more never draws. Otherwise nextFloat in [0,1) must not exceed chance, so
	 * 0.3 succeeds about 30% of the time, with each member rolled separately.
	 */
	private boolean roll() {
		return (chance >= 1) || (RPG.rand.nextFloat() <= chance);
	}
	
}
