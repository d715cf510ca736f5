package de.quanefen.hexen.model;

import de.quanefen.hexen.factory.ItemDropsFactory;

/**
 * Adds only a creature lookup; dropping still goes through the inherited pickDrop.
 */
public class ItemDrops extends ItemDrop
{
	//--------------------------------------------------------------------------
	// Factory
	//--------------------------------------------------------------------------

	/**
	 * Retrieves loot {@link ItemDrops} for the provided creature id.
	 *
	 * @param id The creature id.
	 * @return The {@link ItemDrops} for the provided creature id.
	 */
	public static ItemDrops forCreature(String id)
	{
		// Built by ItemDropsFactory, so each call may return a new or a shared instance.
		return ItemDropsFactory.createItemDrops(id);
	}
}
