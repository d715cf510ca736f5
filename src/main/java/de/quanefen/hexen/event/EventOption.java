/*
 * One selectable choice: loadEventNode recomputes visible from visibleChecks, and pick ignores
 * options whose enabled flag is false.
 */
package de.quanefen.hexen.event;

import de.quanefen.hexen.action.Actions;
import de.quanefen.hexen.check.Checks;

public class EventOption {
    public String id = null;
    public String text = null;
    public String next = null;
    public boolean enabled = true;
    public boolean visible = true;
    public Actions actions = null;
    public Checks visibleChecks = null;
    public EventOptionCheck nextChecks = null;
}
