package de.quanefen.opengl;

/**
 * One instance is reused for every joystick report, so handlers must copy fields they keep.
 */
public class JoystickEvent {

	public int jid;

	public int button;

	public boolean down;
}
