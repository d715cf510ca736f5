/*
 * Holds the travel options of a scene as a list of destination entries. Each entry carries a
 * label, description, target path, fare, duration, requirement and visibility checks and an
 * optional encounter. TravelFactory builds these from XML, and StaticTravel.travel consumes one
 * entry at a time.
 */
package de.quanefen.hexen.travel;

import de.quanefen.hexen.check.Checks;
import de.quanefen.hexen.encounter.Encounter;
import de.quanefen.hexen.model.Path;
import de.quanefen.hexen.model.Scene;

import java.util.ArrayList;
import java.util.List;

public class Travel
{
    public static class Data
    {
        public static class Entry
        {
            public String label = null;
            public String description = null;
            public Path path = null; // {map, level, x, y} for move().
            public int cost = 0; // Multiplied by the party size.
            public long timeSeconds = 0; // Duration in Seconds
            /**
             * When null, StaticTravel skips the requirement test entirely.
             */
            public Checks requirementChecks = null;
            public Checks visibleChecks = null;
            /**
             * When null, no encounter is rolled on arrival.
             */
            public Encounter encounter = null;
        }

        public Scene scene = null;
        public List<Entry> destinations = new ArrayList<>();
    }

    public Data _data;

    public Travel(Data data)
    {
        this._data = data;
    }
}
