/*
 * Wraps a Data record that holds an action's definition, defaulting to certain hits, a 5% crit
 * chance, a doubling crit multiplier and a Self-to-Self range. Equality compares the ids in Data,
 * which CombatActions relies on for contains, indexOf and remove.
 */
package de.quanefen.hexen.model;

import de.quanefen.hexen.action.Actions;
import de.quanefen.hexen.check.Checks;
import de.quanefen.hexen.enums.Target;

public class CombatAction {
    public static class Data {
        public String __id__ = null;
        public String name = null;
        public String description = null;
        public Target target = null;
        public String base = null;
        public CombatActionRange rangeFrom = CombatActionRange.Self;
        public CombatActionRange rangeTo = CombatActionRange.Self;
        public Checks requirements = null;
        public int  actionPointCost = 0;
        public float hitChance = 1f;
        public float critChance = 0.05f;
        public float critMultiplier = 2f;
        public Actions actions = null;
        public Actions actionsOnCritHit = null;
    }

    public Data _data;

    /**
     * Two actions are equal when their Data ids match, so _data and its id must be non-null on
     * this side.
     */
    @Override
    public boolean equals(Object o) {
        return  o instanceof CombatAction  &&
                _data.__id__.equals(((CombatAction)o)._data.__id__);
    }

    public int getActionPointCost() {
        return _data.actionPointCost;
    }

    public Actions getActions() {
        return _data.actions;
    }

    public Actions getActionsOnCritHit() {
        return _data.actionsOnCritHit;
    }

    public float getCritChance() {
        return _data.critChance;
    }

    public float getCritMultiplier() {
        return _data.critMultiplier;
    }

    public String getDescription() {
        return _data.description;
    }

    public float getHitChance() {
        return _data.hitChance;
    }

    public String getId() {
        return _data.__id__;
    }

    public String getName() {
        return _data.name;
    }

    public CombatActionRange getRangeFrom() {
        return _data.rangeFrom;
    }

    public CombatActionRange getRangeTo() {
        return _data.rangeTo;
    }

    public Checks getRequirements() {
        return _data.requirements;
    }

    public Target getTarget() {
        return _data.target;
    }

    /**
     * The starting range decides: Self or Close gives false, and any farther start gives true.
     */
    public boolean isRanged() {
        switch (_data.rangeFrom) {
            // Melee Weapon Actions have a range of (Self-Close).
            case Self, Close -> { return false; }

            // Ranged Actions start as Short, Medium or Long.
            case Short, Medium, Long, All -> { return true; }

        }

        switch (_data.rangeTo) {
            // Melee Weapon Actions have a range of (Self-Close).
            case Self, Close -> {
            }

            // Ranged Actions end at Short, Medium, Long or All.
            case Short, Medium, Long, All -> { return true; }
        }

        return false;
    }
}
