/*
 * Pairs a chest's static description, read from data, with its mutable per-chest progress flags.
 * The lock and trap queries combine both: a lock counts as locked until the state marks it
 * unlocked, and a trap counts only until it is disarmed. hasTrap and isLocked dereference state,
 * so state must be set before they are called, while hasLock and hasPassword read only the
 * description.
 */
package de.quanefen.hexen.chest;

import de.quanefen.hexen.action.Actions;
import de.quanefen.hexen.check.AbilityCheck;
import de.quanefen.hexen.check.AbilityRateCheck;
import de.quanefen.hexen.model.ItemGroup;
import de.quanefen.hexen.model.Scene;

import java.util.List;

public class Chest {
    public Data _data = null; // The pure data with the concrete chest description
    public State state = null; // Every chest has his own state

    public boolean hasLock() { return _data.lock != null; }

    public boolean hasPassword() {
        return (_data.lock != null && _data.lock.password != null);
    }

    public boolean hasTrap() { return _data.trap != null && state.trap_disarmed == false; }

    public boolean isLocked() {
        return _data.lock != null && state.lock_unlocked == false;
    }

    public static class Data {
        public String saveId = null; // chest id within its map

        public Scene scene = null;
        public int currency = 0; // How much money the chest contains
        /**
         * Stays null when the description lists no items.
         */
        public List<ItemGroup> items = null;

        public Lock lock = null;
        public Trap trap = null;

        /**
         * The key item, password, lockpick item and both checks are each optional and stay null
         * when absent.
         */
        public static class Lock {
            public String keyItem = null;
            public String password = null;
            public String lockpickItem = null;
            public AbilityCheck perceptionCheck = null;
            public AbilityRateCheck lockpickingCheck = null;
        }

        public static class Trap {
            public Actions actions = null;
            public String disarmItem = null;
            public AbilityCheck perceptionCheck = null;
            public AbilityCheck disarmCheck = null;
        }
    }

    public static class State {
        public String id = null;

        public boolean empty = false;
        public boolean opened = false;

        public boolean lock_detected = false;
        public boolean lock_unlocked = false;

        public boolean trap_detected = false;
        public boolean trap_disarmed = false;
    }
}
