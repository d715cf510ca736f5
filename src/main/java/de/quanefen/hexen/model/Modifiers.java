/*
 * Bundles the stat bonuses that SlotItem reads. Scalar fields default to zero or false, while the
 * grouped tables for abilities, damage, attributes and immunities stay null when absent. Each
 * table getter returns a neutral 0 or 0f for a missing table, so callers can add up contributions
 * without their own null checks.
 */
package de.quanefen.hexen.model;

import de.quanefen.hexen.enums.Ability;
import de.quanefen.hexen.enums.Attribute;

public class Modifiers
{
	public int modMaxHitPoints = 0;
	public int modMaxActionPoints = 0;

	public int modVim = 0;

	public boolean cannotRest = false;

	public float modCritChance = 0f;

	public float modCritMultiplier = 0f;

	public float modHitChanceAttacker = 0f;

	public float modHitChanceDefender = 0f;

	public boolean modImmuneToCrits = false;

	public float modRunAwayChance = 0f;

	/* other modifiers */

	public Abilities modAbilities = null;

	public DamageIntegers modDamageAttack = null;

	public DamageFloats modDamageMultiplier = null;

	public DamageReductions modDamageReductions = null;

	public DamageResistances modDamageResistances = null;

	public Attributes modAttributes = null;

	public ConditionImmunities modImmunities = null;

	public int getAbilityScore(Ability ability)
	{
		return modAbilities != null
				? modAbilities.get(ability)
				: 0;
	}

	public int getAttributeScore(Attribute attribute)
	{
		return modAttributes != null
				? modAttributes.get(attribute)
				: 0;
	}

	public int getDamageAttack(Damage damage)
	{
		return modDamageAttack != null
				? modDamageAttack.get(damage)
				: 0;
	}

	public float getDamageMultiplier(Damage damage)
	{
		return modDamageMultiplier != null
				? modDamageMultiplier.get(damage)
				: 0f;
	}

	public int getDamageReduction(Damage damage)
	{
		return modDamageReductions != null
				? modDamageReductions.get(damage)
				: 0;
	}

	public float getDamageResistance(Damage damage)
	{
		return modDamageResistances != null
				? modDamageResistances.get(damage)
				: 0f;
	}

	/**
	 * Matches immunities to the condition by comparing id strings in a linear scan; a null table
	 * means no immunity.
	 */
	public boolean getImmuneToCondition(Condition condition)
	{
		if (modImmunities != null)
		{
			for (ConditionImmunity immunity : modImmunities)
			{
				if (immunity.conditionId.equals(condition.getId())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Also false when the table exists but is empty, so callers can rely on a true result meaning
	 * there is at least one entry.
	 */
	public boolean hasAbilities()
	{
		return modAbilities != null && modAbilities.size() > 0;
	}

	public boolean hasDamageReductions()
	{
		return modDamageReductions != null && modDamageReductions.size() > 0;
	}

	public boolean hasDamageResistances()
	{
		return modDamageResistances != null && modDamageResistances.size() > 0;
	}

	public boolean hasImmunities()
	{
		return modImmunities != null && modImmunities.size() > 0;
	}
}
