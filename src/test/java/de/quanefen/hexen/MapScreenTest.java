package de.quanefen.hexen;

import de.quanefen.hexen.factory.Factory;
import de.quanefen.hexen.handler.BestiaryHandler;
import de.quanefen.hexen.handler.HandlerBase;
import de.quanefen.hexen.message.Message;
import de.quanefen.hexen.message.MessageBus;
import de.quanefen.hexen.view.SpaceView;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.image.BufferedImage;
import java.io.File;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The map screen as the game draws it from save0.xml (the party at 2,2 in town), and the bestiary
 * and save slot screens its keys open.
 */
class MapScreenTest {
    private static final int UP = 265, DOWN = 264, TAB = 258, B = 66, F11 = 300;

    @BeforeEach
    void load() throws Exception {
        TestGame.load();
        MessageBus.subscribe(Hexen.game.handler.spaceHandler);
        MessageBus.push(Message.SPACE_ON_LOAD, RPG.getInstance().party.getLocation());
        MessageBus.sendAll();
    }

    private static void keys(Object... keys) {
        for (Object k : keys) {
            TestGame.press(Hexen.game.handler, k);
            MessageBus.sendAll();
        }
    }

    /** A pixel of the map pane's cell dx, dy away from the party's, clear of walls and marker. */
    private static int cell(BufferedImage frame, int dx, int dy) {
        return frame.getRGB((int) SpaceView.mapRect.x + (3 + dx) * 32 + 8, (int) SpaceView.mapRect.y + (3 + dy) * 32 + 8) & 0xFFFFFF;
    }

    @Test
    void theMapPaneShowsVisitedTilesInColourSeenOnesGreyAndUnseenOnesBlack() {
        keys(UP);
        BufferedImage frame = TestGame.frame();
        assertEquals(0x0000B2, cell(frame, 0, 0));             // 2,1 visited: the painted floor
        assertEquals(0x131313, cell(frame, 0, 1));             // 2,2 only seen: that floor in grey
        assertEquals(0, cell(frame, 2, 1));                    // 4,2 unseen
        keys("5");                                             // the town map reveals the level
        assertEquals(0x131313, cell(TestGame.frame(), 2, 1));
    }

    @Test
    void tabDrawsTheOverlayMapWithTheLevelAndTheParty() {
        keys(TAB);                                             // over the portrait at 16,16, 32-pixel cells
        BufferedImage frame = TestGame.frame();
        assertEquals(0x808080, frame.getRGB(84, 108) & 0xFFFFFF);   // the party's floor tile
        assertEquals(0, frame.getRGB(20, 20) & 0xFFFFFF);            // 0,0 unseen
        assertEquals(0xFF0000, frame.getRGB(96, 48) & 0xFFFFFF);     // the locked gate north of 2,1
        int facing = 0;
        for (int x = 81; x < 112; x++)
            for (int y = 81; y < 88; y++) if ((frame.getRGB(x, y) & 0xFFFFFF) == 0xFFFF00) facing++;
        assertTrue(facing > 0, "north facing marker");
        keys(TAB);
        assertNotEquals(0, TestGame.frame().getRGB(20, 20) & 0xFFFFFF);
    }

    @Test
    void aLevelWithTexIsDrawnFromItsSpriteSheet() {
        keys(UP, "3");                                         // the tower ladder to level 1, <tex id="tower">
        BufferedImage frame = TestGame.frame();
        assertEquals(0x969696, cell(frame, 0, 0));             // tower.png's floor, visited
        assertEquals(0x878787, cell(frame, -1, 0));            // not visited: at 0.9
        assertEquals(0, cell(frame, -2, 0));                   // off the level
        RPG.getInstance().party.getLocation().getTile().texFloor = 1;   // past tower.txt's one floor
        assertEquals(0, cell(TestGame.frame(), 0, 0));         // drawn without a floor, as the other layers
    }

    @Test
    void theBestiaryPageShowsTheKnownRatAndTheUnknownCreatures() {
        keys(B);
        BestiaryHandler page = (BestiaryHandler) Hexen.game.handler.popHandler();
        assertEquals("Page 1/1\n", page.leftText);
        assertEquals("[???, ???, ???, Rat]", page.buttons.stream().map(b -> b.label).sorted().toList().toString());
        while (!page.getSelectedButton().label.equals("Rat")) TestGame.press(page, DOWN);
        assertEquals("Rat", page.scene.portraitTitle);
        assertTrue(page.rightText.matches("(?s)Rat\n\n +Defeated 1\n.*Group Size 2-3\n\nA fat town rat.*"), page.rightText);
        TestGame.press(page, DOWN);
        assertNull(page.rightText);
        assertEquals("???", page.scene.portraitTitle);
    }

    @Test
    void theSlotScreenSavesASlotAndLoadsItBack(@TempDir File dir) {
        String saves = Factory.SAVES_PATH;
        Factory.SAVES_PATH = dir.getPath() + "/";
        try {
            keys(F11);
            HandlerBase slots = (HandlerBase) Hexen.game.handler.popHandler();
            TestGame.press(slots, "1", "3");                   // Save game, the third slot
            assertTrue(slots.buttons.get(2).label.startsWith("save2.xml "), slots.buttons.get(2).label);
            keys(UP);
            assertEquals(1, RPG.getInstance().party.getLocation().y);
            keys(F11);
            slots = (HandlerBase) Hexen.game.handler.popHandler();
            TestGame.press(slots, "2", "3");                   // Load game, the third slot
            assertEquals(2, RPG.getInstance().party.getLocation().y);
        } finally {
            Factory.SAVES_PATH = saves;
        }
    }
}
