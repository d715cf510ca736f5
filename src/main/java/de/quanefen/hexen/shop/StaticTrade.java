/*
 * Executes trade entries against the party inventory. An entry runs only when every input group is
 * held in full; then inputs are removed and outputs added.
 */
package de.quanefen.hexen.shop;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.model.ItemGroup;

public class StaticTrade {
    public static boolean canTrade(Trade.Data.Entry entry) {
        var inventory = RPG.getInstance().party.inventory;

        // Order of input items irrelevant here.
        for (ItemGroup aInput : entry.input) {
            if (inventory.count(aInput.getId()) < aInput.size) {
                return false;
            }
        }

        return true;
    }

    public static void trade(Trade.Data.Entry trade) {
        var inventory = RPG.getInstance().party.inventory;

        // This check comes first so that no input is removed when any requirement is unmet.
        if(!canTrade(trade)){
            return;
        }

        for (ItemGroup input : trade.input) {
            inventory.remove(input.getId(), input.size);
        }

        for (ItemGroup output : trade.output) {
            inventory.add(output.getId(), output.size);
        }
    }
}
