package de.quanefen.hexen.event;

import de.quanefen.hexen.check.Checks;

public class EventOptionCheck {

    public String successId = null;
    public String failureId = null;
    public Checks checks;

    public String check() {
        // Checks run with a null context, so they cannot rely on an EventState.
        return checks.checkAll(null) ? successId : failureId;
    }

}
