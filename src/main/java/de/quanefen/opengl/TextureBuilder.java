/*
 * Collects texture size, pixel format, pixel bytes, wrap modes and filters, then build uploads
 * them as a new 2D texture stored as RGBA with unsigned-byte input. Static helpers make builders
 * from images or files, overwrite an existing texture's pixels and delete textures. Each GL call
 * binds to GL_TEXTURE_2D and leaves binding 0 afterwards, and a GL context must be current on the
 * calling thread.
 */
package de.quanefen.opengl;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;

public class TextureBuilder {

	/**
	 * Frees the GL name; the Texture object keeps its now invalid id.
	 */
	public static void deleteTexture(Texture texture) {
		GL11.glDeleteTextures(texture.id);
	}

	public static TextureBuilder from(BufferedImage bufferedImage) {
		return from(ImageFactory.createImage(bufferedImage));
	}

	/**
	 * ImageIO.read returns null when no reader fits the file.
	 */
	public static TextureBuilder from(File file) throws IOException {
		return from(ImageIO.read(file));
	}

	public static TextureBuilder from(Image image) {
		return new TextureBuilder(
				image.width,
				image.height,
				image.format,
				image.getBuffer());
	}

	/**
	 * Replaces the pixels of level 0 without reallocating storage; the size checks run only when
	 * assertions are enabled, and the image format may differ from the texture's.
	 */
	public static void updateTexture(Texture texture, Image image) {
		assert image.getHeight() == texture.height;
		assert image.getWidth() == texture.width;

		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture.id);
		GL11.glTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, texture.width, texture.height, image.getFormat(), GL11.GL_UNSIGNED_BYTE, image.getBuffer());
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
	}

	/**
	 * Same as the Image overload, after converting the BufferedImage.
	 */
	public static void updateTexture(Texture texture, BufferedImage bufferedImage) {
		Image image = ImageFactory.createImage(bufferedImage);

		assert image.getHeight() == texture.height;
		assert image.getWidth() == texture.width;

		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture.id);
		GL11.glTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, texture.width, texture.height, image.getFormat(), GL11.GL_UNSIGNED_BYTE, image.getBuffer());
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
	}

	/**
	 * format describes the layout of bb's bytes, not the storage, which is always RGBA; the
	 * two-argument constructor leaves format at 0 and bb null, so setImage supplies them.
	 */
	public int width = 0, height = 0, format = 0;

	/**
	 * With null, build allocates storage of undefined contents instead of uploading pixels.
	 */
	public ByteBuffer bb = null;

	/**
	 * The defaults clamp to the border colour and use nearest sampling, so there is no tiling and
	 * no smoothing.
	 */
	public int wrap_s = GL13.GL_CLAMP_TO_BORDER, wrap_t = GL13.GL_CLAMP_TO_BORDER;

	public int magFilter = GL11.GL_NEAREST, minFilter = GL11.GL_NEAREST;

	public TextureBuilder(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public TextureBuilder(int width, int height, int format, ByteBuffer bb) {
		this.width = width;
		this.height = height;
		this.format = format;
		this.bb = bb;
	}

	public Texture build() {
		int id = GL11.glGenTextures();
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, wrap_s);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, wrap_t);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, magFilter);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, minFilter);
		// Only level 0 is defined and no mipmaps are generated, so a min filter that uses mipmaps
		// leaves the texture incomplete.
		GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, width, height, 0, format, GL11.GL_UNSIGNED_BYTE, bb);
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
		// The Texture records the source format, not GL_RGBA.
		return new Texture(id, width, height, format);
	}

	public TextureBuilder setImage(BufferedImage bufferedImage) {
		return setImage(ImageFactory.createImage(bufferedImage));
	}

	public TextureBuilder setImage(File file) throws IOException {
		return setImage(ImageIO.read(file));
	}

	public TextureBuilder setImage(Image image) {
		this.width = image.width;
		this.height = image.height;
		this.format = image.format;
		this.bb = image.getBuffer();
		return this;
	}

	public TextureBuilder setMagFilter(int magFilter) {
		this.magFilter = magFilter;
		return this;
	}

	public TextureBuilder setMinFilter(int minFilter) {
		this.minFilter = minFilter;
		return this;
	}

	public TextureBuilder setWrap(int wrap_s, int wrap_t) {
		this.wrap_s = wrap_s;
		this.wrap_t = wrap_t;
		return this;
	}

}
