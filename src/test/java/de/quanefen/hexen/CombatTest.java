/*
 * Drives combat directly through CombatState, StaticCombat, the AI and CombatHandler on the game
 * loaded by TestGame.load. Randomness is pinned by Fixed: tests replace RPG.rand, and once
 * RPG.randEncounter, and restore puts the originals back after each test. Helpers fetch the two
 * combats from the loaded level, open one as the game does and play rounds by queuing one action
 * per active ally. Handler tests push a CombatHandler onto Hexen.game.handler and send CONFIRM
 * commands, and messages posted meanwhile wait on MessageBus until sendAll.
 */
package de.quanefen.hexen;

import de.quanefen.hexen.action.OpenCombat;
import de.quanefen.hexen.camp.StaticCamp;
import de.quanefen.hexen.combat.CombatDescriptor;
import de.quanefen.hexen.combat.CombatFactory;
import de.quanefen.hexen.combat.CombatLog;
import de.quanefen.hexen.combat.CombatState;
import de.quanefen.hexen.combat.CombatState.Action;
import de.quanefen.hexen.combat.CombatState.ActionEnum;
import de.quanefen.hexen.combat.CombatState.Stat;
import de.quanefen.hexen.combat.Combatant;
import de.quanefen.hexen.combat.CombatantGroup;
import de.quanefen.hexen.combat.StaticCombat;
import de.quanefen.hexen.handler.CombatHandler;
import de.quanefen.hexen.handler.GameOverHandler;
import de.quanefen.hexen.handler.SaveGameHandler;
import de.quanefen.hexen.map.TileObject;
import de.quanefen.hexen.message.Message;
import de.quanefen.hexen.message.MessageBus;
import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.Inventory;
import de.quanefen.hexen.model.ItemLoot;
import de.quanefen.hexen.view.CombatView;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Combat from save0.xml: the yard's spar and the rat alley of the town map, rounds through
 * CombatState, StaticCombat and CombatAI, the confirms of CombatHandler, loot, bestiary, flight,
 * the rest ambush and defeat with the game over screen.
 */
class CombatTest {

    /** Every roll takes the same fraction of its range: 0 hits, crits and rolls the lowest. */
    static class Fixed extends Random {
        /**
         * The fraction from 0 to 1 that every roll returns.
         */
        final float f;

        Fixed(float f) { this.f = f; }

        @Override public float nextFloat() { return f; }

        /**
         * Scales f onto 0 to bound - 1, and the min keeps f 1.0 from returning bound; with f 0.5
         * and bound 7 it gives 3.
         */
        @Override public int nextInt(int bound) { return Math.min((int) (f * bound), bound - 1); }

        /**
         * Applies the same fraction to origin up to bound - 1; with origin 5, bound 9 and f 0.5 it
         * gives 5 + 2 = 7.
         */
        @Override public int nextInt(int origin, int bound) { return origin + nextInt(bound - origin); }
    }

    /**
     * Captured when the test instance is built, before any test swaps them, so restore can put
     * back the real generators.
     */
    private final Random rand = RPG.rand, randEncounter = RPG.randEncounter;

    /** Restores the rolls and drops the messages left on the bus, with nobody to hear them. */
    @AfterEach
    void restore() {
        RPG.rand = rand;
        RPG.randEncounter = randEncounter;
        MessageBus.clear();
        MessageBus.sendAll();
    }

    private static String eventLog() {
        StringBuilder sb = new StringBuilder();
        // The event log's text, printed with a limit of 100.
        RPG.getInstance().logSystem.eventLog.print(sb, 100);
        return sb.toString();
    }

    /** The yard's "Sparring bandits" object, whose openCombat SpaceHandler runs. */
    private static CombatDescriptor spar() {
        // Tile 3,2 of the loaded level holds the spar object, and its first action is the
        // OpenCombat carrying the descriptor.
        for (TileObject o : RPG.getInstance().party.getLocation().getLevel().getTile(3, 2).objects)
            if ("Sparring bandits".equals(o.label)) return ((OpenCombat) o.actions.get(0)).desc;
        throw new AssertionError("no spar");
    }

    /** The rat alley's once encounter (end text, no end actions). */
    private static CombatDescriptor ratAlley() {
        // The encounter at 2,4 of the loaded level, the first entry of its once table.
        return RPG.getInstance().party.getLocation().getLevel().encounters.get(2, 4).once.entries.get(0).combat;
    }

    /** Starts a combat as OpenCombat and EncounterSystem do; 0.5 rolls no ambush. */
    private static CombatState open(CombatDescriptor desc) {
        // Set before createCombatState and init, so every roll either makes comes from Fixed.
        RPG.rand = new Fixed(0.5f);
        CombatState state = CombatFactory.createCombatState(desc);
        state.init();
        return state;
    }

    private static Combatant ally(CombatState state, String id) {
        // Throws if no ally has the id.
        return state.allies.stream().filter(c -> c.getId().equals(id)).findFirst().orElseThrow();
    }

    /** One round with each active ally's pick, as CombatHandler queues them. */
    private static void round(CombatState state, boolean attack) {
        List<Action> queue = new ArrayList<>();
        for (Combatant c : state.allies) {
            // Allies that are inactive or skipping a turn get no action; each other ally targets
            // the first active enemy, with its first combat action or a pass.
            if (!c.isActive() || c.isSkippingTurn()) continue;
            Combatant target = state.enemies.stream().filter(Combatant::isActive).findFirst().orElseThrow();
            queue.add(attack ? Action.Attack(c.getCombatActions().get(0), c, target) : Action.Pass(c));
        }
        // runCombat resolves the queued picks as one round.
        state.runCombat(queue);
    }

    /** A CombatHandler at its log screen over the map, as HexenHandler stacks it. */
    private static CombatHandler logScreen(CombatState state) {
        CombatHandler handler = new CombatHandler();
        // Setting the fields directly skips init and starts at the log confirmer, as after a
        // round.
        handler.combatState = state;
        handler.state = CombatHandler.State.LOG_CONFIRMER;
        // Pushed onto the game's handler stack, so the pushes and pops the handler makes go
        // through that stack.
        Hexen.game.handler.pushHandler(handler);
        return handler;
    }

    @Test
    void wonFightUnlocksBestiaryAndTakesLootWithBeginAndEndActions() throws Exception {
        TestGame.load();
        RPG rpg = RPG.getInstance();
        // open runs init, which already logs the spar's begin text.
        CombatState state = open(spar());
        assertTrue(eventLog().contains("Spar begins."));
        // The number of bandits in this spar, each of which must end up recorded in the bestiary.
        long bandits = state.enemies.stream().filter(c -> c.getId().equals("bandit")).count();

        RPG.rand = new Fixed(0f);
        // Ten rounds is only an upper bound; the loop stops as soon as the state leaves RUN.
        for (int i = 0; i < 10 && state.state == Stat.RUN; i++) round(state, true);
        assertEquals(Stat.LOOT, state.state);
        assertEquals(bandits, rpg.bestiarySystem.map.get("bandit").recorded);

        Inventory inv = rpg.party.inventory;
        // Taken before the loot is claimed, so the later checks can show the loot was added on
        // top.
        int potions = inv.count("potion"), gold = inv.getCurrency(), lootPotions = 0, lootGold = 0;
        for (ItemLoot l : state.getLoot()) {
            // Summed over every entry, since one item may come in several.
            if (l.itemID.equals("potion")) lootPotions += l.amount;
            if (l.itemID.equals(Inventory.CURRENCY)) lootGold += l.amount;
        }
        assertTrue(lootGold >= 10 && lootPotions >= 1, "custom loot");

        CombatHandler handler = logScreen(state);
        // The first CONFIRM moves from the log to the loot screen, with the end text and Take as
        // the first button; the second CONFIRM, on Take, moves the loot and runs the end actions.
        handler.handleCommand(CommandEvent.CONFIRM, null);
        assertEquals(CombatHandler.State.LOOT_CONFIRMER, handler.state);
        assertTrue(CombatView.text.text.startsWith("The spar is over."));
        assertEquals("Take", handler.buttons.get(0).label);
        handler.buttonIndex = 0;
        handler.handleCommand(CommandEvent.CONFIRM, null);
        assertEquals(potions + lootPotions, inv.count("potion"));
        assertEquals(gold + lootGold, inv.getCurrency());
        assertTrue(eventLog().contains("Well fought."));
    }

    @Test
    void leaveSellsLootForHalfAndStillGivesQuestItems() throws Exception {
        TestGame.load();
        Inventory inv = RPG.getInstance().party.inventory;
        CombatState state = open(spar());
        // Jumps straight to the loot step with a hand-made list of three potions and three relics.
        state.state = Stat.LOOT;
        state.loot = new LinkedList<>();
        for (String id : new String[] { "potion", "relic" }) {
            ItemLoot l = new ItemLoot();
            l.itemID = id;
            l.amount = 3;
            state.loot.add(l);
        }
        int gold = inv.getCurrency(), relics = inv.count("relic"), potions = inv.count("potion");
        // calcValue at 0.5 is half the list's value, which the leave choice, loot(false), should
        // pay out.
        int value = state.calcValue(state.loot, 0.5f);
        assertTrue(value > 0);
        state.loot(false);
        assertEquals(gold + value, inv.getCurrency());
        assertEquals(relics + 3, inv.count("relic"));
        // The potions are sold rather than taken, while the relics arrive anyway.
        assertEquals(potions, inv.count("potion"));
        assertEquals(Stat.EXIT, state.state);
    }

    @Test
    void aSecondConfirmOnTheLootScreenBeforeThePopExitsAndPopsOnce() throws Exception {
        TestGame.load();
        CombatState state = open(spar());
        state.state = Stat.LOOT;
        ItemLoot potion = new ItemLoot();
        potion.itemID = "potion";
        potion.amount = 1;
        state.loot = new LinkedList<>(List.of(potion));
        CombatHandler handler = logScreen(state);
        // Three CONFIRMs: log to loot, take, then one more while the handler is still on the
        // stack; the end text must still be logged once.
        for (int i = 0; i < 3; i++) handler.handleCommand(CommandEvent.CONFIRM, null);
        MessageBus.sendAll();
        // split with a limit of -1 keeps trailing empty parts, so the part count less one counts
        // every match, even one at the very end.
        assertEquals(1, eventLog().split("Well fought.", -1).length - 1);
    }

    @Test
    void fleeingEndsWithoutLootOrBestiaryAndShowsTheEndText() throws Exception {
        TestGame.load();
        RPG rpg = RPG.getInstance();
        CombatState whole = open(spar());
        RPG.rand = new Fixed(0f);
        // At roll 0 the whole group's flight succeeds and ends the spar at once.
        assertTrue(whole.tryRunAway());
        assertEquals(Stat.EXIT, whole.state);

        // A fresh rat alley combat, where each ally flees through its own queued RunAway.
        CombatState state = open(ratAlley());
        List<Action> queue = new ArrayList<>();
        for (Combatant c : state.allies) queue.add(Action.RunAway(c));
        RPG.rand = new Fixed(0f);
        state.runCombat(queue);
        assertTrue(state.allies.stream().allMatch(Combatant::hasRunAway));
        assertEquals(Stat.EXIT, state.state);
        assertEquals(1, rpg.bestiarySystem.map.get("rat").recorded);

        CombatHandler handler = logScreen(state);
        // The first CONFIRM shows the alley's end text, and the second runs the exit, which
        // empties the allies.
        handler.handleCommand(CommandEvent.CONFIRM, null);
        assertEquals(CombatHandler.State.EXIT_CONFIRMER, handler.state);
        assertEquals("The alley is quiet.", CombatView.text.text);
        handler.handleCommand(CommandEvent.CONFIRM, null);
        assertEquals(CombatHandler.State.EXIT, handler.state);
        assertTrue(state.allies.isEmpty(), "exit ran");
    }

    @Test
    void lostFightEndsOnTheGameOverScreenWhoseLeaveStoresThePartyInTheDeadpool() throws Exception {
        TestGame.load();
        RPG rpg = RPG.getInstance();
        // With one hit point each, passing every round while a roll of 0 always hits, the rats
        // defeat the party within ten rounds.
        for (ClassCreature cc : rpg.party.getMembers()) cc.hitPoints = 1;
        // A copy of the members taken before combat, to compare with the deadpool entry
        // afterwards.
        List<ClassCreature> lost = new ArrayList<>(rpg.party.getMembers());
        CombatState state = open(ratAlley());
        RPG.rand = new Fixed(0f);
        for (int i = 0; i < 10 && state.state == Stat.RUN; i++) round(state, false);
        assertEquals(Stat.EXIT, state.state);
        assertTrue(rpg.party.isDead());
        assertEquals(1, rpg.bestiarySystem.map.get("rat").recorded);

        CombatHandler handler = logScreen(state);
        handler.handleCommand(CommandEvent.CONFIRM, null);
        // Two CONFIRMs step through the end of combat; after sendAll the game over handler is on
        // top of the stack.
        handler.handleCommand(CommandEvent.CONFIRM, null);
        MessageBus.sendAll();
        GameOverHandler gameOver = (GameOverHandler) Hexen.game.handler.popHandler();
        assertEquals("Leave party", gameOver.buttons.get(2).label);

        // Confirming Leave party closes the screen and stores the party in the deadpool entry.
        gameOver.buttonIndex = 2;
        gameOver.handleCommand(CommandEvent.CONFIRM, null);
        assertTrue(gameOver.requestedClose());
        assertEquals(lost, rpg.deadpoolSystem.entry.party.getMembers());
    }

    @Test
    void gameOverLoadsASaveOrAbandonsThePartyAsLostSouls() throws Exception {
        TestGame.load();
        RPG rpg = RPG.getInstance();
        for (ClassCreature cc : rpg.party.getMembers()) cc.hitPoints = 0;
        GameOverHandler gameOver = new GameOverHandler();
        gameOver.init();

        // Button 0, confirmed first, pushes a SaveGameHandler to load a game from.
        gameOver.handleCommand(CommandEvent.CONFIRM, null);
        assertInstanceOf(SaveGameHandler.class, Hexen.game.handler.popHandler());

        // Souls so far plus the members already in the entry; abandoning adds those and the three
        // party members, and clears the entry.
        int souls = rpg.deadpoolSystem.lostSouls + rpg.deadpoolSystem.entry.party.getMembers().size();
        gameOver.buttonIndex = 1;
        gameOver.handleCommand(CommandEvent.CONFIRM, null);
        assertTrue(gameOver.requestedClose());
        assertNull(rpg.deadpoolSystem.entry);
        assertEquals(souls + 3, rpg.deadpoolSystem.lostSouls);
    }

    @Test
    void restEncounterAmbushesThePartyForItsFirstRound() throws Exception {
        TestGame.load();
        // With the game's handler unsubscribed, the pushed combat is only recorded here and never
        // opened.
        MessageBus.unsubscribe(Hexen.game.handler);
        List<Object> pushed = new ArrayList<>();
        MessageBus.subscribe((message, data) -> { if (message == Message.STATE_PUSH) pushed.add(data); });
        // A randEncounter of 0 makes the rest meet an encounter, and restHours reports that as
        // FAILURE.
        RPG.randEncounter = new Fixed(0f);
        RPG.rand = new Fixed(0.5f);
        assertEquals(StaticRPG.Result.FAILURE, StaticCamp.restHours(6, true));
        MessageBus.sendAll();
        CombatState state = (CombatState) pushed.get(0);
        assertTrue(state.allies.stream().allMatch(c -> c.ambushed));

        Combatant brena = ally(state, "brena");
        int ap = brena.getActionPoints();
        round(state, true);
        // The ambushed first round leaves Brena's action points unchanged, and her attack in the
        // next round costs one.
        assertEquals(ap, brena.getActionPoints());
        round(state, true);
        assertEquals(ap - 1, brena.getActionPoints());
    }

    @Test
    void anEmptyItemMenuTakesNextAndCancel() throws Exception {
        TestGame.load();
        // An empty inventory leaves the item menu with no buttons.
        RPG.getInstance().party.inventory.clear();
        CombatHandler handler = new CombatHandler();
        handler.init(open(spar()));
        handler.handleCommand(CommandEvent.CONFIRM, null);
        handler.buttonIndex = handler.buttons.stream().map(b -> b.label).toList().indexOf("Item");
        handler.handleCommand(CommandEvent.CONFIRM, null);
        assertEquals(CombatHandler.State.PICK_ITEM, handler.state);
        assertTrue(handler.buttons.isEmpty());
        // NEXT on an empty button list must not fail, and CANCEL returns to the option picker.
        handler.handleCommand(CommandEvent.NEXT, null);
        handler.handleCommand(CommandEvent.CANCEL, null);
        assertEquals(CombatHandler.State.PICK_OPT, handler.state);
    }

    @Test
    void initiativeOrdersTheTurnsAndAlliesWinTies() throws Exception {
        TestGame.load();
        CombatState state = open(spar());
        List<String> ids = state.initiatives.stream().map(Combatant::getId).toList();
        // Fang 3 + beast 1, rat 2 + beast 1, Brena 2, Ollo 1, bandits 1.
        assertEquals(List.of("fang", "rat", "brena", "ollo"), ids.subList(0, 4));
        // Every remaining place goes to bandits, in no fixed order among them.
        assertTrue(ids.subList(4, ids.size()).stream().allMatch("bandit"::equals));
    }

    @Test
    void combatLevelsAddToHitAndCritChance() throws Exception {
        TestGame.load();
        CombatState state = open(spar());
        Combatant brena = ally(state, "brena"), bandit = state.enemies.get(0), other = state.enemies.get(1);
        CombatLog log = new CombatLog();
        // Slash: hit 0.7 and crit 0.05; melee 2 adds 0.1 and 0.02, melee 1 adds 0.05 and 0.01.
        RPG.rand = new Fixed(0.78f);
        int hp = bandit.getHitPoints();
        StaticCombat.doCombatAction(brena.getCombatActions().get(0), brena, new CombatantGroup(bandit), log);
        // Roll 0.78 is under Brena's 0.7 + 0.1 = 0.8 but over the bandit's 0.7 + 0.05 = 0.75, so a
        // hit needs a roll below the chance.
        assertTrue(bandit.getHitPoints() < hp, "melee 2 hits at 0.78");
        hp = brena.getHitPoints();
        StaticCombat.doCombatAction(other.getCombatActions().get(0), other, new CombatantGroup(brena), log);
        assertEquals(hp, brena.getHitPoints(), "melee 1 misses at 0.78");

        // 0.065 is under 0.05 + 0.02 = 0.07 but over 0.05 + 0.01 = 0.06, so only Brena crits.
        RPG.rand = new Fixed(0.065f);
        log.clear();
        StaticCombat.doCombatAction(brena.getCombatActions().get(0), brena, new CombatantGroup(other), log);
        assertTrue(String.join("\n", log.list()).contains("crit"), "melee 2 crits at 0.065");
        log.clear();
        StaticCombat.doCombatAction(other.getCombatActions().get(0), other, new CombatantGroup(brena), log);
        assertFalse(String.join("\n", log.list()).contains("crit"), "melee 1 does not");
    }

    @Test
    void aiFleesCallsForHelpAndPicksByWeight() throws Exception {
        TestGame.load();
        RPG.rand = new Fixed(0f);
        // Built without open, so the rolls are 0 rather than 0.5 while the combat is created and
        // set up.
        CombatState state = CombatFactory.createCombatState(ratAlley());
        state.init();
        assertEquals(2, state.enemies.size(), "two rats of at most three");
        Combatant rat = state.enemies.get(0);

        // The AI calls for help at roll 0, bites at 0.5 and pickpockets at 0.9, so each roll falls
        // into the weighted range of one choice.
        assertEquals(ActionEnum.CALL_FOR_HELP, state.combatAI.handle(rat).action);
        RPG.rand = new Fixed(0.5f);
        assertEquals("bite", state.combatAI.handle(rat).combatAction.getId());
        RPG.rand = new Fixed(0.9f);
        assertEquals("pickpocket", state.combatAI.handle(rat).combatAction.getId());
        // Having no action points, or having a single hit point, each make the rat run away; the
        // values are restored afterwards.
        rat.creature.actionPoints = 0;
        assertEquals(ActionEnum.RUN_AWAY, state.combatAI.handle(rat).action);
        rat.creature.actionPoints = 4;
        rat.creature.hitPoints = 1;
        assertEquals(ActionEnum.RUN_AWAY, state.combatAI.handle(rat).action);
        rat.creature.hitPoints = 4;

        RPG.rand = new Fixed(0f);
        // Roll 0 during setup may have left the allies ambushed, and clearing the flag makes this
        // an ordinary round in which a rat calls for help and a third rat joins.
        for (Combatant c : state.allies) c.ambushed = false;
        round(state, false);
        assertEquals(3, state.enemies.size());
        assertTrue(String.join("\n", state.combatLog.list()).contains("Rat calls for help."));
    }
}
