/*
 * Tests whether creatures carry a condition given by id. A single creature is tested directly and
 * type is ignored. For a party, or for the current party when given anything else, All needs every
 * member to have the condition and OneOrMore needs at least one.
 */
package de.quanefen.hexen.check;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.Party;

public class ConditionCheck implements ICheck {
	public enum Type {
		All,
		OneOrMore,
	}
	
	public String conditionId;
	public Type type = Type.OneOrMore;
	
	public ConditionCheck(String conditionId){
		this.conditionId = conditionId;
	}
	
	@Override
	public boolean check(Object obj) {
		if (obj instanceof ClassCreature){
			final ClassCreature cr = (ClassCreature)obj;
			return cr.hasCondition(conditionId);
		}
		Party pp = null;
		if (obj instanceof Party){
			pp = (Party)obj;
		} else {
			pp = RPG.getInstance().party;
		}
		
		// With an empty party, All returns true and OneOrMore returns false.
		switch(type){
			case All:
				for (ClassCreature cr : pp.getMembers()){
					if (!cr.hasCondition(conditionId)) return  false;
				}
				return true;
			case OneOrMore:
				for (ClassCreature cr : pp.getMembers()){
					if (cr.hasCondition(conditionId)) return  true;
				}
				return false;
			default:
				break;
		}
		
		return false;
	}

}

//----------------------------------------------------------------------------------------------------------------------
