/*
 * Static helpers used by the renderers: clamping, Euclidean distance, reading and packing channels
 * of ARGB ints, and wrapping grid indices.
 */
package de.quanefen.hexen.renderer;

import java.awt.Color;

public class Util {
	public static float clamp(float value, float min, float max) {
		return Math.min(Math.max(value, min), max);
	}
	
	public static int clamp(int value, int min, int max) {
		return Math.min(Math.max(value, min), max);
	}
	
	/**
	 * This is the square root of the summed squared differences; for example, (0,0) and (3,4) give
	 * 5.
	 */
	public static double distance(float[] f, float[] i) {
		assert(f.length == i.length);
		double dist = 0;
		for(int j=0; j<f.length; j++) {
			dist += Math.pow(i[j]-f[j], 2);
		}
		return Math.sqrt(dist);
	}
	
	public static double distance(int[] f, int[] i) {
		assert(f.length == i.length);
		double dist = 0;
		for(int j=0; j<f.length; j++) {
			dist += Math.pow(i[j]-f[j], 2);
		}
		return Math.sqrt(dist);
	}

	/**
	 * Channel layout is alpha in bits 24-31, red in 16-23, green in 8-15 and blue in 0-7; for
	 * example, 0xff336699 has red 0x33.
	 */
	public static int getAlpha(int col) {
		return (col>>24) & 0xff;
	}
	
	public static int getBlue(int col) {
		return col & 0xff;
	}
	
	public static int getGreen(int col) {
		return (col>>8) & 0xff;
	}
	
	public static int getRed(int col) {
		return (col>>16) & 0xff;
	}
	
	/**
	 * Floats in 0..1 are scaled by 255 and truncated, so 0.5 becomes 127.
	 */
	public static int getRGB(float r, float g, float b) {
		return getRGB((int)(r*255), (int)(g*255), (int)(b*255));
	}
	
	/**
	 * java.awt.Color adds alpha 255 and throws IllegalArgumentException for channels outside
	 * 0..255.
	 */
	public static int getRGB(int r, int g, int b) {
		Color c = new Color(r, g, b);
		return c.getRGB();
	}
	
	public static void getRGBA(int col, float[] f) {
		assert(f.length==4);
		f[0] = getRed(col)/255f;
		f[1] = getGreen(col)/255f;
		f[2] = getBlue(col)/255f;
		f[3] = getAlpha(col)/255f;
	}
	
	public static void getRGBA(int col, int[] i) {
		assert(i.length==4);
		i[0] = getRed(col);
		i[1] = getGreen(col);
		i[2] = getBlue(col);
		i[3] = getAlpha(col);
	}
	
	public static int minmax(int col) {
		return clamp(col, 0, 255);
	}
	
	public static int mod(int col) {
		// Java's % keeps the sign, so -1 gives -1.
		return col % 256;
	}
	
	/**
	 * This folds a value at most one range-width outside back inside; for example, with l=0 and
	 * u=20, -3 gives 17 and 22 gives 2. Values below -u stay negative.
	 */
	public static int wrap(int v, int l, int u) {
		if (v<l) return v+u;
		if (v>=u) return v%u;
		return v;
	}
}
