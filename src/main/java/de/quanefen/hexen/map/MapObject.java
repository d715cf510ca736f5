package de.quanefen.hexen.map;

import de.quanefen.hexen.action.Actions;

/**
 * Base Object for all Objects in a Map.
 */
public class MapObject {
    /**
     * Set, when created as substructure.
     */
    public MapObject parent = null;

    public Actions actions = null;

    public MapObject(MapObject parent) {
        this.parent = parent;
    }
}
