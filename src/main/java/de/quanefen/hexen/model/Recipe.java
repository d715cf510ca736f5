package de.quanefen.hexen.model;

import de.quanefen.hexen.check.Checks;

import java.util.List;

/**
 * Recipes are used to craft items into different items.
 */
public class Recipe
{
	/** The unique identifier of the recipe. */
	public String __id__ = null;

	/** A short title of said recipe. */
	public String name = null;

	/** The duration used in crafting the item. */
	public long duration = 0;

	/** The checks required to be performed to craft the items. */
	public Checks requirements = null;

	/** The list of different items which will be used when crafting the item. */
	public List<ItemGroup> input = null;

	/** The list of different items crafted by the recipe. */
	public List<ItemGroup> output = null;
}
