/*
 * Decides whether a hire offer may be taken and carries it out against the global RPG state.
 * canHire only checks that the creature is not already in the party, any guild or the deadpool.
 * canHireAndPay adds the money and party-space checks. hire reruns those checks, pays, and adds a
 * fresh copy. The checks run in a fixed order, so the first one that fails determines the Result.
 */
package de.quanefen.hexen.guild;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.factory.CreatureFactory;
import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.Party;

public class StaticHire
{
	public enum Result
	{
		OK,
		ALREADY_IN_PARTY,
		ALREADY_IN_GUILD,
		ALREADY_IN_DEADPOOL,
		NOT_ENOUGH_MONEY, PARTY_FULL
	}

	/**
	 * Compares by __id__, so a separate copy of a hired template still counts as being in the
	 * party.
	 */
	public static boolean isInParty(ClassCreature creature)
	{
		RPG   rpg   = RPG.getInstance();
		Party party = rpg.party;

		for (ClassCreature member : party.getMembers())
			if (creature.__id__.equals(member.__id__)) return true;

		return false;
	}

	public static boolean isInGuild(ClassCreature creature)
	{
		return RPG.getInstance().guildSystem.contains(creature);
	}

	public static boolean isInDeadpool(ClassCreature creature)
	{
		return RPG.getInstance().deadpoolSystem.contains(creature);
	}

	public static Result canHire(Hire.Data.Entry entry)
	{
		if (isInParty(entry.creature)) return Result.ALREADY_IN_PARTY;
		if (isInGuild(entry.creature)) return Result.ALREADY_IN_GUILD;
		if (isInDeadpool(entry.creature)) return Result.ALREADY_IN_DEADPOOL;
		return Result.OK;
	}

	public static Result canHireAndPay(Hire.Data.Entry entry)
	{
		RPG  rpg  = RPG.getInstance();

		if (isInParty(entry.creature)) return Result.ALREADY_IN_PARTY;
		if (isInGuild(entry.creature)) return Result.ALREADY_IN_GUILD;
		if (isInDeadpool(entry.creature)) return Result.ALREADY_IN_DEADPOOL;
		// The comparison is strictly less-than, so holding exactly the cost is enough: with
		// currency 50 and cost 50 the check passes.
		if (rpg.party.inventory.getCurrency() < entry.cost) return Result.NOT_ENOUGH_MONEY;
		if (rpg.party.isFull()) return Result.PARTY_FULL;
		return Result.OK;
	}

	public static Result hire(Hire.Data.Entry entry, float vimRatio)
	{
		RPG  rpg  = RPG.getInstance();
		Result result = canHireAndPay(entry);

		if (result != Result.OK) return result;

		int cost = entry.cost;
		rpg.party.inventory.removeCurrency(cost);

		// hire a fresh copy, not the template creature itself
		ClassCreature newMember = CreatureFactory.createCreature(entry.creature.__id__);

		// Sets the start time to the current game time for the new member.
		newMember.timeStarted = RPG.getInstance().timeSeconds;
		// The cast truncates: vim 37 with ratio 0.5 gives 18.5, which becomes 18.
		newMember.vim = (int) (newMember.vim * vimRatio);

		rpg.party.addMember(newMember);

		return Result.OK;
	}
}
