package de.quanefen.hexen;

/**
 * Plain static switches, so a change applies to every check that reads them afterwards.
 */
public class EngineConfig {
    /***
     * Global toggle for the encounter system.
     */
    public static boolean enableEncounterSystem = true;

    /***
     * Global toggle for the trigger / event system.
     */
    public static boolean enableEventSystem = true;
}
