/*
 * Passes when the current party has at least value living members; the argument is ignored. With
 * value 2 and three members, one of them dead, the count is 2 and the check passes.
 */
package de.quanefen.hexen.check;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.Party;

public class CountMembersCheck implements ICheck {

	public int value;
	
	public CountMembersCheck(int value){
		this.value = value;
	}
	
	@Override
	public boolean check(Object obj) {	
		Party party = RPG.getInstance().party;
		int c = 0;
		for (ClassCreature cr : party.getMembers()){
			if (!cr.isDead()) ++c;
		}
		return (c >= value);
	}

}

//----------------------------------------------------------------------------------------------------------------------
