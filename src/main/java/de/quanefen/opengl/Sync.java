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
		nextFrame += 1_000_000_000L / fps;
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
