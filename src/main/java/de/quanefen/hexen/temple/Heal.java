/*
 * Holds a temple's heal option: its label, whether healing, condition removal and revival are
 * offered, and what each costs.
 */
package de.quanefen.hexen.temple;

import de.quanefen.hexen.model.Scene;

public class Heal
{
    public static class Data
    {
		public String __id__ = null;
        public Scene scene = null;
        public String label = "Heal";

        /**
         * Each cost stays 0 unless createHealData finds a cost attribute on the matching child
         * tag, and each can* flag turns true only when that tag appears.
         */
        public int healCost = 0;
        public int removeConditionsCost = 0;
        public int reviveCost = 0;

        public boolean canHeal = false;
        public boolean canRemoveConditions = false;
        public boolean canRevive = false;
    }

    public Data _data;
    public Heal(Data data) { this._data = data; }
}
