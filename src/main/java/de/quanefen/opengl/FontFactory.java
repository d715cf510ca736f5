package de.quanefen.opengl;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * A .font file is a PNG sheet of 16x16 glyph cells; the cell size is the sheet size / 16.
 */
public class FontFactory {

	public static Font createFont(File file) throws IOException {
		BufferedImage sheet = ImageIO.read(file);
		return new Font(file.getName(), ImageFactory.createImage(sheet), sheet.getWidth() / 16, sheet.getHeight() / 16);
	}
}
