/*
 * Pairs a damage kind with a mutable flag; the damage itself cannot be reassigned.
 */
package de.quanefen.hexen.model;

public class DamageBool
{
	public final Damage	damage;
	public boolean		value;
	
	public DamageBool(Damage damage, boolean value)
	{
		this.damage	= damage;
		this.value	= value;
	}
}
