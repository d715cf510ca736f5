package de.quanefen.hexen.model;

/** Single item of an item drop. */
public class ItemLoot
{
	/**
	 * Stays null and zero when the no-argument constructor is used.
	 */
	public String itemID = null;
	public int amount = 0;

	public ItemLoot() { }

	public ItemLoot(String itemID, int amount)
	{
		this.itemID = itemID;
		this.amount = amount;
	}
}
