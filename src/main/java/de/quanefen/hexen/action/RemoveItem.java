/*
 * Removes a count of an item from the target party, or from the game's party when the target is
 * anything else, including null.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.model.Party;

public class RemoveItem extends Action {
	public String itemID;
	public int count;

	public RemoveItem(String itemID, int count) {
		this.itemID = itemID;
		this.count = count;
	}

	@Override
	public void perform(Object target) {
		Party party = null;

		if (target instanceof Party) {
			party = (Party) target;
		} else {
			party = RPG.getInstance().party;
		}

		party.inventory.remove(itemID, count);
	}
}
