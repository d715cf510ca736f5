/*
 * Paints a level's tiles from a sprite sheet described by a tile set text file, either into an
 * OpenGL Draw2D for a window around the camera or into a Java2D Graphics2D for the whole level.
 * The sheet comes from load, or from update, which reloads image, texture and tile set whenever
 * the location's level names a different texId. readTs splits the text file into six groups of
 * sprite rectangles, indexed by the WALL_H to ROOM constants, and each tile or edge picks one
 * sprite from its group by its texture number. Sprites are drawn in a fixed order so that later
 * layers overlap earlier ones.
 */
package de.quanefen.hexen.renderer;

import de.quanefen.hexen.factory.Factory;
import de.quanefen.hexen.map.Level;
import de.quanefen.hexen.map.Location;
import de.quanefen.hexen.map.Tile;
import de.quanefen.hexen.map.TileEdge;
import de.quanefen.opengl.Color;
import de.quanefen.opengl.Texture;
import de.quanefen.opengl.TextureFactory;
import de.quanefen.opengl.renderer.Draw2D;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class MapIsoRenderer {
    private static MapIsoRenderer _instance = null;
    /**
     * Pixel size of one map cell; a tile at (x, y) is anchored at (x*SIZE, y*SIZE).
     */
    private final int SIZE = 32;
    
    /**
     * Indices into tts, in the same order as the groups in the tile set file.
     */
    private final int WALL_H = 0;
    private final int WALL_V = 1;
    private final int DOOR_H = 2;
    private final int DOOR_V = 3;
    private final int FLOOR = 4;
    private final int ROOM = 5;
    
    /**
     * Names the loaded sheet. update compares it with the level's texId to decide whether to
     * reload.
     */
    private String texId = null;
    private BufferedImage img = null;
    /**
     * GPU copy of img, used by the Draw2D paint. Only update creates it, so draw depends on update
     * having run.
     */
    private Texture tex = null;
    private Tt[][] tts = null;
    /**
     * When true, draw paints only the camera's own tile instead of the 7 by 7 window.
     */
    public boolean restrictView = false;
    
    /**
     * One sprite: a rectangle in the sheet plus a pixel offset added to the tile's corner, so
     * sprites bigger than a cell can reach into neighbouring cells.
     */
    public static class Tt{
        public int srcHeight = 0;
        public int srcWidth = 0;
        public int srcX = 0;
        public int srcY = 0;
        
        public int dstOffX = 0;
        public int dstOffY = 0;
        
        public Tt(int sx, int sy, int sw, int sh, int ox, int oy) {
            this.srcX = sx;
            this.srcY = sy;
            this.srcWidth = sw;
            this.srcHeight = sh;
            this.dstOffX = ox;
            this.dstOffY = oy;
        }
    }
    
    public static MapIsoRenderer getInstance() {
        if(_instance == null) {
            _instance = new MapIsoRenderer();
        }
        return _instance;
    }
    
    /**
     * Each group is a run of non-empty lines, ended by a blank line or the end of the file. Each
     * line holds six integers separated by single spaces: source x, y, width and height, then
     * offset x and y. If the file ends early, the remaining groups become empty arrays, and a
     * malformed line throws a runtime exception from parsing or indexing.
     */
    public static Tt[][] readTs(File ts_file) throws IOException {
        final BufferedReader br = new BufferedReader( new FileReader(ts_file));
        final Tt[][] tts = new Tt[6][];
        try {
        for(int src_i = 0; src_i < 6; ++src_i) {
            List<Tt> list = new ArrayList<Tt>();
            
            String line;
            // Once the file is exhausted readLine keeps returning null, so every further group
            // ends at once with an empty list.
            while((line = br.readLine()) != null && !line.isEmpty()) {
                // trim drops blanks at both ends, but two spaces between numbers give an empty
                // field, which Integer.valueOf rejects.
                final String[] splits = line.trim().split(" ");
                final int srcX = Integer.valueOf( splits[0] );
                final int srcY = Integer.valueOf( splits[1] );
                final int srcWidth = Integer.valueOf( splits[2] );
                final int srcHeight = Integer.valueOf( splits[3] );
                final int dstOffX = Integer.valueOf( splits[4] );
                final int dstOffY = Integer.valueOf( splits[5] );
                final Tt tt = new Tt(srcX, srcY, srcWidth, srcHeight, dstOffX, dstOffY);
                list.add(tt);
            }
            tts[src_i] = list.toArray(new Tt[0]);
        }
        } finally {
            // The reader is closed even when a line fails to parse.
            br.close();
        }
        return tts;
    }
    
    private MapIsoRenderer() {
        
    }

    /**
     * Sets img and tts for paintComponent, but not tex or texId, so the Draw2D path still depends
     * on update.
     */
    public void load(File img, File ts) throws IOException {
        this.img = ImageIO.read(img);
        this.tts = MapIsoRenderer.readTs(ts);
    }
    
    /**
     * The given coordinates must be the top left corner. {@link Tt#dstOffX}
     * and {@link Tt#dstOffY} will add a translation on top.
     */
    private void paint(Graphics2D g, int dst_x, int dst_y, Tt t) {
        // The destination box has the same size as the source box, so nothing is scaled. For
        // example, tile corner (64, 32) with offset (0, -16) and a 32 by 48 sprite fills 64..96 by
        // 16..64.
        final int dx0 = dst_x + t.dstOffX;
        final int dy0 = dst_y + t.dstOffY;
        final int dx1 = dx0 + t.srcWidth;
        final int dy1 = dy0 + t.srcHeight;
        
        final int sx0 = t.srcX;
        final int sy0 = t.srcY;
        final int sx1 = sx0 + t.srcWidth;
        final int sy1 = sy0 + t.srcHeight;
        g.drawImage(this.img, dx0, dy0, dx1, dy1, sx0, sy0, sx1, sy1, null);
    }
    
    /**
     * Same placement as the Graphics2D variant, but reads from tex and passes width and height
     * instead of far corners.
     */
    private void paint(Draw2D g, int dst_x, int dst_y, Tt t) {
        final int sx0 = t.srcX;
        final int sy0 = t.srcY;
        final int sw = t.srcWidth;
        final int sh = t.srcHeight;
        final float dx0 = dst_x + t.dstOffX;
        final float dy0 = dst_y + t.dstOffY;
        final float dw = t.srcWidth;
        final float dh = t.srcHeight;
        g.drawTexture(this.tex, sx0, sy0, sw, sh, dx0, dy0, dw, dh);
    }
    
    /**
     * Paints a window of up to 7 by 7 tiles around (cam_x, cam_y), clamped to the level. Rows go
     * top to bottom and columns left to right, so later sprites overlap earlier ones. Within a
     * tile the order is floor, north edge, west edge, room, then east and south edges.
     */
    public void draw(Draw2D draw, Level level, int cam_x, int cam_y) {
        // This is checked only when assertions are enabled; otherwise a mismatched sheet is used
        // without notice.
        assert level.texId.equals(this.texId);
        
        // For example, cam_x 1 on a level 10 wide gives columns 0 to 4.
        int x_min = Math.max(0, cam_x-3);
        int x_max = Math.min(level.width-1, cam_x+3);
        int y_min = Math.max(0, cam_y-3);
        int y_max = Math.min(level.height-1, cam_y+3);
        
        if(this.restrictView) {
            x_min = cam_x;
            x_max = cam_x;
            y_min = cam_y;
            y_max = cam_y;
        }
        
        draw.setColor(Color.WHITE);
        for(int y=y_min; y<=y_max; ++y) {
            for(int x=x_min; x<=x_max; ++x) {
                final Tile tile = level.tiles[x][y];
                if(tile == null) {
                    continue;
                }
                // Tiles not yet visited are drawn at 0.9 brightness, and visited ones at full
                // white.
                if(level.visited[x][y]) {
                    draw.setColor(1f, 1f, 1f, 1f);
                }else {
                    draw.setColor(0.9f, 0.9f, 0.9f, 1f);
                }
                
                final int px = x * SIZE;
                final int py = y * SIZE;
                
                final boolean tile_visible = level.visibility[x][y];
                boolean wall_h0_visible = tile_visible;
                boolean wall_v0_visible = tile_visible;
                boolean wall_h1_visible = tile_visible;
                boolean wall_v1_visible = tile_visible;
                boolean floor_visible = tile_visible;
                boolean room_visible = tile_visible;
                
                // A north or west edge shows if its own tile or the neighbour across it is
                // visible, so the walls around a visible area appear from both sides.
                wall_h0_visible = tile_visible || ((y > 0 && level.visibility[x][y-1])?(true):(false));
                wall_v0_visible = tile_visible || ((x > 0 && level.visibility[x-1][y])?(true):(false));
                // far edges are only drawn on the last column/row of the view
                wall_h1_visible = ((x == x_max) && (tile_visible || (x+1 < level.width  && level.visibility[x+1][y])))?(true):(false);
                wall_v1_visible = ((y == y_max) && (tile_visible || (y+1 < level.height && level.visibility[x][y+1])))?(true):(false);
                
                // Floors are drawn for FLOOR and DARKNESS tiles. Texture numbers past the end of
                // the group are skipped, which also covers an empty group after a failed load.
                if(floor_visible && (tile.type == Tile.FLOOR || tile.type == Tile.DARKNESS) && tile.texFloor < this.tts[FLOOR].length) {
                    this.paint(draw, px, py, this.tts[FLOOR][tile.texFloor]);
                }
                
                // North and south edges use the horizontal groups: WALL, DOOR_SOUTH and
                // WALL_SECRET come from WALL_H, and DOOR, DOOR_LOCKED and DOOR_NORTH from DOOR_H.
                // Edge types not listed draw nothing. The edge objects are dereferenced, so they
                // must not be null.
                if(wall_h0_visible) {
                    switch(tile.edgeNorth.type) {
                        case TileEdge.WALL: case TileEdge.DOOR_SOUTH: case TileEdge.WALL_SECRET: if(tile.edgeNorth.texEdge < this.tts[WALL_H].length) { this.paint(draw, px, py, this.tts[WALL_H][tile.edgeNorth.texEdge]); } break;
                        case TileEdge.DOOR: case TileEdge.DOOR_LOCKED: case TileEdge.DOOR_NORTH: if(tile.edgeNorth.texEdge < this.tts[DOOR_H].length) { this.paint(draw, px, py, this.tts[DOOR_H][tile.edgeNorth.texEdge]); } break;
                    }
                }
                // West and east edges use the vertical groups. DOOR_EAST and DOOR_WEST count as
                // doors here, while DOOR_SOUTH has no case and draws nothing.
                if(wall_v0_visible) {
                    switch(tile.edgeWest.type) {
                        case TileEdge.WALL:                 case TileEdge.WALL_SECRET:   if(tile.edgeWest.texEdge < this.tts[WALL_V].length) { this.paint(draw, px, py, this.tts[WALL_V][tile.edgeWest.texEdge]); } break;
                        case TileEdge.DOOR: case TileEdge.DOOR_LOCKED: case TileEdge.DOOR_EAST: case TileEdge.DOOR_WEST:   if(tile.edgeWest.texEdge < this.tts[DOOR_V].length) { this.paint(draw, px, py, this.tts[DOOR_V][tile.edgeWest.texEdge]); } break;
                    }
                }
                
                // The room overlay comes after the near edges and before the far ones, so it
                // covers north and west walls but is covered by east and south ones.
                if(room_visible) { if(tile.texRoom      < this.tts [ROOM ].length) { this.paint(draw, px, py, this.tts [ROOM][tile.texRoom]); } }
                
                // The east edge is drawn at px + SIZE, where the next column's west edge would go.
                // This happens only for the last column; inside the window, the next tile paints
                // its own west edge there.
                if(wall_h1_visible) {
                    switch(tile.edgeEast.type) {
                        case TileEdge.WALL:                 case TileEdge.WALL_SECRET:   if(tile.edgeEast.texEdge < this.tts[WALL_V].length) { this.paint(draw, px + SIZE, py   , this.tts[WALL_V][tile.edgeEast.texEdge]); } break;
                        case TileEdge.DOOR: case TileEdge.DOOR_LOCKED: case TileEdge.DOOR_EAST: case TileEdge.DOOR_WEST:   if(tile.edgeEast.texEdge < this.tts[DOOR_V].length) { this.paint(draw, px + SIZE, py   , this.tts[DOOR_V][tile.edgeEast.texEdge]); } break;
                    }
                }
                // Likewise, the south edge goes at py + SIZE and is drawn only on the last row.
                if(wall_v1_visible) {
                    switch(tile.edgeSouth.type) {
                        case TileEdge.WALL: case TileEdge.DOOR_SOUTH: case TileEdge.WALL_SECRET: if(tile.edgeSouth.texEdge < this.tts[WALL_H].length) { this.paint(draw, px, py + SIZE, this.tts[WALL_H][tile.edgeSouth.texEdge]); } break;
                        case TileEdge.DOOR: case TileEdge.DOOR_LOCKED: case TileEdge.DOOR_NORTH: if(tile.edgeSouth.texEdge < this.tts[DOOR_H].length) { this.paint(draw, px, py + SIZE, this.tts[DOOR_H][tile.edgeSouth.texEdge]); } break;
                    }
                }
            }
        }
    }
    
    /**
     * Paints the whole level with no visibility, tint or restriction, and only the floor, north
     * edge, west edge and room of each tile. DARKNESS tiles get no floor here, and east and south
     * edges are never drawn. Needs img and tts from load or update.
     */
    public void paintComponent(Graphics2D g, Level level) {
        final int mx = level.width;
        final int my = level.height;
        
        for(int y=0; y<my; ++y) {
            for(int x=0; x<mx; ++x) {
                final Tile tile = level.tiles[x][y];
                if(tile == null) {
                    continue;
                }
                
                final int px = x * SIZE;
                final int py = y * SIZE;
                
                if(tile.type == Tile.FLOOR && tile.texFloor < this.tts[FLOOR].length) {
                    this.paint(g, px, py, this.tts[FLOOR][tile.texFloor]);
                }
                
                switch(tile.edgeNorth.type) {
                    case TileEdge.WALL: case TileEdge.DOOR_SOUTH: case TileEdge.WALL_SECRET: if(tile.edgeNorth.texEdge < this.tts[WALL_H].length) { this.paint(g, px, py, this.tts[WALL_H][tile.edgeNorth.texEdge]); } break;
                    case TileEdge.DOOR: case TileEdge.DOOR_LOCKED: case TileEdge.DOOR_NORTH: if(tile.edgeNorth.texEdge < this.tts[DOOR_H].length) { this.paint(g, px, py, this.tts[DOOR_H][tile.edgeNorth.texEdge]); } break;
                }
                switch(tile.edgeWest.type) {
                    case TileEdge.WALL:                 case TileEdge.WALL_SECRET:   if(tile.edgeWest.texEdge < this.tts[WALL_V].length) { this.paint(g, px, py, this.tts[WALL_V][tile.edgeWest.texEdge]); } break;
                    case TileEdge.DOOR: case TileEdge.DOOR_LOCKED: case TileEdge.DOOR_EAST: case TileEdge.DOOR_WEST:   if(tile.edgeWest.texEdge < this.tts[DOOR_V].length) { this.paint(g, px, py, this.tts[DOOR_V][tile.edgeWest.texEdge]); } break;
                }
                
                if(tile.texRoom      < this.tts [ROOM ].length) { this.paint(g, px, py, this.tts [ROOM][tile.texRoom]); }
            }
        }
        
    }

    /**
     * Reloads the sheet for loc's level when its texId differs. A null texId clears the image, the
     * texture and the tile set, and leaves tts null.
     */
    public void update(Location loc) {
        final Level level = loc.getLevel();
        // texId is compared by reference, so an equal String held in a different object also
        // counts as a change and triggers a reload. The old texture is deleted before it is
        // replaced.
        if(this.texId != level.texId || level.texId == null) {
            this.img = null;
            if(this.tex != null) {
                TextureFactory.deleteTexture(this.tex);
                this.tex = null;
            }
            this.tts = null;
            this.texId = null;
        }
        
        // The files are MAPIMG_PATH plus texId, with .png for the sheet and .txt for the tile set.
        if(level.texId != null && this.texId != level.texId) {
            try {
                final String fn = Factory.MAPIMG_PATH + level.texId;
                
                this.img = ImageIO.read(new File(fn + ".png"));
                this.tex = TextureFactory.createTexture(this.img);
                this.tts = MapIsoRenderer.readTs( new File(fn + ".txt") );
            } catch (IOException e) {
                e.printStackTrace();
                // On a read failure every group becomes empty, so the length checks in draw and
                // paintComponent skip all sprites. img or tex may still hold whatever was read
                // before the failure.
                this.tts = new Tt[6][0];
            }
            // Set even after a failure, so the same texId is not retried until the level's texId
            // changes.
            this.texId = level.texId;
        }
        
    }
    
}
