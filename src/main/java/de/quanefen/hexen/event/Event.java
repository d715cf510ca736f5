/*
 * Event.State holds a mutable key-to-object map that EventState reads and writes.
 */
package de.quanefen.hexen.event;

import java.util.HashMap;

public class Event {

    public static class State {

        public HashMap<String, Object> map = new HashMap<String, Object>();

    }

}
