/*
 * Holds at most one full-screen background texture, loads it by id from Factory.BACKGROUND_PATH,
 * and draws it over the whole screen. load() does nothing while a texture is already loaded, so
 * switching backgrounds needs unload() first. draw() does nothing until a texture is loaded.
 */
package de.quanefen.hexen.renderer;

import de.quanefen.hexen.Hexen;
import de.quanefen.hexen.factory.Factory;
import de.quanefen.opengl.Color;
import de.quanefen.opengl.Texture;
import de.quanefen.opengl.TextureFactory;
import de.quanefen.opengl.renderer.Draw2D;

import java.io.File;
import java.io.IOException;

import org.lwjgl.opengl.GL11;

public class BackgroundRenderer {

    private static Texture background = null;

    public static void draw(Draw2D gl) {
        int w = Hexen.SCR_WIDTH;
        int h = Hexen.SCR_HEIGHT;
        if(background != null) {
            gl.setColor(Color.WHITE);
            gl.drawTexture(background, 0,0, w, h, 0.0f,0.0f, w, h);
        }
    }

    public static void load(String id) {
        if(background == null) {
            File file = null;
            try {
                file = new File(Factory.BACKGROUND_PATH + "tile_" + id + ".png");
                // Repeat wrapping makes source coordinates that run past the image edge repeat the
                // image.
                background = TextureFactory.createTexture(file, GL11.GL_REPEAT);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void unload() {
        if(background != null) {
            TextureFactory.deleteTexture(background);
            background = null;
        }
    }
}
