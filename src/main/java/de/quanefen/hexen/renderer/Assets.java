/*
 * Loads shared UI assets from data/res once, when the class is first initialised. A file that
 * fails to load prints its trace and leaves its field null, so code that uses these fields must
 * cope with null.
 */
package de.quanefen.hexen.renderer;

import de.quanefen.opengl.Font;
import de.quanefen.opengl.FontFactory;
import de.quanefen.opengl.Texture;
import de.quanefen.opengl.TextureFactory;

import java.io.File;
import java.io.IOException;

public class Assets {

    public static Texture button32 = tex("button32");

    public static Font ibmcga = font("IBM_CGA");

    private static Texture tex(String texname) {
        try {
            // The path is relative to the working directory; for example, "button32" resolves to
            // data/res/button32.png.
            File file = new File("data/res/"+texname+".png");
            return TextureFactory.createTexture(file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Font font(String fontname) {
        try {
            File file = new File("data/res/"+fontname+".font");
            return FontFactory.createFont(file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
