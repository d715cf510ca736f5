package de.quanefen.opengl;

/**
 * LWJGL3 reuses one instance for every event, so copy the fields to keep them past the handler.
 * key is the GLFW key code; down is true only for GLFW_PRESS.
 */
public class KeyboardEvent {

	public long window;

	public int key, scancode, action, mods;

	public boolean down, consumed;
}
