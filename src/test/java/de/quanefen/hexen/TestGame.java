package de.quanefen.hexen;

import de.quanefen.hexen.factory.Factory;
import de.quanefen.hexen.handler.IHandler;
import de.quanefen.hexen.message.MessageBus;
import de.quanefen.opengl.KeyboardEvent;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;

import java.io.File;

/**
 * Starts a game from the PAK's save0.xml as Hexen.init does, in a hidden window (the screens load
 * their textures when they are built; tests run under Xvfb). The map screen's handler hears no
 * messages; every other system does.
 */
public class TestGame {

    private static long window = 0;

    public static GameState load() throws Exception {
        return load(new File("data/pak/save0.xml"));
    }

    public static GameState load(File save) throws Exception {
        if (window == 0) {
            if (!GLFW.glfwInit()) throw new IllegalStateException("No display for the hidden window");
            GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
            GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MAJOR, 3);
            GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MINOR, 3);
            GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_PROFILE, GLFW.GLFW_OPENGL_CORE_PROFILE);
            window = GLFW.glfwCreateWindow(64, 64, "test", 0, 0);
            GLFW.glfwMakeContextCurrent(window);
            GL.createCapabilities();
        }
        Factory.setPAK(".", "pak");
        Hexen.game = new GameState();
        Hexen.game.loadGame(save);
        MessageBus.unsubscribe(Hexen.game.handler.spaceHandler);
        MessageBus.sendAll();
        return Hexen.game;
    }

    /**
     * Presses keys on a screen as LWJGL3 hands them on: an Integer or Character is one key code, a
     * String types each of its characters.
     */
    public static void press(IHandler handler, Object... keys) {
        for (Object k : keys) {
            int[] codes = k instanceof String s ? s.chars().toArray() : new int[]{k instanceof Character c ? c : (Integer) k};
            for (int code : codes) {
                KeyboardEvent event = new KeyboardEvent();
                event.key = code;
                event.down = true;
                handler.handleKeyboard(event);
            }
        }
    }
}
