/*
 * Describes a summon: whether the new creature joins the caster's group or replaces the caster,
 * plus its creature id.
 */
package de.quanefen.hexen.combat;

public class Summon
{
	/* Public types */
	public enum Type
	{
		AddCombatant
	  ,	SwitchCombatant
	}
	public static class SummonDescription
	{
		public Type type         = Type.AddCombatant;
		public boolean playable  = false;
		public String creature   = null;
	}
}
