/*
 * Builds each service's data through its factory and picks entries of one kind from it. The test
 * then runs either the static rule or the screen handler, pressing keys or typed strings, and
 * checks currency, item counts, clock and result codes. A fresh game is loaded before every test,
 * and the numbers assume that state: 300 carried currency, three potions, three members, and 100
 * already in the bank. Most screens are built around a new HandlerBase and started with init on
 * the service object.
 */
package de.quanefen.hexen;

import de.quanefen.hexen.action.Action;
import de.quanefen.hexen.action.OpenChest;
import de.quanefen.hexen.check.DonationCheck;
import de.quanefen.hexen.enums.Ability;
import de.quanefen.hexen.chest.Chest;
import de.quanefen.hexen.chest.StaticChest;
import de.quanefen.hexen.event.EventData;
import de.quanefen.hexen.general.Ask;
import de.quanefen.hexen.general.General;
import de.quanefen.hexen.general.StaticAsk;
import de.quanefen.hexen.guild.Guild;
import de.quanefen.hexen.guild.GuildFactory;
import de.quanefen.hexen.guild.Hire;
import de.quanefen.hexen.guild.StaticGuild;
import de.quanefen.hexen.guild.StaticTrain;
import de.quanefen.hexen.guild.Train;
import de.quanefen.hexen.handler.BankHandler;
import de.quanefen.hexen.handler.BuyHandler;
import de.quanefen.hexen.handler.ChestHandler;
import de.quanefen.hexen.handler.GuildHandler;
import de.quanefen.hexen.handler.HandlerBase;
import de.quanefen.hexen.handler.HireHandler;
import de.quanefen.hexen.handler.RestHandler;
import de.quanefen.hexen.handler.TradeHandler;
import de.quanefen.hexen.handler.TrainHandler;
import de.quanefen.hexen.inn.InnFactory;
import de.quanefen.hexen.inn.Rest;
import de.quanefen.hexen.modder.ModderFactory;
import de.quanefen.hexen.modder.StaticModder;
import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.Inventory;
import de.quanefen.hexen.model.Item;
import de.quanefen.hexen.model.Party;
import de.quanefen.hexen.model.Recipe;
import de.quanefen.hexen.model.SlotItem;
import de.quanefen.hexen.shop.Buy;
import de.quanefen.hexen.shop.Identify;
import de.quanefen.hexen.shop.Sell;
import de.quanefen.hexen.shop.ShopFactory;
import de.quanefen.hexen.shop.StaticIdentify;
import de.quanefen.hexen.shop.StaticShop;
import de.quanefen.hexen.shop.StaticTrade;
import de.quanefen.hexen.shop.Trade;
import de.quanefen.hexen.temple.StaticDonate;
import de.quanefen.hexen.temple.StaticHeal;
import de.quanefen.hexen.temple.StaticPray;
import de.quanefen.hexen.travel.StaticTravel;
import de.quanefen.hexen.travel.Travel;
import de.quanefen.hexen.travel.TravelFactory;
import de.quanefen.hexen.workbench.StaticWorkbench;
import de.quanefen.hexen.workbench.Workbench;
import de.quanefen.hexen.workbench.WorkbenchFactory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Services and containers of the PAK (market, chapel, tankard, adventurers' guild, coach, yard
 * chest, smithy, tinker), driven through the static rules and, where the rule lives in the
 * screen, through the screen with keys as a player presses them.
 */
class ServicesTest {

    /**
     * Key codes passed to press. Digits and typed text are passed as strings.
     */
    private static final int ENTER = 257, ESC = 256, DOWN = 264, F1 = 290;

    /**
     * Set again before every test from the freshly loaded game.
     */
    private RPG rpg;
    private Party party;
    private Inventory inv;

    @BeforeEach
    void load() throws Exception {
        TestGame.load();
        rpg = RPG.getInstance();
        party = rpg.party;
        inv = party.inventory;
    }

    /**
     * Keeps entries whose data is an instance of the given class, in file order, so get(0) is the
     * first entry of that kind.
     */
    private static <T> List<T> entries(General.Data data, Class<T> type) {
        return data.entries.stream().filter(e -> type.isInstance(e.data)).map(e -> type.cast(e.data)).toList();
    }

    @Test
    void marketBuysSellsIdentifiesAndTrades() {
        General.Data market = ShopFactory.createShopModel("market");
        List<Buy.Data> buys = entries(market, Buy.Data.class);
        Item potion = buys.get(0).buyList.get(0);
        // One potion costs 10: currency goes from 300 to 290, and potions from 3 to 4.
        assertEquals(StaticShop.Result.OK, StaticShop.buyItem(buys.get(0), potion, 1));
        assertEquals(290, inv.getCurrency());
        assertEquals(4, inv.count("potion"));
        // Buy with iron: none held, nothing changes
        assertEquals(StaticShop.Result.FAIL, StaticShop.buyItem(buys.get(1), buys.get(1).buyList.get(0), 1));
        // The item bought with iron is leather, and none of it arrives.
        assertEquals(0, inv.count("leather"));

        Sell.Data sell = entries(market, Sell.Data.class).get(0);
        Item stack = inv.get("potion");
        // Potions can be sold here. The relic and the currency item itself cannot.
        assertTrue(StaticShop.canSell(sell, stack));
        assertFalse(StaticShop.canSell(sell, inv.get("relic")));
        assertFalse(StaticShop.canSell(sell, inv.get(Inventory.CURRENCY)));
        // Sells 2 at the price for one, 5 each, so currency goes from 290 to 300 and potions from
        // 4 to 2.
        StaticShop.sellItem(stack, 2, sell.currency, sell.getSellPrice(stack, 1));
        assertEquals(300, inv.getCurrency());
        assertEquals(2, inv.count("potion"));

        Item amulet = inv.get("u/amulet");
        // The market's identify abilities cover the amulet. The identified item's id drops the u/
        // folder prefix.
        assertTrue(StaticIdentify.canIdentify(amulet, entries(market, Identify.Data.class).get(0).abilities));
        assertEquals("amulet", StaticIdentify.getIdentifiedItem(amulet).getId());

        // The second trade entry turns the 2 remaining potions into a second antidote (1 to 2).
        // Repeating it with no potions left changes nothing.
        Trade.Data.Entry deal = entries(market, Trade.Data.class).get(0).entries.get(1);
        StaticTrade.trade(deal);
        assertEquals(0, inv.count("potion"));
        assertEquals(2, inv.count("antidote"));
        StaticTrade.trade(deal);
        assertEquals(2, inv.count("antidote"));

        inv.removeCurrency(inv.getCurrency());
        // With no currency, the buy fails and no potion is added.
        assertEquals(StaticShop.Result.FAIL, StaticShop.buyItem(buys.get(0), potion, 1));
        assertEquals(0, inv.count("potion"));
    }

    @Test
    void anEmptyBuyOrTradeListStillLeavesOnEscape() {
        // Both screens open on empty lists and must still pop on Escape.
        Buy.Data nothing = new Buy.Data();
        nothing.buyList = List.of();
        BuyHandler buy = new BuyHandler(new HandlerBase());
        buy.init(new Buy(nothing));
        TestGame.press(buy, ESC);
        assertTrue(buy.requestedPop());
        TradeHandler trade = new TradeHandler(new HandlerBase());
        trade.init(new Trade(new Trade.Data()));
        TestGame.press(trade, ESC);
        assertTrue(trade.requestedPop());
    }

    @Test
    void askAnswersAKnownWordOnly() {
        Ask.Data ask = entries(ShopFactory.createShopModel("market"), Ask.Data.class).get(0);
        // A known word gives its answer, and an unknown word gives null.
        assertTrue(StaticAsk.findAnswer(ask, "rats").startsWith("The rats live"));
        assertNull(StaticAsk.findAnswer(ask, "dragon"));
        assertTrue(StaticAsk.findAnswer(ask, "gate").startsWith("The gate key lies"));
        // The answer to key depends on the inventory: once the gate key is carried, a different
        // reply comes back.
        inv.add("gate_key", 1);
        assertEquals("You already carry the gate key.", StaticAsk.findAnswer(ask, "key"));
    }

    @Test
    void bankMovesTypedAmountsUpToWhatIsHeld() {
        BankHandler bank = new BankHandler();
        bank.init();
        // Enter picks the first option and 500 is typed. Only the 300 carried can move, so the
        // bank goes from 100 to 400 and the carried amount to 0.
        TestGame.press(bank, ENTER, "500", ENTER);
        assertEquals(0, inv.getCurrency());
        assertEquals(400, rpg.bankSystem.currency);
        assertEquals("BALANCE\n$400", bank.rightText);
        // Down and Enter pick the second option. The 1000 asked for is capped at the 400 banked,
        // which all comes back.
        TestGame.press(bank, DOWN, ENTER, "1000", ENTER);
        assertEquals(400, inv.getCurrency());
        assertEquals(0, rpg.bankSystem.currency);
    }

    @Test
    void chapelCuresHealsRevivesPraysAndTakesDonations() {
        ClassCreature brena = party.getMember(0), fang = party.getMember(2);
        long time = rpg.timeSeconds;
        // Removing conditions costs 1800 seconds.
        StaticHeal.removeConditions(fang);
        assertFalse(fang.hasConditions());
        assertEquals(time += 1800, rpg.timeSeconds);
        brena.hitPoints = 10;
        // Healing raises 10 hit points to 14 and costs 300 seconds per point restored: 4 * 300.
        StaticHeal.heal(brena);
        assertEquals(14, brena.hitPoints);
        assertEquals(time += 4 * 300, rpg.timeSeconds);
        brena.hitPoints = 0;
        // Reviving leaves 1 hit point and costs a day.
        StaticHeal.revive(brena);
        assertEquals(1, brena.hitPoints);
        assertEquals(time += 86400, rpg.timeSeconds);

        StaticPray.pray("chapel");
        // Praying adds 60 seconds for each unit of the chapel's donation total.
        int prayed = rpg.templeSystem.donations.get("chapel");
        assertEquals(time + prayed * 60L, rpg.timeSeconds);
        // The check passes once the total reaches its threshold. Donating exactly the missing 50
        // is enough, so an equal total counts.
        DonationCheck check = new DonationCheck("chapel", prayed + 50);
        assertFalse(check.check(null));
        StaticDonate.donate("chapel", 50);
        assertTrue(check.check(null));
    }

    @Test
    void innRentsABedForHoursAndRefusesWithoutTheGold() {
        General.Data tankard = InnFactory.createInnDesc("tankard");
        // The tankard's data includes the event elder.
        assertEquals("elder", entries(tankard, EventData.class).get(0).id);
        party.getMember(0).actionPoints = 5;
        long time = rpg.timeSeconds;
        RestHandler rest = new RestHandler(new HandlerBase());
        rest.init(new Rest(entries(tankard, Rest.Data.class).get(0)));
        // Typing 2 rents 2 hours for 3 members at 2 each: 300 - 12. Brena's points go from 5 to 7,
        // one per hour, and the clock moves 7200 seconds.
        TestGame.press(rest, "2");
        assertEquals("Party rested for 2 hours.", rest.leftText);
        assertEquals(300 - 2 * 2 * 3, inv.getCurrency());
        assertEquals(7, party.getMember(0).actionPoints);
        assertEquals(time + 7200, rpg.timeSeconds);
        // Enter dismisses the notice. With no currency left, a 1-hour rent is refused.
        TestGame.press(rest, ENTER);
        inv.removeCurrency(inv.getCurrency());
        TestGame.press(rest, "1");
        assertEquals("Not enough currency.", rest.leftText);
    }

    @Test
    void guildHiresUpToTheLastCreatureOnOffer() {
        HireHandler hire = new HireHandler(new HandlerBase());
        hire.init(new Hire(entries(GuildFactory.createGuilderData("adventurers"), Hire.Data.class).get(0)));
        // With 30 left, the first hire is refused.
        inv.removeCurrency(270);
        TestGame.press(hire, ENTER);
        assertEquals("You don't have enough currency.", hire.leftText);
        inv.addCurrency(270);
        // Once the 270 is back, the presses hire two creatures (3 to 5 members). The first new
        // member has 40 vim, and no offers remain.
        TestGame.press(hire, ENTER, ENTER, ENTER);
        assertEquals(5, party.getMembers().size());
        assertEquals(40, party.getMember(3).vim);
        assertTrue(hire.buttons.isEmpty());
        TestGame.press(hire, ENTER);
        // Enter on the empty list charges nothing more, so only the two prices of 40 and 30 have
        // been paid.
        assertEquals(300 - 40 - 30, inv.getCurrency());
    }

    @Test
    void guildMovesMembersRetiresAndJoins() {
        General.Data guilder = GuildFactory.createGuilderData("adventurers");
        Guild.Data data = entries(guilder, Guild.Data.class).get(0);
        Guild guild = new Guild(data, rpg.guildSystem.createState(data.__id__));
        ClassCreature mira = guild.state.entries.get(0), fang = party.getMember(2);
        // After Mira joins and Fang leaves, the roster holds only Fang.
        assertTrue(StaticGuild.moveToParty(guild, mira));
        assertTrue(StaticGuild.moveToGuild(fang, guild));
        assertEquals(List.of(fang), guild.state.entries);
        // Retiring works once. A second try fails because Fang is no longer in the roster.
        assertTrue(StaticGuild.retire(guild, fang));
        assertFalse(StaticGuild.retire(guild, fang));
        // Mira is appended after the two remaining members, at index 2.
        assertEquals("Mira", party.getMember(2).name);

        party.guild = null;
        GuildHandler handler = new GuildHandler(new HandlerBase());
        handler.init(guild);
        // Without a guild, the party can join this one by option 4.
        TestGame.press(handler, "4");
        assertEquals("adventurers", party.guild);
    }

    @Test
    void guildTrainsARecruitAndAMember() {
        TrainHandler train = new TrainHandler(new HandlerBase());
        train.init(new Train(entries(GuildFactory.createGuilderData("adventurers"), Train.Data.class).get(0)));
        // new recruit: initiative, confirm; Slash, confirm; Nightvision, confirm; portrait; name
        TestGame.press(train, "1", ENTER, "7", "1", "6", "1", "4", ENTER, "KIRA", ENTER, ENTER);
        ClassCreature kira = party.getMember(3);
        assertEquals("KIRA", kira.name);
        assertEquals("cc/a", kira.portrait);
        assertEquals("Slash", kira.combatActions.get(0).getName());
        // The recruit starts with 10 hit points and two traits.
        assertEquals(10, kira.hitPoints);
        assertEquals(2, kira.traits.size());
        // existing member: Brena, train abilities, initiative 2 -> 3 for gold
        TestGame.press(train, "2", "1", ENTER);
        assertEquals(3, party.getMember(0).getAbilityScore(Ability.valueOf("initiative")));
        // Raising initiative from 2 to 3 costs calcCost for the easy rate at the new score.
        assertEquals(300 - StaticTrain.calcCost("easy", 3), inv.getCurrency());
    }

    @Test
    void trainingDocumentationOnALineWithoutACombatActionOpensNothing() {
        TrainHandler train = new TrainHandler(new HandlerBase());
        train.init(new Train(entries(GuildFactory.createGuilderData("adventurers"), Train.Data.class).get(0)));
        // new recruit's combat actions: F1 on Confirm
        TestGame.press(train, "1", "7", DOWN, DOWN, DOWN, DOWN, DOWN, F1);
        // F1 on Confirm opens nothing, and the selection stays there.
        assertEquals("Confirm", train.getSelectedButton().label);
        // Brena's combat actions: F1 on the line between the trainer's and her own
        TestGame.press(train, "8", "9", "2", "2", DOWN, DOWN, DOWN, DOWN, F1);
        // The empty label marks the divider line, and F1 there keeps it selected.
        assertEquals("", train.getSelectedButton().label);
    }

    @Test
    void aTrainedRecruitGoesIntoTheRosterAndOutWhileHireStillOpens() {
        General.Data guilder = GuildFactory.createGuilderData("adventurers");
        TrainHandler train = new TrainHandler(new HandlerBase());
        train.init(new Train(entries(guilder, Train.Data.class).get(0)));
        TestGame.press(train, "1", ENTER, "7", "1", "6", "1", "4", ENTER, "KIRA", ENTER, ENTER);
        ClassCreature kira = party.getMember(3);
        Guild.Data data = entries(guilder, Guild.Data.class).get(0);
        GuildHandler guild = new GuildHandler(new HandlerBase());
        guild.init(new Guild(data, rpg.guildSystem.createState(data.__id__)));
        TestGame.press(guild, "2", "4");                // Remove from party: Kira
        // The removed recruit is now in the guild roster.
        assertTrue(rpg.guildSystem.contains(kira));
        HireHandler hire = new HireHandler(new HandlerBase());
        hire.init(new Hire(entries(guilder, Hire.Data.class).get(0)));
        // The hire screen still offers its two creatures while the recruit is in the roster.
        assertEquals(2, hire.buttons.size());
        TestGame.press(guild, ESC, "1", "2");           // Add to party: Kira, after Mira
        // The recruit comes back as the same object and sits after Mira at index 3.
        assertSame(kira, party.getMember(3));
    }

    @Test
    void coachChargesPerMemberPassesTimeAndArrives() {
        Travel.Data coach = entries(TravelFactory.createTravelerData("coach"), Travel.Data.class).get(0);
        Travel.Data.Entry cellar = coach.destinations.get(0), square = coach.destinations.get(1);
        // The trip to the square carries an encounter whose fixed entry is the roadside event.
        assertEquals("roadside", square.encounter.always.entries.get(0).event.eventID);
        long time = rpg.timeSeconds;
        assertEquals(StaticRPG.Result.OK, StaticTravel.travel(cellar));
        assertEquals("cellar", party.getLocation().mapId);
        // The cellar costs 5 per member, so 15 for three, and the trip takes 3600 seconds.
        assertEquals(300 - 3 * 5, inv.getCurrency());
        assertEquals(time + 3600, rpg.timeSeconds);
        assertEquals(StaticRPG.Result.OK, StaticTravel.travel(square));
        assertEquals("town", party.getLocation().mapId);
        // The trip back lands on the town map at x 2.
        assertEquals(2, party.getLocation().x);
        inv.removeCurrency(inv.getCurrency());
        // With no currency, travel is refused and the party stays on the town map.
        assertEquals(StaticRPG.Result.NOT_ENOUGH_CURRENCY, StaticTravel.travel(cellar));
        assertEquals("town", party.getLocation().mapId);
    }

    /**
     * Builds the chest from the OpenChest action on tile 3,2 of level 0 with a new state, so it
     * does not depend on the chest system's saved state. If there are several such actions, the
     * last one wins.
     */
    private Chest yardChest() {
        Chest chest = new Chest();
        for (Action action : rpg.map.levels.get(0).getTile(3, 2).objects.get(0).actions)
            if (action instanceof OpenChest open) chest._data = open.data;
        chest.state = new Chest.State();
        return chest;
    }

    @Test
    void yardChestOpensOnlyUnlockedFiresItsTrapOnceAndStaysEmpty() {
        Chest chest = yardChest();
        assertEquals(StaticRPG.Result.LOCKED, StaticChest.openChest(chest));
        // Lockpicking needs a lockpick, and none is carried.
        assertEquals(StaticRPG.Result.ITEM_NOT_EXIST, StaticChest.lockpickLock(chest));

        ChestHandler handler = new ChestHandler();
        handler.init(chest);
        // Option 2, then 4, then a wrong password: nothing happens and the lock holds.
        TestGame.press(handler, "2", "4", "FOO", ENTER);
        assertEquals("Nothing happens.", handler.leftText);
        assertTrue(chest.isLocked());

        inv.add("lockpick", 1);
        assertEquals(StaticRPG.Result.SUCCESS, StaticChest.lockpickLock(chest));
        int hp = party.getMembers().stream().mapToInt(c -> c.hitPoints).sum();
        // The first open fires the trap and lowers the party's total hit points. The second open
        // succeeds, so the trap fires only once.
        assertEquals(StaticRPG.Result.TRAPPED, StaticChest.openChest(chest));
        assertTrue(party.getMembers().stream().mapToInt(c -> c.hitPoints).sum() < hp);
        assertEquals(StaticRPG.Result.SUCCESS, StaticChest.openChest(chest));

        handler = new ChestHandler();
        handler.init(chest);
        TestGame.press(handler, "1", "1");
        // Taking both entries gives the gate key and 2 iron, starting from no iron.
        assertEquals(1, inv.count("gate_key"));
        assertEquals(2, inv.count("iron"));
        handler = new ChestHandler();
        handler.init(chest);
        TestGame.press(handler, "1");
        // A new screen on the same chest finds it empty, and the iron count does not change.
        assertEquals("The container is empty.", handler.leftText);
        assertEquals(2, inv.count("iron"));
    }

    @Test
    void aWrongChestPasswordGivesTheOptionsBack() {
        ChestHandler handler = new ChestHandler();
        handler.init(yardChest());
        TestGame.press(handler, "2", "4", "FOO", ENTER, ENTER);
        // Enter after the wrong password brings back the Default mode with its options. Opening
        // then reports the chest as locked.
        assertEquals(HandlerBase.Mode.Default, handler.mode);
        TestGame.press(handler, "1");
        assertEquals("Container is locked.", handler.leftText);
    }

    @Test
    void smithyDisassemblesAndBuildsTheSword() {
        Workbench.Data smithy = WorkbenchFactory.createWorkbenchData("smithy");
        Recipe build = smithy.assemble.recipes.get(0), breakUp = smithy.disassemble.recipes.get(0);
        // Building fails at first, because no leather is carried.
        assertFalse(StaticWorkbench.craft(build, smithy.assemble.durationRatio));
        long time = rpg.timeSeconds;
        // Taking the sword apart gives 2 iron and takes 900 seconds.
        assertTrue(StaticWorkbench.craft(breakUp, smithy.disassemble.durationRatio));
        assertEquals(0, inv.count("sword"));
        assertEquals(2, inv.count("iron"));
        assertEquals(time += 900, rpg.timeSeconds);
        inv.add("leather", 1);
        // With the leather added, building uses up the 2 iron and the leather, makes one sword and
        // takes 3600 seconds.
        assertTrue(StaticWorkbench.craft(build, smithy.assemble.durationRatio));
        assertEquals(1, inv.count("sword"));
        assertEquals(0, inv.count("iron") + inv.count("leather"));
        assertEquals(time + 3600, rpg.timeSeconds);
    }

    @Test
    void tinkerFitsPaysRefusesAndRemovesMods() {
        List<SlotItem.Data> mods = ModderFactory.createModderDesc("tinker").mods;
        SlotItem.Data ring = mods.get(0), charm = mods.get(1);
        ClassCreature ollo = party.getMember(1), fang = party.getMember(2);
        // The ring in Ollo's first slot costs 20, so currency goes from 300 to 280.
        assertEquals(StaticRPG.Result.OK, StaticModder.applyMod(ring, ollo, 0));
        assertEquals("ring", ollo.getSlots()[0].mod.getId());
        assertEquals(280, inv.getCurrency());
        // The ring is refused in slot 1, and the charm is refused on Fang. A refusal charges
        // nothing.
        assertEquals(StaticRPG.Result.REQUIREMENT_CHECK_FAILED, StaticModder.applyMod(ring, ollo, 1));
        assertEquals(StaticRPG.Result.REQUIREMENT_CHECK_FAILED, StaticModder.applyMod(charm, fang, 1));
        assertEquals(280, inv.getCurrency());
        // Removing the mod empties slot 0.
        assertEquals(StaticRPG.Result.SUCCESS, StaticModder.removeMod(ollo, 0));
        assertNull(ollo.getSlots()[0].mod);
        inv.removeCurrency(inv.getCurrency());
        // With no currency, the charm on Ollo fails for lack of money rather than a requirement,
        // so Ollo meets the charm's requirement where Fang did not.
        assertEquals(StaticRPG.Result.NOT_ENOUGH_CURRENCY, StaticModder.applyMod(charm, ollo, 1));
    }
}
