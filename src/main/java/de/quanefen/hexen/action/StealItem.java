/*
 * Action that removes a random amount, drawn from min and max, of one item from a party's
 * inventory. It uses the target when that is a Party and the game's own party otherwise.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.model.Party;

public class StealItem extends Action
{
    public String itemID;
    public int min;
    public int max;

    public StealItem(String itemID, int min, int max)
    {
        this.itemID = itemID;
        this.min    = min;
        this.max    = max;
    }

    @Override
    public void perform(Object obj)
    {
        Party party = null;
        if (obj instanceof Party)
        {
            party = (Party) obj;
        }
        else
        {
            party = RPG.getInstance().party;
        }

        int amount = RPG.rand.nextInt(min, max + 1);
        party.inventory.remove(itemID, amount);
    }
}
