/*
 * Chooses and starts encounters when the party enters a space. getRandomEncounter merges the
 * level's global encounter with the one at the party's tile, picks the Type for walking or
 * resting, uses up once-encounters and rolls an entry; pushEncounter then runs its actions or
 * starts a combat or event state through the MessageBus. Only SPACE_ON_ENTER is handled here, so
 * this path always asks for a walking encounter.
 */
package de.quanefen.hexen.encounter;

import de.quanefen.hexen.EngineConfig;
import de.quanefen.hexen.RPG;
import de.quanefen.hexen.action.Action;
import de.quanefen.hexen.combat.CombatFactory;
import de.quanefen.hexen.combat.CombatState;
import de.quanefen.hexen.event.Event;
import de.quanefen.hexen.event.EventData;
import de.quanefen.hexen.event.EventDescriptor;
import de.quanefen.hexen.event.EventFactory;
import de.quanefen.hexen.event.EventState;
import de.quanefen.hexen.map.Level;
import de.quanefen.hexen.map.Location;
import de.quanefen.hexen.message.ISubscriber;
import de.quanefen.hexen.message.Message;
import de.quanefen.hexen.message.MessageBus;

/**
 * Ließt <em>Encounters</em> (mysteriöse Geschehnisse) aus den Levels aus
 * und führt sie beim Eintritt des Spielers aus.
 * */
public class EncounterSystem implements ISubscriber {

    public EncounterSystem() {
        // When disabled, the system never subscribes, so entering a space triggers no encounter
        // through it.
        if (EngineConfig.enableEncounterSystem) {
            MessageBus.subscribe(this);
        }
    }

    public Encounter.Entry getRandomEncounter(boolean resting) {

        boolean condition_ok;

        RPG rpg = RPG.getInstance();

        // Level ermitteln
        Location location = rpg.party.getLocation();
        Level level = location.getLevel();

        // A level without encounter data yields no encounter.
        if (level.encounters == null) {
            return null;
        }

        Encounter.Type op_once = null, op_always = null, op_rest = null;

        // 1. level global
        {
            Encounter e = level.encounters.global;

            if (e != null) {
                condition_ok = true;

                // Bedingung definiert?
                if (e.condition != null) {
                    // checkAll receives the encounter itself; if it fails, none of this
                    // encounter's types are offered.
                    condition_ok = e.condition.checkAll(e);
                }

                // zulaessig?
                if (condition_ok) {
                    op_rest = e.resting;
                    op_always = e.always;
                    op_once = e.once;
                }
            }
        }

        // 2. level local
        {
            // The tile encounter overrides the global one type by type and only where it defines
            // that type, e.g. a tile with only an always list still keeps the global once list.
            Encounter e = level.encounters.get(location.x, location.y);
            if (e != null) {
                condition_ok = true;

                // Bedingung definiert?
                if (e.condition != null) {
                    condition_ok = e.condition.checkAll(e);
                }

                // zulaessig?
                if (condition_ok) {
                    // ignoriere nicht definierte Typen
                    if (e.resting != null) op_rest = e.resting;
                    if (e.always != null) op_always = e.always;
                    if (e.once != null) op_once = e.once;
                }
            }
        }

        // Entry-Typ waehlen
        Encounter.Type sel = null;

        // Resting prefers rest over always; walking prefers once over always, so a once list fires
        // before the always list can.
        if (resting) {
            if (op_rest != null) sel = op_rest;
            else if (op_always != null) sel = op_always;
        } else { // normales Einlaufen
            if (op_once != null) sel = op_once;
            else if (op_always != null) sel = op_always;
        }

        // Kein Typ verfuegbar
        if (sel == null) {
            return null;
        }

        // Ggf. Encounter hier leeren
        if (sel == op_once && sel.type == Encounter.Type.ONCE) {
            Encounter g = level.encounters.global;
            if (g != null && g.once == sel) {
                g.once = null;
            } else {
                // Clears the key at the tile, which detaches the whole tile encounter, its always
                // and resting lists included, from that position.
                level.encounters.reset(location.x, location.y);
            }
        }

        return sel.getRandomEntry();
    }

    public void pushEncounter(Encounter.Entry entry) {
        // Only one payload runs, in the order actions, combat, event; an entry with none of them
        // does nothing.
        if (entry.actions != null) {
            for (Action action : entry.actions) {
                action.perform(null);
            }

        } else if (entry.combat != null) {
            CombatState combat = CombatFactory.createCombatState(entry.combat);
            // The combat is initialised before it is pushed as the new game state.
            combat.init();
            MessageBus.push(Message.STATE_PUSH, combat);


        } else if (entry.event != null) {
            EventDescriptor description = entry.event;
            EventData data = EventFactory.createEventData(description);
            Event.State state = RPG.getInstance().eventSystem.getState(description.eventID);

            EventState pstate = new EventState(data, state);
            // The descriptor's variables are added to the event state and the event is run before
            // the state is pushed.
            pstate.vars.addAll(description.vars);
            pstate.run();
            MessageBus.push(Message.STATE_PUSH, pstate);

        }
    }

    private void handleEnterSpace() {
        Encounter.Entry entry = getRandomEncounter(false);
        if (entry == null) return;
        pushEncounter(entry);
    }

    @Override
    public void notify(Message msg, Object data) {

        switch (msg) {
            // Other messages are ignored, and resting encounters are never requested from here.
            case SPACE_ON_ENTER: handleEnterSpace(); break;
        }
    }
}
