/*
 * Plays the town from the save game through the same handler the game feeds, sending key codes,
 * typed strings and mouse events, and flushing the message bus after each input so the subscribed
 * map screen and systems react in order. Setup loads the game, subscribes the space handler and
 * flushes once before caching the party. Assertions read the party's position, the game clock,
 * door states, level visibility and the printed event log, and one test reaches a private sound
 * sample map by reflection.
 */
package de.quanefen.hexen;

import de.quanefen.hexen.action.OpenDoor;
import de.quanefen.hexen.action.PrintMessage;
import de.quanefen.hexen.audio.SoundEngine;
import de.quanefen.hexen.audio.SoundSystem;
import de.quanefen.hexen.enums.Direction;
import de.quanefen.hexen.door.Door;
import de.quanefen.hexen.handler.SpaceHandler;
import de.quanefen.hexen.map.Level;
import de.quanefen.hexen.map.TileEdge;
import de.quanefen.hexen.message.EventBus;
import de.quanefen.hexen.message.MessageBus;
import de.quanefen.hexen.model.Party;
import de.quanefen.hexen.view.SpaceView;
import de.quanefen.opengl.MouseEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Exploring the town from save0.xml with the keys and clicks the map screen gets (Hexen hands them
 * to game.handler); the map screen hears the messages here, so its options follow the party.
 */
class ExploreTest {
    /**
     * Numeric key codes handed to TestGame.press; string and char keys are passed as they are.
     */
    private static final int UP = 265, LEFT = 263, ENTER = 257, KP8 = 328, KP2 = 322, KP9 = 329;

    private Party party;
    private SpaceHandler space;

    @BeforeEach
    void load() throws Exception {
        TestGame.load();
        space = Hexen.game.handler.spaceHandler;
        // Subscribing before the flush lets the space handler hear the messages queued while
        // loading.
        MessageBus.subscribe(space);
        MessageBus.sendAll();
        party = RPG.getInstance().party;
    }

    private static void keys(Object... keys) {
        for (Object k : keys) {
            TestGame.press(Hexen.game.handler, k);
            // Flushing after each key makes every press's messages take effect before the next
            // press.
            MessageBus.sendAll();
        }
    }

    private void at(int x, int y) {
        // Comparing one "x,y" string shows both coordinates in a failure message.
        assertEquals(x + "," + y, party.getLocation().x + "," + party.getLocation().y);
    }

    private static String log() {
        StringBuilder text = new StringBuilder();
        // Returns the event log as printed text so tests can search it with contains.
        RPG.getInstance().logSystem.eventLog.print(text, 11);
        return text.toString();
    }

    @Test
    void walksByArrowsKeypadAndClicksAndBumpsIntoWallsAndTheGate() {
        long start = RPG.getInstance().timeSeconds;
        // Up, left, up from 2,2 ends at 1,1, with one of the steps ending in a wall bump that is
        // logged.
        keys(UP, LEFT, UP);
        at(1, 1);
        assertTrue(log().contains("Ouch! You ran against a wall."));
        keys(KP2, KP9, KP8);
        at(2, 2);
        assertEquals(Direction.EAST, party.direction);
        // The six inputs advanced the clock by 240 seconds, 60 for each of four of them.
        assertEquals(start + 4 * 60, RPG.getInstance().timeSeconds);

        MouseEvent click = new MouseEvent();
        click.down = true;
        // The party's cell sits at column and row 3 of the map pane, so x at 3*32+16 and y at
        // 2*32+16 hit the middle of the cell just north of it, moving the party from 2,2 to 2,1.
        click.x = SpaceView.mapRect.x + 3 * 32 + 16;
        click.y = SpaceView.mapRect.y + 2 * 32 + 16;
        Hexen.game.handler.handleMouse(click);
        MessageBus.sendAll();
        at(2, 1);
        assertTrue(space.options.get(1).label.startsWith("Cellar stairs"));

        // North of 2,1 is the locked gate, so the party stays and the lock is logged.
        keys(UP);
        at(2, 1);
        assertTrue(log().contains("The door is locked."));
    }

    @Test
    void aRightButtonReleaseClosesAScreenAtOnce() {
        // 'I' opens a screen; a right-button release with no other fields set closes it, so the
        // following UP walks the party north.
        keys('I');
        MouseEvent release = new MouseEvent();
        release.button = 1;
        Hexen.game.handler.handleMouse(release);
        keys(UP);
        at(2, 1);
    }

    @Test
    void oneWayDoorAndSecretWall() {
        StaticRPG.move(party, 1, 4);
        assertEquals(StaticRPG.Result.OK, StaticRPG.move(party, Direction.EAST));
        // The door at 1,4 lets the party east but blocks the way back west.
        assertEquals(StaticRPG.Result.PATH_BLOCKED, StaticRPG.move(party, Direction.WEST));
        StaticRPG.move(party, 3, 0);
        int gold = party.inventory.countCurrency();
        // Stepping east from 3,0 passes through the secret wall to 4,0 and pays out 25 gold.
        assertEquals(StaticRPG.Result.OK, StaticRPG.move(party, Direction.EAST));
        at(4, 0);
        assertEquals(gold + 25, party.inventory.countCurrency());
        MessageBus.sendAll();
    }

    @Test
    void theGateKeyOpensTheGate() {
        party.inventory.add("gate_key", 1);
        keys(UP, UP);
        at(2, 0);
        assertTrue(log().contains("Used Gate key to unlock door."));
    }

    @Test
    void theDoorScreenRefusesAWrongPasswordAndOpensWithTheRightOne() {
        // Bumping the gate twice opens its door screen; "4" with typed text and Enter submits a
        // password, and "FOO" leaves the lock shut.
        keys(UP, UP, "2", "4", "FOO", ENTER);
        Door.State gate = RPG.getInstance().doorSystem.getState("town#0#gate");
        assertFalse(gate.lock_unlocked);
        keys("4", "OPEN", ENTER);
        assertTrue(gate.lock_unlocked);
        // Enter leaves the door screen, after which UP passes the now unlocked gate to 2,0.
        keys(ENTER, UP);
        at(2, 0);
    }

    @Test
    void aDoorWithoutALockLeavesItsScreenOnOpenAndOpensItsEdge() {
        Door.Data arch = new Door.Data();
        arch.saveId = "arch";
        // A Door.Data with only a saveId and no lock opens its screen when performed on the party;
        // "1" then leaves it so UP can move.
        new OpenDoor(arch).perform(party);
        MessageBus.sendAll();
        keys("1", UP);
        at(2, 1);
        TileEdge gate = party.getLocation().getLevel().getTile(2, 1).getEdge(Direction.NORTH);
        // Performed on the gate edge's object, the same action turns that edge into a door.
        new OpenDoor(arch).perform(gate.object);
        assertEquals(TileEdge.DOOR, gate.type);
    }

    @Test
    void logLinesKeepTheirPercentSigns() {
        // Names and messages containing % must reach the log literally.
        party.getMember(1).name = "Ollo 100%";
        EventBus.JoinedParty(party.getMember(1));
        new PrintMessage("A 50% chance.").perform(null);
        MessageBus.sendAll();
        assertTrue(log().contains("Ollo 100% joined your party."));
        assertTrue(log().contains("A 50% chance."));
    }

    @Test
    void teleportsByMapAndLevelByLevelAndByXY() {
        // Each digit picks a teleport option: "3" climbs to level 1, "1" returns, "4" jumps to 0,4
        // and "2" after walking back reaches the cellar map.
        keys(UP, "3");
        assertEquals(1, party.getLocation().level);
        at(1, 1);
        keys("1");
        assertEquals(0, party.getLocation().level);
        at(2, 1);
        keys("4");
        at(0, 4);
        keys("1", UP, "2");
        assertEquals("cellar", RPG.getInstance().map.__id__);
        at(1, 1);
    }

    @Test
    void aTeleportToAMissingMapFailsAndLeavesThePartyWhereItWas() {
        // A teleport to a map id that does not load fails and keeps the town map, so the party can
        // still walk north.
        assertEquals(StaticRPG.Result.FAILURE, StaticRPG.move(party, "nowhere", 0, 1, 1));
        assertEquals("town", RPG.getInstance().map.__id__);
        keys(UP);
        at(2, 1);
    }

    @Test
    void theLookoutRevealsTheSegmentAndTheTownMapTheLevel() {
        keys(UP);
        Level level = party.getLocation().getLevel();
        // The lookout ("6") reveals cell 0,4 but not 4,2; the town map ("5") reveals the rest of
        // the level.
        assertFalse(level.visibility[0][4]);
        keys("6");
        assertTrue(level.visibility[0][4]);
        assertFalse(level.visibility[4][2]);
        keys("5");
        assertTrue(level.visibility[4][2]);
    }

    @Test
    void aTileSceneSetsThePortraitAndOpensItsSound() throws Exception {
        keys(UP);
        assertEquals("Hexenbrook", space.scene.portraitTitle);
        StaticRPG.move(party, 2, 0);
        MessageBus.sendAll();
        assertEquals("hall", space.scene.portrait);
        assertEquals("Old hall", space.scene.portraitTitle);
        // The game's sound engine keeps a sample once its file exists and Sample has opened it.
        Field system = GameState.class.getDeclaredField("soundSystem");
        Field samples = SoundEngine.class.getDeclaredField("samples");
        system.setAccessible(true);
        samples.setAccessible(true);
        SoundEngine engine = ((SoundSystem) system.get(Hexen.game)).engine;
        assertTrue(((Map<?, ?>) samples.get(engine)).containsKey("bell"));
    }
}
