/*
 * A map of damage kinds to flags that reports false for any damage it has no entry for.
 */
package de.quanefen.hexen.model;

import java.util.HashMap;

public class DamageBools extends HashMap<Damage, Boolean>
{
	private static final long serialVersionUID = 3427738333264022841L;
	public boolean get(Damage damage)
	{
		// Checks containsKey first so an absent key yields false instead of unboxing null.
		return super.containsKey(damage) ? super.get(damage) : false;
	}
}
