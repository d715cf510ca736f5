/*
 * Rolls a damage amount from a range and subtracts it from one creature's HP or AP, keeping the
 * result between 0 and the calculated maximum, then publishes the hit.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.StaticRPG;
import de.quanefen.hexen.Util;
import de.quanefen.hexen.enums.Component;
import de.quanefen.hexen.event.EventState;
import de.quanefen.hexen.message.EventBus;
import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.DamageInteger;
import de.quanefen.hexen.model.DamageRange;

public class DealDamage extends Action {

	public DamageRange damageRange;
	
	public String varObject = null;
	
	public DealDamage(DamageRange damageRange) {
		this.damageRange = damageRange;
	}
	
	@Override
	public void perform(Object target) {
		// The victim is the target itself if it is a creature, the creature stored under varObject
		// for an EventState, or otherwise a random member of the global party.
		ClassCreature creature = null;
		if(target instanceof ClassCreature) {
			creature = (ClassCreature) target;
		} else if(target instanceof EventState) {
			// An absent variable gives null, which fails with a NullPointerException once the
			// creature is used. A non-creature value throws ClassCastException here.
			creature = (ClassCreature) ((EventState) target).vars.get(varObject);
		} else {
			creature = RPG.getInstance().party.pickRandom();
		}
		
		Component component = damageRange.damage.component;
		
		DamageInteger amount = StaticRPG.roll(damageRange);
		switch(component) {
		case HP:
			// For example, 7 HP taking 10 damage gives -3, which clamps to 0.
			creature.hitPoints = Util.clamp(creature.hitPoints - amount.value, 0, creature.calcMaxHitPoints());
			break;
		case AP:
			creature.actionPoints = Util.clamp(creature.actionPoints - amount.value, 0, creature.calcMaxActionPoints());
			break;
		// Other components change nothing, but TookDamage still fires with the rolled amount.
		default:
		}
		
		EventBus.TookDamage(creature, amount);
	}
}
