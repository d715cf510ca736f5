/*
 * Moves creatures between the global party and a guild's entries list, and removes them for good
 * on retirement. Each operation returns false and changes nothing when a precondition fails.
 */
package de.quanefen.hexen.guild;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.Party;

public class StaticGuild
{
	public static boolean moveToGuild(ClassCreature creature, Guild guild)
	{
		if (creature.isAlive() && !guild._data.takesLiving) return false;
		if (creature.isDead() && !guild._data.takesDead) return false;

		Party party = RPG.getInstance().party;

		// the last party member can't be left behind
		if (party.getMembers().size() <= 1) return false;
		if (!party.hasMember(creature)) return false;

		party.removeMember(creature);

		// The contains check keeps a creature from being listed twice in the same guild.
		if (!guild.state.entries.contains(creature)) guild.state.entries.add(creature);

		return true;
	}

	public static boolean moveToParty(Guild guild, ClassCreature creature)
	{
		Party party = RPG.getInstance().party;

		// Fullness is checked before the entries list is touched, so a refused move leaves the
		// creature in the guild.
		if (party.isFull()) return false;
		if (!guild.state.entries.contains(creature)) return false;

		guild.state.entries.remove(creature);
		party.addMember(creature);
		return true;
	}

	public static boolean retire(Guild guild, ClassCreature creature)
	{
		if (!guild.state.entries.contains(creature)) return false;

		guild.state.entries.remove(creature);
		return true;
	}
}
