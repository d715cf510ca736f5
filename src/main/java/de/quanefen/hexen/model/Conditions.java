/*
 * Combines the modifiers of every active condition in the list. Numeric getters add up each
 * condition's contribution, and conditions without modifiers contribute zero. The boolean getters
 * return true as soon as any condition grants the effect. An empty list yields 0, 0f or false.
 */
package de.quanefen.hexen.model;

import de.quanefen.hexen.enums.Ability;
import de.quanefen.hexen.enums.Attribute;

import java.util.ArrayList;

public class Conditions extends ArrayList<Condition>
{
	private static final long serialVersionUID = 1297759210192075027L;
	/**
	 * Plain sum over conditions; for example modifiers of +2 and -1 give +1.
	 */
	public int getAbilityScore(Ability ability)
	{
		int score = 0;
		for(Condition condition : this)
		{
			score += condition.getAbilityScore(ability);
		}
		return score;
	}
	public int getAttributeScore(Attribute attribute)
	{
		int score = 0;
		for(Condition condition : this)
		{
			score += condition.getAttributeScore(attribute);
		}
		return score;
	}
	public float getCritChance()
	{
		float score = 0f;
		for(Condition condition : this)
		{
			score += condition.getCritChance();
		}
		return score;
	}
	/**
	 * Multipliers are added, not multiplied: bonuses of 0.5 and 0.25 give 0.75.
	 */
	public float getCritMultiplier()
	{
		float score = 0f;
		for(Condition condition : this)
		{
			score += condition.getCritMultiplier();
		}
		return score;
	}
	public int getDamageAttack(Damage damage)
	{
		int score = 0;
		for(Condition condition : this)
		{
			score += condition.getDamageAttack(damage);
		}
		return score;
	}
	/**
	 * Added like the other values, so two conditions each giving 0.1 yield 0.2.
	 */
	public float getDamageMultiplier(Damage damage)
	{
		float score = 0f;
		for(Condition condition : this)
		{
			score += condition.getDamageMultiplier(damage);
		}
		return score;
	}
	public int getDamageReduction(Damage damage)
	{
		int score = 0;
		for(Condition condition : this)
		{
			score += condition.getDamageReduction(damage);
		}
		return score;
	}
	public float getDamageResistance(Damage damage)
	{
		float score = 0f;
		for(Condition condition : this)
		{
			score += condition.getDamageResistance(damage);
		}
		return score;
	}
	public float getHitChanceAttacker()
	{
		float score = 0f;
		for(Condition condition : this)
		{
			score += condition.getHitChanceAttacker();
		}
		return score;
	}
	public float getHitChanceDefender()
	{
		float score = 0f;
		for(Condition condition : this)
		{
			score += condition.getHitChanceDefender();
		}
		return score;
	}
	/**
	 * True if any active condition grants immunity to the given one; stops at the first match.
	 */
	public boolean getImmuneToCondition(Condition condition)
	{
		for(Condition entry : this)
		{
			if(entry.getImmuneToCondition(condition))
			{
				return true;
			}
		}
		return false;
	}
	/**
	 * Any single condition with crit immunity makes the whole set immune.
	 */
	public boolean getImmuneToCrits()
	{
		for(Condition condition : this)
		{
			if(condition.getImmuneToCrits())
			{
				return true;
			}
		}
		return false;
	}
	public int getMaxActionPoints()
	{
		int score = 0;
		for(Condition condition : this)
		{
			score += condition.getMaxActionPoints();
		}
		return score;
	}
	public int getMaxHitPoints()
	{
		int score = 0;
		for(Condition condition : this)
		{
			score += condition.getMaxHitPoints();
		}
		return score;
	}
	public float getRunAwayChance()
	{
		float score = 0f;
		for(Condition condition : this)
		{
			score += condition.getRunAwayChance();
		}
		return score;
	}
	public int getVim()
	{
		int score = 0;
		for(Condition condition : this)
		{
			score += condition.getVim();
		}
		return score;
	}
}
