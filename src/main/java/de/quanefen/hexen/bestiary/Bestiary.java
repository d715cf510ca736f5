/*
 * Groups two holders. State tracks a creature's display name and counts on the player's side. Data
 * holds description text and group size bounds read from creature files.
 */
package de.quanefen.hexen.bestiary;

public class Bestiary
{
    public static class State
    {
        public String creatureId   = null;
        public String creatureName = null;
        public int recorded        = 0;
        public int reported        = 0;

        public State(String creatureId)
        {
            this.creatureId = creatureId;
        }
    }

    public static class Data
    {
        public String description = null;
        public int groupSizeMin   = 0;
        public int groupSizeMax   = 0;
    }
}
