package de.quanefen.hexen.action;

import de.quanefen.hexen.combat.Summon;

/**
 * Carries a summon description that only a combat carries out (CombatState, StaticCombat);
 * performed outside combat it does nothing.
 */
public class SummonCreature extends Action
{
    public Summon.SummonDescription desc = null;

    public SummonCreature(Summon.SummonDescription desc)
    {
        this.desc = desc;
    }

    @Override
    public void perform(Object target)
    {
    }
}
