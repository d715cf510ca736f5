/*
 * Checks and performs crafting against the party inventory: craft first calls canCraft, then
 * passes game time, removes each input group and adds each output group.
 */
package de.quanefen.hexen.workbench;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.model.Inventory;
import de.quanefen.hexen.model.ItemGroup;
import de.quanefen.hexen.model.Party;
import de.quanefen.hexen.model.Recipe;

public class StaticWorkbench {

	static public boolean craft(Recipe r, float dur) {
		Inventory inventory = RPG.getInstance().party.inventory;
		if (!canCraft(r)) return false;
		
		// The scaled duration is truncated to a long: 90 * 1.5 = 135, and 10 * 0.33 = 3.3 becomes
		// 3.
		RPG.getInstance().passTime((long) (r.duration*dur));
		for (ItemGroup it : r.input) {
			inventory.remove(it.getId(), it.size);
		}
		for (ItemGroup it : r.output) {
			inventory.add(it.getId(),it.size);
		}
		return true;
	}
	
	static public boolean canCraft(Recipe r) {
		Party party = RPG.getInstance().party;
		Inventory inventory = party.inventory;
		// Requirements are optional, but a recipe with a null input or output list is always
		// rejected.
		if (r.requirements != null && !r.requirements.checkAll(party)) return false; 
		if (r.input == null) return false;
		if (r.output == null) return false;
		// Each group is checked on its own, so an id listed twice is compared with the full count
		// twice rather than against the sum of both sizes.
		for (ItemGroup it : r.input) {
			final int count = inventory.count(it.getId());
			if (count < it.size) {
				return false;
			}
		}
		return true;
	}
	
}
