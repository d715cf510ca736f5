package de.quanefen.hexen.check;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.enums.Ability;
import de.quanefen.hexen.model.Abilities;
import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.Party;

/**
 * Turns the gap between score and dc into a pass chance. Mode can only be changed by assigning the
 * field after construction.
 */
public class AbilityRateCheck implements ICheck {
	public enum Mode {
		Default,
		Wasteland2,
	}

	public Ability ability = null;
	public int dc = 0;
	public Mode mode = Mode.Default;
	
	public AbilityRateCheck(Ability a, int dc) {
		this.ability = a;
		this.dc = dc;
		
		mode = Mode.Default;
	}
	
	@Override
	public boolean check(Object obj) {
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

		// nextFloat is in [0, 1), so "rand <= p" passes with chance p. The comments below give the
		// fail chance, one minus that.
		final float rand = RPG.rand.nextFloat();
		// Example: score 8 against dc 10 on an "easy" ability gives diff -2, which passes only
		// when rand <= 0.25.
		final int diff = abl - dc;
		if (mode == Mode.Default) {
			// Each harder skill level needs a smaller gap for any chance to pass; "very hard" has
			// no random band.
			switch(ability.skillLevel){
				case "easy":
					if (diff >= 0) return true;
					// Fail: 60%
					if (diff == -1) return (rand <= 0.4f);
					// Fail: 75%
					if (diff == -2) return (rand <= 0.25f);
					// Fail: 95%
					if (diff == -3) return (rand <= 0.05f);
					// Always fail
					if (diff <= -4) return false;
					break;
				case "average":
					if (diff >= 0) return true;
					// Fail: 75%
					if (diff == -1) return (rand <= 0.25f);
					// Fail: 95%
					if (diff == -2) return (rand <= 0.05f);
					// Always fail
					if (diff <= -3) return false;
					break;
				case "hard":
					if (diff >= 0) return true;
					// Fail: 95%
					if (diff == -1) return (rand <= 0.05f);
					// Always fail
					if (diff <= -2) return false;
					break;
				case "very hard":
					return (diff >= 0);
				default:
					
					assert false;
			}
		} else if (mode == Mode.Wasteland2){
			// Wasteland 2 style: Apply a skill check via absolute values plus a roll.
			// Between +/- X, roll a dice.
			if (diff <= -3) return false;
			if (diff == -2) return (rand <= 0.1f);
			if (diff == -1) return (rand <= 0.25f);
			if (diff ==  0) return (rand <= 0.6f);
			if (diff ==  1) return (rand <= 0.75f);
			if (diff ==  2) return (rand <= 0.9f);
			if (diff >=  3) return true;
		}
		
		// Every listed level and both modes return above. Only an unrecognized skill level reaches
		// here, and then it passes.
		return true;
	}
	
}

//----------------------------------------------------------------------------------------------------------------------
