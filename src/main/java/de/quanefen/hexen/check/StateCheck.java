package de.quanefen.hexen.check;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.event.EventState;

import java.util.HashMap;

public class StateCheck implements ICheck {
    public String stateID;
    public String stateValue;

    public StateCheck(String stateID, String stateValue) {
        this.stateID = stateID;
        this.stateValue = stateValue;
    }

    @Override
    public boolean check(Object context) {
        // Check whether the checked state exists and has same values
        HashMap stateMap;
        boolean exists;
        Object value = null;
        // From an EventState, a stored null cannot be told apart from a missing key, so it counts
        // as absent. The global map can hold an explicit null entry.
        if (context instanceof EventState) {
            EventState es = (EventState)context;
            value = es.getState(stateID);
            exists = value != null;
        }
        else {
            RPG rpg = RPG.getInstance();
            stateMap = rpg.stateMap;
            exists = stateMap.containsKey(stateID);
            value = stateMap.get(stateID);
        }

        // A null stateValue acts as a wildcard for any existing entry. A null stored value only
        // matches a null stateValue.
        if (exists) {
            if ((stateValue == null || value == null) == false) {
                // When both states are not null, then compare the values as text, so an Integer 5
                // or a Boolean true matches "5" or "true"
                return value.toString().equals(stateValue);
            }
            else if (stateValue == null && value == null) {
                return true;
            }
            else if (stateValue == null && value != null) {
                // It's a wildcard, everything is a match
                return true;
            }
            else if (stateValue != null && value == null) {
                return false;
            }
        }

        return false;
    }
}
