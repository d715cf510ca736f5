/*
 * A hash set of condition immunities, so an immunity listed twice for the same condition id is
 * kept once.
 */
package de.quanefen.hexen.model;

import java.util.HashSet;

public class ConditionImmunities extends HashSet<ConditionImmunity>
{
	private static final long serialVersionUID = 3493840035926949701L;
}
