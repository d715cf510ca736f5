/*
 * Passes when the current party's inventory holds at least count of the item id; the argument is
 * ignored, so the party's whole stock is what counts.
 */
package de.quanefen.hexen.check;

import de.quanefen.hexen.RPG;

public class ItemCheck implements ICheck {
	public String itemID = null; 
	public int count = 0;
	
	public ItemCheck(String itemID, int count){
		this.itemID = itemID;
		this.count = count;
	}
	
	@Override
	public boolean check(Object obj) {
		return (RPG.getInstance().party.inventory.count(itemID) >= count);
	}
}

//----------------------------------------------------------------------------------------------------------------------
