package de.quanefen.hexen.model;

import de.quanefen.hexen.StaticRPG;

import java.util.List;
import java.util.Random;

/**
 * Drop set with two parts: every entry in list drops, and one entry of oneOf drops. Either may be
 * null; both can apply in the same call.
 */
public class ItemDrop
{
	// create all items in list
	public List<Entry> list = null;

	// select one of the items (similar to drop table)
	public List<Entry> oneOf = null;

	/** Roll the item amounts and append the drops to the provided list. */
	public void pickDrop(Random random, List<ItemLoot> outDropList)
	{
		// if item list -> add all items to the loot list
		if (list != null)
		{
			for (Entry entry : list)
			{
				// The amount of each list entry is rolled separately from its min and max.
				int count =	StaticRPG.roll(entry.min, entry.max);
				outDropList.add( new ItemLoot(entry.itemID, count) );
			}
		}

		// if item table -> pick only one entry from list
		if (oneOf != null)
		{
			// Picks one entry with equal odds. An empty oneOf makes nextInt(0) throw
			// IllegalArgumentException, so a present table needs at least one entry.
			Entry entry = oneOf.get(random.nextInt(oneOf.size()));
			int count =	StaticRPG.roll(entry.min, entry.max);
			outDropList.add( new ItemLoot(entry.itemID, count) );
		}
	}

	//--------------------------------------------------------------------------
	// Nested Types
	//--------------------------------------------------------------------------

	// single drop entry
	public static class Entry
	{
		/**
		 * Bounds are stored as given; nothing checks that min is not above max.
		 */
		public Entry(String itemID, int min, int max)
		{
			this.itemID = itemID;
			this.min = min;
			this.max = max;
		}

		// ID of the dropped item
		public String itemID;

		// minimum number of items for this drop
		public int min;

		// maximum number of items for this drop
		public int max;
	}
}
