/*
 * Draws a 7x7-tile minimap window around a map position from two textures built per level: the
 * level image and a grayscale copy of it. update(Location) supplies those textures and the level's
 * visibility and visited grids that draw reads, and it rebuilds the textures only when the map and
 * level key changes, deleting the old ones first. draw fills the area, copies the background slice
 * around the position, lets drawVisibility overlay gray tiles for visible but unvisited cells and
 * black tiles for unseen ones, then marks the centre in red. getInstance creates one instance
 * lazily and reuses it afterwards.
 */
package de.quanefen.hexen.renderer;

import de.quanefen.hexen.enums.Direction;
import de.quanefen.hexen.factory.Factory;
import de.quanefen.hexen.map.Level;
import de.quanefen.hexen.map.Location;
import de.quanefen.opengl.Color;
import de.quanefen.opengl.Texture;
import de.quanefen.opengl.TextureFactory;
import de.quanefen.opengl.renderer.Draw2D;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;

public class MapRenderer {
   private static MapRenderer _instance = null;

   public static MapRenderer getInstance() {
      return _instance == null ? _instance = new MapRenderer() : _instance;
   }

   private static float[] fillColor = Color.BLACK;
   /**
    * Pixels per map cell, both in the level image and on screen, so the 7x7 window covers 224 by
    * 224 pixels.
    */
   private final int TILE_SIZE = 32;

   private LevelRenderer levelRenderer = new LevelRenderer();
   /**
    * Key of the map and level whose textures are cached; null means none are loaded.
    */
   private String keyLevel = null;

   private Texture texBackground = null;
   private Texture texGrayground = null;
   /**
    * Copied from level.loop: it turns on coordinate wrapping in drawVisibility and the repeat
    * texture mode in update.
    */
   private boolean wrap = true;

   public boolean restrictView = false;
   public boolean hideLevel = false;
   public Direction direction = null;
   
   /**
    * Both grids are indexed [x][y] and are the level's own arrays, assigned by reference, so
    * changes the level makes show on the next draw.
    */
   private boolean[][] m_visibility = null;
   private boolean[][] m_visited = null;

   public void draw(Draw2D g, int width, int height, int mx, int my) {
   	float x = 0;
   	float y = 0;
   	float w = width;
   	float h = height;
   	
      g.setColor(fillColor);
      g.fillRect(x, y, w, h);

      if (!hideLevel) {
         int dw = width, dh = height;
         // The source origin starts three tiles before the position so that the position lands in
         // the centre cell; for example, mx=5 gives sx=64. Source and destination sizes are equal,
         // so the copy is 1:1.
         int sx = (mx-3) * TILE_SIZE;
         int sy = (my-3) * TILE_SIZE;
         g.setColor(Color.WHITE);
         g.drawTexture(texBackground, sx, sy, dw, dh, x, y, w, h);
         
         drawVisibility(g, mx, my, x, y);
      }
      
      // This blacks out all 48 cells except the centre one (ix=iy=0), offset by +3 so the window
      // starts at 0,0.
      if (restrictView) {
         for (int iy=-3; iy<=3; iy++) {
            for (int ix=-3; ix<=3; ix++) {
               if (ix != 0 || iy != 0) {
                  g.setColor(Color.BLACK);
                  g.fillRect((ix+3)*TILE_SIZE, (iy+3)*TILE_SIZE, TILE_SIZE, TILE_SIZE);
               }
            }
         }
      }

      if (direction != null) {
      	g.setColor(Color.RED);
      	// cx,cy is the top-left corner of an 8x8 box centred in the area; each triangle fills that
      	// box and points its tip toward the direction, for example NORTH has its tip at (cx+4,
      	// cy).
      	float cx = w*0.5f - 4;
      	float cy = h*0.5f - 4;
         switch(direction) {
            case NORTH: g.fillPolygon(cx+4, cy, cx+8, cy+8, cx, cy+8); break;
            case EAST: g.fillPolygon(cx, cy, cx+8, cy+4, cx, cy+8); break;
            case SOUTH: g.fillPolygon(cx, cy, cx+8, cy, cx+4, cy+8); break;
            case WEST: g.fillPolygon(cx, cy+4, cx+8, cy, cx+8, cy+8); break;
            default: g.fillRect(w*0.5f-4, h*0.5f-4, 8, 8);
         }
      }
      else {
      	g.setColor(Color.RED);
         g.fillRect(w*0.5f-4, h*0.5f-4, 8, 8);
      }
   }
   
   /**
    * The copy into a TYPE_INT_ARGB image makes each data-buffer element one packed ARGB pixel, the
    * form grayscale reads. Every pixel comes out fully opaque.
    */
   private BufferedImage createGrayImage(BufferedImage bi) {
   	 BufferedImage gray = new BufferedImage(bi.getWidth(), bi.getHeight(), BufferedImage.TYPE_INT_ARGB);
   	 gray.getGraphics().drawImage(bi, 0, 0, null);
   	 
   	 DataBuffer buffer = gray.getRaster().getDataBuffer();
    	 for(int i=0; i<buffer.getSize(); i++) {
    	 	int col = buffer.getElem(i);
    	 	buffer.setElem(i, grayscale(col));
    	 }
   	 
   	 return gray;
   }

   /**
    * Two passes, each between begin and end: the first draws the gray texture on visible,
    * unvisited cells, and the second draws black on cells that are neither visible nor visited.
    * Visited cells get no overlay, so the coloured background shows. The height is read from
    * column 0, so the grid must not be empty.
    */
   private void drawVisibility(Draw2D g, int mx, int my, float sx, float sy) {
      if (m_visibility == null || m_visited == null) {
         return;
      }
      
      int width = m_visibility.length;
      int height = m_visibility[0].length;
      
      g.begin();
      for(int y=-3; y<=3; y++) {
      	for(int x=-3; x<=3; x++) {
      		int px = mx+x;
      		int py = my+y;
      		if (wrap) {
      			// Util.wrap folds neighbours past an edge back onto the map; for example, with
      			// width 20, mx=0 and x=-3, px becomes 17.
      			px = Util.wrap(px, 0, width);
      			py = Util.wrap(py, 0, height);
      		}
      		// Without wrapping, cells off the map are skipped and keep the background; the check
      		// also catches any value that wrap leaves out of range.
      		boolean indices = 0 <= px && px < width && 0 <= py && py < height;
      		if (!indices) continue;
      		boolean visible = m_visibility[px][py];
      		boolean seen = m_visited[px][py];
      		if (visible && !seen) {
      			// The source rectangle is the cell's own place in the gray image, and the
      			// destination is its slot in the window.
      			g.drawTexture(texGrayground, px*TILE_SIZE, py*TILE_SIZE, TILE_SIZE, TILE_SIZE, (x+3)*TILE_SIZE, (y+3)*TILE_SIZE, TILE_SIZE, TILE_SIZE);
      		}
      	}
      }
      g.end();

      g.begin();
      for(int y=-3; y<=3; y++) {
         for(int x=-3; x<=3; x++) {
            int px = mx+x;
            int py = my+y;
            if (wrap) {
               px = Util.wrap(px, 0, width);
               py = Util.wrap(py, 0, height);
            }
            boolean indices = 0 <= px && px < width && 0 <= py && py < height;
            if (!indices) continue;
            boolean visible = m_visibility[px][py];
            boolean seen = m_visited[px][py];
            if (!visible && !seen) {
               g.setColor(Color.BLACK);
               g.fillRect((x+3)*TILE_SIZE, (y+3)*TILE_SIZE, TILE_SIZE, TILE_SIZE);
            }
         }
      }
      g.end();   	
   }
   
   /**
    * For example, pure red (255,0,0) gives 76.5, which is truncated to 76. The weights sum to 1,
    * so the result stays in 0..255.
    */
   private int grayscale(int col) {
   	int r = Util.getRed(col);
   	int g = Util.getGreen(col);
   	int b = Util.getBlue(col);
   	// weighted luminance: 30% red, 59% green, 11% blue
   	int gray = (int)(r*30f/100f + g*59f/100f + b*11f/100f);
   	assert(0<=gray && gray<256) : gray;
   	// The channel fields don't overlap, so the additions act like a bitwise OR.
   	return 0xff000000 + (gray<<16) + (gray<<8) + gray;
   }

   public void update(Location location) {
      // Caches the textures per map and level. The visibility arrays are always those of the
      // location's level, which a loaded game replaces for the same map and level.
      Level level = location.getLevel();
      wrap = level.loop;
      m_visibility = level.visibility;
      m_visited = level.visited;
      // The key combines the map id and the level number, so each level of each map caches
      // separately.
      String key = "auto_" + location.map.__id__ + "_" + location.level;
      if (keyLevel != null && keyLevel.equals(key)) {
         return;
      }

      // The previous level's textures are deleted before the new ones are created, so switching
      // levels releases their GPU storage.
      if (keyLevel != null) {
         TextureFactory.deleteTexture(texBackground);
         TextureFactory.deleteTexture(texGrayground);
         texBackground = null;
         texGrayground = null;
         keyLevel = null;
      }

      BufferedImage im = null;

      // load image or create one
      if (level.image != null) {
         try {
            String path = Factory.MAPIMG_PATH + level.image + ".png";
            im = ImageIO.read(new File(path));
         } catch (IOException e) {
            e.printStackTrace();
            System.exit(-1);
         }
      }
      else {
         // Without a named image, the level is painted at TILE_SIZE pixels per cell.
         im = new BufferedImage(level.width*TILE_SIZE, level.height*TILE_SIZE, BufferedImage.TYPE_INT_ARGB);
         levelRenderer.paintComponent(im.getGraphics(), level);
      }
      
      BufferedImage gray = createGrayImage(im);
   	
      // Only the background repeats on looping levels, so the slice in draw can run past an edge;
      // drawVisibility wraps its gray-tile coordinates itself.
      texBackground = TextureFactory.createTexture(im, wrap ? GL11.GL_REPEAT : GL13.GL_CLAMP_TO_BORDER);
      texGrayground = TextureFactory.createTexture(gray);
      keyLevel = key;
   }
}
