/*
 * One stack of an item: a shared ItemData definition plus a per-instance count. Each modifier
 * getter forwards to the definition's modifiers. Numeric getters fall back to 0 or 0.0F when there
 * are none, and collection getters fall back to null. add and remove change the count within the
 * definition's stack size and return how many were actually moved, so callers such as Inventory
 * can carry the rest over to another stack. Equality ignores count and compares definitions by id.
 */
package de.quanefen.hexen.model;

import de.quanefen.hexen.action.Actions;
import de.quanefen.hexen.enums.Ability;
import de.quanefen.hexen.enums.Attribute;

public class Item
{
	public static final int		MAX_STACK	= 999;
	
	/**
	 * Public and shared between copies, so the definition is common to every stack of this id.
	 */
	public final ItemData	_data;
	/**
	 * Starts at one item; the ItemData constructor path leaves it there.
	 */
	public int				count		= 1;
	
	/**
	 * Shares the definition and copies the count, so the two stacks then change independently.
	 */
	public Item(Item copy)
	{
		this._data	= copy._data;
		this.count	= copy.count;
	}
	
	public Item(ItemData data)
	{
		this._data = data;
	}
	
	public int getStackSizeMax()
	{
		return this._data.stackSize;
	}
	/**
	 * Room left in this stack; for example, a stack size of 10 holding 7 gives 3.
	 */
	public int getStackSizeLeft()
	{
		return this._data.stackSize - this.count;
	}
	/**
	 * Returns the number actually added: 0 for a non-positive amount or a non-stackable item,
	 * otherwise capped by the room left.
	 */
	public int add(int amount)
	{
		if(amount <= 0)
		{
			return 0;
		}
		if(!this._data.stackable)
		{
			return 0;
		}
		// Example: count 7 of 10, add(5) adds 3, the count becomes 10, and 3 is returned.
		amount = Math.min(this._data.stackSize - this.count, amount);
		this.count += amount;
		return amount;
	}
	@Override
	public boolean equals(Object other)
	{
		if(other instanceof Item item)
		{
			// Two stacks of the same id are equal even with different counts.
			return this._data.equals(item._data);
		}
		return false;
	}
	/**
	 * @return null if the item has no modifiers
	 */
	public Abilities getAbilities()
	{
		return this._data.modifiers != null ? this._data.modifiers.modAbilities : null;
	}
	public int getAbilityScore(Ability ability)
	{
		return this._data.modifiers != null ? this._data.modifiers.getAbilityScore(ability) : 0;
	}
	public Actions getActions()
	{
		return this._data.actions;
	}
	public int getAttributeScore(Attribute attribute)
	{
		return this._data.modifiers != null ? this._data.modifiers.getAttributeScore(attribute) : 0;
	}
	public float getCritChance()
	{
		return this._data.modifiers != null ? this._data.modifiers.modCritChance : 0.0F;
	}
	public float getCritMultiplier()
	{
		return this._data.modifiers != null ? this._data.modifiers.modCritMultiplier : 0.0F;
	}
	public int getDamageAttack(Damage damage)
	{
		return this._data.modifiers != null ? this._data.modifiers.getDamageAttack(damage) : 0;
	}
	public float getDamageMultiplier(Damage damage)
	{
		return this._data.modifiers != null ? this._data.modifiers.getDamageMultiplier(damage) : 0.0F;
	}
	public int getDamageReduction(Damage damage)
	{
		return this._data.modifiers != null ? this._data.modifiers.getDamageReduction(damage) : 0;
	}
	/**
	 * @return null if the item has no modifiers
	 */
	public DamageReductions getDamageReductions()
	{
		return this._data.modifiers != null ? this._data.modifiers.modDamageReductions : null;
	}
	public float getDamageResistance(Damage damage)
	{
		return this._data.modifiers != null ? this._data.modifiers.getDamageResistance(damage) : 0.0F;
	}
	public String getDescription()
	{
		return this._data.description;
	}
	public float getHitChanceAttacker()
	{
		return this._data.modifiers != null ? this._data.modifiers.modHitChanceAttacker : 0.0F;
	}
	public float getHitChanceDefender()
	{
		return this._data.modifiers != null ? this._data.modifiers.modHitChanceDefender : 0.0F;
	}
	public String getId()
	{
		return this._data.__id__;
	}
	public boolean getImmuneToCondition(Condition condition)
	{
		return this._data.modifiers != null && this._data.modifiers.getImmuneToCondition(condition);
	}
	public boolean getImmuneToCrits()
	{
		return this._data.modifiers != null ? this._data.modifiers.modImmuneToCrits : false;
	}
	/**
	 * @return null if the item has no modifiers
	 */
	public ConditionImmunities getImmunities()
	{
		return this._data.modifiers != null ? this._data.modifiers.modImmunities : null;
	}
	public int getMaxActionPoints()
	{
		return this._data.modifiers != null ? this._data.modifiers.modMaxActionPoints : 0;
	}
	public int getMaxHitPoints()
	{
		return this._data.modifiers != null ? this._data.modifiers.modMaxHitPoints : 0;
	}
	public String getName()
	{
		return this._data.name;
	}
	public float getRunAwayChance()
	{
		return this._data.modifiers != null ? this._data.modifiers.modRunAwayChance : 0.0F;
	}
	public ItemType getType()
	{
		return this._data.type;
	}
	public int getValue()
	{
		return this._data.value;
	}
	public int getVim()
	{
		return this._data.modifiers != null ? this._data.modifiers.modVim : 0;
	}
	public boolean hasAbilities()
	{
		return this._data.modifiers != null && this._data.modifiers.hasAbilities();
	}
	/**
	 * False both when actions is null and when it is empty.
	 */
	public boolean hasActions()
	{
		return this._data.actions != null && this._data.actions.size() > 0;
	}
	public boolean hasDamageReductions()
	{
		return this._data.modifiers != null && this._data.modifiers.hasDamageReductions();
	}
	public boolean hasDamageResistances()
	{
		return this._data.modifiers != null && this._data.modifiers.hasDamageResistances();
	}
	public boolean hasImmunities()
	{
		return this._data.modifiers != null && this._data.modifiers.hasImmunities();
	}
	public boolean isDropable()
	{
		return this._data.dropable;
	}
	public boolean isEquipable()
	{
		return this._data.equipable;
	}
	/**
	 * Readability depends only on text being present, which is the same text that Document shows.
	 */
	public boolean isReadable()
	{
		return this._data.text != null;
	}
	public boolean isSellable()
	{
		return this._data.sellable;
	}
	public boolean isStackable()
	{
		return this._data.stackable;
	}
	public boolean isUnequipable()
	{
		return this._data.unequipable;
	}
	public boolean isUseable()
	{
		return this._data.useable;
	}
	/**
	 * Returns the number actually taken: 0 for a non-positive value, otherwise at most the current
	 * count.
	 */
	public int remove(int value)
	{
		if(value <= 0)
		{
			return 0;
		}
		// Example: count 3, remove(5) takes 3 and leaves the count at 0; Inventory.restack later
		// drops such empty stacks.
		value = Math.min(this.count, value);
		this.count -= value;
		return value;
	}
}
