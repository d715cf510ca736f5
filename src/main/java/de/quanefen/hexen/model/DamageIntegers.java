/*
 * A map of damage kinds to integer values that reports 0 for any damage without an entry.
 */
package de.quanefen.hexen.model;

import java.util.HashMap;

public class DamageIntegers extends HashMap<Damage, Integer>
{
	private static final long serialVersionUID = 119283439178258194L;
	public int get(Damage damage)
	{
		// An absent key returns 0, so callers can add results together directly.
		return super.containsKey(damage) ? super.get(damage) : 0;
	}
}
