package de.quanefen.opengl;

/**
 * LWJGL3 reuses one instance for every event; x and y are in window pixels.
 */
public class MouseEvent {

	public long window;

	public int button, action, mods;

	public float x, y, dx, dy;

	public boolean down;

	public MouseEvent() {
	}

	public MouseEvent(MouseEvent other) {
		window = other.window;
		button = other.button;
		action = other.action;
		mods = other.mods;
		x = other.x;
		y = other.y;
		dx = other.dx;
		dy = other.dy;
		down = other.down;
	}
}
