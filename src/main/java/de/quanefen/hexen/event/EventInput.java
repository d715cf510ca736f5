/*
 * Handles free-text answers for a node: each Test lists the words it accepts and the node id to
 * jump to, and EventState.input tries the tests in order.
 */
package de.quanefen.hexen.event;

import java.util.ArrayList;
import java.util.List;

public class EventInput {

    public enum Type {
        String,
        Number
    }

    static public class Test {

        public List<String> words = new ArrayList<String>();

        public String next;

        /**
         * Uses an exact equals match, so case and whitespace matter.
         */
        public boolean test(String word) {
            for ( String item : words ) {
                if ( item.equals(word) ) {
                    return true;
                }
            }
            return false;
        }

    }

    public Type type = EventInput.Type.String;

    public List<Test> tests = new ArrayList<EventInput.Test>();

}
