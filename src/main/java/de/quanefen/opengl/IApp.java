/*
 * Callbacks an application implements for the LWJGL3 window loop: setup, per-frame tick and draw,
 * input events, resize, FPS display and shutdown.
 */
package de.quanefen.opengl;

public interface IApp {

	void init();

	void tick();

	void draw();
	
	void handleMouseEvent(MouseEvent event);

	void handleKeyboardEvent(KeyboardEvent event);

	void handleJoystickEvent(JoystickEvent event);

	void handleResizeEvent(int width, int height);

	void drawFPS(int fps);
	
	void exit();

	AppConfig getConfig();

}
