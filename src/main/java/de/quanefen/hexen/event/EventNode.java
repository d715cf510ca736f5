/*
 * One parsed event node: its text, optional scene, ordered options, optional free-text input and
 * actions, which EventState copies in when the node loads.
 */
package de.quanefen.hexen.event;

import de.quanefen.hexen.action.Actions;
import de.quanefen.hexen.model.Scene;

import java.util.ArrayList;

public class EventNode {

    public String id = null;
    public String text = null;
    public Scene scene = null;
    public ArrayList<EventOption> options = new ArrayList<EventOption>(0);
    public EventInput input = null;
    public Actions actions = null;

    public EventOption getOption(int pos) {
        if ( options != null && !options.isEmpty() ) {
            // pos must be a valid index; an empty or cleared list yields null instead.
            return options.get(pos);
        }
        return null;
    }

    public EventOption getOption(String string) {
        if ( options == null ) {
            return null;
        }
        for ( EventOption option : options ) {
            // Options without an id are never matched.
            if ( option.id != null ) {
                if ( option.id.equals(string) ) {
                    return option;
                }
            }
        }
        return null;
    }

    public boolean hasOptions() {
        return options != null && !options.isEmpty();
    }

    /**
     * After this call options is null, which the null guards in getOption and hasOptions handle.
     */
    public void clear() {
        options.clear();
        options = null;
    }

}
