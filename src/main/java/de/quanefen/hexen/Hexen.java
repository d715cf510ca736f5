/*
 * Application entry point and the target of the LWJGL3 window loop's callbacks. main reads
 * app.properties, points the Factory at the configured PAK, optionally validates it, and runs the
 * app. init sets up the renderers and loads the autosave or the PAK's starting save into the
 * static GameState. Draw, input and tick callbacks forward to that GameState and the MessageBus,
 * and exit writes the autosave.
 */
package de.quanefen.hexen;

import de.quanefen.hexen.factory.Factory;
import de.quanefen.hexen.message.EventBus;
import de.quanefen.hexen.message.MessageBus;
import de.quanefen.hexen.renderer.Assets;
import de.quanefen.hexen.renderer.BackgroundRenderer;
import de.quanefen.hexen.renderer.Map3DRenderer;
import de.quanefen.opengl.AppConfig;
import de.quanefen.opengl.Color;
import de.quanefen.opengl.GLByteBuffer;
import de.quanefen.opengl.IApp;
import de.quanefen.opengl.JoystickEvent;
import de.quanefen.opengl.KeyboardEvent;
import de.quanefen.opengl.LWJGL3;
import de.quanefen.opengl.MouseEvent;
import de.quanefen.opengl.renderer.Draw2D;

import java.io.File;

public class Hexen implements IApp {
    private static final String TITLE = "HexenRPG";
    public static int SCALE = 1;
    public static int SCR_WIDTH = 640;
    public static int SCR_HEIGHT = 360;
    /**
     * Window size is the logical screen size times SCALE; these starting values assume SCALE 1 and
     * the constructor recomputes them.
     */
    public static int WND_WIDTH = SCR_WIDTH * SCALE;
    public static int WND_HEIGHT = SCR_HEIGHT * SCALE;
    public static GameState game;
    private AppConfig config;
    private Draw2D gl;

    public static GameState getInstance() {
        return game;
    }

    public static void main(String[] args) {
        HexenConfig.load("app.properties");
        Factory.setPAK(".", HexenConfig.pak);

        if (HexenConfig.validatePak) {
            long start = System.currentTimeMillis();
            // With validatePak set, any schema error in the PAK ends the process with exit code -1
            // before a window opens.
            if (Factory.validatePak() == false) {
                System.exit(-1);
            }
            long end = System.currentTimeMillis();
            System.out.println("Validated PAK: " + HexenConfig.pak + " " + (end - start) + "ms");
        }

        Hexen hexen = new Hexen(HexenConfig.scale);
        try {
            LWJGL3.runApp(hexen);
        }
        catch (Throwable e) {
            e.printStackTrace();
            ExceptionLogger.log(e);
        }
    }

    public Hexen(int scale) {
        // SCALE is static, so the last Hexen constructed sets it for mouse scaling too; scale 2
        // gives a 1280x720 window for the 640x360 screen.
        SCALE = scale;
        WND_WIDTH = SCR_WIDTH * SCALE;
        WND_HEIGHT = SCR_HEIGHT * SCALE;
        config = new AppConfig(TITLE, WND_WIDTH, WND_HEIGHT);
    }

    @Override
    public void draw() {
        gl.clear();
        game.draw(gl);
    }

    @Override
    public void drawFPS(int fps) {
        if (HexenConfig.showFPS) {
            gl.setColor(Color.WHITE);
            // Drawn 64 pixels from the right edge, at x = 576 on the 640-wide screen.
            gl.drawString(SCR_WIDTH - 64, 0, "FPS " + fps);
        }
    }

    /**
     * The autosave that init continues from on the next start.
     */
    @Override
    public void exit() {
        File file = new File("saves/" + HexenConfig.pak + "/autosave.xml");
        // Creates saves/<pak>/ if needed, so the very first exit can write the file.
        file.getParentFile().mkdirs();
        game.saveGame(file);
    }

    @Override
    public AppConfig getConfig() {
        return config;
    }

    @Override
    public void handleJoystickEvent(JoystickEvent event) {
        game.handleJoystickEvent(event);
    }

    @Override
    public void handleKeyboardEvent(KeyboardEvent event) {
        switch(event.key) {
            case 301 -> { // F12
                // Only the key press takes a screenshot, but neither F12 presses nor releases
                // reach the game.
                if(event.down ){
                    LWJGL3.createScreenshot("screenshots/" + System.currentTimeMillis());
                    EventBus.Screenshot();
                }
            }
            default -> game.handleKeyboard(event);
        }
    }

    @Override
    public void handleMouseEvent(MouseEvent event) {
        if (SCALE == 1) {
            game.handleMouse(event);
        } else {
            MouseEvent event2 = new MouseEvent(event);
            // Window pixels map back to screen pixels by integer division: x 100 at scale 3
            // becomes 33. The original event is left unchanged.
            event2.x = event.x / SCALE;
            event2.y = event.y / SCALE;
            game.handleMouse(event2);
        }
    }

    @Override
    public void handleResizeEvent(int width, int height) {

    }

    @Override
    public void init() {
        GLByteBuffer buffer = new GLByteBuffer(0);
        buffer.capacity(8000000);
        Map3DRenderer.getInstance().init(buffer);

        gl = new Draw2D();
        gl.checkCapacity(4000000);
        gl.init2D(WND_WIDTH, WND_HEIGHT, SCR_WIDTH, SCR_HEIGHT);
        gl.setFont(Assets.ibmcga);
        gl.setFontSize(8, 8);

        // Prefers the autosave written by exit; a first run falls back to save0.xml inside the
        // PAK.
        File file = new File("saves/" + HexenConfig.pak + "/autosave.xml");
        if (!file.exists()) {
            file = new File(Factory.PAK_PATH + "/save0.xml");
        }

        BackgroundRenderer.load(HexenConfig.background);
        game = new GameState();

        try {
            game.loadGame(file);
        } catch (Exception e) {
            e.printStackTrace();
            // A start without a loadable save ends the process.
            System.exit(-1);
        }
    }

    @Override
    public void tick() {
        // Each tick flushes the message bus.
        MessageBus.sendAll();
    }
}
