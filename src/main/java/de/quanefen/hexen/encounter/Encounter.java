/*
 * Holds one encounter configuration: an optional overall condition and up to three entry lists,
 * for the first entry, every entry and resting. Each Type picks one entry by rolling against the
 * entries' cumulative chances.
 */
package de.quanefen.hexen.encounter;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.action.Actions;
import de.quanefen.hexen.check.Checks;
import de.quanefen.hexen.combat.CombatDescriptor;
import de.quanefen.hexen.event.EventDescriptor;

import java.util.ArrayList;
import java.util.List;

public class Encounter {

    public Checks condition = null; // Bedingung fuer den Encounter

    public Type once;
    public Type always;
    public Type resting;

    public static class Type {

        public static final int
                ALWAYS    = 1, /* normaler Encounter (bei jedem Eintritt) */
                ONCE      = 2, /* einmaliger Encounter */
                RESTING   = 3; /* Encounter waehrend einer Rast */

        public int type = ALWAYS;
        public List<Entry> entries = new ArrayList<>(1);

        public Type(int type) {
            this.type = type;
        }


        public Entry getRandomEntry() {

            // Each eligible entry takes a slice of the range as wide as its chance. E.g. chances
            // 0.3 and 0.5 with a roll of 0.6: the slices are 0 to 0.3 and 0.3 to 0.8, so the
            // second entry is returned; a roll of 0.9 returns null.
            float e_min = 0, e_max = 0;
            float rand = RPG.randEncounter.nextFloat();

            for (Entry entry : entries) {

                // An entry whose condition fails is skipped without using up a slice, so later
                // entries move down into the freed range.
                if (entry.condition != null && !entry.condition.checkAll(null)) {
                    continue;
                }

                e_max += entry.chance;

                if (e_min <= rand && rand <= e_max) {
                    return entry;
                }

                e_min = e_max;

            }

            // wenn zu wenig Wahrscheinlichkeiten existiereen oder ggf. Bedingung nicht erfuellt wurde
            return null;
        }
    }

    public static class Entry {

        public float chance = 1.f; // rahmen zwischen 0 und 1 (1 = 100%)

        public Checks condition = null;

        public Actions actions = null;
        public CombatDescriptor combat = null;
        public EventDescriptor event = null;

    }

}
