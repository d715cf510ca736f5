/*
 * Holds a training offer: class name, abilities with maximums, combat actions and traits, as
 * filled by GuildFactory.createTrainData. The lists stay null when the XML lacks them.
 */
package de.quanefen.hexen.guild;

import de.quanefen.hexen.enums.Ability;
import de.quanefen.hexen.model.CombatAction;
import de.quanefen.hexen.model.Scene;
import de.quanefen.hexen.model.Trait;

import java.util.List;

public class Train
{
	public static class Data
	{
		public static class AbilityEntry
		{
			public Ability ability;
			/**
			 * Defaults to 0 here, but createAbilities sets 20 when the attribute is missing.
			 */
			public int     max = 0;
		}

		public Scene               scene = null;
		public String              job = null;
		public List<AbilityEntry>  abilities = null;
		public List<CombatAction>  combatActions = null;
		public List<Trait>         traits = null;
	}

	public Data _data;

	public Train(Data data)
	{
		_data = data;
	}
}
