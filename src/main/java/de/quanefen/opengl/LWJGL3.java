/*
 * Creates a hidden GLFW window with an OpenGL 3.3 core context, routes GLFW and joystick input to
 * the IApp handlers, centers and shows the window, then runs the frame loop until the window is
 * asked to close. Each frame polls events, updates the joystick, ticks, draws, draws the FPS,
 * swaps buffers and updates the counter. Each kind of event reuses one event object, so handlers
 * must copy anything they keep. The static window handle is also used by the screenshot methods,
 * which read back the current framebuffer.
 */
package de.quanefen.opengl;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.IntBuffer;

import javax.imageio.ImageIO;

import org.lwjgl.Version;
import org.lwjgl.glfw.Callbacks;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWCursorPosCallback;
import org.lwjgl.glfw.GLFWErrorCallback;
import org.lwjgl.glfw.GLFWKeyCallback;
import org.lwjgl.glfw.GLFWMouseButtonCallback;
import org.lwjgl.glfw.GLFWVidMode;
import org.lwjgl.glfw.GLFWWindowSizeCallback;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;
import org.lwjgl.system.MemoryStack;

public class LWJGL3 {

	private static long window;

	public static long getWindow() {
		return window;
	}

	public static void runApp(IApp app) {
		AppConfig config = app.getConfig();
		// Set before glfwInit so that init failures are printed as well.
		GLFWErrorCallback.createPrint(System.err).set();

		if(!GLFW.glfwInit()) {
			throw new IllegalStateException("Unable to initialize GLFW");
		}

		GLFW.glfwDefaultWindowHints();

		GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MAJOR, 3);
		GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MINOR, 3);
		GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_PROFILE, GLFW.GLFW_OPENGL_CORE_PROFILE);

		// The window starts hidden so it can be centered before it appears.
		GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
		GLFW.glfwWindowHint(GLFW.GLFW_DOUBLEBUFFER, GLFW.GLFW_TRUE);
		GLFW.glfwWindowHint(GLFW.GLFW_RESIZABLE, config.resizable ? GLFW.GLFW_TRUE : GLFW.GLFW_FALSE);
		window = GLFW.glfwCreateWindow(config.width, config.height, config.title, 0, 0);
		if(window == 0) {
			throw new RuntimeException("Failed to create the GLFW window");
		}

		// A disabled cursor is hidden and gives unbounded relative motion for dx and dy.
		if(config.grabMouse)
			GLFW.glfwSetInputMode(window, GLFW.GLFW_CURSOR, GLFW.GLFW_CURSOR_DISABLED);

		// Shared by the cursor and button callbacks; button events keep x and y from the last
		// cursor move.
		MouseEvent mouseEvent = new MouseEvent();

		KeyboardEvent keyboardEvent = new KeyboardEvent();

		JoystickEvent joystickEvent = new JoystickEvent();

		GLFW.glfwSetKeyCallback(window, new GLFWKeyCallback() {
			@Override
			public void invoke(long window, int key, int scancode, int action, int mods) {
				// With ignoreKeyRepeat set, a held key produces only press and release.
				if(action == GLFW.GLFW_REPEAT && config.ignoreKeyRepeat)
					return;
				keyboardEvent.window = window;
				keyboardEvent.key = key;
				keyboardEvent.scancode = scancode;
				keyboardEvent.action = action;
				keyboardEvent.mods = mods;
				// down is false for release and also for repeat.
				keyboardEvent.down = action == GLFW.GLFW_PRESS;
				keyboardEvent.consumed = false;
				app.handleKeyboardEvent(keyboardEvent);
			}
		});

		GLFW.glfwSetCursorPosCallback(window, new GLFWCursorPosCallback() {
			// NaN means no position has been seen yet, so the first move only records the position
			// and is not reported, which avoids a large jump measured from an unknown start.
			public double lastX = Double.NaN, lastY = Double.NaN;

			@Override
			public void invoke(long window, double xpos, double ypos) {
				if(Double.isNaN(lastX) && Double.isNaN(lastY)) {
					lastX = xpos;
					lastY = ypos;
					return;
				}

				mouseEvent.window = window;
				// -1 marks the event as motion rather than a button change.
				mouseEvent.button = -1;
				mouseEvent.action = -1;
				mouseEvent.mods = -1;
				mouseEvent.x = (float) xpos;
				mouseEvent.y = (float) ypos;
				mouseEvent.dx = (float) (xpos - lastX);
				mouseEvent.dy = (float) (ypos - lastY);
				mouseEvent.down = false;

				lastX = xpos;
				lastY = ypos;
				app.handleMouseEvent(mouseEvent);
			}

		});

		GLFW.glfwSetMouseButtonCallback(window, new GLFWMouseButtonCallback() {

			@Override
			public void invoke(long window, int button, int action, int mods) {
				mouseEvent.window = window;
				mouseEvent.button = button;
				mouseEvent.action = action;
				mouseEvent.mods = mods;
				mouseEvent.dx = 0;
				mouseEvent.dy = 0;
				mouseEvent.down = action == GLFW.GLFW_PRESS;
				app.handleMouseEvent(mouseEvent);
			}

		});

		Joystick.init();
		Joystick.setCallback(new JoystickCallback() {

			@Override
			public void invoke(int jid, int button, int state) {
				joystickEvent.jid = jid;
				joystickEvent.button = button;
				joystickEvent.down = state == 1;
				app.handleJoystickEvent(joystickEvent);
			}

		});

		// Resize events reach the app only when the window is resizable.
		if(config.resizable)
			GLFW.glfwSetWindowSizeCallback(window, new GLFWWindowSizeCallback() {
				@Override
				public void invoke(long handle, int width, int height) {
					app.handleResizeEvent(width, height);
				}
			});

		try(MemoryStack stack = MemoryStack.stackPush()) {
			IntBuffer pWidth = stack.mallocInt(1); // int*
			IntBuffer pHeight = stack.mallocInt(1); // int*

			GLFW.glfwGetWindowSize(window, pWidth, pHeight);

			// Get the resolution of the primary monitor
			GLFWVidMode vidmode = GLFW.glfwGetVideoMode(GLFW.glfwGetPrimaryMonitor());

			// Center the window
			GLFW.glfwSetWindowPos(
					window,
					(vidmode.width() - pWidth.get(0)) / 2,
					(vidmode.height() - pHeight.get(0)) / 2);
		} // the stack frame is popped automatically

		// The context must be current before the swap interval is set and before
		// createCapabilities, which must run before app.init so GL calls work there.
		GLFW.glfwMakeContextCurrent(window);
		GLFW.glfwSwapInterval(config.vsync ? 1 : 0);
		GLFW.glfwShowWindow(window);

		GL.createCapabilities();

		System.out.println("LWJGL " + Version.getVersion());

		app.init();

		FPS fps = new FPS();

		Sync.init();

		while(!GLFW.glfwWindowShouldClose(window)) {
			GLFW.glfwPollEvents();

			Joystick.update();

			app.tick();

			app.draw();

			// fps.update runs after the swap, so this shows the count from earlier frames.
			app.drawFPS(fps.fps);

			GLFW.glfwSwapBuffers(window);

			fps.update();

			// Sync is initialised just before the loop and called once per frame, after the swap,
			// with 60.
			Sync.sync3(60);
		}

		// exit runs while the context still exists, so it can still delete GL resources.
		app.exit();

		Callbacks.glfwFreeCallbacks(window);
		GLFW.glfwDestroyWindow(window);
		GLFW.glfwTerminate();
		// Removes the print error callback installed at startup and frees it.
		GLFW.glfwSetErrorCallback(null).free();
	}

	/**
	 * Writes the full frame as fileName.png and a 320x180 copy as fileName_thumb.png; the
	 * thumbnail is stretched to that size whatever the window's aspect. Write errors are printed,
	 * not thrown.
	 */
	public static void createScreenshot(String fileName) {
		BufferedImage screenshot = createScreenshot();
		int width = 320, height = 180;
		java.awt.Image tmp = screenshot.getScaledInstance(width, height, java.awt.Image.SCALE_SMOOTH);
		BufferedImage thumb = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = (Graphics2D) thumb.getGraphics();
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g2d.drawImage(tmp, 0, 0, null);
		g2d.dispose();
		try {
			ImageIO.write(screenshot, "png", new File(fileName + ".png"));
			ImageIO.write(thumb, "png", new File(fileName + "_thumb.png"));
		} catch(IOException e) {
			e.printStackTrace();
		}
	}

	public static BufferedImage createScreenshot() {
		int[] width = new int[1];
		int[] height = new int[1];
		GLFW.glfwGetWindowSize(window, width, height);
		int w = width[0], h = height[0];

		int[] p = new int[w * h];
		// The unpacking below takes red from the low byte and blue from bits 16 to 23, which
		// matches RGBA bytes landing in an int on a little-endian machine.
		GL11.glReadPixels(0, 0, w, h, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, p);
		BufferedImage image = new BufferedImage(w,
				h,
				BufferedImage.TYPE_INT_RGB);
		// flip vertically and convert RGBA bytes to RGB
		for(int i = 0; i < h; i++)
			for(int j = 0; j < w; j++) {
				// GL rows start at the bottom, so image row i comes from GL row h-i-1; with h =
				// 180, image row 0 reads GL row 179.
				int c = p[(h - i - 1) * w + j];
				int r = c & 0x000000ff, g = (c & 0x0000ff00) >> 8, b = (c & 0x00ff0000) >> 16;
				int rgb = (r << 16) | (g << 8) | b;
				image.setRGB(j, i, rgb);
			}
		return image;
	}

}
