/*
 * Tests the game's scripted conditions and actions. XML fragments are parsed with the JDK DOM
 * parser and turned into Checks and Actions by the factories. They are then judged against the
 * party, one creature, an event or a null context. Each test calls TestGame.load before reading or
 * changing the shared RPG instance, so values such as skills and stored states come from that
 * loaded game.
 */
package de.quanefen.hexen;

import de.quanefen.hexen.action.ActionFactory;
import de.quanefen.hexen.check.AbilityRateCheck;
import de.quanefen.hexen.check.AbilityRollCheck;
import de.quanefen.hexen.check.CheckFactory;
import de.quanefen.hexen.check.Checks;
import de.quanefen.hexen.check.StateCheck;
import de.quanefen.hexen.check.TimeOfDayCheck;
import de.quanefen.hexen.enums.Ability;
import de.quanefen.hexen.event.EventFactory;
import de.quanefen.hexen.event.EventOption;
import de.quanefen.hexen.event.EventOptionCheck;
import de.quanefen.hexen.event.EventState;
import de.quanefen.hexen.factory.Factory;
import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.Party;
import de.quanefen.hexen.quest.Quest;
import de.quanefen.hexen.quest.QuestState;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.ByteArrayInputStream;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Every check tag (with its aliases) and the action tags setEventState and addStat, and the
 * branches of the checks that events, objects and items rest on.
 */
class ActionsAndChecksTest {

    /**
     * Returns the root element of the fragment; getBytes uses the platform charset, which makes no
     * difference for the plain ASCII fragments here.
     */
    private static Element xml(String text) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(text.getBytes())).getDocumentElement();
    }

    /**
     * Runs each check once against the context and writes one letter per result, T or F, in
     * iteration order, so a whole row of checks compares as one string.
     */
    private static String results(Checks checks, Object context) {
        StringBuilder sb = new StringBuilder();
        checks.forEach(c -> sb.append(c.check(context) ? 'T' : 'F'));
        return sb.toString();
    }

    @Test
    void everyCheckTagJudgesThePartyAtTheStart() throws Exception {
        TestGame.load();
        RPG rpg = RPG.getInstance();
        Party party = rpg.party;
        Checks checks = CheckFactory.createChecks(xml("<c>"
                + "<ability ability='lore' dc='2'/><abilityCheck name='lore' dc='3'/>"
                + "<abilityRateCheck ref='lore' value='2'/><abilityRollCheck ability='lore' dc='23'/>"
                + "<attribute name='wits' value='4'/><attributeCheck attribute='wits' dc='5'/>"
                + "<AND/><OR/><NOT><AND/></NOT>"
                + "<combatAction ref='heal'/><combatActionCheck ref='bite'/>"
                + "<learnCombatAction ref='heal'/><learnCombatActionCheck ref='heal'/>"
                + "<condition ref='poison'/><conditionCheck ref='poison' type='All'/>"
                + "<countMembers value='3'/><countMembersCheck value='4'/>"
                + "<donation id='chapel' amount='0'/><donationCheck id='chapel' amount='1'/>"
                + "<doorCheck id='gate' state='unlocked'/><item ref='relic'/><itemCheck ref='relic' count='2'/>"
                + "<quest ref='rats' state='OPEN'/><questCheck ref='rats' state='CLOSED'/>"
                + "<questDuration ref='rats' minutes='1'/><questDurationCheck ref='rats' minutes='2'/>"
                + "<random value='1'/><randomCheck value='0'/><roll min='5' max='5' dc='5'/><rollCheck min='4' max='4' dc='5'/>"
                + "<state name='x'/><stateCheck name='x' value='1'/>"
                + "<time from='8:00' to='9:00'/><timeCheck from='9:00' to='8:00'/>"
                + "<trait ref='humanoid'/><traitCheck name='beast'/></c>"));
        // The groups follow the tag pairs: TFTF covers the four ability tags, TF the attribute
        // pair, and TFF shows an empty AND passing, an empty OR failing and NOT of an empty AND
        // failing.
        assertEquals("TFTF" + "TF" + "TFF" + "TT" + "TT" + "TF" + "TF" + "TF" + "FTF" + "FF" + "FF" + "TFTF" + "FF" + "TF" + "TT",
                results(checks, party));

        rpg.stateMap.put("x", null);                   // a stored null matches only the wildcard
        Quest.State rats = new Quest.State();
        rats.state = QuestState.OPEN;
        // Starting the quest at the current game clock makes passTime(60) below leave it exactly
        // one minute old.
        rats.started = rpg.timeSeconds;
        rpg.questSystem.setState("rats", rats);
        StaticRPG.passTime(60);
        ActionFactory.createActions(xml("<a><setDoorLocked><location mapId='town' level='0'/><door id='gate'/></setDoorLocked></a>")).performAll(party);
        // Four groups change from the first row: the door check now passes, the OPEN quest check
        // passes, the one-minute duration passes while two minutes does not yet, and the wildcard
        // state check passes.
        assertEquals("TFTF" + "TF" + "TFF" + "TT" + "TT" + "TF" + "TF" + "TF" + "TTF" + "TF" + "TF" + "TFTF" + "TF" + "TF" + "TT",
                results(checks, party));
    }

    @Test
    void abilityChecksTakeTheCreatureOrTheBestMemberAndHonourTheSkillLevel() throws Exception {
        TestGame.load();
        Party party = RPG.getInstance().party;
        ClassCreature brena = party.getMember(0);
        // The same check passes for the party and for a null context but fails for Brena alone, so
        // a missing creature falls back to the party.
        Checks lore = CheckFactory.createChecks(xml("<c><ability ability='lore' dc='1'/></c>"));
        assertTrue(lore.checkAll(party));
        assertTrue(lore.checkAll(null));
        assertFalse(lore.checkAll(brena));
        // A dc of 21 fails and a dc of 1 passes on every run here, so Brena's lore roll never
        // reaches 21 and never falls below 1.
        assertFalse(new AbilityRollCheck(Ability.valueOf("lore"), 21).check(brena));
        assertTrue(new AbilityRollCheck(Ability.valueOf("lore"), 1).check(brena));
        // Twenty repeats show the rate checks give a fixed answer rather than a random one.
        for (int i = 0; i < 20; i++) {
            assertFalse(new AbilityRateCheck(Ability.valueOf("lore"), 3).check(party), "very hard: -1 always fails");
            assertFalse(new AbilityRateCheck(Ability.valueOf("perception"), 7).check(party), "easy: -4 always fails");
            assertTrue(new AbilityRateCheck(Ability.valueOf("perception"), 3).check(party));
        }
    }

    @Test
    void stateChecksMatchStoredValuesOfAnyTypeInTheirOwnScope() throws Exception {
        TestGame.load();
        RPG rpg = RPG.getInstance();
        rpg.stateMap.put("n", 5);
        rpg.stateMap.put("b", true);
        rpg.stateMap.put("s", "yes");
        // Integer, Boolean and String values are all matched against the check's text, so 5
        // matches "5" and true matches "true", while a null value matches any stored value but not
        // a missing key.
        assertTrue(new StateCheck("n", "5").check(null));
        assertFalse(new StateCheck("n", "6").check(null));
        assertTrue(new StateCheck("b", "true").check(null));
        assertTrue(new StateCheck("s", "yes").check(null));
        assertTrue(new StateCheck("s", null).check(null));
        assertFalse(new StateCheck("none", null).check(null));

        // Built from the notice event's data and the state the event system keeps for it.
        EventState event = new EventState(EventFactory.createEventData("notice"), rpg.eventSystem.getState("notice"));
        assertFalse(new StateCheck("s", null).check(event), "an event reads its own states");
        // setEventState without a value stores null, and the last assertion shows that neither
        // write reached the global stateMap.
        ActionFactory.createActions(xml("<a><setEventState name='signed' value='yes'/><setEventState name='seen'/></a>")).performAll(event);
        assertTrue(new StateCheck("signed", "yes").check(event));
        assertFalse(new StateCheck("seen", null).check(event), "a stored null counts as absent in an event");
        assertFalse(rpg.stateMap.containsKey("signed"));

        // A hand-built option that moves to successId when its checks pass; pick has to judge them
        // with the event as the context, or signed would be missing and nodeId would become again.
        EventOption option = new EventOption();
        option.nextChecks = new EventOptionCheck();
        option.nextChecks.successId = "took";
        option.nextChecks.failureId = "again";
        option.nextChecks.checks = CheckFactory.createChecks(xml("<next><state name='signed' value='yes'/></next>"));
        event.pick(option);
        assertEquals("took", event.nodeId, "an option's next checks read the event's states");
    }

    @Test
    void addStatAddsToTheNamedStatOfACreature() throws Exception {
        TestGame.load();
        ClassCreature ollo = RPG.getInstance().party.getMember(1);
        ActionFactory.createActions(xml("<a><addStat name='hp' value='-2'/><addStat name='maxhp' value='3'/>"
                + "<addStat name='ap' value='-1'/><addStat name='maxap' value='2'/><addStat name='vim' value='-10'/></a>")).performAll(ollo);
        // Each expected value is Ollo's loaded stat plus the tag's value, so the negative values
        // subtract.
        assertEquals(6, ollo.hitPoints);
        assertEquals(11, ollo.maxHitPoints);
        assertEquals(11, ollo.actionPoints);
        assertEquals(14, ollo.maxActionPoints);
        assertEquals(90, ollo.vim);
    }

    @Test
    void timeOfDayWrapsPastMidnightAndAnEmptySpanNeverMatches() throws Exception {
        TestGame.load();
        RPG rpg = RPG.getInstance();
        // 23 * 3600 is 23:00, which lies inside the 22:00 to 6:00 span that wraps midnight and
        // outside 6:00 to 22:00.
        rpg.timeSeconds = 23 * 3600;
        assertTrue(new TimeOfDayCheck(Factory.parseTime("22:00"), Factory.parseTime("6:00")).check(null));
        assertFalse(new TimeOfDayCheck(Factory.parseTime("6:00"), Factory.parseTime("22:00")).check(null));
        // Five more hours make 28 hours, 4:00 of the next day, which still matches, so the check
        // takes the clock modulo a day.
        rpg.timeSeconds += 5 * 3600;
        assertTrue(new TimeOfDayCheck(Factory.parseTime("22:00"), Factory.parseTime("6:00")).check(null));
        assertFalse(new TimeOfDayCheck(Factory.parseTime("7:00"), Factory.parseTime("7:00")).check(null));
    }
}
