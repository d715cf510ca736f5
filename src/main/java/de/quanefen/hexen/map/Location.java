/*
 * Identifies a cell by map id, level index and x/y. Level, tile, time scale and scene are reached
 * through the map reference, which must be set for those getters to work.
 */
package de.quanefen.hexen.map;

import de.quanefen.hexen.model.Scene;

public class Location {

    public Map map = null;
    public String mapId;
    public int level;
    public int x;
    public int y;

    public Location() {
    }

    /**
     * Copies only the identifying fields; map stays null here.
     */
    public Location(Location other) {
        this.mapId = other.mapId;
        this.level = other.level;
        this.x = other.x;
        this.y = other.y;
    }

    public Location(Map map, int level, int x, int y) {
        this.map = map;
        this.mapId = map.__id__;
        this.level = level;
        this.x = x;
        this.y = y;
    }

    public Level getLevel() {
        return map.levels.get(level);
    }

    public Tile getTile() {
        return map.levels.get(level).getTile(x, y);
    }

    public long getTimeScale() {
        return map.levels.get(level).timeScale;
    }

    /**
     * Returns the Scene applicable for the tile.
     */
    public Scene getScene() {
        return map.levels.get(level).getScene(x, y);
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof Location) {
            Location o = (Location) other;
            // Equality uses mapId, level and coordinates, not the map reference; this.mapId must
            // be non-null.
            return this.mapId.equals(o.mapId) && (this.level == o.level & this.x == o.x & this.y == o.y);
        } else {
            return false;
        }
    }

}
