/*
 * Integer reductions per damage kind, inheriting the default of 0 for kinds not present.
 */
package de.quanefen.hexen.model;

public class DamageReductions extends DamageIntegers
{
	private static final long serialVersionUID = 119283439178258194L;
}
