package de.quanefen.opengl;

import de.quanefen.opengl.math.Rect2f;

/**
 * A fixed-width sheet of 16x16 glyph cells in code-page order.
 */
public class Font {

	public String id;

	public Image image;

	public int charWidth, charHeight;

	public Font(String id, Image image, int charWidth, int charHeight) {
		this.id = id;
		this.image = image;
		this.charWidth = charWidth;
		this.charHeight = charHeight;
	}

	/**
	 * Sets the glyph's source position in pixels.
	 */
	public void get(char c, Rect2f rect) {
		rect.x = (c % 16) * charWidth;
		rect.y = (c / 16) * charHeight;
	}
}
