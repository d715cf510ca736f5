/*
 * A map of damage kinds to numbers of any type, returning the Integer 0 when a damage is absent.
 */
package de.quanefen.hexen.model;

import java.util.HashMap;

public class DamageMap extends HashMap<Damage, Number>
{
	private static final long serialVersionUID = -5257354970481928495L;
	public Number get(Damage damage)
	{
		// The default is always an Integer, even when the stored values are floats.
		return super.containsKey(damage) ? super.get(damage) : 0;
	}
}
