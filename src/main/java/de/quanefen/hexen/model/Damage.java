/*
 * A damage kind keyed by component and type. It serves as the map key for all the per-damage
 * collections, through equals and hashCode.
 */
package de.quanefen.hexen.model;

import de.quanefen.hexen.enums.Component;
import de.quanefen.hexen.enums.DamageType;

public class Damage
{
	public final Component	component;
	public final DamageType	type;
	
	public Damage(Component component, DamageType type)
	{
		this.component	= component;
		this.type		= type;
	}
	
	@Override
	public boolean equals(Object other)
	{
		if(other instanceof Damage damage)
		{
			// Both parts must match, so the same type with a different component counts as another
			// key.
			return component.equals(damage.component) && type.equals(damage.type);
		}
		return false;
	}
	
	@Override
	public String toString()
	{
		// Shows only the type, so damages that differ only in component print alike.
		return type.toString();
	}
	
	@Override
	public int hashCode()
	{
		// XOR of both hashes, consistent with equals using the same two fields.
		return component.hashCode()^type.hashCode();
	}
	
}
