/*
 * Adds count of an item id to a party's inventory, using the target if it is a Party and the
 * global party otherwise. It then announces the change on the event bus with a freshly created
 * item.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.factory.ItemFactory;
import de.quanefen.hexen.message.EventBus;
import de.quanefen.hexen.model.Party;

public class AddItem extends Action {

	public String itemID;
	public int count;
	
	public AddItem(String item, int count) {
		this.itemID = item;
		this.count = count;
	}
	
	@Override
	public void perform(Object target) {
		Party party = null;
		if(target instanceof Party) {
			party = (Party) target;
		} else {
			party = RPG.getInstance().party;
		}
		
		party.inventory.add(itemID, count);
		EventBus.ItemAdded(ItemFactory.createItem(itemID), count);
	}
}
