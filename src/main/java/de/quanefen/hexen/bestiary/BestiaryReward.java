/*
 * Plain holder pairing a creature name and count with an item group.
 */
package de.quanefen.hexen.bestiary;

import de.quanefen.hexen.model.ItemGroup;

public class BestiaryReward
{
    public String creatureName = null;
    public int creatureCount   = 0;
    public ItemGroup item;
}
