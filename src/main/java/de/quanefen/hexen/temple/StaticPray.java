/*
 * Prays at a temple. One rolled amount sets the minutes that pass and also the donation credited
 * to templeId. After that, one soul is released from the deadpool system and a Prayed event is
 * posted with the same amount.
 */
package de.quanefen.hexen.temple;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.Roll;
import de.quanefen.hexen.message.EventBus;
import de.quanefen.hexen.model.Duration;

public class StaticPray
{
    public static void pray(String templeId)
    {
        RPG rpg = RPG.getInstance();

        // This single value drives both the time spent and the donation, so the two always match.
        int donation = Roll.roll(5, 10);
        long duration = Duration.Minutes(donation);
        rpg.passTime(duration);

        TempleSystem templeSystem = rpg.templeSystem;
        templeSystem.addDonation(templeId, donation);

        rpg.deadpoolSystem.releaseSouls(1);

        EventBus.Prayed(donation);
    }
}
