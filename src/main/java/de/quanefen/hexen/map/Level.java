/*
 * Holds one level's tile grid and its per-cell overlays (visibility, visited, resting, scenes,
 * encounters, properties), all indexed [x][y] within width and height. It resolves tiles and
 * scenes by coordinate.
 */
package de.quanefen.hexen.map;

import de.quanefen.hexen.encounter.Encounters;
import de.quanefen.hexen.model.Scene;

public class Level {
    public String __id__ = null;
    public Scene scene = null;
    public long timeScale = 1;
    public Tile tiles[][];
    public int width;
    public int height;
    public String image = null;
    public String texId = null;
    public boolean loop = false;
    public boolean[][] visibility = null;
    public boolean[][] visited = null;
    public Scenes scenes = null;
    public Encounters encounters = null;
    public TileProperties properties = null;
    public boolean[][] resting = null;
    public boolean showMapTiles = false;
    public boolean showMapTextures = false;

    public Scene getScene(int x, int y) {
        // A per-cell scene from the scenes layout wins; otherwise the level-wide scene is
        // returned, which may be null.
        if (scenes != null && scenes.get(x, y) != null) {
            return scenes.get(x, y);
        }
        return scene;
    }

    public Tile getTile(int x, int y) {
        // Out-of-range coordinates give null instead of throwing.
        if (0 <= x && x < width && 0 <= y && y < height) {
            return tiles[x][y];
        }
        return null;
    }
}
