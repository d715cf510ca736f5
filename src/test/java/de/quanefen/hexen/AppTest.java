/*
 * End-to-end tests of the running game and its two tools. play runs main twice before any test and
 * keeps the text each run returns. The tests then read that text, the autosave and the F12
 * screenshots left in the temp folder. main drives a Hexen subclass whose tick presses one
 * scripted key per frame, while drawFPS counts drawn frames and, once the keys are used up,
 * presses F12 and asks GLFW to close the window. The last two tests run PatternComposer and
 * Map2DGenerator in their own temp folders and check the images they write.
 */
package de.quanefen.hexen;

import de.quanefen.hexen.factory.Factory;
import de.quanefen.hexen.renderer.Map2DGenerator;
import de.quanefen.hexen.util.PatternComposer;
import de.quanefen.opengl.KeyboardEvent;
import de.quanefen.opengl.LWJGL3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The game run as Hexen.main runs it, in a folder of its own with a copy of the data, and the two
 * tools run in theirs.
 */
class AppTest {
    /**
     * The RGB colour, without alpha, of the test background tile, used again to recognise it in
     * the frame and in the tools' output.
     */
    private static final int TILE = 0x3366CC;

    @TempDir
    static Path game;
    /**
     * The text returned by the first and the second run.
     */
    static String first, second;

    /**
     * Starts the game as Hexen.main does in the working directory, presses the given keys one a
     * frame, then F12 on the next drawn frame, and closes the window.
     */
    public static void main(String[] keys) {
        // app.properties is read from the working directory, the temp folder that play writes it
        // into.
        HexenConfig.load("app.properties");
        Factory.setPAK(".", HexenConfig.pak);
        LWJGL3.runApp(new Hexen(HexenConfig.scale) {
            int frame = 0;

            @Override
            public void tick() {
                super.tick();
                // Printed on the first tick, so each run's output tells where the party stood
                // before any key.
                if (frame == 0) System.out.println("at " + RPG.getInstance().party.getLocation().x + "," + RPG.getInstance().party.getLocation().y);
                // Keys arrive as GLFW key codes in text; frame only advances in drawFPS, so tick
                // presses the key at the current index.
                if (frame < keys.length) press(Integer.parseInt(keys[frame]));
            }

            @Override
            public void drawFPS(int fps) {
                super.drawFPS(fps);
                // The post-increment lets the first keys.length drawn frames return here; with one
                // key F12 comes on the second drawn frame, and with none on the first.
                if (frame++ < keys.length) return;
                press(GLFW.GLFW_KEY_F12);
                GLFW.glfwSetWindowShouldClose(LWJGL3.getWindow(), true);
            }

            private void press(int key) {
                // A fresh event with only key and down set goes straight to the handler, as a real
                // key press would.
                KeyboardEvent event = new KeyboardEvent();
                event.key = key;
                event.down = true;
                handleKeyboardEvent(event);
            }
        });
    }

    /** Plays twice: a step north, then a second start. */
    @BeforeAll
    static void play() throws Exception {
        Path data = Path.of("data");
        try (Stream<Path> files = Files.walk(data)) {
            // Files.walk lists each directory before its contents, so copying in that order
            // creates folders before their files, all under data in the temp folder.
            for (Path file : files.toList()) Files.copy(file, game.resolve(file.toString()));
        }
        // This tile_test image pairs with background=test in the properties written below.
        ImageIO.write(filled(8, 8), "png", game.resolve(Factory.BACKGROUND_PATH + "tile_test.png").toFile());
        Files.writeString(game.resolve("app.properties"), "scale=1\nshowFPS=true\nbackground=test\n");
        // The folder the tests read F12's screenshots from.
        Files.createDirectory(game.resolve("screenshots"));
        // 265 is GLFW's up-arrow code, the step north from 2,2 to 2,1.
        first = TestGame.run(game, AppTest.class, "265");
        // With no keys, the second run only loads and shows where the party stands.
        second = TestGame.run(game, AppTest.class);
    }

    private static BufferedImage filled(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics g = image.getGraphics();
        g.setColor(new Color(TILE));
        g.fillRect(0, 0, width, height);
        return image;
    }

    /** The screenshots F12 wrote, without their thumbs. */
    private static File[] shots() {
        return game.resolve("screenshots").toFile().listFiles((dir, name) -> !name.endsWith("_thumb.png"));
    }

    @Test
    void closingTheWindowWritesTheAutosaveAndTheNextStartContinuesFromIt() {
        // The first run starts at 2,2, and the second starts at 2,1, where the first run's step
        // and autosave left the party.
        assertTrue(first.contains("at 2,2"), first);
        assertTrue(Files.exists(game.resolve("saves/pak/autosave.xml")));
        assertTrue(second.contains("Loaded game: autosave.xml"), second);
        assertTrue(second.contains("at 2,1"), second);
    }

    @Test
    void f12WritesTheScreenshotAndItsThumb() throws Exception {
        File[] shots = shots();
        // One screenshot from each run.
        assertEquals(2, shots.length);
        BufferedImage shot = ImageIO.read(shots[0]);
        BufferedImage thumb = ImageIO.read(new File(shots[0].getPath().replace(".png", "_thumb.png")));
        // At scale 1 the shot is the 640x360 frame and the thumb is half of it on each side.
        assertEquals("640x360 320x180", shot.getWidth() + "x" + shot.getHeight() + " " + thumb.getWidth() + "x" + thumb.getHeight());
    }

    @Test
    void theFrameHasTheBackgroundTileAndTheFpsOfAppProperties() throws Exception {
        BufferedImage shot = ImageIO.read(shots()[0]);
        assertEquals(TILE, shot.getRGB(184, 100) & 0xFFFFFF);                      // between portrait and map
        // Counts white pixels in the top-right strip, 64 by 8, where the FPS text is drawn; any
        // white at all shows it was drawn, as showFPS=true asks.
        int fps = 0;
        for (int x = Hexen.SCR_WIDTH - 64; x < Hexen.SCR_WIDTH; x++)
            for (int y = 0; y < 8; y++) if ((shot.getRGB(x, y) & 0xFFFFFF) == 0xFFFFFF) fps++;
        assertTrue(fps > 0, "FPS drawn");
    }

    @Test
    void patternComposerWritesARecolouredCopy(@TempDir Path dir) throws Exception {
        // Three pixels: white, black (a new image's default) and TILE, which cover the two
        // recoloured cases and one that is copied unchanged.
        BufferedImage pattern = new BufferedImage(3, 1, BufferedImage.TYPE_INT_RGB);
        pattern.setRGB(0, 0, 0xFFFFFF);
        pattern.setRGB(2, 0, TILE);
        // The tool reads data/_orig/background and writes data/pak/img/background, both under the
        // folder it runs in.
        ImageIO.write(pattern, "png", Files.createDirectories(dir.resolve("data/_orig/background")).resolve("stone.png").toFile());
        TestGame.run(dir, PatternComposer.class);
        BufferedImage copy = ImageIO.read(dir.resolve("data/pak/img/background/stone.png").toFile());
        assertEquals(Color.HSBtoRGB(0, 0.1f, 0.3f), copy.getRGB(0, 0));            // white to the light colour
        assertEquals(Color.HSBtoRGB(0, 0.1f, 0.25f), copy.getRGB(1, 0));           // black to the normal one
        // getRGB reports full alpha, hence the 0xFF000000.
        assertEquals(0xFF000000 | TILE, copy.getRGB(2, 0));
    }

    @Test
    void map2DGeneratorWritesThe496x160Strip(@TempDir Path dir) throws Exception {
        // A plain 128x128 texture under the file name the generator reads.
        ImageIO.write(filled(128, 128), "png", dir.resolve("dc-tiles-texture.png").toFile());
        TestGame.run(dir, Map2DGenerator.class);
        BufferedImage strip = ImageIO.read(dir.resolve("fnardbobjeo.png").toFile());
        assertEquals("496x160", strip.getWidth() + "x" + strip.getHeight());
        assertEquals(0xFF000000 | TILE, strip.getRGB(8, 80));                      // the first, flat strip
        // getRGB returns 0 for a fully transparent pixel.
        assertEquals(0, strip.getRGB(8, 8));                                         // above it, left clear
    }
}
