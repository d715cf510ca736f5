/*
 * Pairs a damage kind with a mutable integer value and exposes the damage's component directly.
 */
package de.quanefen.hexen.model;

import de.quanefen.hexen.enums.Component;

public class DamageInteger
{
	public final Damage	damage;
	public int			value;
	
	public DamageInteger(Damage damage, int value)
	{
		this.damage	= damage;
		this.value	= value;
	}
	
	public Component getComponent()
	{
		return damage.component;
	}
}
