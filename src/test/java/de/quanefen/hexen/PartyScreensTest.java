/*
 * Plays the party's screens as a player does. Each test builds a handler, calls init, presses keys
 * through TestGame.press or picks a button by its label, and reads back the buttons, leftText and
 * rightText the handler builds. Between screen steps, the tests call the static rules directly and
 * check their Result codes and the changes to members, inventory, clock and deadpool. Every test
 * begins with TestGame.load. The numbers assume the state that load gives: three members in the
 * order Brena, Ollo, Fang, three potions, and 12 action points for Ollo.
 */
package de.quanefen.hexen;

import de.quanefen.hexen.action.ActionFactory;
import de.quanefen.hexen.camp.Camp;
import de.quanefen.hexen.camp.StaticCamp;
import de.quanefen.hexen.deadpool.StaticDeadpool;
import de.quanefen.hexen.factory.ItemFactory;
import de.quanefen.hexen.handler.CampHandler;
import de.quanefen.hexen.handler.DeadpoolHandler;
import de.quanefen.hexen.handler.HandlerBase;
import de.quanefen.hexen.handler.InventoryHandler;
import de.quanefen.hexen.handler.PartyHandler;
import de.quanefen.hexen.handler.QuestHandler;
import de.quanefen.hexen.message.Message;
import de.quanefen.hexen.message.MessageBus;
import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.CombatAction;
import de.quanefen.hexen.model.Document;
import de.quanefen.hexen.model.Inventory;
import de.quanefen.hexen.model.Item;
import de.quanefen.hexen.model.ItemType;
import de.quanefen.hexen.model.Party;
import de.quanefen.hexen.shop.StaticIdentify;
import org.junit.jupiter.api.Test;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static de.quanefen.hexen.StaticRPG.Result.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The party's own screens (inventory, party, quest log, camp, deadpool) played on save0.xml through
 * their handlers' keys and the static rules those handlers call.
 */
class PartyScreensTest {

    /**
     * Key codes handed to the handlers. Character keys are passed as their char values, and a few
     * other codes are passed as bare numbers.
     */
    private static final int ENTER = 257, TAB = 258, BACKSPACE = 259;

    /**
     * Keeps button order, so the index that pick finds is the index the handler uses for
     * buttonIndex.
     */
    private static List<String> labels(HandlerBase handler) {
        List<String> labels = new ArrayList<>();
        handler.buttons.forEach(b -> labels.add(b.label));
        return labels;
    }

    /** Selects the button with this label as the mouse does, then confirms it with Enter. */
    private static void pick(HandlerBase handler, String label) {
        // indexOf gives -1 for an absent label. The assertion stops the test there, before Enter
        // is pressed, and lists the labels that are on screen.
        handler.buttonIndex = labels(handler).indexOf(label);
        assertTrue(handler.buttonIndex >= 0, label + " in " + labels(handler));
        TestGame.press(handler, ENTER);
    }

    /**
     * Finds a member by id rather than by position, because the tests reorder and remove members.
     * orElseThrow fails the test if that id is no longer in the party.
     */
    private static ClassCreature member(String id) {
        return RPG.getInstance().party.getMembers().stream().filter(c -> c.__id__.equals(id)).findFirst().orElseThrow();
    }

    /**
     * Parses a snippet whose root element wraps action tags, builds the actions from that root and
     * performs them all on the current party. The bytes use the platform's default charset.
     */
    private static void perform(String actionsXml) throws Exception {
        ActionFactory.createActions(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(actionsXml.getBytes())).getDocumentElement())
                .performAll(RPG.getInstance().party);
    }

    @Test
    void inventoryRowsUseDropAndSort() throws Exception {
        TestGame.load();
        Inventory inventory = RPG.getInstance().party.inventory;
        InventoryHandler screen = new InventoryHandler();
        screen.init();
        // Tab switches the screen to its row view. The first row reads "All", padded with spaces,
        // followed by 9.
        TestGame.press(screen, TAB);
        assertTrue(screen.buttons.get(0).label.matches("All +9"), screen.buttons.get(0).label);
        int sum = 0;
        // Adding up the size of every ItemType must equal size(null), so null stands for all types
        // together.
        for (ItemType type : ItemType.values()) sum += inventory.size(type);
        assertEquals(inventory.size(null), sum);

        // After sorting by type, a Consume item comes first and an Unidentified item comes last.
        pick(screen, "Sort by type");
        assertEquals(ItemType.Consume, inventory.list().get(0).getType());
        assertEquals(ItemType.Unidentified, inventory.list().get(inventory.size() - 1).getType());
        // The new potion lands as a second stack. Restack merges the stacks into one Consume entry
        // of 4, which was 3 held plus the 1 added.
        inventory.add(ItemFactory.createItem("potion"));
        pick(screen, "Restack");
        assertEquals(1, inventory.list(ItemType.Consume).stream().filter(i -> i.getId().equals("potion")).count());
        assertEquals(4, inventory.count("potion"));

        ClassCreature brena = member("brena");
        brena.hitPoints = 2;
        Item potion = inventory.get("potion");
        // Using the potion takes one from the stack (4 to 3) and raises Brena from 2 to at least 5
        // hit points.
        assertEquals(OK, StaticRPG.useItem(brena, potion, brena));
        assertEquals(3, inventory.count("potion"));
        assertTrue(brena.hitPoints >= 5);
        // dropItem removes a single potion (3 to 2). dropItemAll removes the rest, so the id is no
        // longer contained.
        assertEquals(OK, StaticRPG.dropItem(potion));
        assertEquals(2, inventory.count("potion"));
        assertEquals(OK, StaticRPG.dropItemAll(potion));
        assertFalse(inventory.contains("potion"));
        // The relic refuses to be dropped with its own result code.
        assertEquals(ITEM_NOT_DROPABLE, StaticRPG.dropItem(inventory.get("relic")));
    }

    @Test
    void itemRequirementsAndUnequipableAreRefused() throws Exception {
        TestGame.load();
        Inventory inventory = RPG.getInstance().party.inventory;
        ClassCreature fang = member("fang"), ollo = member("ollo");
        // The failed requirement check must not consume the antidote, so its count stays at 1.
        assertEquals(REQUIREMENT_CHECK_FAILED, StaticRPG.useItem(fang, inventory.get("antidote"), fang));
        assertEquals(1, inventory.count("antidote"));
        // Fang cannot equip the sword, and the result is plain FAILURE rather than a requirement
        // code.
        assertEquals(FAILURE, StaticRPG.equipItem(fang, inventory.get("sword")));

        Item band = ItemFactory.createItem("band");
        inventory.add(band);
        // Once the band is on Ollo, a second equip is refused with ITEM_ALREADY_EQUIPPED, and the
        // band refuses to come off. assertSame proves the exact band object is still worn.
        assertEquals(OK, StaticRPG.equipItem(ollo, band));
        assertEquals(ITEM_ALREADY_EQUIPPED, StaticRPG.equipItem(ollo, inventory.get("sword")));
        assertEquals(ITEM_NOT_UNEQUIPABLE, StaticRPG.unequip(ollo));
        assertSame(band, ollo.equipment);

        PartyHandler screen = new PartyHandler();
        screen.init();
        // '2' opens Ollo. Because his band cannot be removed, his options must not offer Unequip
        // item.
        TestGame.press(screen, '2');
        assertFalse(labels(screen).contains("Unequip item"), labels(screen).toString());
    }

    @Test
    void partyScreenEquipsRenamesUsesActionsAndLetsMembersGo() throws Exception {
        TestGame.load();
        Party party = RPG.getInstance().party;
        PartyHandler screen = new PartyHandler();
        screen.init();
        // The screen opens on one button per member, labelled with the names in party order.
        assertEquals(List.of("Brena", "Ollo", "Fang"), labels(screen));

        TestGame.press(screen, '1');
        // Equip item opens a list of items. Enter equips the first one offered, which here is the
        // sword.
        pick(screen, "Equip item");
        TestGame.press(screen, ENTER);
        assertEquals("sword", member("brena").equipment.getId());
        pick(screen, "Unequip item");
        assertNull(member("brena").equipment);
        // Unequipping puts the sword back in the party inventory.
        assertTrue(party.inventory.contains("sword"));

        ClassCreature ollo = member("ollo");
        // Takes the actions by their position in Ollo's list, so this step depends on the order
        // stored in the save. Heal targets one creature, and prayer takes the whole member list.
        CombatAction heal = ollo.combatActions.get(4), prayer = ollo.combatActions.get(5);
        assertEquals(OK, StaticRPG.doCombatAction(heal, ollo, member("fang")));
        assertEquals(OK, StaticRPG.doCombatAction(prayer, ollo, party.getMembers()));
        // Both uses are charged against Ollo's starting 12 points.
        assertEquals(12 - heal.getActionPointCost() - prayer.getActionPointCost(), ollo.actionPoints);
        ollo.actionPoints = 0;
        // With 0 points left, even the heal is refused.
        assertEquals(NOT_ENOUGH_ACTION_POINTS, StaticRPG.doCombatAction(heal, ollo, ollo));
        // The first press backs out to the member list, and '2' selects Ollo again. Nothing is
        // asserted after the presses on the empty list, so this step only checks that they throw
        // nothing.
        TestGame.press(screen, 256, '2');
        pick(screen, "Use action");
        TestGame.press(screen, 290, 256);              // F1 on an empty action list

        TestGame.press(screen, 256, '3');
        pick(screen, "Rename");
        // Four backspaces erase the four letters of Fang before REX is typed. Enter stores the new
        // name.
        TestGame.press(screen, BACKSPACE, BACKSPACE, BACKSPACE, BACKSPACE, 'R', 'E', 'X', ENTER);
        assertEquals("REX", member("fang").name);
        pick(screen, "Move to front");
        // Move to front puts the renamed member at index 0.
        assertEquals("REX", party.getMember(0).name);
        pick(screen, "Leave party");
        // Leave party first shows a notice. Only the Enter after it returns to a member list
        // without him.
        assertEquals("REX left the party.", screen.leftText);
        TestGame.press(screen, ENTER);
        assertEquals(List.of("Brena", "Ollo"), labels(screen));
    }

    @Test
    void partyScreenUsesASummonOutsideCombatAsNothingButItsCost() throws Exception {
        TestGame.load();
        PartyHandler screen = new PartyHandler();
        screen.init();
        TestGame.press(screen, '2');
        pick(screen, "Use action");
        pick(screen, "Summon wolf");
        // Summon wolf costs 4 of Ollo's 12 points, yet no wolf joins outside combat, so the party
        // stays at three.
        assertEquals(12 - 4, member("ollo").actionPoints);
        assertEquals(3, RPG.getInstance().party.getMembers().size());
    }

    @Test
    void questLogListsOpenAndClosedQuestsWithTheirAge() throws Exception {
        TestGame.load();
        RPG rpg = RPG.getInstance();
        // The quest opened through an action tag appears in the log under its name.
        perform("<a><setQuest ref='rats' state='open'/></a>");
        QuestHandler log = new QuestHandler();
        log.init();
        assertEquals(List.of("Rat bounty"), labels(log));
        // The age is counted in whole days, so it reads 0 right after the quest starts.
        assertTrue(log.rightText.startsWith("Started 0 days ago"), log.rightText);

        // 86400 seconds is one day. The state is given in capitals here and in lowercase above,
        // and both are accepted.
        rpg.passTime(86400);
        perform("<a><setQuest ref='rats' state='CLOSED'/></a>");
        // Enter rebuilds the open list, which now has no buttons and shows its empty text. Tab
        // then shows the closed quest, whose age has become 1 day.
        TestGame.press(log, ENTER);
        assertTrue(log.buttons.isEmpty());
        assertEquals("No open quests.", log.leftText);
        TestGame.press(log, TAB);
        assertEquals(List.of("Rat bounty"), labels(log));
        assertTrue(log.rightText.startsWith("Started 1 days ago"), log.rightText);
    }

    @Test
    void openCampAndOpenDocumentTagsPushTheirScreens() throws Exception {
        TestGame.load();
        List<Object> pushed = new ArrayList<>();
        // The subscriber keeps only STATE_PUSH payloads. It reads them after sendAll, and they
        // arrive in the order of the tags: the camp first, then the document.
        MessageBus.subscribe((type, data) -> { if (type == Message.STATE_PUSH) pushed.add(data); });
        perform("<a><openCamp ref='garden'/><openDocument ref='letter'/></a>");
        MessageBus.sendAll();
        assertEquals("garden", ((Camp) pushed.get(0)).__id__);
        assertTrue(((Document) pushed.get(1)).getText().startsWith("To whom it may concern"));
    }

    @Test
    void campRestsOnlyOnRestingTilesLearnsRecipesAndIdentifiesOnlyWithLore() throws Exception {
        TestGame.load();
        RPG rpg = RPG.getInstance();
        // Keeps the shared static Random and restores it in finally, so the stubs below cannot
        // reach other tests.
        Random random = RPG.randEncounter;
        ClassCreature ollo = member("ollo");
        ollo.actionPoints = 5;
        long start = rpg.timeSeconds;
        try {
            // A roll of 0.99 lets the rest through. Over 3 hours, Ollo goes from 5 to 8 points,
            // one per hour, and the clock moves 10800 seconds.
            RPG.randEncounter = new Random() { public float nextFloat() { return 0.99f; } };
            assertEquals(SUCCESS, StaticCamp.restHours(3, true));
            assertEquals(8, ollo.actionPoints);
            assertEquals(start + 3 * 3600, rpg.timeSeconds);
            // A roll of 0.2 makes the rest fail. Neither the points nor the clock change from the
            // values reached above.
            RPG.randEncounter = new Random() { public float nextFloat() { return 0.2f; } };
            assertEquals(FAILURE, StaticCamp.restHours(3, true));
            assertEquals(8, ollo.actionPoints);
            assertEquals(start + 3 * 3600, rpg.timeSeconds);
        } finally {
            RPG.randEncounter = random;
        }

        rpg.party.getLocation().x = 4;                 // the shed, not a resting tile
        CampHandler camp = new CampHandler();
        camp.init();
        // On a tile where the party cannot rest, Rest clears the buttons and shows the refusal.
        // The next press returns to the options, so Craft can be picked.
        pick(camp, "Rest");
        assertTrue(camp.buttons.isEmpty());
        assertEquals("Party cannot rest here.", camp.leftText);
        TestGame.press(camp, 256);
        pick(camp, "Craft");
        TestGame.press(camp, 290);                     // F1 on the empty recipe list
        assertEquals("No recipies", camp.leftText);

        // An addRecipe tag adds the recipe id to the recipe system's list.
        perform("<a><addRecipe ref='sword'/></a>");
        assertTrue(rpg.recipeSystem.recipes.contains("sword"));

        // The sword has nothing to identify, so getIdentifiedItem gives null.
        assertNull(StaticIdentify.getIdentifiedItem(rpg.party.inventory.get("sword")));
        rpg.party.removeMember(ollo);                  // nobody else knows Lore
        // This overload checks the party's members, so once Ollo is gone the unidentified amulet
        // cannot be identified.
        assertFalse(StaticIdentify.canIdentify(rpg.party.inventory.get("u/amulet"), rpg.party));
    }

    @Test
    void deadpoolLeavesSearchesRecoversAndAbandons() throws Exception {
        TestGame.load();
        RPG rpg = RPG.getInstance();
        Party old = rpg.party;
        // The save already holds a deadpool entry, a party led by Old Jarek.
        assertEquals("Old Jarek", rpg.deadpoolSystem.entry.party.getMember(0).name);
        // Abandoning empties the entry, so the search finds nothing, and the lost souls count goes
        // from 0 to 1.
        StaticDeadpool.abandonParty();
        assertNull(StaticDeadpool.searchParty());
        assertEquals(1, rpg.deadpoolSystem.lostSouls);

        DeadpoolHandler pool = new DeadpoolHandler();
        pool.init();
        // Leaving replaces the party with a new empty one in the adventurers guild and closes the
        // screen. The relic and the cellar key move into the new party's inventory and out of the
        // old one's.
        pick(pool, "Leave party");
        assertTrue(pool.requestedClose());
        assertNotSame(old, rpg.party);
        assertEquals("adventurers", rpg.party.guild);
        assertTrue(rpg.party.getMembers().isEmpty());
        assertTrue(rpg.party.inventory.contains("relic") && rpg.party.inventory.contains("cellar_key"));
        assertFalse(old.inventory.contains("relic"));
        // The left party is now the one in the deadpool: its three members, found at x 2.
        StaticDeadpool.SearchResult found = StaticDeadpool.searchParty();
        assertEquals(3, found.partySize);
        assertEquals(2, found.x);

        // Adds the first roster entry, so the new party has a member to offer in the trade.
        rpg.party.addMember(rpg.guildSystem.getState("adventurers").entries.get(0));
        pool = new DeadpoolHandler();
        pool.init();
        pick(pool, "Recover party");
        pick(pool, "Take");
        // Take moves the dead party's currency over, which gives 300.
        assertEquals(300, rpg.party.inventory.countCurrency());
        TestGame.press(pool, '1', '3');                          // offer Mira, take Brena
        pick(pool, "Trade");
        assertEquals("Brena", rpg.party.getMember(0).name);
        assertTrue(rpg.deadpoolSystem.isEmpty());
        // After the trade the deadpool is empty, and the lost souls count has gone from 1 to 4.
        assertEquals(4, rpg.deadpoolSystem.lostSouls);

        rpg.party.guild = null;
        // A party without a guild cannot leave.
        assertFalse(StaticDeadpool.leaveParty());
    }
}
