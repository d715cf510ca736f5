/*
 * Tells whether a creature, or any member of a party, knows a given combat action, matched by
 * equals against each entry of the creature's combatActions. The party branch reuses check on each
 * member and stops at the first match. Other objects trip the assert and otherwise yield false.
 */
package de.quanefen.hexen.check;

import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.CombatAction;
import de.quanefen.hexen.model.Party;

public class CombatActionCheck implements ICheck {
	public CombatAction combatAction;
	
	public CombatActionCheck(CombatAction action){
		combatAction = action;
	}
	
	@Override
	public boolean check(Object obj) {
		if (obj instanceof ClassCreature){
			ClassCreature cr = (ClassCreature) obj;
			for (CombatAction action : cr.combatActions){
				if (action.equals(combatAction)) return true;
			}
		} else if (obj instanceof Party){
			Party pp = (Party) obj;
			for (ClassCreature cr : pp.getMembers()){
				if (this.check(cr)) return true;
			}
		} else {
			assert(false);
		}
		return false;
	}

}

//----------------------------------------------------------------------------------------------------------------------
