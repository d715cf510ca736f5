/*
 * Pairs a damage kind with a mutable float value; the damage cannot be reassigned.
 */
package de.quanefen.hexen.model;

public class DamageFloat
{
	public final Damage	damage;
	public float		value;
	
	public DamageFloat(Damage damage, float value)
	{
		this.damage	= damage;
		this.value	= value;
	}
}
