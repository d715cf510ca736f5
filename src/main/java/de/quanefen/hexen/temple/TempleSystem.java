/*
 * Keeps a running donation total for each donation id in a public map; the first amount starts the
 * entry and later ones add to it, e.g. 7 then 5 gives 12.
 */
package de.quanefen.hexen.temple;

import java.util.HashMap;

public class TempleSystem
{
    public HashMap<String, Integer> donations = new HashMap<>();

    public void addDonation(String donationId, int amount)
    {
        if (donations.containsKey(donationId))
            donations.put(donationId, donations.get(donationId) + amount);
        else
            donations.put(donationId, amount);
    }
}
