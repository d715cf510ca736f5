/*
 * Draws a tile level as a top-down map with Java2D, giving each non-null tile its own 32-pixel
 * square at (x*32, y*32) and painting its floor first and then its four edges. paintComponent is
 * the public entry: it clears the level's pixel area and hands over to paintComponentGame0. That
 * method sends each edge to drawWallWest, drawWallNorth, drawWallEast or drawWallSouth, which turn
 * the edge type into a plain line, a notched door or a filled locked-door bar. Those edge helpers
 * draw in whatever colour the Graphics holds, so the caller sets wallColor first.
 * paintVisibleWalls draws the edges of one neighbouring tile seen through an open edge.
 */
package de.quanefen.hexen.renderer;

import de.quanefen.hexen.enums.Direction;
import de.quanefen.hexen.map.Level;
import de.quanefen.hexen.map.Tile;
import de.quanefen.hexen.map.TileEdge;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

public class LevelRenderer {
    /**
     * Edge length of one tile cell in pixels; tile (x, y) covers pixels x*32 to x*32+31 across and
     * y*32 to y*32+31 down.
     */
    private static final int SIZE = 32;
    /**
     * Integer division gives 10, so the door helpers split an edge into pixels 0..9, an opening at
     * 10..21 and 22..31 (boundaries SIZE3-1 = 9 and SIZE-SIZE3 = 22).
     */
    private static final int SIZE3 = SIZE / 3;
    /**
     * One-pixel stroke with dashes of 3 pixels on and 3 off; drawWallSecret sets it and then puts
     * back the stroke it found.
     */
    private static final Stroke thindashed = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1f, new float[] {3}, 0);

    public  Color bgColor = Color.BLACK;
    /**
     * Used by drawFloor for plain floor and for the light squares of darkness tiles; the public
     * colour fields are read on every paint, so changes show on the next one.
     */
    public  Color floorColor = Color.BLUE.darker();
    /**
     * Set on the Graphics before edges are drawn in paintComponentGame0 and paintComponentGame1.
     */
    public  Color wallColor = Color.CYAN;
    public  Color encounterColor = Color.WHITE;

    /**
     * Draws an edge with a 2-pixel inward notch across its middle third; for EAST at (0, 0) the
     * line runs down column 31 to row 9, steps in to column 29, runs down to row 22, steps back
     * out to column 31 and continues to row 31.
     */
    private void drawDoor(Graphics2D g, int x, int y, Direction dir) {
        int left = x;
        int middle1 = x + SIZE3 - 1;
        int middle2 = x + SIZE - SIZE3;
        int right = x + SIZE - 1;
        int top = y;
        int middle3 = y + SIZE3 - 1;
        int middle4 = y + SIZE - SIZE3;
        int bottom = y + SIZE - 1;

        switch (dir) {
        case EAST:
            g.drawLine(right, top, right, middle3);
            g.drawLine(right, middle3, right - 2, middle3);
            g.drawLine(right - 2, middle3, right - 2, middle4);
            g.drawLine(right - 2, middle4, right, middle4);
            g.drawLine(right, middle4, right, bottom);
            break;
        case NORTH:
            g.drawLine(left, top, middle1, top);
            g.drawLine(middle1, top, middle1, top + 2);
            g.drawLine(middle1, top + 2, middle2, top + 2);
            g.drawLine(middle2, top + 2, middle2, top);
            g.drawLine(middle2, top, right, top);
            break;
        case SOUTH:
            g.drawLine(left, bottom, middle1, bottom);
            g.drawLine(middle1, bottom, middle1, bottom - 2);
            g.drawLine(middle1, bottom - 2, middle2, bottom - 2);
            g.drawLine(middle2, bottom - 2, middle2, bottom);
            g.drawLine(middle2, bottom, right, bottom);
            break;
        case WEST:
            g.drawLine(left, top, left, middle3);
            g.drawLine(left, middle3, left + 2, middle3);
            g.drawLine(left + 2, middle3, left + 2, middle4);
            g.drawLine(left + 2, middle4, left, middle4);
            g.drawLine(left, middle4, left, bottom);
            break;
        }
    }

    /**
     * Same outer segments as drawDoor, but the middle is a solid 3-pixel-thick, 12-pixel-long bar
     * at offsets 10..21, which exactly fills the gap between the segment ending at 9 and the one
     * starting at 22; the literals 3 and 12 only line up while SIZE is 32.
     */
    private void drawDoorLocked(Graphics2D g, int x, int y, Direction dir) {
        switch (dir) {
        case EAST:
            g.drawLine(x+SIZE-1, y, x+SIZE-1, y+SIZE3-1);
            g.fillRect(x+SIZE-3, y+SIZE3, 3, 12);
            g.drawLine(x+SIZE-1, y+SIZE-SIZE3, x+SIZE-1, y+SIZE-1);
            break;
        case NORTH:
            g.drawLine(x, y, x+SIZE3-1, y);
            g.fillRect(x+SIZE3, y, 12, 3);
            g.drawLine(x+SIZE-SIZE3, y, x+SIZE-1, y);
            break;
        case SOUTH:
            g.drawLine(x, y+SIZE-1, x+SIZE3-1, y+SIZE-1);
            g.fillRect(x+SIZE3, y+SIZE-3, 12, 3);
            g.drawLine(x+SIZE-SIZE3, y+SIZE-1, x+SIZE-1, y+SIZE-1);
            break;
        case WEST:
            g.drawLine(x, y, x, y+SIZE3-1);
            g.fillRect(x, y+SIZE3, 3, 12);
            g.drawLine(x, y+SIZE-SIZE3, x, y+SIZE-1);
            break;
        }
    }

    /**
     * Changes the Graphics colour and leaves it changed, so callers reset it before drawing edges;
     * tile types other than FLOOR and DARKNESS draw nothing, and the cell keeps its cleared
     * background.
     */
    private void drawFloor(Graphics2D g, int x, int y, Tile tile) {
        switch (tile.type) {
        case Tile.FLOOR:
            g.setColor(floorColor);
            g.fillRect(x, y, SIZE, SIZE);
            break;
        case Tile.DARKNESS:
            g.setColor(Color.BLACK);
            // Checkerboard of single pixels: a pixel is black when ix and iy have the same parity
            // and floorColor otherwise, so (0,0) is black and (1,0) and (0,1) are floor; this
            // costs 1024 one-pixel fills per tile, and the colour set just above is overwritten at
            // once.
            for (int iy = 0; iy < SIZE; iy++) {
                for (int ix = 0; ix < SIZE; ix++) {
                    if (iy % 2 == 0) {
                        g.setColor(ix % 2 == 0 ? Color.black : floorColor);
                    } else {
                        g.setColor(ix % 2 == 0 ? floorColor : Color.black);
                    }
                    g.fillRect(x + ix, y + iy, 1, 1);
                }
            }
            break;
        }
    }

    /**
     * Draws a solid one-pixel line along one edge; the right and bottom edges sit at offset
     * SIZE-1, so every line stays inside the tile's own cell, and a wall carried by both
     * neighbours shows as two adjacent lines (for example columns 31 and 32).
     */
    private void drawWall(Graphics2D g, int x, int y, Direction dir) {
        switch (dir) {
        case EAST:
            g.drawLine(x+SIZE-1, y, x+SIZE-1, y+SIZE-1);
            break;
        case NORTH:
            g.drawLine(x, y, x+SIZE-1, y);
            break;
        case SOUTH:
            g.drawLine(x, y+SIZE-1, x+SIZE-1, y+SIZE-1);
            break;
        case WEST:
            g.drawLine(x, y, x, y+SIZE-1);
            break;
        }
    }

    /**
     * Maps the east edge type to a shape: WALL or WALL_SECRET gives a line, DOOR or DOOR_EAST a
     * notched door, DOOR_LOCKED the bar, DOOR_WEST a line; any other type, NONE included, draws
     * nothing.
     */
    private void drawWallEast(Graphics2D g, int x, int y, TileEdge edge) {
        switch (edge.type) {
        case TileEdge.WALL:
        // WALL_SECRET goes through drawWall here and in the other three dispatchers, so it appears
        // solid, not dashed.
        case TileEdge.WALL_SECRET:
            drawWall(g, x, y, Direction.EAST);
            break;
        case TileEdge.DOOR:
            drawDoor(g, x, y, Direction.EAST);
            break;
        case TileEdge.DOOR_LOCKED:
            drawDoorLocked(g, x, y, Direction.EAST);
            break;
        // A directional door shows as a door only on the edge its name matches; on this east edge
        // DOOR_WEST is drawn as a wall.
        case TileEdge.DOOR_EAST:
            drawDoor(g, x, y, Direction.EAST);
            break;
        case TileEdge.DOOR_WEST:
            drawWall(g, x, y, Direction.EAST);
            break;
        }
    }

    /**
     * North counterpart of drawWallEast: DOOR_NORTH shows as a door and DOOR_SOUTH as a wall.
     */
    private void drawWallNorth(Graphics2D g, int x, int y, TileEdge edge) {
        switch (edge.type) {
        case TileEdge.WALL:
        case TileEdge.WALL_SECRET:
            drawWall(g, x, y, Direction.NORTH);
            break;
        case TileEdge.DOOR:
            drawDoor(g, x, y, Direction.NORTH);
            break;
        case TileEdge.DOOR_LOCKED:
            drawDoorLocked(g, x, y, Direction.NORTH);
            break;
        case TileEdge.DOOR_NORTH:
            drawDoor(g, x, y, Direction.NORTH);
            break;
        case TileEdge.DOOR_SOUTH:
            drawWall(g, x, y, Direction.NORTH);
            break;
        }
    }

    /**
     * Same lines as drawWall but drawn with the dashed stroke; the previous stroke is saved first
     * and restored last so that later lines stay solid.
     */
    private void drawWallSecret(Graphics2D g, int x, int y, Direction dir) {
        Stroke stroke = g.getStroke();
        g.setStroke(thindashed);
        switch (dir) {
        case EAST:
            g.drawLine(x+SIZE-1, y, x+SIZE-1, y+SIZE-1);
            break;
        case NORTH:
            g.drawLine(x, y, x+SIZE-1, y);
            break;
        case SOUTH:
            g.drawLine(x, y+SIZE-1, x+SIZE-1, y+SIZE-1);
            break;
        case WEST:
            g.drawLine(x, y, x, y+SIZE-1);
            break;
        }
        g.setStroke(stroke);
    }

    /**
     * South counterpart: DOOR_SOUTH shows as a door and DOOR_NORTH as a wall.
     */
    private void drawWallSouth(Graphics2D g, int x, int y, TileEdge edge) {
        switch (edge.type) {
        case TileEdge.WALL:
        case TileEdge.WALL_SECRET:
            drawWall(g, x, y, Direction.SOUTH);
            break;
        case TileEdge.DOOR:
            drawDoor(g, x, y, Direction.SOUTH);
            break;
        case TileEdge.DOOR_LOCKED:
            drawDoorLocked(g, x, y, Direction.SOUTH);
            break;
        case TileEdge.DOOR_NORTH:
            drawWall(g, x, y, Direction.SOUTH);
            break;
        case TileEdge.DOOR_SOUTH:
            drawDoor(g, x, y, Direction.SOUTH);
            break;
        }
    }

    /**
     * West counterpart: DOOR_WEST shows as a door and DOOR_EAST as a wall.
     */
    private void drawWallWest(Graphics2D g, int x, int y, TileEdge edge) {
        switch (edge.type) {
        case TileEdge.WALL:
        case TileEdge.WALL_SECRET:
            drawWall(g, x, y, Direction.WEST);
            break;
        case TileEdge.DOOR:
            drawDoor(g, x, y, Direction.WEST);
            break;
        case TileEdge.DOOR_LOCKED:
            drawDoorLocked(g, x, y, Direction.WEST);
            break;
        case TileEdge.DOOR_EAST:
            drawWall(g, x, y, Direction.WEST);
            break;
        case TileEdge.DOOR_WEST:
            drawDoor(g, x, y, Direction.WEST);
            break;
        }
    }

    /**
     * clearRect fills exactly level.width*32 by level.height*32 pixels with the Graphics
     * background, so null tiles stay blank; g must be a Graphics2D, because paintComponentGame0
     * casts it.
     */
    public void paintComponent(Graphics g, Level level) {
        g.clearRect(0, 0, level.width * SIZE, level.height * SIZE);
        paintComponentGame0(g, level);
    }

    /**
     * Paints floor and walls of every tile of the level.
     */
    private void paintComponentGame0(Graphics g, Level level) {
        Graphics2D g2 = (Graphics2D) g;

        // Rows are the outer loop, but tiles is indexed [x][y], so its first index is the column.
        for (int y = 0; y < level.height; y++) {
            for (int x = 0; x < level.width; x++) {
                Tile tile = level.tiles[x][y];
                // A null tile draws neither floor nor edges.
                if (tile == null)
                    continue;
                int px = x * SIZE;
                int py = y * SIZE;

                // Paint floor
                drawFloor(g2, px, py, tile);

                // Paint walls
                g2.setColor(wallColor);
                // The wall colour has to be set after drawFloor, because drawFloor leaves its last
                // fill colour on g2; the order west, north, east, south only matters where a door
                // notch and a wall line overlap in a corner.
                drawWallWest(g2, px, py, tile.edgeWest);
                drawWallNorth(g2, px, py, tile.edgeNorth);
                drawWallEast(g2, px, py, tile.edgeEast);
                drawWallSouth(g2, px, py, tile.edgeSouth);
            }
        }
    }

    /**
     * Older way of displaying a level, with the floor painted optionally.
     */
    @Deprecated
    private void paintComponentGame1(Graphics g, Level level, boolean floor) {
        // Like paintComponentGame0, but the floor is optional and uses a fixed Color.BLUE.darker()
        // instead of floorColor; with floor false the cell keeps whatever was drawn before.
        Graphics2D g2 = (Graphics2D) g;

        for (int y = 0; y < level.height; y++) {
            for (int x = 0; x < level.width; x++) {
                Tile tile = level.tiles[x][y];
                if (tile == null)
                    continue;
                int px = x * SIZE;
                int py = y * SIZE;

                // Floor
                if (floor) {
                    switch (tile.type) {
                    case Tile.FLOOR:
                        g2.setColor(Color.BLUE.darker());
                        g2.fillRect(px, py, SIZE, SIZE);
                        break;
                    case Tile.DARKNESS:
                        g2.setColor(Color.BLACK);
                        for (int iy = 0; iy < SIZE; iy++) {
                            for (int ix = 0; ix < SIZE; ix++) {
                                if (iy % 2 == 0) {
                                    g.setColor(ix % 2 == 0 ? Color.black : Color.blue.darker());
                                } else {
                                    g.setColor(ix % 2 == 0 ? Color.blue.darker() : Color.black);
                                }
                                g.fillRect(px + ix, py + iy, 1, 1);
                            }
                        }
                        break;
                    }
                }

                // Walls
                g2.setColor(wallColor);

                // West
                switch (tile.edgeWest.type) {
                // These four switches repeat drawWallWest, drawWallNorth, drawWallEast and
                // drawWallSouth case by case, so any change to the edge rules has to be made in
                // both places.
                case TileEdge.WALL:
                case TileEdge.WALL_SECRET:
                    drawWall(g2, px, py, Direction.WEST);
                    break;
                case TileEdge.DOOR:
                    drawDoor(g2, px, py, Direction.WEST);
                    break;
                case TileEdge.DOOR_LOCKED:
                    drawDoorLocked(g2, px, py, Direction.WEST);
                    break;
                case TileEdge.DOOR_EAST:
                    drawWall(g2, px, py, Direction.WEST);
                    break;
                case TileEdge.DOOR_WEST:
                    drawDoor(g2, px, py, Direction.WEST);
                    break;
                }

                // North
                switch (tile.edgeNorth.type) {
                case TileEdge.WALL:
                case TileEdge.WALL_SECRET:
                    drawWall(g2, px, py, Direction.NORTH);
                    break;
                case TileEdge.DOOR:
                    drawDoor(g2, px, py, Direction.NORTH);
                    break;
                case TileEdge.DOOR_LOCKED:
                    drawDoorLocked(g2, px, py, Direction.NORTH);
                    break;
                case TileEdge.DOOR_NORTH:
                    drawDoor(g2, px, py, Direction.NORTH);
                    break;
                case TileEdge.DOOR_SOUTH:
                    drawWall(g2, px, py, Direction.NORTH);
                    break;
                }

                // East
                switch (tile.edgeEast.type) {
                case TileEdge.WALL:
                case TileEdge.WALL_SECRET:
                    drawWall(g2, px, py, Direction.EAST);
                    break;
                case TileEdge.DOOR:
                    drawDoor(g2, px, py, Direction.EAST);
                    break;
                case TileEdge.DOOR_LOCKED:
                    drawDoorLocked(g2, px, py, Direction.EAST);
                    break;
                case TileEdge.DOOR_EAST:
                    drawDoor(g2, px, py, Direction.EAST);
                    break;
                case TileEdge.DOOR_WEST:
                    drawWall(g2, px, py, Direction.EAST);
                    break;
                }

                // South
                switch (tile.edgeSouth.type) {
                case TileEdge.WALL:
                case TileEdge.WALL_SECRET:
                    drawWall(g2, px, py, Direction.SOUTH);
                    break;
                case TileEdge.DOOR:
                    drawDoor(g2, px, py, Direction.SOUTH);
                    break;
                case TileEdge.DOOR_LOCKED:
                    drawDoorLocked(g2, px, py, Direction.SOUTH);
                    break;
                case TileEdge.DOOR_NORTH:
                    drawWall(g2, px, py, Direction.SOUTH);
                    break;
                case TileEdge.DOOR_SOUTH:
                    drawDoor(g2, px, py, Direction.SOUTH);
                    break;
                }

            }
        }
    }

    /**
     * Looks one tile beyond (x, y) in dir; only when that edge is NONE and the neighbour lies
     * inside the level does it draw the neighbour's three edges other than the one facing back;
     * from (3, 5) facing NORTH, tile (3, 4) at pixel (96, 128) gets its north, west and east
     * edges; no colour is set and no floor is drawn.
     */
    private void paintVisibleWalls(Graphics g, Level level, int x, int y, Direction dir) {
        Graphics2D g2 = (Graphics2D) g;

        // farTile is the tile at (x, y) itself, and t2 receives the neighbour.
        Tile t2, farTile = level.getTile(x, y);
        int px, py;

        if (dir == Direction.NORTH) {
            if (farTile.edgeNorth.type == TileEdge.NONE)
                if ((y - 1) >= 0) {
                    t2 = level.getTile(x, y - 1);
                    px = x * SIZE;
                    py = (y - 1) * SIZE;
                    drawWallNorth(g2, px, py, t2.edgeNorth);
                    drawWallWest(g2, px, py, t2.edgeWest);
                    drawWallEast(g2, px, py, t2.edgeEast);
                }
        } else if (dir == Direction.EAST) {
            if (farTile.edgeEast.type == TileEdge.NONE)
                if ((x + 1) < level.width) {
                    t2 = level.getTile(x + 1, y);
                    px = (x + 1) * SIZE;
                    py = y * SIZE;
                    drawWallEast(g2, px, py, t2.edgeEast);
                    drawWallNorth(g2, px, py, t2.edgeNorth);
                    drawWallSouth(g2, px, py, t2.edgeSouth);
                }
        } else if (dir == Direction.SOUTH) {
            if (farTile.edgeSouth.type == TileEdge.NONE)
                if ((y + 1) < level.height) {
                    t2 = level.getTile(x, y + 1);
                    px = x * SIZE;
                    py = (y + 1) * SIZE;
                    drawWallSouth(g2, px, py, t2.edgeSouth);
                    drawWallEast(g2, px, py, t2.edgeEast);
                    drawWallWest(g2, px, py, t2.edgeWest);
                }
        } else if (dir == Direction.WEST) {
            if (farTile.edgeWest.type == TileEdge.NONE)
                if ((x - 1) >= 0) {
                    t2 = level.getTile(x - 1, y);
                    px = (x - 1) * SIZE;
                    py = y * SIZE;
                    drawWallWest(g2, px, py, t2.edgeWest);
                    drawWallNorth(g2, px, py, t2.edgeNorth);
                    drawWallSouth(g2, px, py, t2.edgeSouth);
                }
        }
    }

}
