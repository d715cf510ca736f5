/*
 * Moves the party to a travel destination. The order is: check requirements, charge the fare, pass
 * the travel time, move the party, then possibly queue a random encounter. Both early returns
 * happen before any currency, time or position changes.
 */
package de.quanefen.hexen.travel;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.StaticRPG;
import de.quanefen.hexen.encounter.Encounter;
import de.quanefen.hexen.model.Party;

public class StaticTravel
{
    public static StaticRPG.Result travel(Travel.Data.Entry entry)
    {
        RPG rpg = RPG.getInstance();
        Party party = rpg.party;

        // A null requirementChecks means no requirement, so travel is always allowed.
        if (entry.requirementChecks != null)
        {
            if (!entry.requirementChecks.checkAll(party))
                return StaticRPG.Result.FAILURE;
        }

        // The fare is per member; e.g. a cost of 10 for a party of 4 needs 40 currency.
        int costs = calcCost(entry);
        if (party.inventory.getCurrency() < costs)
            return StaticRPG.Result.NOT_ENOUGH_CURRENCY;

        party.inventory.removeCurrency(costs);

        // Currency and time are already spent at this point even if move then reports a
        // non-success result.
        StaticRPG.passTime(entry.timeSeconds);

        StaticRPG.Result moveResult = StaticRPG.move(party, entry.path.mapId, entry.path.level, entry.path.x, entry.path.y);

        // The encounter is considered after the move. It is ignored for the returned result, which
        // is always moveResult.
        if (entry.encounter != null)
        {
            if (entry.encounter.condition == null || entry.encounter.condition.checkAll(party))
            {
                Encounter.Entry encounter = entry.encounter.always.getRandomEntry();
                // getRandomEntry can return null, in which case no encounter is queued.
                if (encounter != null)
                {
                    rpg.encounterSystem.pushEncounter(encounter);
                }
            }
        }

        return moveResult;
    }

    public static int calcCost(Travel.Data.Entry entry)
    {
        RPG rpg = RPG.getInstance();
        Party party = rpg.party;

        // Scales with the current member count; an empty party pays 0.
        return entry.cost * party.getMembers().size();
    }
}
