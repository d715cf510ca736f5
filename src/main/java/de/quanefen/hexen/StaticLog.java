package de.quanefen.hexen;

import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.Condition;

/**
 * Offers auxiliary functions for logging actions and events.
 */
public class StaticLog 
{
    /**
     * Basic log method.
     * 
     * Adds a formatted message to the event log of the RPG state.
     * 
     * @param format Message format string
     * @param args Format arguments
     */
    public static void log(String format, Object... args)
    {
        // Needs an RPG instance; entries go to its event log.
        RPG.getInstance().logSystem.eventLog.add(format, args);
    }

    public static void AddCondition(ClassCreature creature, Condition condition)
    {
        // Only writes the log line; the condition is not added to the creature here.
        log("%s received condition %s.", creature.name, condition.getName());
    }

}
