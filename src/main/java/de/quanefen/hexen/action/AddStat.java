package de.quanefen.hexen.action;

import de.quanefen.hexen.model.ClassCreature;

public class AddStat extends Action {

	public String name;
	public int value;
	
	public AddStat(String name, int value) {
		this.name = name;
		this.value  = value;
	}

	/**
	 * Adds value to the stat named as in a creature's data (hp, maxhp, ap, maxap, vim), with no
	 * bound applied. Only ClassCreature targets are affected.
	 */
	@Override
	public void perform(Object target) {
		if(target instanceof ClassCreature) {
			ClassCreature creature = (ClassCreature) target;
			switch(name) {
			case "hp": creature.hitPoints += value; break;
			case "maxhp": creature.maxHitPoints += value; break;
			case "ap": creature.actionPoints += value; break;
			case "maxap": creature.maxActionPoints += value; break;
			case "vim": creature.vim += value; break;
			default: assert(false);
			}
		} else {
			assert(false);
		}
	}
}
