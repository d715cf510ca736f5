/*
 * Keeps chest states in one map keyed by map id, level and save id joined with '#'; for example,
 * map "m1", level 2 and chest "c3" give "m1#2#c3".
 */
package de.quanefen.hexen.chest;

import de.quanefen.hexen.map.Location;

import java.util.HashMap;

public class ChestSystem {
    public HashMap<String, Chest.State> states = new HashMap<>();

    public static String getStateId(Location location, Chest.Data data) {
        return location.mapId + "#" + location.level + "#" + data.saveId;
    }

    public Chest.State getState(String identifier) {
        // Returns null for an unknown id; use hasState to tell absence apart.
        return states.get(identifier);
    }

    public boolean hasState(String identifier) {
        return states.containsKey(identifier);
    }

    public void setState(String identifier, Chest.State state) {
        states.put(identifier, state);
    }
}
