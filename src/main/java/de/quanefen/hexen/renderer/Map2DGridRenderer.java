package de.quanefen.hexen.renderer;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.Util;
import de.quanefen.hexen.enums.Direction;
import de.quanefen.hexen.map.Level;
import de.quanefen.hexen.map.Location;
import de.quanefen.hexen.map.Tile;
import de.quanefen.hexen.map.TileEdge;
import de.quanefen.opengl.Color;
import de.quanefen.opengl.renderer.Draw2D;

/**
 * The overlay map: a top-down grid, north up, of the tiles around the party, with walls, doors and
 * the party's facing, drawn over the portrait (160x160). Tiles never seen stay black. SpaceView
 * draws the option icons across the middle of the party's cell, so the facing arrow sits at the
 * cell's edge beside them.
 */
public class Map2DGridRenderer {
    public static Map2DGridRenderer _instance = null;

    private final static int SIZE = 5;
    private final static int CELL = 32;

    /**
     * Indexed [x][y], (2,2) is the party's own tile; null where the level has no seen tile.
     */
    private Tile[][] tileBuffer = new Tile[SIZE][SIZE];
    private Direction direction = Direction.NORTH;

    public static Map2DGridRenderer getInstance() {
        if (_instance == null) {
            _instance = new Map2DGridRenderer();
        }
        return _instance;
    }

    private Map2DGridRenderer() {
    }

    public void update(Location location, Direction direction) {
        this.direction = direction;
        Level level = location.getLevel();
        for (int cx = 0; cx < SIZE; cx++) {
            for (int cy = 0; cy < SIZE; cy++) {
                int x = location.x + cx - SIZE / 2;
                int y = location.y + cy - SIZE / 2;
                if (level.loop) {
                    x = Util.wrap(x, 0, level.width);
                    y = Util.wrap(y, 0, level.height);
                }
                Tile tile = level.getTile(x, y);
                boolean seen = tile != null && (level.visited[x][y] || level.visibility[x][y]);
                tileBuffer[cx][cy] = seen ? tile : null;
            }
        }
    }

    /**
     * Follows the party each frame: steps, teleports and turns need no update call.
     */
    public void draw(Draw2D d, int x, int y) {
        update(RPG.getInstance().party.getLocation(), RPG.getInstance().party.direction);
        d.setColor(Color.BLACK);
        d.fillRect(x, y, SIZE * CELL, SIZE * CELL);
        int left = x, top = y;

        d.begin();
        for (int cx = 0; cx < SIZE; cx++) {
            for (int cy = 0; cy < SIZE; cy++) {
                Tile tile = tileBuffer[cx][cy];
                if (tile == null || tile.type == Tile.EMPTY) continue;
                d.setColor(tile.type == Tile.FLOOR ? Color.DARK_GREY : Color.DARK_BLUE);
                d.fillRect(left + cx * CELL, top + cy * CELL, CELL - 1, CELL - 1);
            }
        }
        d.end();

        d.begin();
        for (int cx = 0; cx < SIZE; cx++) {
            for (int cy = 0; cy < SIZE; cy++) {
                Tile tile = tileBuffer[cx][cy];
                if (tile == null) continue;
                float x0 = left + cx * CELL;
                float y0 = top + cy * CELL;
                float x1 = x0 + CELL;
                float y1 = y0 + CELL;
                edge(d, tile.edgeNorth, x0, y0, x1, y0);
                edge(d, tile.edgeSouth, x0, y1, x1, y1);
                edge(d, tile.edgeWest, x0, y0, x0, y1);
                edge(d, tile.edgeEast, x1, y0, x1, y1);
            }
        }
        d.end();

        // The party's facing: a small triangle at the party cell's edge, pointing that way.
        float cx = left + (SIZE / 2) * CELL + CELL / 2f;
        float cy = top + (SIZE / 2) * CELL + CELL / 2f;
        int dx = 0, dy = 0;
        switch (direction) {
            case EAST -> dx = 1;
            case SOUTH -> dy = 1;
            case WEST -> dx = -1;
            default -> dy = -1;
        }
        d.setColor(Color.YELLOW);
        float px = cx + dy * 11;
        float py = cy - dx * 11;
        d.fillPolygon(px + dx * 15, py + dy * 15, px + dx * 9 - dy * 3, py + dy * 9 + dx * 3,
                px + dx * 9 + dy * 3, py + dy * 9 - dx * 3);
    }

    private void edge(Draw2D d, TileEdge edge, float x0, float y0, float x1, float y1) {
        if (edge == null) return;
        switch (edge.type) {
            case TileEdge.NONE, TileEdge.WALL_SECRET -> {
                return;
            }
            case TileEdge.WALL -> d.setColor(Color.WHITE);
            case TileEdge.DOOR_LOCKED -> d.setColor(Color.RED);
            default -> d.setColor(Color.YELLOW);
        }
        d.drawLine(x0, y0, x1, y1);
    }
}
