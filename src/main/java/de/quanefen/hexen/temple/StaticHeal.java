/*
 * Runs three temple services on a creature: healing, condition removal and revival. Each one calls
 * the matching StaticRPG operation and advances game time only when that call reports success,
 * with the time scaled by how much work was done.
 */
package de.quanefen.hexen.temple;

import de.quanefen.hexen.StaticRPG;
import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.Duration;

public class StaticHeal
{
    public static final int REVIVE_COST = 1;
    public static final int REMOVE_CONDITION_COST = 1;
    public static final int HEAL_COST = 1;

    public static final long REVIVE_DURATION = Duration.Days(1);
    public static final long REMOVE_CONDITION_DURATION = Duration.Minutes(30);
    public static final long HEAL_DURATION = Duration.Minutes(5);

    public static void heal(ClassCreature creature)
    {
        // Measured before restoreHP so the missing hit points are still counted; e.g. max 20 and
        // current 14 gives 6, which passes 6 × 5 = 30 minutes.
        int needed_hp = creature.calcMaxHitPoints() - creature.hitPoints;

        if (StaticRPG.restoreHP(creature))
            StaticRPG.passTime(needed_hp * HEAL_DURATION);
    }

    public static void removeConditions(ClassCreature creature)
    {
        // Counted before the removal call, and each condition costs 30 minutes; three conditions
        // pass 90 minutes.
        int conditionCount = creature.getConditions().size();

        if (StaticRPG.removeConditions(creature))
            StaticRPG.passTime(conditionCount * REMOVE_CONDITION_DURATION);
    }

    public static void revive(ClassCreature creature)
    {
        // The assert runs only when assertions are enabled at run time; a successful revive always
        // passes one full day.
        assert (creature.canRevive());

        if (StaticRPG.revive(creature))
            StaticRPG.passTime(REVIVE_DURATION);
    }
}
