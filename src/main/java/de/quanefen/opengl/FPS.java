package de.quanefen.opengl;

/**
 * fps holds the frames counted in the last full second.
 */
public class FPS {

	public int fps = 0;

	private int frames = 0;

	private long second = System.nanoTime();

	public void update() {
		frames++;
		long now = System.nanoTime();
		if(now - second >= 1_000_000_000L) {
			fps = frames;
			frames = 0;
			second = now;
		}
	}
}
