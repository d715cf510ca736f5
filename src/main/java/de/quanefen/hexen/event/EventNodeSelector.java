/*
 * An ordered list of checks that chooses the start node; EventState.run takes the first entry
 * whose matching branch id is non-null.
 */
package de.quanefen.hexen.event;

import de.quanefen.hexen.check.Checks;

import java.util.ArrayList;
import java.util.List;

public class EventNodeSelector {

    public static class Entry {
        public String successId;
        public String failureId;
        public Checks checks;
    }

    public List<Entry> list = new ArrayList<EventNodeSelector.Entry>();

}
