package de.quanefen.hexen.encounter;

import java.util.HashMap;

public class Encounters {

    // Encounters eines Levels

    public Encounter global = null;
    /**
     * Indexed [x][y]. Each char names an Encounter in map.
     */
    public char[][] array;
    public HashMap<Character, Encounter> map = new HashMap<>();

    public Encounter get(int x, int y) {

        // char an Position lesen
        char key = array[x][y];

        // Map nach benannter Konfiguration durchsuchen
        // -> null, wenn nicht gefunden
        if (map.containsKey(key))
            return map.get(key);
        else
            return null;
    }

    /**
     * Writes char 0, so get returns null at this tile unless map holds key 0.
     */
    public void reset(int x, int y) {
        array[x][y] = 0;
    }


}
