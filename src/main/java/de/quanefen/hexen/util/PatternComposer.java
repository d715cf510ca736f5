/*
 * Builds tinted background images from patterns. For each PNG in the pattern directory whose
 * output file does not exist yet, it reads the pattern and draws it into a new RGB image of the
 * same size. It then replaces pure black and pure white pixels with two dark colours of one hue
 * and writes the result to the background directory. main moves the hue forward for every
 * directory entry, so successive patterns get different tints.
 */
package de.quanefen.hexen.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class PatternComposer {

    private static final String patternDir    = "data/_orig/background";
    private static final String backgroundDir = "data/pak/img/background";
    
    private static void createImage(String name, int[] colors) {
        try {
            File src = new File(patternDir+"/"+name+".png");
            File dst = new File(backgroundDir+"/"+name+".png");
            // Existing outputs are skipped, so a rerun only builds images that are not there yet.
            if (dst.exists()) {
                return;
            }
            System.out.println(name);
            
            BufferedImage pattern = ImageIO.read(src);
            BufferedImage img = new BufferedImage(pattern.getWidth(), pattern.getHeight(), BufferedImage.TYPE_INT_RGB);
            repeat(pattern, img);
            recolor(img, colors[0], colors[1]);
            
            ImageIO.write(img, "png", dst);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    private static int[] generate(float hue) {
        // Both colours share the hue and a saturation of 0.1, and differ only in brightness, 0.25
        // against 0.3. HSBtoRGB packs them as opaque ARGB ints, which recolor writes directly.
        int normal  = Color.HSBtoRGB(hue, (float) 0.1, (float) 0.25);
        int light   = Color.HSBtoRGB(hue, (float) 0.1, (float) 0.3);
        
        return new int[]{normal, light};
    }
    
    public static void main(String[] args) {
        File srcDir = new File(patternDir);
        new File(backgroundDir).mkdirs();
        
        float hue = 0;
        for (File file : srcDir.listFiles()) {
            if (file.isFile() && file.getName().endsWith(".png")) {
                String name = file.getName().substring(0, file.getName().lastIndexOf("."));
                int[] col = generate(hue);
                createImage(name, col);
            }
            // The hue advances for every entry, PNG or not. After eight steps it is 8 × 0.137 =
            // 1.096, which mod turns into 0.096.
            hue += 0.137f;
            hue = mod(hue);
        }
    }
    
    private static float mod(float value) {
        while (value > 1) {
            value -= 1;
        }
        return value;
    }
    
    private static void recolor(BufferedImage img, int c1, int c2) {
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                int c = img.getRGB(x, y);
                // Only exact opaque black and exact opaque white are swapped. Every other shade in
                // the pattern keeps its original colour.
                if (c == 0xFF000000) {
                    img.setRGB(x, y, c1);
                }
                else if (c == 0xFFFFFFFF) {
                    img.setRGB(x, y, c2);
                }
            }
        }
    }
    
    private static void repeat(BufferedImage src, BufferedImage dst) {
        Graphics gr = dst.getGraphics();
        int x0 = 0;
        // Tiles src across dst from the origin. createImage makes both the same size, so a single
        // draw covers the whole image.
        for (int y = 0; y < dst.getHeight(); y+=src.getHeight()) {
            for (int x = x0; x < dst.getWidth(); x+=src.getWidth()) {
                gr.drawImage(src, x, y, null);
            }
            x0 = 0;
        }
    }
    
}
