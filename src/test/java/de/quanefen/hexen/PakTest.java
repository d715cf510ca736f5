/*
 * Starts the game from its save, then walks every XML file under the PAK database folders and
 * reads each one through the factory for its folder. For each kind of file, one field is asserted
 * to be filled or free of an error marker, so a file that parses but lacks that field still fails.
 * The failure message is the file's id, built relative to its folder: for example, "u/amulet.xml"
 * under item becomes "u/amulet". After the folder walks come the reads that take a fixed id or no
 * id at all.
 */
package de.quanefen.hexen;

import de.quanefen.hexen.event.EventFactory;
import de.quanefen.hexen.factory.*;
import de.quanefen.hexen.general.GeneralFactory;
import de.quanefen.hexen.guild.GuildFactory;
import de.quanefen.hexen.map.MapFactory;
import de.quanefen.hexen.modder.ModderFactory;
import de.quanefen.hexen.quest.QuestFactory;
import de.quanefen.hexen.workbench.WorkbenchFactory;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The start as Hexen.init runs it, and every file of the PAK read through its factory.
 */
class PakTest {

    /**
     * Fails on a folder with no XML files, so an empty or moved folder cannot pass as having
     * nothing to check.
     */
    private static List<String> ids(String folder) {
        List<String> ids = new ArrayList<>();
        collect(new File(Factory.PAK_DB + "/" + folder), "", ids);
        assertFalse(ids.isEmpty(), folder);
        return ids;
    }

    /**
     * Recurses depth first and adds the subfolder name and a slash to the prefix at each level, so
     * ids keep their subfolder path. Files without the .xml ending are skipped.
     */
    private static void collect(File dir, String prefix, List<String> ids) {
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) collect(file, prefix + file.getName() + "/", ids);
            else if (file.getName().endsWith(".xml")) ids.add(prefix + file.getName().replace(".xml", ""));
        }
    }

    @Test
    void startsOnTheTownSquare() throws Exception {
        TestGame.load();
        RPG rpg = RPG.getInstance();
        // The loaded game must put the party on the map with id town, with three members.
        assertEquals("town", rpg.map.__id__);
        assertEquals(3, rpg.party.getMembers().size());
    }

    @Test
    void everyFileReadsThroughItsFactory() throws Exception {
        TestGame.load();
        for (String id : ids("combat_action"))
            assertNotNull(CombatActionFactory.createCombatAction(id)._data.target, id);
        for (String id : ids("condition"))
            assertFalse(ConditionFactory.createCondition(id).name.startsWith("<ERR"), id);
        for (String id : ids("item"))
            assertNotNull(ItemFactory.createItem(id)._data.name, id);
        for (String id : ids("mod"))
            assertNotNull(ModFactory.createModDesc(id).slotId, id);
        for (String id : ids("scene"))
            assertFalse(SceneFactory.createScene(id).portraitTitle.startsWith("ERR"), id);
        for (String id : ids("quest"))
            assertNotNull(QuestFactory.createQuest(id)._data.name, id);
        for (String id : ids("creature"))
            assertNotNull(CreatureFactory.createCreature(id).combatActions, id);
        for (String id : ids("event"))
            assertFalse(EventFactory.createEventData(id).nodes.isEmpty(), id);
        // These five folders have no factory of their own. They share GeneralFactory, which takes
        // the folder path with a trailing slash and the id separately.
        for (String folder : new String[]{"shop", "temple", "inn", "guild", "travel"})
            for (String id : ids(folder))
                assertNotNull(GeneralFactory.createGenericData(Factory.PAK_DB + "/" + folder + "/", id), id);
        for (String id : ids("workbench"))
            assertNotNull(WorkbenchFactory.createWorkbenchData(id).assemble, id);
        for (String id : ids("modder"))
            assertFalse(ModderFactory.createModderDesc(id).mods.isEmpty(), id);
        for (String id : ids("map"))
            assertFalse(MapFactory.createMap(id).levels.isEmpty(), id);
        // These reads do not walk a folder: one guild by its id, the two level tables and the slot
        // layout named mods.
        assertNotNull(GuildFactory.createGuildData("adventurers").location);
        assertNotNull(CombatLevelsFactory.createCombatLevels());
        assertNotNull(SkillLevelsFactory.createSkillLevels());
        assertNotNull(CreatureFactory.createSlots("mods"));
    }
}
