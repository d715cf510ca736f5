/*
 * Stores door states under a text key built from map id, level and door id, so doors with equal
 * ids on different maps or levels keep separate flags.
 */
package de.quanefen.hexen.door;

import de.quanefen.hexen.map.Location;

import java.util.HashMap;

/**
 * Verwaltet die gespeicherten Zustände der Türen.
 */
public class DoorSystem {

    public HashMap<String, Door.State> states = new HashMap<>();

    public static String getStateId(Location location, Door.Data data) {
        return getStateId(location, data.saveId);
    }

    public static String getStateId(Location location, String doorId) {
        // E.g. map "keep", level 2 and door "d1" give "keep#2#d1".
        return location.mapId + "#" + location.level + "#" + doorId;
    }


    public boolean hasState(String id) {
        return states.containsKey(id);
    }


    public Door.State getState(String id) {
        return states.get(id);
    }


    public void setState(String id, Door.State state) {
        states.put(id, state);
    }


}
