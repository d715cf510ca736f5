/*
 * Wraps a SlotItem.Data record with id, slot, value, requirements and optional Modifiers, and
 * exposes its bonuses through getters that check the active flag first. While active is false, or
 * when the data has no modifiers, every bonus getter returns zero, false or null, so an item's
 * effects can be switched off without removing it. Plain data such as id, name, description, slot,
 * value and getModifiers ignores the flag. Two SlotItems count as equal when their data ids match,
 * even if they hold different Data objects.
 */
package de.quanefen.hexen.model;

import de.quanefen.hexen.check.Checks;
import de.quanefen.hexen.enums.Ability;
import de.quanefen.hexen.enums.Attribute;

public class SlotItem
{
	public static class Data
	{
		public String __id__;
		public String name;
		public String description;
		public String slotId;
		public int value = 0;
		public Checks requirements = null;

		public Modifiers modifiers = null;
	}

	public SlotItem(Data data)
	{
		this._data = data;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Compares only __id__, so this item's data id must be non-null.
		if (obj instanceof SlotItem other)
		{
			return this._data.__id__.equals(other._data.__id__);
		}
		return false;
	}

	public String getSlot()
	{
		return this._data.slotId;
	}

	/**
	 * Returns the Modifiers' own table rather than a copy, so changes to it affect every holder of
	 * the same Data.
	 */
	public Abilities getAbilities()
	{
		return active && this._data.modifiers != null
				? this._data.modifiers.modAbilities
				: null;
	}

	public int getAbilityScore(Ability ability)
	{
		// Checks modAbilities itself here instead of calling Modifiers.getAbilityScore, so a
		// missing table still yields 0.
		return active && this._data.modifiers != null && this._data.modifiers.modAbilities != null
				? this._data.modifiers.modAbilities.get(ability)
				: 0;
	}

	public int getAttributeScore(Attribute attribute)
	{
		return active && this._data.modifiers != null && this._data.modifiers.modAttributes != null
				? this._data.modifiers.modAttributes.get(attribute)
				: 0;
	}

	public float getCritChance()
	{
		return active && this._data.modifiers != null
				? this._data.modifiers.modCritChance
				: 0f;
	}

	public float getCritMultiplier()
	{
		return active && this._data.modifiers != null
				? this._data.modifiers.modCritMultiplier
				: 0f;
	}

	/**
	 * Delegates to the Modifiers getter, which already returns 0 for a missing damage table; this
	 * check only covers active and a null modifiers object.
	 */
	public int getDamageAttack(Damage damage)
	{
		return active && this._data.modifiers != null
				? this._data.modifiers.getDamageAttack(damage)
				: 0;
	}

	public float getDamageMultiplier(Damage damage)
	{
		return active && this._data.modifiers != null
				? this._data.modifiers.getDamageMultiplier(damage)
				: 0f;
	}

	public int getDamageReduction(Damage damage)
	{
		return active && this._data.modifiers != null
				? this._data.modifiers.getDamageReduction(damage)
				: 0;
	}

	public DamageReductions getDamageReductions()
	{
		return active && this._data.modifiers != null
				? this._data.modifiers.modDamageReductions
				: null;
	}

	public float getDamageResistance(Damage damage)
	{
		return active && this._data.modifiers != null
				? this._data.modifiers.getDamageResistance(damage)
				: 0f;
	}

	public String getDescription()
	{
		return this._data.description;
	}

	public float getHitChanceAttacker()
	{
		return active && this._data.modifiers != null
				? this._data.modifiers.modHitChanceAttacker
				: 0f;
	}

	public float getHitChanceDefender()
	{
		return active && this._data.modifiers != null
				? this._data.modifiers.modHitChanceDefender
				: 0f;
	}

	public String getId()
	{
		return this._data.__id__;
	}

	public boolean getImmuneToCrits()
	{
		return active && this._data.modifiers != null
				? this._data.modifiers.modImmuneToCrits
				: false;
	}

	public ConditionImmunities getImmunities()
	{
		return active && this._data.modifiers != null
				? this._data.modifiers.modImmunities
				: null;
	}

	public int getMaxActionPoints()
	{
		return active && this._data.modifiers != null
				? this._data.modifiers.modMaxActionPoints
				: 0;
	}

	public int getMaxHitPoints()
	{
		return active && this._data.modifiers != null
				? this._data.modifiers.modMaxHitPoints
				: 0;
	}

	/**
	 * Bypasses active and may return null, so callers that use this instead of the gated getters
	 * still see an inactive item's bonuses.
	 */
	public Modifiers getModifiers()
	{
		return this._data.modifiers;
	}

	public String getName()
	{
		return this._data.name;
	}

	public float getRunAwayChance()
	{
		return active && this._data.modifiers != null
				? this._data.modifiers.modRunAwayChance
				: 0f;
	}

	public int getValue()
	{
		return this._data.value;
	}

	public int getVim()
	{
		return active && this._data.modifiers != null
				? this._data.modifiers.modVim
				: 0;
	}

	/**
	 * False when inactive, when modifiers is missing, or when the table is null or empty.
	 */
	public boolean hasAbilities()
	{
		return active && this._data.modifiers != null
				&& this._data.modifiers.hasAbilities();
	}

	public boolean hasDamageReductions()
	{
		return active && this._data.modifiers != null
				&& this._data.modifiers.hasDamageReductions();
	}

	public boolean hasDamageResistances()
	{
		return active && this._data.modifiers != null
				&& this._data.modifiers.hasDamageResistances();
	}

	public boolean hasImmunities()
	{
		return active && this._data.modifiers != null
				&& this._data.modifiers.hasImmunities();
	}

	/**
	 * Starts true, so a new SlotItem applies its bonuses until this is cleared.
	 */
	public boolean active = true;
	public Data _data;
}
