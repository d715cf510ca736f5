/*
 * Float resistances per damage kind, inheriting the default of 0.0f for kinds not present.
 */
package de.quanefen.hexen.model;

public class DamageResistances extends DamageFloats
{
	private static final long serialVersionUID = -6414044658118776368L;
}
