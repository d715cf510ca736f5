/*
 * Handles the game side of parking a party. leaveParty moves the current party into the
 * DeadpoolSystem and starts a fresh party at its guild's location, abandonParty discards the
 * parked party, and searchParty reports whether the parked party lies on the current party's map
 * level. Quest items move from the parked party to the new one so they are not lost with it.
 */
package de.quanefen.hexen.deadpool;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.StaticRPG;
import de.quanefen.hexen.guild.Guild;
import de.quanefen.hexen.guild.GuildFactory;
import de.quanefen.hexen.map.Location;
import de.quanefen.hexen.model.Item;
import de.quanefen.hexen.model.ItemType;
import de.quanefen.hexen.model.Party;

import java.util.ArrayList;
import java.util.List;

public class StaticDeadpool {

    public static class SearchResult {
        public int x, y;
        public int inventorySize;
        public int partySize;
    }

    public static void abandonParty() {
        RPG rpg = RPG.getInstance();
        rpg.deadpoolSystem.set(null);
    }

    public static boolean leaveParty() {
        RPG rpg = RPG.getInstance();

        // An empty party or one without a guild cannot be replaced; in both cases nothing changes
        // and false is returned.
        if (rpg.party.getMembers().isEmpty()) {
            return false;
        }

        // Kein Guild, kein Wiederbeleben.
        String guildId = rpg.party.guild;
        if (guildId == null) {
            return false;
        }

        // Vorbereiten Party fuer Deadpool
        rpg.deadpoolSystem.set(rpg.party);

        // Quest-Items an neue Party weiterreichen.
        List<Item> quest_items = removeQuestItems(rpg.party);
        // alte party nun voellig verwaist
        rpg.party = null;

        // neue Party
        Guild.Location location = GuildFactory.createGuildData(guildId).location;

        // The deadpool holds the same party object, so taking its quest items out above also takes
        // them from the parked party; the new party starts with only the guild id and those items.
        Party replacement = new Party();
        replacement.guild = guildId;
        // uebergebe Quest-Items
        for (Item item : quest_items) {
            replacement.inventory.add(item);
        }

        rpg.party = replacement;
        // Places the new party at the guild's stored map, level and coordinates.
        StaticRPG.relocate(replacement, location.map, location.level, location.x, location.y);

        return true;
    }

    private static List<Item> removeQuestItems(Party party) {
        // Collects matches first and removes them afterwards, so the inventory is not changed
        // while the loop walks over it.
        List<Item> removes = new ArrayList<>();
        for (Item item : party.inventory) {
            if (item.getType() == ItemType.Quest)
                removes.add(item);
        }
        for (Item item : removes) {
            party.inventory.remove(item);
        }
        return removes;
    }

    public static SearchResult searchParty() {
        RPG rpg = RPG.getInstance();
        Location entry_location = rpg.party.getLocation();
        // Only the map and level of the current party are compared, so a parked party anywhere on
        // that level is found; null means none is parked there.
        DeadpoolSystem.Entry res = rpg.deadpoolSystem.searchLevel(entry_location.mapId, entry_location.level);
        if (res == null) return null;

        // E.g. a parked party of 4 with 7 items at (3,5) yields x 3, y 5, partySize 4,
        // inventorySize 7.
        SearchResult s_result = new SearchResult();
        s_result.x = res.location.x;
        s_result.y = res.location.y;
        s_result.partySize = res.party.getMembers().size();
        s_result.inventorySize = res.party.inventory.size();
        return s_result;
    }
}
