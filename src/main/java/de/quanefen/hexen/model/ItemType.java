package de.quanefen.hexen.model;

/** The type of an item. */
public enum ItemType
{
	/**
	 * Declaration order sets each constant's ordinal; reordering changes ordinal().
	 */
	Consume,
	Document,
	Equip,
	Quest,
	Trade,
	Unidentified
}
