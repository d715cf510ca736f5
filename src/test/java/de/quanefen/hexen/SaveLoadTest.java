/*
 * Turns every system a save holds into a value that compares by content: text, lists, and sorted
 * sets and maps, so hash order cannot affect equality. The main test changes each system, checks
 * that each snapshot differs from the start, saves to a temp file, reloads, and requires the same
 * snapshots. The other tests cover quickload and quicksave paths, state values that look numeric,
 * and the PAK validator reporting each error in a broken copy with its file, line and column.
 */
package de.quanefen.hexen;

import de.quanefen.hexen.action.SetDoorLocked;
import de.quanefen.hexen.action.SetQuest;
import de.quanefen.hexen.action.SetState;
import de.quanefen.hexen.bestiary.Bestiary;
import de.quanefen.hexen.deadpool.DeadpoolSystem;
import de.quanefen.hexen.deadpool.StaticDeadpool;
import de.quanefen.hexen.enums.Direction;
import de.quanefen.hexen.factory.Factory;
import de.quanefen.hexen.guild.Guild;
import de.quanefen.hexen.guild.GuildFactory;
import de.quanefen.hexen.guild.StaticGuild;
import de.quanefen.hexen.lua.LuaScript;
import de.quanefen.hexen.map.Location;
import de.quanefen.hexen.message.MessageBus;
import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.Item;
import de.quanefen.hexen.model.Party;
import de.quanefen.hexen.quest.QuestState;
import de.quanefen.hexen.temple.StaticDonate;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Saving and loading through GameState (Saver / Loader), quickload, and the PAK validator.
 */
class SaveLoadTest {

    /**
     * Gives the guild, then for each member the name, hit points over maximum, each condition id
     * followed by its time left, and the mod in the first slot. Inventory entries follow as id and
     * count.
     */
    private static String party(Party party) {
        StringBuilder text = new StringBuilder(party.guild + ":");
        for (ClassCreature c : party.getMembers()) {
            text.append(c.name).append(' ').append(c.hitPoints).append('/').append(c.maxHitPoints);
            if (c.conditions != null) for (var condition : c.conditions) text.append(' ').append(condition.getId()).append(condition.timeLeftSeconds);
            text.append(c.mods.values()[0].mod == null ? "" : " " + c.mods.values()[0].mod.getId()).append(", ");
        }
        for (Item item : party.inventory) text.append(item.getId()).append(' ').append(item.count).append(", ");
        return text.toString();
    }

    /** Every system a save holds, one entry each. */
    private static List<Object> systems() {
        RPG rpg = RPG.getInstance();
        // List.of rejects null elements, so a missing quest is written as "-", and a missing chest
        // or gate state becomes false.
        Location at = rpg.party.getLocation();
        DeadpoolSystem.Entry dead = rpg.deadpoolSystem.entry;
        Party roster = new Party();
        roster.getMembers().addAll(rpg.guildSystem.getState("adventurers").entries);
        var rats = rpg.questSystem.get("rats");
        var chest = rpg.chestSystem.getState("town#0#yardchest");
        var gate = rpg.doorSystem.getState("town#0#gate");
        List<String> bestiary = new ArrayList<>();
        for (Bestiary.State s : rpg.bestiarySystem.map.values())
            if (s != null) bestiary.add(s.creatureId + " " + s.creatureName + " " + s.recorded + " " + s.reported);
        // The order of entries is fixed, because the main test compares the snapshots entry by
        // entry.
        return List.of(
                List.of(at.mapId, at.level, at.x, at.y, rpg.timeSeconds),
                party(rpg.party),
                List.of(dead.location.map, dead.location.x, dead.location.y, party(dead.party), rpg.deadpoolSystem.lostSouls),
                party(roster),
                rats == null ? "-" : rats.state + " " + rats.started,
                rpg.bankSystem.currency,
                bestiary,
                chest != null && chest.empty,
                gate != null && gate.lock_unlocked,
                rpg.recipeSystem.recipes.toString(),
                new TreeSet<>(rpg.shopSystem.identifiedItems).toString(),
                new TreeMap<>(rpg.templeSystem.donations).toString(),
                new TreeMap<>(rpg.stateMap).toString());
    }

    @Test
    void aSaveKeepsEverySystem(@TempDir File dir) throws Exception {
        TestGame.load();
        List<Object> start = systems();
        RPG rpg = RPG.getInstance();
        // Creates the guild's state so that members can be moved into and out of its roster.
        Guild guild = new Guild(GuildFactory.createGuildData("adventurers"), rpg.guildSystem.createState("adventurers"));

        // Brena hurt, a potion used, Fang to the roster; the party leaves for the deadpool and Mira
        // leads the new one with the quest item into the yard, finds iron and empties the chest.
        rpg.party.getMember(0).hitPoints = 5;
        rpg.party.inventory.remove("potion", 1);
        rpg.shopSystem.addIdentified(rpg.party.inventory.get("u/amulet"));
        // Fang goes to the roster. Leaving sends the remaining party to the deadpool, and the
        // first roster entry then starts the new party.
        StaticGuild.moveToGuild(rpg.party.getMember(2), guild);
        assertTrue(StaticDeadpool.leaveParty());
        StaticGuild.moveToParty(guild, guild.state.entries.get(0));
        rpg.party.inventory.add("iron", 2);
        // Moving east puts the party on the yard tile, where the first object's actions are run
        // directly.
        StaticRPG.move(rpg.party, Direction.EAST);
        rpg.party.getLocation().getTile().objects.get(0).actions.performAll(null);
        rpg.chestSystem.getState("town#0#yardchest").empty = true;
        new SetDoorLocked(rpg.party.getLocation(), "gate", false).perform(null);
        new SetQuest("rats", QuestState.OPEN).perform(null);
        rpg.bankSystem.currency += 50;
        rpg.bestiarySystem.defeated("spider", 2);
        rpg.recipeSystem.addRecipe("sword");
        StaticDonate.donate("chapel", 15);
        new SetState("hedge_cut", "true").perform(null);
        List<Object> saved = systems();
        // Each system must change. Otherwise the reload comparison would also pass for a system
        // the save does not write.
        for (int i = 0; i < saved.size(); i++) assertNotEquals(start.get(i), saved.get(i), "system " + i);

        File file = new File(dir, "save1.xml");
        Hexen.game.saveGame(file);
        TestGame.load(file);
        // After the save and the load, every snapshot must match what was saved.
        assertEquals(saved, systems());
    }

    @Test
    void quickloadReadsTheQuicksaveAndWithoutOneOrFromABrokenOneDoesNothing(@TempDir File dir) throws Exception {
        GameState game = TestGame.load();
        // SAVES_PATH is static and shared, so it points at the temp folder only inside try and is
        // restored in finally.
        String saves = Factory.SAVES_PATH;
        Factory.SAVES_PATH = dir.getPath() + "/";
        try {
            RPG rpg = RPG.getInstance();
            // With no quicksave present, quickLoad keeps the same RPG instance.
            game.quickLoad();
            assertSame(rpg, RPG.getInstance());

            game.quickSave();
            StaticRPG.move(rpg.party, Direction.EAST);
            // After a quicksave and a move, quickLoad puts in a new RPG instance read from the
            // file, with the party at x 2.
            game.quickLoad();
            assertNotSame(rpg, RPG.getInstance());
            assertEquals(2, RPG.getInstance().party.getLocation().x);

            rpg = RPG.getInstance();
            // A truncated auto.xml must leave the current instance in place.
            Files.writeString(dir.toPath().resolve("auto.xml"), "<savestate><timeSeconds>");
            game.quickLoad();
            assertSame(rpg, RPG.getInstance());
        } finally {
            Factory.SAVES_PATH = saves;
        }
    }

    @Test
    void aQuicksaveThatCannotBeWrittenIsNotReportedAsSaved(@TempDir File dir) throws Exception {
        TestGame.load();
        String saves = Factory.SAVES_PATH;
        // The missing subfolder makes the write fail. After the messages are delivered, the event
        // log must not announce the quicksave.
        Factory.SAVES_PATH = dir.getPath() + "/missing/";
        try {
            Hexen.game.handler.spaceHandler.handleCommand(CommandEvent.QUICKSAVE, null);
            MessageBus.sendAll();
            StringBuilder log = new StringBuilder();
            RPG.getInstance().logSystem.eventLog.print(log, 100);
            assertFalse(log.toString().contains("Quicksaved!"));
        } finally {
            Factory.SAVES_PATH = saves;
        }
    }

    @Test
    void stateValuesThatLookNumericComeBackAsStored(@TempDir File dir) throws Exception {
        TestGame.load();
        // "2nd" starts with a digit but must come back as the same string. The negative integer
        // must come back as an integer through the Lua state calls.
        new SetState("floor", "2nd").perform(null);
        new LuaScript("StateSetInt('debt', -3)").run(null);
        File file = new File(dir, "save1.xml");
        Hexen.game.saveGame(file);
        TestGame.load(file);
        assertEquals("2nd", RPG.getInstance().stateMap.get("floor"));
        new LuaScript("assert(StateGetInt('debt') == -3)").run(null);
    }

    @Test
    void brokenFilesFailValidationEachWithItsPlace(@TempDir Path dir) throws Exception {
        Path db = Path.of(Factory.PAK_DB);
        try (Stream<Path> files = Files.walk(db)) {
            // Files.walk lists a folder before its contents, so each directory is copied (created
            // empty) before the files inside it.
            for (Path file : files.toList()) Files.copy(file, dir.resolve("db").resolve(db.relativize(file).toString()));
        }
        Path potion = dir.resolve("db/item/potion.xml");
        // The potion file gets a price tag in place of value, and the rat file gets a hit point
        // count that is not a number.
        Files.writeString(potion, Files.readString(potion).replace("value>", "price>"));
        Path rat = dir.resolve("db/creature/rat.xml");
        Files.writeString(rat, Files.readString(rat).replace("<hp>4</hp>", "<hp>four</hp>"));

        // The validator prints to System.out, so the output is captured and the stream is restored
        // in finally.
        PrintStream out = System.out;
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        System.setOut(new PrintStream(text));
        try {
            // The untouched PAK must validate. The broken copy must not.
            assertTrue(PAKValidator.validatePak(Factory.PAK_PATH));
            assertFalse(PAKValidator.validatePak(dir.toString()));
        } finally {
            System.setOut(out);
        }
        assertTrue(text.toString().matches("(?s).*rat\\.xml:4:\\d+:.*four.*potion\\.xml:4:\\d+:.*price.*Found 2 errors\\.\\s*"), text.toString());
    }
}
