/*
 * Refers to an event by its id and carries the typed local vars parsed next to it.
 */
package de.quanefen.hexen.event;

import de.quanefen.hexen.struct.Vars;

public class EventDescriptor {

    public String eventID = null;
    public Vars vars = null;

}
