/*
 * Rests the party hour by hour, using the party and encounter system of the shared RPG instance.
 * Each hour may first roll a random encounter; a hit is pushed to the encounter system and resting
 * stops with FAILURE. Otherwise every member that can rest regains one AP and one hour passes.
 * Whether resting is allowed at all is left to StaticRest.
 */
package de.quanefen.hexen.camp;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.StaticRPG;
import de.quanefen.hexen.encounter.Encounter;
import de.quanefen.hexen.encounter.EncounterSystem;
import de.quanefen.hexen.inn.StaticRest;
import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.Duration;
import de.quanefen.hexen.model.Party;

public class StaticCamp {
	public static boolean canRest(){
		return StaticRest.canRest();
	}

	public static StaticRPG.Result restHours(int hours, boolean triggerEncounters) {
		RPG rpg = RPG.getInstance();
		Party party = rpg.party;
		EncounterSystem es = rpg.encounterSystem;
		
		// Zero or negative hours skip the loop and return SUCCESS at once.
		for (int i = 0; i < hours; ++i) {
			if (triggerEncounters) {
				Encounter.Entry e = es.getRandomEncounter(true);
				if (e != null) {
					// A combat while resting is an ambush; resting ends here.
					if (e.combat != null) e.combat.ambushed = true;
					es.pushEncounter(e);
					// Hours already rested keep their restored AP and passed time; the hour of the
					// encounter itself grants nothing.
					return StaticRPG.Result.FAILURE;
				}
			}
			
			for (ClassCreature cr : party.getMembers()) {
				// Only members able to rest regain AP.
				if (!cr.canRest()) continue;
				StaticRPG.restoreAP(cr, 1);
			}
			
			StaticRPG.passTime(Duration.Hours(1));
		}
		
		return StaticRPG.Result.SUCCESS;
	}
}

//----------------------------------------------------------------------------------------------------------------------
