/*
 * A mutable rectangle with edge accessors and a hit test.
 */
package de.quanefen.opengl.math;

/**
 * y grows downward: top is y and bottom is y + height.
 */
public class Rect2f {

	public float x, y, width, height;

	public Rect2f(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public Rect2f(Rect2f other) {
		this(other.x, other.y, other.width, other.height);
	}

	public float left() {
		return x;
	}

	public float right() {
		return x + width;
	}

	public float top() {
		return y;
	}

	public float bottom() {
		return y + height;
	}

	public boolean contains(float px, float py) {
		// Half-open on the right and bottom, so a rect 10 wide at x 0 holds 9.99 but not 10, and
		// neighbours never both claim a point.
		return px >= x && px < x + width && py >= y && py < y + height;
	}
}
