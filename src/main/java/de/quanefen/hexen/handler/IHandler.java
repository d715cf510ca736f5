/*
 * Contract for a screen handler that takes mouse, keyboard, joystick and command events, updates
 * and draws itself with Draw2D, and reports pop or close requests.
 */
package de.quanefen.hexen.handler;

import de.quanefen.hexen.CommandEvent;
import de.quanefen.opengl.JoystickEvent;
import de.quanefen.opengl.KeyboardEvent;
import de.quanefen.opengl.MouseEvent;
import de.quanefen.opengl.renderer.Draw2D;

public interface IHandler
{
    boolean requestedPop();

    boolean requestedClose();

    void draw(Draw2D draw2D);

    void update();

    void handleMouse(MouseEvent mouseEvent);

    void handleKeyboard(KeyboardEvent keyboardEvent);

    void handleJoystick(JoystickEvent joystickEvent);

    void handleCommand(CommandEvent e, Object param);
}
