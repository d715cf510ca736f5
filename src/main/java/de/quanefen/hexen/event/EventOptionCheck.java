package de.quanefen.hexen.event;

import de.quanefen.hexen.check.Checks;

public class EventOptionCheck {

    public String successId = null;
    public String failureId = null;
    public Checks checks;

    public String check(Object context) {
        // Checks run against the given context, the EventState for an option's next.
        return checks.checkAll(context) ? successId : failureId;
    }

}
