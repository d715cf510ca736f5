/*
 * Loads the save game through TestGame, then drives events, dialogue screens and Lua-backed tile
 * objects and checks their effects on the party, quests, the state map and the map. The helpers
 * build an event from its factory data plus the event system's stored state, pick options by text
 * prefix, find tile objects on the party's current level by label prefix, and perform every action
 * of an object. Each test starts with TestGame.load(), and the AfterEach hook empties the message
 * bus so nothing queued by one test reaches the next.
 */
package de.quanefen.hexen;

import de.quanefen.hexen.encounter.Encounter;
import de.quanefen.hexen.enums.Direction;
import de.quanefen.hexen.event.EventFactory;
import de.quanefen.hexen.factory.CombatActionFactory;
import de.quanefen.hexen.event.EventOption;
import de.quanefen.hexen.event.EventState;
import de.quanefen.hexen.handler.EventHandler;
import de.quanefen.hexen.handler.HandlerBase.Mode;
import de.quanefen.hexen.lua.LuaScript;
import de.quanefen.hexen.map.Level;
import de.quanefen.hexen.map.TileEdge;
import de.quanefen.hexen.map.TileObject;
import de.quanefen.hexen.message.ISubscriber;
import de.quanefen.hexen.message.Message;
import de.quanefen.hexen.message.MessageBus;
import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.Party;
import de.quanefen.hexen.quest.QuestState;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Events and dialogues, and Lua scripts with their bindings, played on the PAK from save0.xml.
 */
class EventsAndScriptsTest {

    /**
     * The stored state from the event system is passed in, so choices recorded by an earlier pick
     * carry over to a freshly opened event; run() is called before returning, so nodeId and
     * options already reflect the start node.
     */
    private static EventState open(String id) {
        EventState state = new EventState(EventFactory.createEventData(id), RPG.getInstance().eventSystem.getState(id));
        state.run();
        return state;
    }

    private static EventOption option(EventState state, String text) {
        // Takes the first option whose text starts with the prefix, so "Sign the board" matches
        // "Sign the board (setEventState)"; orElseThrow fails the test with NoSuchElementException
        // when nothing matches.
        return state.options.stream().filter(o -> o.text.startsWith(text)).findFirst().orElseThrow();
    }

    private static List<String> visible(EventState state) {
        // Keeps the options' order, so comparing against a List also checks the order in which
        // options are shown.
        return state.options.stream().filter(o -> o.visible).map(o -> o.text).toList();
    }

    private static TileObject object(int x, int y, String label) {
        Level level = RPG.getInstance().party.getLocation().getLevel();
        // Searches only the party's current level, so a test must move or change map before
        // looking up an object elsewhere.
        return level.getTile(x, y).objects.stream().filter(o -> o.label.startsWith(label)).findFirst().orElseThrow();
    }

    private static void use(TileObject object) {
        // Every action gets the object itself as its argument and runs in list order.
        for (var action : object.actions) action.perform(object);
    }

    /** Ending an event queues STATE_POP for the screen stack; drop it before the next game. */
    @AfterEach
    void dropQueuedMessages() {
        MessageBus.clear();
        MessageBus.sendAll();
    }

    @Test
    void eventIsWalkedFromSelectionToItsEnd() throws Exception {
        TestGame.load();
        RPG rpg = RPG.getInstance();
        EventState notice = open("notice");
        assertEquals("0", notice.nodeId);
        assertEquals(List.of("Take the rat bounty", "Ask for a volunteer", "Read the small print (Lua)",
                "Sign the board (setEventState)", "Leave"), visible(notice));
        // The recorded choice lives in the event system's stored state, which is why a fresh open
        // no longer lists this option.
        notice.pick(option(notice, "Sign the board"));
        assertFalse(visible(open("notice")).contains("Sign the board (setEventState)"));

        notice = open("notice");
        notice.pick(option(notice, "Take the rat bounty"));
        assertEquals("took", notice.nodeId);
        assertEquals(QuestState.OPEN, rpg.questSystem.get("rats").state);

        notice = open("notice");
        // With the rats quest open, the event starts at node "again" instead of "0".
        assertEquals("again", notice.nodeId);
        // One minute of game time passes before the notice is reread, which makes the time-gated
        // claim option the first visible one.
        StaticRPG.passTime(60);
        notice.pick(option(notice, "Read it again"));
        assertEquals("Claim the bounty (after 1 minute)", visible(notice).get(0));

        notice.pick(option(notice, "Ask for a volunteer"));
        ClassCreature hero = (ClassCreature) notice.vars.get("hero");
        // Asking for a volunteer costs the chosen hero, stored in the event vars, exactly one hit
        // point.
        assertEquals(hero.maxHitPoints - 1, hero.hitPoints);
        notice.pick(option(notice, "Pull it out"));
        // Either outcome node of pulling is accepted.
        assertTrue(List.of("pulled", "stuck").contains(notice.nodeId));
        // resolveArgs fills the node text from the event vars, so the hero's name must appear in
        // the resolved text.
        assertTrue(new EventHandler().resolveArgs(notice.text, notice.vars).contains(hero.name));
    }

    @Test
    void eventScreenFollowsOptionAndInputNodes() throws Exception {
        TestGame.load();
        int gold = RPG.getInstance().party.inventory.getCurrency();
        EventHandler riddle = new EventHandler();
        riddle.init(EventFactory.createEventData("riddle"));
        assertEquals(Mode.Default, riddle.mode);
        // Key '1' picks the first option, which leads to an input node.
        TestGame.press(riddle, '1');
        assertEquals(Mode.Input, riddle.mode);
        // 257 is the same Enter code ExploreTest uses; a wrong answer keeps the event on node
        // "ask".
        TestGame.press(riddle, "BLAH", 257);
        assertEquals("ask", riddle.eventState.nodeId);
        // The right answer leaves input mode and shows a node with two buttons.
        TestGame.press(riddle, "RAT", 257);
        assertEquals(Mode.Default, riddle.mode);
        assertEquals(2, riddle.buttons.size());
        TestGame.press(riddle, '1');
        TestGame.press(riddle, "FRIEND", 257);
        assertEquals("right", riddle.eventState.nodeId);
        assertEquals(gold + 5, RPG.getInstance().party.inventory.getCurrency());
        // The reward node adds 5 gold and offers no buttons.
        assertTrue(riddle.buttons.isEmpty());
    }

    @Test
    void encounterEventGetsItsVarsAndRunsItsStartNode() throws Exception {
        TestGame.load();
        RPG rpg = RPG.getInstance();
        Encounter.Entry whisper = rpg.party.getLocation().getLevel().encounters.get(1, 3).always.entries.get(0);
        List<Object> pushed = new ArrayList<>();
        // Captures the data of every STATE_PUSH message, which is how the encounter hands over its
        // EventState.
        ISubscriber listener = (message, data) -> { if (message == Message.STATE_PUSH) pushed.add(data); };
        MessageBus.subscribe(listener);
        rpg.encounterSystem.pushEncounter(whisper);
        // Messages are delivered only on sendAll; the listener is removed right after so it cannot
        // collect pushes in later code.
        MessageBus.sendAll();
        MessageBus.unsubscribe(listener);

        EventState state = (EventState) pushed.get(0);
        EventHandler handler = new EventHandler();
        handler.init(state);
        String mark = (String) state.vars.get("markName");
        assertTrue(rpg.party.getMembers().stream().anyMatch(c -> c.name.equals(mark)));
        // Whitespace is collapsed so line wrapping in leftText does not break the prefix match.
        assertTrue(handler.leftText.replaceAll("\\s+", " ").startsWith("A voice whispers to " + mark + " from the dark corner: \"Psst, want a potion for 5 gold?\""));
        assertEquals("Dark corner", handler.scene.portraitTitle);
    }

    @Test
    void scriptsReachEveryBindingTable() throws Exception {
        TestGame.load();
        RPG rpg = RPG.getInstance();
        Party party = rpg.party;
        int potions = party.inventory.count("potion"), antidotes = party.inventory.count("antidote");
        // The alchemist's actions touch currency, inventory, conditions, combat actions and the
        // state map in one use.
        use(object(2, 3, "Alchemist"));
        assertEquals(297, party.inventory.getCurrency());
        assertEquals(potions + 1, party.inventory.count("potion"));
        assertEquals(antidotes + 1, party.inventory.count("antidote"));
        assertEquals(1, party.inventory.count("iron"));
        assertTrue(party.getMembers().stream().anyMatch(c -> c.hasCondition("bless")));
        assertTrue(party.getMember(0).combatActions.contains(CombatActionFactory.createCombatAction("focus")));
        assertEquals(true, rpg.stateMap.get("alchemist_taught"));

        // The seal is fetched before the crier runs and checked later through the same reference.
        TileObject seal = object(2, 3, "Crier's seal");
        use(object(2, 3, "Quest crier"));
        assertEquals(QuestState.OPEN, rpg.questSystem.get("errand").state);
        // Visibility is recomputed explicitly after the crier's script has stored its state value.
        StaticRPG.updateObjectVisiblity(party.getLocation().getLevel().getTile(2, 3));
        assertTrue(seal.visible, "md5 length stored by StateSetInt matches <state value='32'>");
        // The second use of the crier closes the errand it opened.
        use(object(2, 3, "Quest crier"));
        assertEquals(QuestState.CLOSED, rpg.questSystem.get("errand").state);

        EventState notice = open("notice");
        notice.pick(option(notice, "Read the small print"));
        assertEquals("Node small print: the print counts 3 of you, led by Brena.", notice.text);
        assertTrue(notice.getOption("hidden").visible);
        assertFalse(notice.getOption("torn").enabled);

        ClassCreature ollo = party.getMember(1);
        int hp = ollo.hitPoints;
        party.inventory.add("tonic", 1);
        StaticRPG.useItem(ollo, party.inventory.get("tonic"), ollo);
        assertEquals(9, ollo.maxHitPoints);
        assertEquals(hp + 1, ollo.hitPoints);
        // The tonic's script changes max hit points, current hit points and action points
        // together.
        assertEquals(11, ollo.actionPoints);

        // The creature is passed as the script's vararg; Lua's assert raises an error, failing the
        // test, if the immunity check does not hold.
        new LuaScript("local c = ...\naction.AddImmunity(c, 'sleep')\nassert(CreatureIsImmune(c, 'sleep') and not CreatureIsImmune(c, 'poison'))").run(ollo);

        StaticRPG.move(party, 3, 2);
        use(object(3, 2, "Rusty lever"));
        Level level = party.getLocation().getLevel();
        assertEquals(TileEdge.DOOR, level.getTile(3, 2).edgeEast.type);
        // Pulling the lever opens the east edge as a door and removes the lever object from its
        // tile.
        assertTrue(level.getTile(3, 2).objects.stream().noneMatch(o -> "lever".equals(o.id)));
        assertEquals(Boolean.TRUE, rpg.stateMap.get("lever_pulled"));

        StaticRPG.move(party, 2, 3);
        use(object(2, 3, "Magic circle"));
        // The magic circle teleports the party to 0,4, so the party is moved back to 2,3 before
        // the trapdoor is used.
        assertEquals(0, party.getLocation().x);
        assertEquals(4, party.getLocation().y);
        StaticRPG.move(party, 2, 3);
        use(object(2, 3, "Trapdoor"));
        assertEquals("cellar", rpg.map.__id__);

        int leather = party.inventory.count("leather");
        // run(null) suits a script that reads no argument; ItemCreate's result goes straight into
        // InventoryAddItem.
        new LuaScript("InventoryAddItem(ItemCreate('leather'))").run(null);
        assertEquals(leather + 1, party.inventory.count("leather"), "a binding's result passed straight on");
    }

    @Test
    void questAddStartsTheQuestAtTheCurrentTime() throws Exception {
        TestGame.load();
        use(object(2, 3, "Quest crier"));
        // The quest's start time must equal the game clock at the moment the crier's script adds
        // it.
        assertEquals(RPG.getInstance().timeSeconds, RPG.getInstance().questSystem.get("errand").started);
    }

    @Test
    void mapScriptHearsEachStep() throws Exception {
        TestGame.load();
        RPG rpg = RPG.getInstance();
        Party party = rpg.party;
        // Three steps that must all succeed before the map script's darkness check is tested.
        for (Direction d : new Direction[] {Direction.EAST, Direction.SOUTH, Direction.EAST}) {
            assertEquals(StaticRPG.Result.OK, StaticRPG.move(party, d));
        }
        assertFalse(rpg.stateMap.containsKey("in_darkness"));
        // Only this fourth step sets in_darkness, and it also makes the moss at 4,4 visible.
        StaticRPG.move(party, Direction.SOUTH);
        assertEquals(Boolean.TRUE, rpg.stateMap.get("in_darkness"));
        assertTrue(object(4, 4, "Glowing moss").visible);

    }
}
