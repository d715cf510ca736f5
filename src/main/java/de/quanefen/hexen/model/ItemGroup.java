/*
 * Looks up an item description through ItemFactory by id once, at construction, and pairs it with
 * a count; the getters read straight through to that description.
 */
package de.quanefen.hexen.model;

import de.quanefen.hexen.factory.ItemFactory;

/** Group of items. */
public class ItemGroup
{
	public ItemGroup(String id, int count)	{
		_data = ItemFactory.createItemDesc(id);
		size = count;
	}

	public String getId() {
		return _data.__id__;
	}

	public String getName()	{
		return _data.name;
	}

	public String getDescription()
	{
		return _data.description;
	}

	public final ItemData _data;
	public final int size;
}
