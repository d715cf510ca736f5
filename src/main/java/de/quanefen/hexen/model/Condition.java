/*
 * Pairs a shared condition definition, Data, with the time left on this one application,
 * timeLeftSeconds. Data comes from ConditionFactory by id, or is passed in directly. Every query
 * forwards to Data. Flags are read straight from it. Modifier values go through Data.modifiers and
 * fall back to 0, 0.0F, false or null when a condition has no modifiers. Two conditions are equal
 * when their definitions share an id, whatever their remaining time, so list lookups match
 * conditions by id.
 */
package de.quanefen.hexen.model;

import de.quanefen.hexen.action.Actions;
import de.quanefen.hexen.enums.Ability;
import de.quanefen.hexen.enums.Attribute;
import de.quanefen.hexen.factory.ConditionFactory;

public class Condition
{
	/**
	 * Definition shared by every applied instance of one condition; the fields are public and
	 * default to null, false or empty.
	 */
	public static class Data
	{
		public String __id__ = null;
		public String name = null;
		public String description = null;
		public boolean stackDuration = false; // (Positive) Duration adds each time condition is applied
		public Modifiers modifiers = null;
		public Actions actions = null;
		// Specials
		public boolean skipCombatTurn = false;
		public boolean removeOnAttack = false;
		public boolean removeOnDamage = false;
		public boolean removeOnRest = false;
		// Restrictions
		public boolean cannotDefend = false;
		public boolean cannotMove = false;
		public boolean cannotRunAway = false;
		public boolean cannotRestoreHP = false;
		public boolean cannotRestoreAP = false;
		public boolean cannotUseAbilities = false;
		@Override
		public boolean equals(Object object)
		{
			if(object instanceof Data data)
			{
				// Identity is the id alone, so two Data objects loaded separately for the same id
				// compare equal.
				return __id__.equals(data.__id__);
			}
			return false;
		}
	}
	/**
	 * Held by reference, so instances built from one Data, or copied from each other, share one
	 * definition.
	 */
	private final Data _data;
	/**
	 * Remaining duration in seconds; mutable and per instance, unlike the shared definition.
	 */
	public long timeLeftSeconds = 0L;
	public Condition(Condition copy)
	{
		// Shares the definition and copies only the remaining time, so the copy's timer can change
		// on its own.
		_data = copy._data;
		timeLeftSeconds = copy.timeLeftSeconds;
	}
	public Condition(Data data, long timeLeftSeconds)
	{
		_data = data;
		this.timeLeftSeconds = timeLeftSeconds;
	}
	/**
	 * Remaining time keeps its field default of 0 here.
	 */
	public Condition(String id)
	{
		_data = ConditionFactory.createCondition(id);
	}
	public Condition(String id, long timeLeftSeconds)
	{
		_data = ConditionFactory.createCondition(id);
		this.timeLeftSeconds = timeLeftSeconds;
	}
	public boolean cannotDefend()
	{
		return _data.cannotDefend;
	}
	public boolean cannotMove()
	{
		return _data.cannotMove;
	}
	/**
	 * Unlike the other restriction checks, this one reads modifiers instead of a Data flag, so it
	 * is false when modifiers is null.
	 */
	public boolean cannotRest()
	{
		return _data.modifiers != null && _data.modifiers.cannotRest;
	}
	public boolean cannotRestoreAP()
	{
		return _data.cannotRestoreAP;
	}
	public boolean cannotRestoreHP()
	{
		return _data.cannotRestoreHP;
	}
	public boolean cannotRunAway()
	{
		return _data.cannotRunAway;
	}
	public boolean cannotUseAbilities()
	{
		return _data.cannotUseAbilities;
	}
	public boolean durationStacks()
	{
		return _data.stackDuration;
	}
	/**
	 * Delegates to Data.equals, so the result depends only on the ids and ignores timeLeftSeconds.
	 */
	@Override
	public boolean equals(Object other)
	{
		if(other instanceof Condition condition)
		{
			return _data.equals(condition._data);
		}
		return false;
	}
	/**
	 * Each modifier getter below returns the neutral value when modifiers is null, so callers can
	 * add results without null checks.
	 */
	public int getAbilityScore(Ability ability)
	{
		return _data.modifiers != null ? _data.modifiers.getAbilityScore(ability) : 0;
	}
	public Actions getActions()
	{
		return _data.actions;
	}
	public int getAttributeScore(Attribute attribute)
	{
		return _data.modifiers != null ? _data.modifiers.getAttributeScore(attribute) : 0;
	}
	public float getCritChance()
	{
		return _data.modifiers != null ? _data.modifiers.modCritChance : 0.0F;
	}
	public float getCritMultiplier()
	{
		return _data.modifiers != null ? _data.modifiers.modCritMultiplier : 0.0F;
	}
	public int getDamageAttack(Damage damage)
	{
		return _data.modifiers != null ? _data.modifiers.getDamageAttack(damage) : 0;
	}
	public float getDamageMultiplier(Damage damage)
	{
		return _data.modifiers != null ? _data.modifiers.getDamageMultiplier(damage) : 0.0F;
	}
	public int getDamageReduction(Damage damage)
	{
		return _data.modifiers != null ? _data.modifiers.getDamageReduction(damage) : 0;
	}
	public float getDamageResistance(Damage damage)
	{
		return _data.modifiers != null ? _data.modifiers.getDamageResistance(damage) : 0.0F;
	}
	/**
	 * Same value as the public timeLeftSeconds field, in seconds.
	 */
	public long getDuration()
	{
		return timeLeftSeconds;
	}
	public float getHitChanceAttacker()
	{
		return _data.modifiers != null ? _data.modifiers.modHitChanceAttacker : 0.0F;
	}
	public float getHitChanceDefender()
	{
		return _data.modifiers != null ? _data.modifiers.modHitChanceDefender : 0.0F;
	}
	public String getId()
	{
		return _data.__id__;
	}
	public boolean getImmuneToCondition(Condition condition)
	{
		return _data.modifiers != null && _data.modifiers.getImmuneToCondition(condition);
	}
	public boolean getImmuneToCrits()
	{
		return _data.modifiers != null ? _data.modifiers.modImmuneToCrits : false;
	}
	/**
	 * Unlike the numeric getters, this returns null, not an empty set, when there are no
	 * modifiers.
	 */
	public ConditionImmunities getImmunities()
	{
		return _data.modifiers != null ? _data.modifiers.modImmunities : null;
	}
	public int getMaxActionPoints()
	{
		return _data.modifiers != null ? _data.modifiers.modMaxActionPoints : 0;
	}
	public int getMaxHitPoints()
	{
		return _data.modifiers != null ? _data.modifiers.modMaxHitPoints : 0;
	}
	public String getName()
	{
		return _data.name;
	}
	public float getRunAwayChance()
	{
		return _data.modifiers != null ? _data.modifiers.modRunAwayChance : 0.0F;
	}
	public int getVim()
	{
		return _data.modifiers != null ? _data.modifiers.modVim : 0;
	}
	public boolean hasDamageReductions()
	{
		return _data.modifiers != null && _data.modifiers.hasDamageReductions();
	}
	public boolean hasDamageResistances()
	{
		return _data.modifiers != null && _data.modifiers.hasDamageResistances();
	}
	public boolean removeOnAttack()
	{
		return _data.removeOnAttack;
	}
	public boolean removeOnDamage()
	{
		return _data.removeOnDamage;
	}
	public boolean removeOnRest()
	{
		return _data.removeOnRest;
	}
	public boolean skipCombatTurn()
	{
		return _data.skipCombatTurn;
	}
}
