package de.quanefen.hexen;

import de.quanefen.hexen.factory.Factory;
import de.quanefen.hexen.handler.IHandler;
import de.quanefen.hexen.message.MessageBus;
import de.quanefen.hexen.renderer.Assets;
import de.quanefen.opengl.KeyboardEvent;
import de.quanefen.opengl.renderer.Draw2D;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Starts a game from the PAK's save0.xml as Hexen.init does, in a hidden window (the screens load
 * their textures when they are built; tests run under Xvfb). The map screen's handler hears no
 * messages; every other system does.
 */
public class TestGame {

    private static long window = 0;
    private static Draw2D draw = null;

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

    /**
     * Draws the game's screen as Hexen.draw does at scale 1, into a 640x360 framebuffer, and reads
     * it back.
     */
    public static BufferedImage frame() {
        int w = Hexen.SCR_WIDTH, h = Hexen.SCR_HEIGHT;
        if (draw == null) {
            GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, GL30.glGenFramebuffers());
            int colours = GL30.glGenRenderbuffers();
            GL30.glBindRenderbuffer(GL30.GL_RENDERBUFFER, colours);
            GL30.glRenderbufferStorage(GL30.GL_RENDERBUFFER, GL11.GL_RGBA8, w, h);
            GL30.glFramebufferRenderbuffer(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL30.GL_RENDERBUFFER, colours);
            draw = new Draw2D();
            draw.checkCapacity(4000000);
            draw.init2D(w, h, w, h);
            draw.setFont(Assets.ibmcga);
            draw.setFontSize(8, 8);
        }
        draw.clear();
        Hexen.game.draw(draw);
        int[] rgba = new int[w * h];
        GL11.glReadPixels(0, 0, w, h, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, rgba);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) image.setRGB(x, y, Integer.reverseBytes(rgba[(h - 1 - y) * w + x]) >>> 8);
        return image;
    }

    /**
     * Runs a program's main in a child process with the test class path and dir as its working
     * directory, and answers what it printed.
     */
    public static String run(Path dir, Class<?> main, String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of(ProcessHandle.current().info().command().orElseThrow(),
                "-cp", System.getProperty("java.class.path"), main.getName()));
        command.addAll(List.of(args));
        Path out = dir.resolve("out.txt");
        Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).redirectOutput(out.toFile()).start();
        boolean ended = process.waitFor(2, TimeUnit.MINUTES);
        if (!ended) process.destroyForcibly();
        String text = Files.readString(out);
        assertTrue(ended && process.exitValue() == 0, text);
        return text;
    }
}
