/*
 * Draws a named portrait stretched into a rectangle, loading its texture from PORTRAIT_PATH
 * through a shared TextureManager. A null name gives a plain magenta box; a missing file gives a
 * magenta box with the name written on it. clear releases every cached portrait texture.
 */
package de.quanefen.hexen.renderer;

import de.quanefen.hexen.factory.Factory;
import de.quanefen.hexen.view.StaticView;
import de.quanefen.opengl.Color;
import de.quanefen.opengl.Texture;
import de.quanefen.opengl.math.Rect2f;
import de.quanefen.opengl.renderer.Draw2D;

import org.lwjgl.opengl.GL13;

public class PortraitRenderer {
	private static final TextureManager tm = new TextureManager();
   
   private static final int NO_WRAP = GL13.GL_CLAMP_TO_BORDER;

   public static void draw(Draw2D g, String name, float x, float y, float w, float h) {
      if (name == null) {
      	g.setColor(Color.MAGENTA);
         g.fillRect(x, y, w, h);
         return;
      }

      String path = Factory.PORTRAIT_PATH + name + ".png";
      // The manager caches null for absent files, so a missing portrait is looked for on disk only
      // once until clear.
      Texture texture = tm.get(path, NO_WRAP);
      if (texture == null) {
      	g.setColor(Color.MAGENTA);
         g.fillRect(x, y, w, h);
      	g.setColor(Color.WHITE);
         g.drawString(x, y, name);
      }
      else {
      	g.setColor(Color.WHITE);
         // The whole texture is scaled to w by h.
         g.drawTexture(texture, 0, 0, texture.width, texture.height, x, y, w, h);
      }
   }

   private static void draw(Draw2D g, String name, Rect2f rect) {
      draw(g, name, rect.x, rect.y, rect.width, rect.height);
   }
   
   public static void draw(Draw2D g, String name) {
      draw(g, name, StaticView.PORTRAIT_RECT);
   }
   
   public static void clear() {
   	tm.clear();
   }
}
