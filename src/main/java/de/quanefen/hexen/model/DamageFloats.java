/*
 * A map of damage kinds to float values that reports 0.0f for any damage without an entry.
 */
package de.quanefen.hexen.model;

import java.util.HashMap;

public class DamageFloats extends HashMap<Damage, Float>
{
	private static final long serialVersionUID = -3775668176572422735L;
	public float get(Damage damage)
	{
		// This overload is picked for Damage arguments, giving a primitive with a default in place
		// of a nullable Float.
		return super.containsKey(damage) ? super.get(damage) : 0.0f;
	}
}
