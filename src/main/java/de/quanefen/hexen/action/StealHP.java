/*
 * Action that only stores a damage range and defines no perform override.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.model.DamageRange;

public class StealHP extends Action
{
    public DamageRange damageRange;

    public StealHP(DamageRange range)
    {
        damageRange = range;
    }
}
