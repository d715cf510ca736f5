/*
 * Describes a door as data read from XML plus a mutable State that records whether its lock was
 * opened or detected. The query methods combine both: a door without a lock is never locked, and
 * one with a lock stays locked until state.lock_unlocked is set.
 */
package de.quanefen.hexen.door;

import de.quanefen.hexen.check.AbilityCheck;
import de.quanefen.hexen.check.AbilityRateCheck;
import de.quanefen.hexen.model.Scene;

public class Door {
    public Data _data;
    public State state;

    public Door() {
    }

    public Door(Data data, State state) {
        _data = data;
        this.state = state;
    }


    public boolean hasLock() {
        return _data.lock != null;
    }


    public boolean hasPassword() {
        return _data.lock != null &&
                _data.lock.password != null;
    }


    public boolean isLocked() {
        // State is read only when a lock exists, so for a lock-free door this query does not touch
        // state.
        return _data.lock != null && !state.lock_unlocked;
    }


    public static class Data {
        public String saveId = null;
        public Scene scene = null;
        public Lock lock = null;

        public static class Lock {
            public String keyItem = null; // ItemID
            public String password = null;
            public String lockpickItem = null;
            public AbilityCheck perceptionCheck = null; // Wahrnehmung
            public AbilityRateCheck lockpickingCheck = null;

        }
    }


    public static class State {
        public String id; // fuer DoorSystem
        public boolean lock_unlocked = false;
        public boolean lock_detected = false;
    }

}
