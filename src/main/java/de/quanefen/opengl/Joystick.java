/*
 * Polls gamepad 0 once per frame through GLFW's gamepad mapping and turns button changes into
 * callback calls. init must run after GLFW is initialised and before update. If no gamepad was
 * present at init, state stays null and update reports held buttons as released. Only button
 * indices 0 to 14 are tracked, and the four direction buttons repeat while held.
 */
package de.quanefen.opengl;

import java.nio.ByteBuffer;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWGamepadState;
import org.lwjgl.system.MemoryUtil;

public class Joystick {

	public static final int
			A = 0, B = 1, X = 2, Y = 3,
			L1 = 4, R1 = 5,
			DOWN = 13,
			LEFT = 14,
			RIGHT = 12,
			UP = 11;

	/**
	 * Only this joystick id is ever polled.
	 */
	private static int jid = 0;

	/**
	 * Native memory behind state, allocated once in init and not freed here.
	 */
	private static ByteBuffer buffer = null;

	private static GLFWGamepadState state = null;

	private static int[]
			keyStates = new int[15];
	private static boolean[]
			canRepeat = new boolean[15];
	private static int[]
			repeater = new int[15];

	private static JoystickCallback callback = null;

	public static void init() {
		if(GLFW.glfwJoystickPresent(jid) && GLFW.glfwJoystickIsGamepad(jid)) {
			System.out.println("Gamepad: " + GLFW.glfwGetGamepadName(jid));
			buffer = MemoryUtil.memAlloc(GLFWGamepadState.SIZEOF);
			state = new GLFWGamepadState(buffer);
			canRepeat[LEFT] = true;
			canRepeat[RIGHT] = true;
			canRepeat[UP] = true;
			canRepeat[DOWN] = true;
		}
	}

	public static boolean button(int index) {
		// Works only after init found a gamepad, because state is null otherwise.
		return state.buttons(index) == 1;
	}

	public static void update() {
		int joystickPresent = 1;
		
		// A failed state read is treated the same as a disconnected pad.
		if(state != null && GLFW.glfwJoystickPresent(jid))
			joystickPresent &= GLFW.glfwGetGamepadState(jid, state) ? 1 : 0;
		else
			joystickPresent = 0;

		if(callback != null) {
			if(joystickPresent != 0) {
				for(int i = 0; i < keyStates.length; i++) {
					int button = state.buttons(i);
					int repeat = 0;
					// held repeatable buttons fire again after 30 frames, then every 10 frames
					if(canRepeat[i]) {
						// repeater starts at 0, so a button already held at the first poll does
						// not repeat until it has been released once.
						if(button == 1) {
							if(repeater[i] > 0) {
								repeater[i]--;
								if(repeater[i] == 0) {
									repeat = 1;
									repeater[i] = 10;
								}
							}
						} else if(button == 0)
							repeater[i] = 30;
					}
					// A report goes out on each change and on each repeat; a repeat sends state 1
					// again.
					if(keyStates[i] != button || repeat != 0)
						if(callback != null)
							callback.invoke(jid, i, button);
					keyStates[i] = button;
				}
			} else
				for(int i = 0; i < keyStates.length; i++) {
					int button = 0;
					if(keyStates[i] != button)
						if(callback != null)
							callback.invoke(jid, i, button);
					keyStates[i] = button;
				}
		}
	}

	public static void setCallback(JoystickCallback callback) {
		Joystick.callback = callback;
	}

}
