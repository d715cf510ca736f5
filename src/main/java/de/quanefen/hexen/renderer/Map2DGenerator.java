/*
 * Builds one strip image from a source texture by pasting resampled copies of it into fixed
 * destination areas. skew_step maps each destination column back to a source column and stretches
 * the full source height over a vertical span whose top and bottom can shift with the column
 * index, producing rectangles or trapezoids. generate runs eleven such steps in order onto the
 * same destination, and later steps overwrite earlier ones where they overlap. main reads a PNG,
 * runs generate with interpolation into a 496x160 ARGB image and writes the result as PNG.
 */
package de.quanefen.hexen.renderer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class Map2DGenerator {
    
    /**
     * Float coordinate pair, used only to collect the neighbour sample positions.
     */
    public static class Point {
        public float x;
        public float y;
        
        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }
    
    /**
     * params holds {dest x, dest y, column count, base column height}; destination column dx
     * samples source column dx*width/count, and its rows run from l1 = dx/l1div to l2 = height +
     * dx/l2div, where a divisor of 0 keeps that end fixed.
     */
    public static void skew_step(BufferedImage src, BufferedImage dest, float[] params, int l1div, int l2div, boolean interpolate, float inter_multi) {
        int width = src.getWidth();
        int height = src.getHeight();
        
        float x_dest = params[0];
        float y_dest = params[1];
        float maxdxdest = params[2];
        float maxdydest = params[3];
        float pixperdest = (float)width/maxdxdest;
        for (int dx = 0; dx < (int) maxdxdest; dx++) {
            
            float sx = dx*pixperdest;
            float dx_dest = x_dest + dx;
            
            int l1 = (l1div == 0 ? 0 : dx/l1div);
            // A negative l2div raises the bottom as dx grows, so 1 and -1 shrink each column by
            // two rows; int division truncates toward zero, so with 3 and -3 at dx = 4, l1 is 1
            // and the bottom offset is -1.
            int l2 = (int)maxdydest + (l2div == 0 ? 0 : dx/l2div);
            int pixdiv = l2-l1;
            // Destination rows per source row; when l2 <= l1 the row loop does not run.
            float pixper = (float)pixdiv/(float)height;
            
            for (int dy = l1; dy < l2; dy++) {
                
                // Example: the 32x128 sub-image step {240, 0, 16, 160} with divisors 1 and -1 at
                // dx = 3 gives sx = 6, rows 3..156, pixper = 154/128 ≈ 1.203, and writes column
                // 243.
                float sy = (dy-l1)/pixper;
                float dy_dest = y_dest + dy;
                
                // Safety guard
                if (sx < 0 || sx >= src.getWidth()) continue;
                if (sy < 0 || sy >= src.getHeight()) continue;
                
                // Interpolate!
                if (interpolate) {
                    // If this pixel is not-transparent
                    // get the average of the non-transparent pixels around it.
                    
                    int cpixel = src.getRGB((int)sx, (int)sy);
                    // A pixel equal to 0 is not written at all on this path, so dest keeps what it
                    // held there, whereas the non-interpolating path copies it.
                    if (cpixel != 0x00000000) {
                        
                        List<Point> spixels = new ArrayList<Point>();
                        
                        if (sx-1f >= 0)
                            spixels.add(new Point(sx-1f, sy));
                        if (sx+1f < src.getWidth())
                            spixels.add(new Point(sx+1f, sy));
                        if (sy-1f >= 0)
                            spixels.add(new Point(sx, sy-1f));
                        if (sy+1f < src.getHeight())
                            spixels.add(new Point(sx, sy+1f));
                        
                        int neighbourCount = 0;
                        // Alpha is ignored, so a non-zero pixel with zero alpha still counts and
                        // comes out opaque.
                        float ar = (cpixel >> 16) & 0xFF;
                        float ag = (cpixel >> 8) & 0xFF;
                        float ab = cpixel & 0xFF;
                        int spixel;
                        
                        for (Point s : spixels) {
                            spixel = src.getRGB((int)s.x, (int)s.y);
                            if (spixel == 0x00000000) continue;
                            
                            float cr = (spixel >> 16) & 0xFF;
                            float cg = (spixel >> 8) & 0xFF;
                            float cb = spixel & 0xFF;
                            
                            ar += cr*inter_multi;
                            ag += cg*inter_multi;
                            ab += cb*inter_multi;
                            neighbourCount++;
                        }
                        // Weighted mean (centre + m·sum of neighbours) / (1 + m·count) with alpha
                        // forced to 0xff; for example, red 200 with one neighbour of 100 and m =
                        // 0.5 gives (200 + 50) / 1.5 = 166.
                        cpixel =  0xff000000 | ((int) (ar/(1f+neighbourCount*inter_multi)) << 16) | ((int)(ag/(1f+neighbourCount*inter_multi)) << 8) | ((int) (ab/(1f+neighbourCount*inter_multi)));
                            
                        dest.setRGB((int)dx_dest, (int)dy_dest, cpixel);
                    }
                }
                
                else {
                    dest.setRGB((int)dx_dest, (int)dy_dest, src.getRGB((int)sx, (int)sy));
                }
            }
        }
    }
    
    /**
     * Steps are grouped by divisors: 0/0 gives unskewed rectangles, while 1/-1, 3/-3 and 4/-4 give
     * columns narrowing from both ends; the sub-image at (96, 0) requires original to be at least
     * 128 by 128.
     */
    public static void generate(BufferedImage original, BufferedImage dest, boolean interpolate) {
        
        skew_step(original, dest, new float[] {  0,  72,  16,  16}, 0, 0, interpolate, 1.0f);
        skew_step(original, dest, new float[] { 16,  64,  32,  32}, 0, 0, interpolate, 0.4f);
        skew_step(original, dest, new float[] { 48,  48,  64,  64}, 0, 0, interpolate, 0.2f);
        skew_step(original, dest, new float[] {112,  16, 128, 128}, 0, 0, interpolate, 0.1f);
        
        skew_step(original.getSubimage(96,   0,  32, 128), dest, new float[] {240,   0,  16, 160}, 1, -1, interpolate, 0.3f);
        skew_step(original, dest, new float[] {256,  16,  32, 128}, 1, -1, interpolate, 0.2f);
        skew_step(original, dest, new float[] {288,  48,  16,  64}, 1, -1, interpolate, 0.4f);
        skew_step(original, dest, new float[] {304,  64,   8,  32}, 1, -1, interpolate, 1.0f);
        
        skew_step(original, dest, new float[] {320,  48,  48,  64}, 3, -3, interpolate, 0.4f);
        skew_step(original, dest, new float[] {368,  64,  24,  32}, 3, -3, interpolate, 0.8f);
        skew_step(original, dest, new float[] {416,  64,  40,  32}, 4, -4, interpolate, 1.0f);
    }
    
    /**
     * File names resolve against the working directory; on IOException the trace is printed and
     * nothing is written; the 496x160 strip covers the rightmost step's columns 416..455 and the
     * 160-row sub-image step.
     */
    public static void main(String[] args) {
        try {
            BufferedImage original = ImageIO.read(new File("dc-tiles-texture.png"));
            BufferedImage strip = new BufferedImage(496, 160, BufferedImage.TYPE_INT_ARGB);
            
            generate(original, strip, true);
            
            ImageIO.write(strip, "png", new File("fnardbobjeo.png"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
