/*
 * Static definition of an item type, shared by every Item stack of that id. It holds display data,
 * flags, stack size, requirements, modifiers and actions. Equality compares only the id.
 */
package de.quanefen.hexen.model;

import de.quanefen.hexen.action.Actions;
import de.quanefen.hexen.check.Checks;

public class ItemData
{
	public String		__id__			= null;
	public String		name			= null;
	public String		description		= null;
	public String		portrait		= null;
	public String		text			= null;
	public ItemType		type			= null;
	public int			value			= 0;
	public boolean		craftable		= false;
	public boolean		dropable		= false;
	public boolean		equipable		= false;
	public boolean		sellable		= false;
	public boolean		stackable		= false;
	public boolean		unequipable		= false;
	public boolean		useable			= false;
	/**
	 * Defaults to 1, so a fresh single item has no room left until a larger size is set.
	 */
	public int			stackSize		= 1;
	public Checks		requirements	= null;
	public Modifiers	modifiers		= null;
	public Actions		actions			= null;
	
	@Override
	public boolean equals(Object other)
	{
		if(other instanceof ItemData data)
		{
			// Only ids are compared, so definitions loaded separately for the same id are equal.
			return data.__id__.equals(this.__id__);
		}
		return false;
	}
}
