/*
 * A mutable minimum and maximum for one damage kind; the copy constructor duplicates the bounds
 * but shares the Damage object.
 */
package de.quanefen.hexen.model;

public class DamageRange
{
	public final Damage	damage;
	public int			min;
	public int			max;
	
	public DamageRange(Damage damage, int min, int max)
	{
		this.damage	= damage;
		this.min	= min;
		this.max	= max;
	}
	
	public DamageRange(DamageRange copy)
	{
		this.damage	= copy.damage;
		this.min	= copy.min;
		this.max	= copy.max;
	}
}
