/*
 * A player inventory of item stacks with at most CAPACITY stacks. Currency is an ordinary stack id
 * passed to the inherited add, count and remove. Filtering methods stream the stacks and return
 * lists. For equipable items they also exclude anything StaticRPG reports as equipped. restack
 * consolidates partial stacks of the same id and drops empty ones, and sortByType orders the
 * stacks in place.
 */
package de.quanefen.hexen.model;

import de.quanefen.hexen.StaticRPG;

import java.util.List;
import java.util.function.Predicate;

public class Inventory extends ItemStacks
{
	public static final String	CURRENCY	= "currency";
	/**
	 * Maximum number of stacks, not of individual items.
	 */
	public static final int		CAPACITY	= 12;
	
	public void addCurrency(int amount)
	{
		this.add(Inventory.CURRENCY, amount);
	}
	public int countCurrency()
	{
		return this.count(Inventory.CURRENCY);
	}
	public int countEquipable()
	{
		// Counts stacks, not items: equip-type stacks that StaticRPG does not report as equipped.
		return (int)this.stacks.stream()
			.filter(item -> item.getType() == ItemType.Equip && !StaticRPG.isEquipped(item))
			.count();
	}
	public List<Item> list(ItemType type)
	{
		return this.stacks.stream()
			.filter(item -> item.getType() == type)
			.toList();
	}
	/**
	 * Returns a new list from the stream; the stacks themselves are the inventory's own objects.
	 */
	public List<Item> filter(Predicate<Item> filter)
	{
		return this.stacks.stream()
			.filter(filter)
			.toList();
	}
	public int getCurrency()
	{
		return this.count(Inventory.CURRENCY);
	}
	private boolean hasCapacity(Item item, int stackSize)
	{
		return this.hasCapacity(item.getId(), stackSize);
	}
	/**
	 * True if an existing stack of this id has room for the whole amount, or else if a new stack
	 * could be opened. For example, 12 stacks with no room means false.
	 */
	private boolean hasCapacity(String id, int stackSize)
	{
		for(final Item stack : this.stacks)
		{
			if(!stack.getId().equals(id))
			{
				continue;
			}
			if(stack.getStackSizeLeft() >= stackSize)
			{
				return true;
			}
		}
		// There has to be at least one empty stack
		return this.stacks.size() < Inventory.CAPACITY;
	}
	public List<Item> listEquipable()
	{
		return this.stacks.stream()
			.filter(item -> item.getType() == ItemType.Equip && !StaticRPG.isEquipped(item))
			.toList();
	}
	public void removeCurrency(int amount)
	{
		this.remove(Inventory.CURRENCY, amount);
	}
	public void restack()
	{
		// Move items from later stacks into earlier stacks of the same id, then drop empty stacks
		for(int i = 0; i < this.stacks.size(); ++i)
		{
			Item outer = this.stacks.get(i);
			int countSpace = outer.getStackSizeLeft();
			// Full stacks are skipped because they cannot take any more items.
			if(countSpace == 0)
			{
				continue;
			}
			for(int j = i + 1; j < this.stacks.size(); ++j)
			{
				Item inner = this.stacks.get(j);
				if(!outer.getId().equals(inner.getId()))
				{
					continue;
				}
				// Moves as many as fit; for example, room for 5 and a later stack of 8 moves 5 and
				// leaves 3 behind.
				int remove = Math.min(countSpace, inner.count);
				inner.count -= remove;
				outer.count += remove;
				countSpace -= remove;
			}
		}
		// Only after all moves is it safe to drop the emptied stacks without shifting the indices
		// in use.
		this.stacks.removeIf(item -> item.count == 0);
	}
	public int size(ItemType type)
	{
		int size = 0;
		for(final Item item : this.stacks)
		{
			// A null type counts every stack.
			if(type == null || item.getType() == type)
			{
				++size;
			}
		}
		return size;
	}
	public void sortByType()
	{
		// Sorting by name first and then by type groups stacks by type, with names in order inside
		// each group when the second sort is stable, as the standard list sort is.
		this.stacks.sort((a, b) -> a.getName().compareTo(b.getName()));
		this.stacks.sort((a, b) -> a.getType().compareTo(b.getType()));
	}
}
