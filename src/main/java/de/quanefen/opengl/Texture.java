package de.quanefen.opengl;

/**
 * A GL texture name with its size. format is the pixel layout it was uploaded from (GL_RGBA or
 * GL_RGB); the internal format is always GL_RGBA.
 */
public class Texture {

	public int id, width, height, format;

	public Texture(int id, int width, int height, int format) {
		this.id = id;
		this.width = width;
		this.height = height;
		this.format = format;
	}
}
