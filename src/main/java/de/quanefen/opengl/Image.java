package de.quanefen.opengl;

import java.nio.ByteBuffer;

/**
 * Pixels in a direct buffer, ready for glTexImage2D; rows run top to bottom.
 */
public class Image {

	public int width, height, format;

	private ByteBuffer buffer;

	public Image(int width, int height, int format, ByteBuffer buffer) {
		this.width = width;
		this.height = height;
		this.format = format;
		this.buffer = buffer;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getFormat() {
		return format;
	}

	public ByteBuffer getBuffer() {
		return buffer;
	}
}
