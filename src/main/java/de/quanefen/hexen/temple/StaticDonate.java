/*
 * Adds an amount to the running donation total that the shared RPG instance's temple system keeps
 * for templeId.
 */
package de.quanefen.hexen.temple;

import de.quanefen.hexen.RPG;

public class StaticDonate
{
    public static void donate(String templeId, int donation)
    {
        RPG rpg = RPG.getInstance();
        TempleSystem templeSystem = rpg.templeSystem;
        templeSystem.addDonation(templeId, donation);
    }
}
