package de.quanefen.opengl;

/**
 * Holds the frame loop to a frame rate by sleeping, then yielding, until the next frame is due.
 */
public class Sync {

	private static long nextFrame;

	public static void init() {
		nextFrame = System.nanoTime();
	}

	public static void sync3(int fps) {
		long frame = 1_000_000_000L / fps;
		nextFrame += frame;
		long now = System.nanoTime();
		if(nextFrame < now - frame) {
			// Too far behind: start counting again rather than racing to catch up.
			nextFrame = now;
			return;
		}
		try {
			while(nextFrame - System.nanoTime() > 2_000_000L) {
				Thread.sleep(1);
			}
		} catch(InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		while(System.nanoTime() < nextFrame) {
			Thread.yield();
		}
	}
}
