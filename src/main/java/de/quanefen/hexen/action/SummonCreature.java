package de.quanefen.hexen.action;

import de.quanefen.hexen.combat.Summon;

/**
 * Only carries a summon description; perform is not overridden here.
 */
public class SummonCreature extends Action
{
    public Summon.SummonDescription desc = null;

    public SummonCreature(Summon.SummonDescription desc)
    {
        this.desc = desc;
    }
}
