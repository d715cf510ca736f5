/*
 * Renders a view of the walls and doors around a location as vertical strips cut from one texture.
 * update copies a 7-by-4 window of level tiles into tileBuffer, rotated to the facing direction,
 * and the cells there share REdge objects with their neighbours. draw then paints each buffered
 * edge at a fixed horizontal offset, starting with the row three tiles away and ending with the
 * location's own row. Each edge's texture strip comes from its precomputed segment index and its
 * texture row from its wall or door type. update must run before draw; until then every edge type
 * is zero, and only the background is drawn.
 */
package de.quanefen.hexen.renderer;

import de.quanefen.hexen.enums.Direction;
import de.quanefen.hexen.factory.Factory;
import de.quanefen.hexen.map.Level;
import de.quanefen.hexen.map.Location;
import de.quanefen.hexen.map.Tile;
import de.quanefen.hexen.map.TileEdge;
import de.quanefen.opengl.Color;
import de.quanefen.opengl.Texture;
import de.quanefen.opengl.TextureFactory;
import de.quanefen.opengl.renderer.Draw2D;

import java.io.File;
import java.io.IOException;

public class Map2DSpriteRenderer {
    /**
     * Created lazily by getInstance; the constructor is private, so this is the only route to an
     * instance.
     */
    public static Map2DSpriteRenderer _instance = null;

    /**
     * Edge types used by the renderer; put subtracts one to pick a 160-pixel-high texture row, so
     * WALL reads row 0 and DOOR row 1, and NONE is never drawn.
     */
    public final static int NONE = 0;
    public final static int WALL = 1;
    public final static int DOOR = 2;

    /**
     * Sprite sheet loaded once in the constructor; stays null if loading fails.
     */
    private Texture texDC;

    /**
     * Window of seven columns across and four rows deep; putTiles offsets every cell by 3, so the
     * location itself sits at column 3, row 3.
     */
    private final static int WIDTH = 7;
    private final static int HEIGHT = 4;

    /**
     * Indexed [x][y]; after construction neighbouring cells share REdge objects, so writing an
     * edge through one cell changes it for the other too.
     */
    private RTile[][] tileBuffer = new RTile[WIDTH][HEIGHT];

    /**
     * Texture strips as {x, y, width, height}, all 160 high; the index is the absolute value of
     * REdge.segment, and entry 0 is the empty strip that segment 0 resolves to.
     */
    private int[][] segments160 = {
            {0, 0, 0, 0},
            {0, 0, 16, 160},     // EMPTY WALL
            {16, 0, 32, 160},    // SIMPLE WALL
            {48, 0, 64, 160},    // WALL WITH HOOKS
            {112, 0, 128, 160},  // DOOR (CLOSED)

            {240, 0, 16, 160},   // DOOR (V.Open)
            {256, 0, 32, 160},   // DOOR (Open)
            {288, 0, 16, 160},   // DOOR (Lateral)
            {304, 0, 8, 160},    // DOOR (Closing/Opening)
            {336, 0, 32, 160},   // DOOR (grate)
            {368, 0, 24, 160},   // DOOR (fence)
            {416, 0, 40, 160}    // DOOR (special:locked)
    };

    // per buffer tile (row by row): segment index of north, east, south and west edge; negative = mirrored
    private int[][] segmentsMap = {
            {1, 11, 2, 0},
            {1, 10, 2, 11},
            {1, 8, 2, 10},
            {1, -8, 2, 8},
            {1, -10, 2, -8},
            {1, -11, 2, -10},
            {1, 0, 2, -11},

            {0, 0, 0, 0},
            {2, 9, 3, 0},
            {2, 7, 3, 9},
            {2, -7, 3, 7},
            {2, -9, 3, -7},
            {2, 0, 3, -9},
            {0, 0, 0, 0},

            {0, 0, 0, 0},
            {0, 0, 0, 0},
            {3, 6, 4, 0},
            {3, -6, 4, 6},
            {3, 0, 4, -6},
            {0, 0, 0, 0},
            {0, 0, 0, 0},

            {0, 0, 0, 0},
            {0, 0, 0, 0},
            {4, 5, 0, 0},
            {4, -5, 0, 5},
            {4, 0, 0, -5},
            {0, 0, 0, 0},
            {0, 0, 0, 0}
    };
    private int scale = 1;

    /**
     * Creates the renderer, and with it loads the texture, only on the first call.
     */
    public static Map2DSpriteRenderer getInstance() {
        if(_instance == null) {
            _instance = new Map2DSpriteRenderer();
        }
        return _instance;
    }

    /**
     * Resolves a file name against Factory.PAK_ASSETS with a slash separator.
     */
    private File asset(String fileName) {
        return new File(Factory.PAK_ASSETS + "/" + fileName);
    }

    /**
     * -------------------------------------
     * Private constructor
     */

    private Map2DSpriteRenderer() {
        // On IOException the stack trace is printed and construction continues, leaving texDC
        // null.
        try {
            texDC = TextureFactory.createTexture(asset("dc-tiles-160.png"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // instanciate all tiles
        // ---------------------------------------
        for(int x=0; x<WIDTH; x++) {
            for(int y=0; y<HEIGHT; y++) {
                // Every cell first gets four private edges; the two loops below replace the inner
                // ones with shared objects, so only the outer border edges stay private.
                RTile tile = new RTile();
                tile.edgeNorth = new REdge();
                tile.edgeEast  = new REdge();
                tile.edgeSouth = new REdge();
                tile.edgeWest  = new REdge();
                tileBuffer[x][y] = tile;
            }
        }

        // bind horizontal edges
        // ---------------------------------------
        for(int y=0; y<3; y++) {
            // y stops at HEIGHT-2 so that row y+1 exists; one new REdge becomes both row y's south
            // edge and row y+1's north edge.
            for(int x=0; x<WIDTH; x++) {
                REdge edge = new REdge();
                tileBuffer[x][y].edgeSouth = edge;
                tileBuffer[x][y+1].edgeNorth = edge;
            }
        }

        // bind vertical edges
        // ---------------------------------------
        for(int y=0; y<HEIGHT; y++) {
            // x stops at WIDTH-2 so that column x+1 exists; one REdge becomes both the east edge
            // of x and the west edge of x+1.
            for(int x=0; x<WIDTH-1; x++) {
                REdge edge = new REdge();
                tileBuffer[x][y].edgeEast = edge;
                tileBuffer[x+1][y].edgeWest = edge;
            }
        }

        // initialize the buffer
        // ---------------------------------------
        for(int y=0; y<HEIGHT; y++) {
            for(int x=0; x<WIDTH; x++) {
                // segmentsMap is row-major, so the index is y*7 + x; for example, cell (2,1) reads
                // entry 9, {2, 7, 3, 9}. Because edges are shared, the later entry overwrites the
                // earlier one: cell (0,0) sets its south edge to 2, then cell (0,1) sets the same
                // object as its north edge to 0, leaving 0.
                int i = (y*WIDTH) + x;
                RTile tile = tileBuffer[x][y];
                tile.edgeNorth.segment = segmentsMap[i][0];
                tile.edgeEast.segment = segmentsMap[i][1];
                tile.edgeSouth.segment = segmentsMap[i][2];
                tile.edgeWest.segment = segmentsMap[i][3];
            }
        }
    }

    /**
     * Collapses the level's edge kinds into NONE, WALL or DOOR: secret walls draw as walls, every
     * door variant (locked included) draws as a door, and anything unlisted draws as NONE.
     */
    private int getType(TileEdge tileEdge) {
        switch (tileEdge.type) {
            case TileEdge.WALL:
            case TileEdge.WALL_SECRET:
                return WALL;

            case TileEdge.DOOR:
            case TileEdge.DOOR_LOCKED:
            case TileEdge.DOOR_EAST:
            case TileEdge.DOOR_NORTH:
            case TileEdge.DOOR_SOUTH:
            case TileEdge.DOOR_WEST:
                return DOOR;

            case TileEdge.NONE:
            default:
                return NONE;
        }
    }

    private void putTiles(final Location location, final Direction orientation) {
        Level level = location.getLevel();
        int x = location.x;
        int y = location.y;

        // reset old values
        for(int cx=0; cx<WIDTH; cx++) {
            for(int cy=0; cy<HEIGHT; cy++) {
                // Clears every cell first, so a cell whose level tile is null keeps NONE instead
                // of the previous frame's data, unless a neighbour writes a shared edge; shared
                // edges are simply cleared more than once.
                RTile tile = tileBuffer[cx][cy];
                tile.type = NONE;
                tile.edgeNorth.type = NONE;
                tile.edgeEast.type = NONE;
                tile.edgeSouth.type = NONE;
                tile.edgeWest.type = NONE;

            }
        }

        // setup new values

        if(orientation == Direction.NORTH) {
            // Facing north, the buffer maps straight onto the level: cell (cx, cy) reads level
            // (x+cx-3, y+cy-3), so cell (3,3) is the location and row 0 lies three steps toward
            // smaller y.
            for(int cx=0; cx<WIDTH; cx++) {
                for(int cy=0; cy<HEIGHT; cy++) {
                    int dx = cx-3;
                    int dy = cy-3;

                    RTile tile = tileBuffer[cx][cy];
                    Tile levelTile = level.getTile(x+dx, y+dy);
                    if(levelTile != null) {
                        // A shared edge is written by both of its level tiles; with cx outer and
                        // cy inner, the later write wins, and a null neighbour leaves the earlier
                        // value in place.
                        tile.type = levelTile.type;
                        tile.edgeNorth.type = getType(levelTile.edgeNorth);
                        tile.edgeEast.type = getType(levelTile.edgeEast);
                        tile.edgeSouth.type = getType(levelTile.edgeSouth);
                        tile.edgeWest.type = getType(levelTile.edgeWest);
                    }
                }
            }

        } else if(orientation == Direction.EAST) {
            for(int cx=0; cx<WIDTH; cx++) {
                for(int cy=0; cy<HEIGHT; cy++) {
                    // Facing east, the grid is rotated: cell (3,0) gives dx = 3, dy = 0, three
                    // tiles east, and cell (0,3) gives dy = -3. The level's east edge becomes the
                    // cell's north edge, and the other three turn with it.
                    int dx = (cy-3)*-1;
                    int dy = cx-3;

                    RTile tile = tileBuffer[cx][cy];
                    Tile levelTile = level.getTile(x+dx, y+dy);
                    if(levelTile != null) {
                        tile.type = levelTile.type;
                        tile.edgeNorth.type = getType(levelTile.edgeEast);
                        tile.edgeEast.type = getType(levelTile.edgeSouth);
                        tile.edgeSouth.type = getType(levelTile.edgeWest);
                        tile.edgeWest.type = getType(levelTile.edgeNorth);
                    }
                }
            }
        } else if(orientation == Direction.SOUTH) {
            for(int cx=0; cx<WIDTH; cx++) {
                for(int cy=0; cy<HEIGHT; cy++) {
                    // Facing south, both offsets are negated: cell (3,0) reads level (x, y+3), and
                    // each edge is taken from the opposite side.
                    int dx = (cx-3)*-1;
                    int dy = (cy-3)*-1;

                    RTile tile = tileBuffer[cx][cy];
                    Tile levelTile = level.getTile(x+dx, y+dy);
                    if(levelTile != null) {
                        tile.type = levelTile.type;
                        tile.edgeNorth.type = getType(levelTile.edgeSouth);
                        tile.edgeEast.type = getType(levelTile.edgeWest);
                        tile.edgeSouth.type = getType(levelTile.edgeNorth);
                        tile.edgeWest.type = getType(levelTile.edgeEast);
                    }
                }
            }
        } else if(orientation == Direction.WEST) {
            for(int cx=0; cx<WIDTH; cx++) {
                for(int cy=0; cy<HEIGHT; cy++) {
                    // Facing west, cell (3,0) gives dx = -3 and cell (0,3) gives dy = +3; the
                    // level's west edge becomes the cell's north edge.
                    int dx = cy-3;
                    int dy = (cx-3)*-1;

                    RTile tile = tileBuffer[cx][cy];
                    Tile levelTile = level.getTile(x+dx, y+dy);
                    if(levelTile != null) {
                        tile.type = levelTile.type;
                        tile.edgeNorth.type = getType(levelTile.edgeWest);
                        tile.edgeEast.type = getType(levelTile.edgeNorth);
                        tile.edgeSouth.type = getType(levelTile.edgeEast);
                        tile.edgeWest.type = getType(levelTile.edgeSouth);
                    }
                }
            }
        }
    }

    /**
     * Draws one edge strip at horizontal position yOffset inside the 160-wide view. The rectangle
     * comes from segments160 by the absolute segment index and is shifted down one 160-pixel row
     * for doors. The strip is clipped to 0..160 and mirrored when the index is negative.
     */
    private void put(Draw2D d, REdge tileEdge, int yOffset) {
        if(tileEdge.type == NONE)
            return;

        int row = tileEdge.type - 1;
        int[] segment = segments160[Math.abs(tileEdge.segment)];
        int dx = segment[0];
        int dy = segment[1];
        int dw = segment[2];
        int dh = segment[3];

        int sx = 0;
        int sy = 0;
        int sh = dh;
        int sw = dw;

        // clip the segment at the left and right border of the view
        if(yOffset < 0) {
            // Left clip skips the first -yOffset columns of the strip; for example, width 32 at
            // yOffset -16 moves dx on by 16, narrows the strip to 16 and draws it at 0.
            dx += dw - (yOffset+sw);
            dw = yOffset+sw;
            sw = yOffset+sw;
            yOffset = 0;
        }
        if(yOffset+sw > 160) {
            // Right clip: for example, width 32 at yOffset 144 is cut to 16 so that it ends at
            // 160.
            dw = 160-yOffset;
            sw = 160-yOffset;
        }

        // negative segment: draw mirrored
        if(tileEdge.segment < 0) {
            // Mirroring starts from the right end with a negative width: width 16 at 104 becomes
            // start 120 and width -16, covering columns 104 to 120 drawn right to left.
            yOffset += dw;
            sw *= -1;
        }

        d.drawTexture(
                this.texDC,
                dx, dy + row * 160,
                dw, dh,
                sx+yOffset, sy,
                sw, sh
        );
    }

    /**
     * Uses the 160-pixel layout; what it shows depends on the last update.
     */
    public void draw(Draw2D draw) {
        draw160(draw);
    }

    /**
     * Alternative layout with the same edge order as draw160 but smaller horizontal offsets and no
     * black band.
     */
    private void draw80(Draw2D draw) {
        draw.pushMatrix();
        draw.translatef(16, 16);
            draw.setColor(Color.DARK_GREY);
            draw.fillRect(0, 0, 160, 160);

            draw.setColor(Color.DARK_GREEN);
            draw.fillRect(0, 80, 160, 80);

        draw.setColor(Color.BLACK);

        draw.setColor(Color.WHITE);
            RTile
                   t00 = tileBuffer[0][0], t10 = tileBuffer[1][0], t20 = tileBuffer[2][0], t30 = tileBuffer[3][0], t40 = tileBuffer[4][0], t50 = tileBuffer[5][0], t60 = tileBuffer[6][0],
                           t11 = tileBuffer[1][1], t21 = tileBuffer[2][1], t31 = tileBuffer[3][1], t41 = tileBuffer[4][1], t51 = tileBuffer[5][1],
                                   t22 = tileBuffer[2][2], t32 = tileBuffer[3][2], t42 = tileBuffer[4][2],
                                           t33 = tileBuffer[3][3];

        // 5 - 6
        put(draw, t00.edgeEast, 0);
        put(draw, t60.edgeWest, 0);

        // 4 - 5
        put(draw, t10.edgeEast, 16);
        put(draw, t50.edgeWest, 48);

        // 3 - 4
        put(draw, t20.edgeEast, 32);
        put(draw, t40.edgeWest, 40);

        // ----------
        // 1 - 2
        put(draw, t10.edgeSouth, 0);
        put(draw, t20.edgeSouth, 16);
        put(draw, t30.edgeSouth, 32);
        put(draw, t40.edgeSouth, 48);
        put(draw, t50.edgeSouth, 64);
        // ----------

        // 1 - 2
        put(draw, t11.edgeEast, 0);
        put(draw, t51.edgeWest, 64);

        // 2 - 3
        put(draw, t21.edgeEast, 24);
        put(draw, t41.edgeWest, 48);

        // ----------
        // 0 -1
        put(draw, t21.edgeSouth, 0);
        put(draw, t31.edgeSouth, 24);
        put(draw, t41.edgeSouth, 56);

        // 2 - 3
        put(draw, t22.edgeEast, 8);
        put(draw, t42.edgeWest, 56);

        // ----------
        // -1 - 0
        put(draw, t22.edgeSouth, 0);
        put(draw, t32.edgeSouth, 8);
        put(draw, t42.edgeSouth, 72);

        // ----------
        put(draw, t33.edgeWest, 0);
        put(draw, t33.edgeEast, 80);

        draw.popMatrix();
    }

    private void draw160(Draw2D draw) {
        // The matrix is pushed before the 16,16 translation and popped at the end, so the caller's
        // transform is unchanged afterwards.
        draw.pushMatrix();
        draw.translatef(16, 16);
                    draw.setColor(Color.DARK_GREY);
                    // Background: the whole 160x160 view in grey, the lower half from y 80 in
                    // green, then a 16-high black band centred on y 80.
                    draw.fillRect(0, 0, 160, 160);

                    draw.setColor(Color.DARK_GREEN);
                    draw.fillRect(0, 80, 160, 80);

                    draw.setColor(Color.BLACK);
                    draw.fillRect(0, 72, 160, 16);

                    draw.setColor(Color.WHITE);
                    // Calls run from buffer row 0, three tiles away, toward row 3, the location's
                    // own row, so nearer strips are painted over farther ones; reordering them
                    // changes which walls hide which.
                    RTile
                            t00 = tileBuffer[0][0], t10 = tileBuffer[1][0], t20 = tileBuffer[2][0], t30 = tileBuffer[3][0], t40 = tileBuffer[4][0], t50 = tileBuffer[5][0], t60 = tileBuffer[6][0],
                                    t11 = tileBuffer[1][1], t21 = tileBuffer[2][1], t31 = tileBuffer[3][1], t41 = tileBuffer[4][1], t51 = tileBuffer[5][1],
                                            t22 = tileBuffer[2][2], t32 = tileBuffer[3][2], t42 = tileBuffer[4][2],
                                                        t33 = tileBuffer[3][3];

                    // 5 - 6
                    put(draw, t00.edgeNorth, 24);
                    put(draw, t10.edgeNorth, 40);
                    put(draw, t20.edgeNorth, 56);
                    put(draw, t30.edgeNorth, 72);
                    put(draw, t40.edgeNorth, 88);
                    put(draw, t50.edgeNorth, 104);
                    put(draw, t60.edgeNorth, 120);
                    put(draw, t00.edgeEast, 0);
                    put(draw, t60.edgeWest, 120);

                    // 4 - 5
                    put(draw, t10.edgeEast, 32);
                    put(draw, t50.edgeWest, 104);

                    // 3 - 4
                    put(draw, t20.edgeEast, 64);
                    put(draw, t40.edgeWest, 88);

                    // ----------
                    // 1 - 2
                    put(draw, t10.edgeSouth, 0);
                    put(draw, t20.edgeSouth, 32);
                    put(draw, t30.edgeSouth, 64);
                    put(draw, t40.edgeSouth, 96);
                    put(draw, t50.edgeSouth, 128);
                    // ----------

                    // 1 - 2
                    put(draw, t11.edgeEast, 0);
                    put(draw, t51.edgeWest, 128);

                    // 2 - 3
                    put(draw, t21.edgeEast, 48);
                    put(draw, t41.edgeWest, 96);

                    // ----------
                    // 0 -1
                    put(draw, t21.edgeSouth, -16);
                    // The call just above at -16, and the one at -112 further down, rely on put's
                    // left clip to draw only the part inside the view.
                    put(draw, t31.edgeSouth, 48);
                    put(draw, t41.edgeSouth, 112);

                    // 2 - 3
                    put(draw, t22.edgeEast, 16);
                    put(draw, t42.edgeWest, 112);

                    // ----------
                    // -1 - 0
                    put(draw, t22.edgeSouth, -112);
                    put(draw, t32.edgeSouth, 16);
                    put(draw, t42.edgeSouth, 144);

                    // ----------
                    put(draw, t33.edgeWest, 0);
                    // The location's own side edges go at the left and right borders; put clips
                    // the east one at 144 so that it ends at 160.
                    put(draw, t33.edgeEast, 144);

        draw.popMatrix();
    }

    /**
     * Rebuilds the buffer for a location and facing, so call it before draw whenever either
     * changes; an orientation other than the four compass values leaves every edge NONE.
     */
    public void update(Location location, Direction orientation) {
        putTiles(location, orientation);
    }

    /**
     * Little helper class for displaying map segment
     */
    private static class REdge {
        /**
         * Index into segments160, fixed at construction; a negative value means draw mirrored.
         */
        public int segment;
        /**
         * NONE, WALL or DOOR, rewritten on every update.
         */
        public int type;
    }

    /**
     * One buffer cell; its four edge references may point to objects shared with neighbouring
     * cells.
     */
    private static class RTile {
        public int type;
        public REdge edgeNorth;
        public REdge edgeEast;
        public REdge edgeSouth;
        public REdge edgeWest;
    }
}
