/*
 * Passes an ability test when the result of roll(1, 20) plus the ability score reaches the dc. The
 * score is chosen as in the other ability checks: an Abilities or ClassCreature value directly,
 * otherwise the highest score in the given or current party. Unlike AbilityCheck, a failure raises
 * no event.
 */
package de.quanefen.hexen.check;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.StaticRPG;
import de.quanefen.hexen.enums.Ability;
import de.quanefen.hexen.model.Abilities;
import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.Party;

public class AbilityRollCheck implements ICheck {
	public Ability ability = null;
	public int dc = 0;
	
	public AbilityRollCheck(Ability a, int dc) {
		this.ability = a;
		this.dc = dc;
	}
	
	@Override
	public boolean check(Object obj){
		int abl = 0;
		if (obj instanceof Abilities) {
			// Check for one creature only.
			final Abilities a = (Abilities)obj;
			abl = a.get(ability);
		}
		else if (obj instanceof ClassCreature) {
			// Check for one creature only.
			final ClassCreature cr = (ClassCreature)obj;
			abl = cr.calcAbilityScore(ability);
		} else if (obj instanceof Party){
			// Use highest ability in party.
			final Party party = (Party)obj;
			abl = party.getAbilityScoreMax(ability);			
		} else {
			// If unsure just use the party.
			final Party party = RPG.getInstance().party;
			abl = party.getAbilityScoreMax(ability);
		}
		
		// With a score of 3 and dc 15, a roll result of 12 or more passes.
		return (StaticRPG.roll(1, 20) + abl >= dc);
	}
}

//----------------------------------------------------------------------------------------------------------------------
