/*
 * Colors are RGBA float arrays with components in 0..1, either written as literals or built from
 * 0..255 channel values divided by 255 with alpha fixed at 1. Packed ints are split into red,
 * green and blue bytes by shifting before the same division. The constants are shared mutable
 * arrays, so code that changes a color should change a copy.
 */
package de.quanefen.opengl;

import java.util.Arrays;

public class Color {

	/**
	 * Fully transparent black, the only constant whose alpha is 0.
	 */
	public static final float[] VOID = { 0f, 0f, 0f, 0f };

	public static final float[] BLACK = { 0f, 0f, 0f, 1f };

	public static final float[] WHITE = { 1f, 1f, 1f, 1f };

	public static final float[] BLUE = { 0f, 0f, 1f, 1f };

	public static final float[] CYAN = { 0f, 1f, 1f, 1f };

	public static final float[] GREEN = { 0f, 1f, 0f, 1f };

	public static final float[] GREY = getColor(192, 192, 192);

	public static final float[] MAGENTA = { 1f, 0f, 1f, 1f };

	public static final float[] RED = { 1f, 0f, 0f, 1f };

	public static final float[] YELLOW = { 1f, 1f, 0f, 1f };

	public static final float[] DARK_BLUE = getColor(0, 0, 128);

	public static final float[] DARK_CYAN = getColor(0, 128, 128);

	public static final float[] DARK_GREEN = getColor(0, 128, 0);

	public static final float[] DARK_GREY = getColor(128, 128, 128);

	public static final float[] DARK_MAGENTA = getColor(128, 0, 128);

	public static final float[] DARK_RED = getColor(128, 0, 0);

	public static final float[] DARK_YELLOW = getColor(128, 128, 0);

	/**
	 * Each call returns a new array; for example 128 gives 128/255, about 0.502, per channel.
	 */
	public static float[] getColor(int r, int g, int b) {
		return new float[] { r / 255f, g / 255f, b / 255f, 1f };
	}

	public static float[] copy(float[] color) {
		return Arrays.copyOf(color, color.length);
	}

	/**
	 * The top byte is ignored, so ARGB values work too; 0x80FF8000 gives red 1, green about 0.502,
	 * blue 0 and alpha 1.
	 */
	public static float[] getColor(int rgb) {
		float r = getRed(rgb) / 255f, g = getGreen(rgb) / 255f, b = getBlue(rgb) / 255f;
		return new float[] { r, g, b, 1f };
	}

	public static int getBlue(int rgb) {
		return rgb & 0xff;
	}

	public static int getGreen(int rgb) {
		return (rgb >> 8) & 0xff;
	}

	public static int getRed(int rgb) {
		return (rgb >> 16) & 0xff;
	}

	/**
	 * Same as getColor(r, g, b), with a new array each call.
	 */
	public static float[] getRGB(int r, int g, int b) {
		return getColor(r, g, b);
	}

}
