/*
 * Collects recipe ids in a sorted set, so adding a duplicate id has no effect.
 */
package de.quanefen.hexen.workbench;

import java.util.Set;
import java.util.TreeSet;

public class RecipeSystem {
	
	public Set<String> recipes = new TreeSet<String>();
	
	public void addRecipe(final String id) {
		recipes.add(id);
	}

}
