/*
 * Holds the window's title and size, which have no default, and four flags that do.
 */
package de.quanefen.opengl;

/**
 * Window settings read once by LWJGL3.runApp.
 */
public class AppConfig {

	public String title;

	public int width, height;

	public boolean resizable = false, grabMouse = false, vsync = true, ignoreKeyRepeat = false;

	public AppConfig(String title, int width, int height) {
		this.title = title;
		this.width = width;
		this.height = height;
	}
}
