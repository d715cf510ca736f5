/*
 * Names one condition id that something is immune to; equality and hash both use only that id, so
 * sets treat entries with the same id as duplicates.
 */
package de.quanefen.hexen.model;

public class ConditionImmunity
{
	public String conditionId = null;
	@Override
	public boolean equals(Object other)
	{
		if(other instanceof ConditionImmunity ci)
		{
			return conditionId.equals(ci.conditionId);
		}
		return false;
	}
	@Override
	public int hashCode()
	{
		// A null id hashes to 0, matching the empty-set case without calling hashCode on null.
		return conditionId == null ? 0 : conditionId.hashCode();
	}
}
