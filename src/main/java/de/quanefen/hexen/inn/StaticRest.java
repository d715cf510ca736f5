package de.quanefen.hexen.inn;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.StaticRPG;
import de.quanefen.hexen.map.Location;
import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.Duration;
import de.quanefen.hexen.model.Party;

public class StaticRest {

	/**
	 * Calculate the cost to take a rest.
	 *
	 * @param data General data of the inn.
	 * @param hours Hours of rest.
	 * @param countMembers Number of party members.
	 * @return Overall cost.
	 */
	public static int calcCost(Rest.Data data, int hours, int countMembers) {
		// For example, cost 5, 3 members and 8 hours gives 120. Large values overflow int.
		return data.cost * countMembers * hours;
	}

	/**
	 * Check if the party is in a valid position to take a rest.
	 *
	 * @return True if the party is able to rest, else false.
	 */
	public static boolean canRest() {
		Location l = RPG.getInstance().party.getLocation();

		// The resting grid is indexed [x][y]. A location outside it throws.
		return l.getLevel().resting[l.x][l.y];
	}

	/**
	 * Rest for a certain amount of hours.
	 * The method assumes that the inn is valid for resting and
	 * also assumes that enough currency is owned.
	 *
	 * @param hours Hours of rest.
	 * @return Rest result.
	 */
	public static StaticRPG.Result restHours(int hours) {
		// This is checked only with assertions enabled. No currency is deducted here.
		assert canRest();

		Party p = RPG.getInstance().party;
		// Each hour restores 1 AP per member, then passes one hour. Zero or negative hours do
		// nothing but still return OK.
		for (int i = 0; i < hours; i++) {
			for (ClassCreature cc : p.getMembers()) {
				StaticRPG.restoreAP(cc, 1);
			}

			StaticRPG.passTime(Duration.Hours(1L));
		}

		return StaticRPG.Result.OK;
	}
}
