/*
 * Turns encounter XML into Encounter objects: createEncounter reads the once, always and rest or
 * resting children into Types plus an optional condition, createEncounterType reads the entries of
 * one Type, and createEncounterEntry reads one full entry. Inside a type, actions, combat and
 * event elements also act as shortcut entries that carry a single payload. A repeated child tag
 * overwrites what was read before.
 */
package de.quanefen.hexen.encounter;

import de.quanefen.hexen.action.ActionFactory;
import de.quanefen.hexen.check.CheckFactory;
import de.quanefen.hexen.combat.CombatFactory;
import de.quanefen.hexen.encounter.Encounter.Entry;
import de.quanefen.hexen.encounter.Encounter.Type;
import de.quanefen.hexen.event.EventFactory;
import de.quanefen.util.StaticXML;

import org.w3c.dom.Element;

public class EncounterFactory {

    public static Entry createEncounterEntry(Element xeEntry) {
        Entry entry = new Entry();

        // The chance attribute is read here without a default, unlike the shortcuts below, which
        // default to 1.
        entry.chance = StaticXML.getFloat(xeEntry, "chance");

        // One entry may carry actions, combat and event together; EncounterSystem.pushEncounter
        // then runs only the first present, in that order.
        for (Element xeSub : StaticXML.getChildElements(xeEntry)) {
            switch (xeSub.getTagName()) {
                case "condition": entry.condition = CheckFactory.createChecks(xeSub); break;
                case "actions": entry.actions = ActionFactory.createActions(xeSub); break;
                case "combat": entry.combat = CombatFactory.createCombatDescriptor(xeSub); break;
                case "event": entry.event  = EventFactory.createEventDescriptor(xeSub); break;
                default: StaticXML.errUnknownTag(xeSub); break;
            }
        }

        return entry;
    }


    public static Type createEncounterType(Element xeType, int encounterType) {
        Type type = new Type(encounterType);

        for (Element xeSub : StaticXML.getChildElements(xeType)) {
            switch (xeSub.getTagName()) {

                case "entry": {
                    Entry entry = createEncounterEntry(xeSub);
                    type.entries.add(entry);
                } break;

                // Shortcuts

                case "actions": {
                    // Shortcut: the element itself is the payload and may carry a chance, default
                    // 1, so a lone shortcut with the default chance is always picked by
                    // getRandomEntry.
                    Entry entry = new Entry();
                    entry.chance = StaticXML.getFloat(xeSub, "chance", 1.f);
                    entry.actions = ActionFactory.createActions(xeSub);
                    type.entries.add(entry);
                } break;

                case "combat": {
                    Entry entry = new Entry();
                    entry.chance = StaticXML.getFloat(xeSub, "chance", 1.f);
                    entry.combat = CombatFactory.createCombatDescriptor(xeSub);
                    type.entries.add(entry);
                } break;

                case "event": {
                    Entry entry = new Entry();
                    entry.chance = StaticXML.getFloat(xeSub, "chance", 1.f);
                    entry.event = EventFactory.createEventDescriptor(xeSub);
                    type.entries.add(entry);
                } break;


                default:
                    StaticXML.errUnknownTag(xeSub); break;
            }
        }

        return type;
    }


    public static Encounter createEncounter(Element xeEnc) {
        Encounter encounter = new Encounter();

        for (Element xeSub : StaticXML.getChildElements(xeEnc)) {
            switch (xeSub.getTagName()) {
                case "once":
                    encounter.once = createEncounterType(xeSub, Type.ONCE);
                    break;

                case "always":
                    encounter.always = createEncounterType(xeSub, Type.ALWAYS);
                    break;

                // Both tag names fill the same resting type.
                case "rest":
                case "resting":
                    encounter.resting = createEncounterType(xeSub, Type.RESTING);
                    break;

                // Gate for the whole encounter: when it fails, EncounterSystem uses none of its
                // three types.
                case "condition":
                    encounter.condition = CheckFactory.createChecks(xeSub);
                    break;

                default:
                    StaticXML.errUnknownTag(xeSub); break;
            }
        }

        return encounter;
    }

}
