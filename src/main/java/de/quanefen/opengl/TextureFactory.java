/*
 * One-call shortcuts over TextureBuilder: build a texture from a BufferedImage, file or Image with
 * default settings or with one wrap mode for both axes, allocate an empty texture, and pass
 * updates and deletion through. Every call needs a current GL context.
 */
package de.quanefen.opengl;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

public class TextureFactory {

	public static Texture createTexture(BufferedImage bufferedImage) {
		return TextureBuilder.from(bufferedImage).build();
	}

	/**
	 * wrap is used for both S and T; GL_REPEAT, for example, tiles in both directions.
	 */
	public static Texture createTexture(BufferedImage bufferedImage, int wrap) {
		return TextureBuilder.from(bufferedImage).setWrap(wrap, wrap).build();
	}

	public static Texture createTexture(File file) throws IOException {
		return TextureBuilder.from(file).build();
	}

	public static Texture createTexture(File file, int wrap) throws IOException {
		return TextureBuilder.from(file).setWrap(wrap, wrap).build();
	}

	public static Texture createTexture(Image image) {
		return TextureBuilder.from(image).build();
	}

	public static Texture createTexture(Image image, int wrap) {
		return TextureBuilder.from(image).setWrap(wrap, wrap).build();
	}

	/**
	 * No pixel data is passed, so storage is allocated with undefined contents and format only
	 * describes the absent upload data.
	 */
	public static Texture createTexture(int width, int height, int format) {
		return new TextureBuilder(width, height, format, null).build();
	}

	public static void deleteTexture(Texture texture) {
		TextureBuilder.deleteTexture(texture);
	}

	public static void updateTexture(Texture texture, Image image) {
		TextureBuilder.updateTexture(texture, image);
	}

	public static void updateTexture(Texture texture, BufferedImage bufferedImage) {
		TextureBuilder.updateTexture(texture, bufferedImage);
	}

}
