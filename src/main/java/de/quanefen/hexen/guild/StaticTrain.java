/*
 * Prices skill training from a skill-levels table loaded once when the class is initialised, and
 * declares training constants.
 */
package de.quanefen.hexen.guild;

import de.quanefen.hexen.factory.SkillLevelsFactory;

public class StaticTrain
{
	private static final SkillLevelsFactory.SkillLevels SKILL_LEVELS = SkillLevelsFactory.createSkillLevels();
	public static final float COST_SCALE = 0.1F;
	public static final int ABILITY_POINTS = 250;
	public static final int TRAIT_POINTS = 1;
	public static final int MAX_HIT_POINTS = 10;
	public static final int MAX_ACTION_POINTS = 10;
	public static final int MAX_VIM = 100;

	/**
	 * The skill name is lowercased before lookup. An unknown skill or an out-of-range level trips
	 * the assert when assertions are enabled and otherwise returns 0. Otherwise the table value is
	 * scaled and truncated: 1234 becomes 123.
	 */
	public static int calcCost(String skill, int currentLevel)
	{
		String key = skill.toLowerCase();

		if (!SKILL_LEVELS.containsKey(key) || !(0 <= currentLevel && currentLevel < SKILL_LEVELS.get(key).size()))
		{
			assert false : "Bad skill level: " + skill;
			return 0;
		}

		return (int) (SKILL_LEVELS.get(key).get(currentLevel) * COST_SCALE);
	}
}
