package de.quanefen.hexen.event;

import java.util.HashMap;

/**
 * System to collect the states of events.
 */
public class EventSystem {

    private HashMap<String, Event.State> states = new HashMap<String, Event.State>();

    /**
     * Returns a state from the state system, creating it if it does not exist yet.
     */
    public Event.State getState(String key) {
        // Creates one State per key on first request and keeps it, so the same key always returns
        // the same instance.
        Event.State state = null;
        if ( !states.containsKey(key) ) {
            state = new Event.State();
            states.put(key, state);
        } else {
            state = states.get(key);
        }
        return state;
    }

}
