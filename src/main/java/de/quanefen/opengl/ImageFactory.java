/*
 * Repacks a BufferedImage's ARGB ints into RGBA bytes in a direct buffer for GL upload.
 */
package de.quanefen.opengl;

import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

/**
 * Converts any BufferedImage to RGBA bytes, without flipping.
 */
public class ImageFactory {

	public static Image createImage(BufferedImage bufferedImage) {
		int width = bufferedImage.getWidth(), height = bufferedImage.getHeight();
		int[] argb = bufferedImage.getRGB(0, 0, width, height, null, 0, width);
		ByteBuffer bb = BufferUtils.createByteBuffer(width * height * 4);
		for(int c : argb) {
			// Each int is 0xAARRGGBB, so shifting out red, green, blue and then alpha with >>>
			// reorders it: 0x80FF0000 becomes FF 00 00 80.
			bb.put((byte) (c >> 16)).put((byte) (c >> 8)).put((byte) c).put((byte) (c >>> 24));
		}
		bb.flip();
		return new Image(width, height, GL11.GL_RGBA, bb);
	}
}
