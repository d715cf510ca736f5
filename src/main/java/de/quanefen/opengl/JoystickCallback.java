package de.quanefen.opengl;

public interface JoystickCallback {
	
	/**
	 * state is 1 for pressed and 0 for released, as read from the gamepad.
	 */
	void invoke(int jid, int button, int state);

}
