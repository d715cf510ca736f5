/*
 * Keeps at most one parked party, the one left behind, together with the map position where it was
 * left, and a running count of lost souls. set swaps the parked party: a party already parked is
 * dropped and its member count is added to lostSouls, so only the most recent party can be found
 * again. The contains, count and get lookups match the exact position, while searchMap and
 * searchLevel match only the map, or the map and level. releaseSouls lowers the counter without
 * letting it fall below zero.
 */
package de.quanefen.hexen.deadpool;

import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.Party;

public class DeadpoolSystem {

    /**
     * Grows by the member count of each party pushed out by set; only releaseSouls lowers it.
     */
    public int lostSouls = 0;
    /**
     * Null while nothing is parked; every lookup checks this first and then answers false, 0 or
     * null.
     */
    public Entry entry = null;


    public boolean isEmpty() {
        return entry == null;
    }

    public void set(Party party) {
        // Replacing or clearing the parked party counts its members as lost, e.g. 3 parked members
        // with lostSouls 2 gives 5, so set(null) discards the parked party.
        if (entry != null) {
            lostSouls += entry.party.getMembers().size();
            entry = null;
        }

        if (party != null) {
            // The Entry must be built before the location is cleared, because its constructor
            // reads the party's location to record where it was left.
            entry = new Entry(party);
            entry.party.setLocation(null);
        }
    }



    public boolean contains(ClassCreature cc) {
        return (entry != null) && entry.party.containsMember(cc);
    }

    public boolean contains(de.quanefen.hexen.map.Location location) {
        return contains(location.mapId, location.level, location.x, location.y);
    }

    public boolean contains(String map, int level, int x, int y) {
        if (entry != null) {
            return entry.location.equals(map, level, x, y);
        }
        return false;
    }


    public int count(de.quanefen.hexen.map.Location location) {
        return count(location.mapId, location.level, location.x, location.y);
    }

    public int count(String map, int level, int x, int y) {
        if (entry != null && entry.location.equals(map, level, x, y))
            return entry.party.getMembers().size();
        return 0;
    }

    public int countLostSouls() {
        return lostSouls;
    }


    public Entry get(de.quanefen.hexen.map.Location location) {
        return get(location.mapId, location.level, location.x, location.y);
    }

    public Entry get(String map, int level, int x, int y) {
        if (entry != null && entry.location.equals(map, level, x, y))
            return entry;
        return null;
    }


    public void releaseSouls(int value) {
        // Clamped at zero, e.g. lostSouls 3 and value 5 leaves 0, not -2.
        lostSouls = Math.max(lostSouls - value, 0);
    }


    public Entry searchMap(String map) {
        if (entry != null && entry.location.map.equals(map)) {
            return entry;
        }
        return null;
    }

    public Entry searchLevel(String map, int level) {
        if (entry != null && entry.location.map.equals(map) && entry.location.level == level) {
            return entry;
        }
        return null;
    }








    public static class Entry {

        public Location location;
        public Party party;

        public Entry() {
        }

        public Entry(Party party) {
            // Copies the coordinates into a separate Location, so the record stays fixed while the
            // party's own location object is changed afterwards.
            de.quanefen.hexen.map.Location party_location = party.getLocation();
            location = new Location(party_location.mapId, party_location.level, party_location.x, party_location.y);

            this.party = party;
            // Clears the map field of the party's own location object only after the copy, so the
            // copied position is what keeps where the party was left.
            this.party.getLocation().map = null;
        }
    }


    public static class Location {

        public String map;
        public int level;
        public int x;
        public int y;

        public Location(String map, int level, int x, int y) {
            this.map = map;
            this.level = level;
            this.x = x;
            this.y = y;
        }


        @Override
        public boolean equals(Object o) {
            if (o instanceof Location) {
                Location location = (Location) o;
                return map.equals(location.map) &&
                        level == location.level &&
                        x == location.x &&
                        y == location.y;

            } else return false;
        }

        /**
         * Field-by-field comparison used by the lookups, so a query needs no Location object to be
         * built.
         */
        public boolean equals(String map, int level, int x, int y) {
            return this.map.equals(map) &&
                    this.level == level &&
                    this.x == x &&
                    this.y == y;
        }
    }
}
