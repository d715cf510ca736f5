/*
 * Assigns a fixed item as a creature target's equipment and replaces whatever was there. The item
 * is asserted to be equipable at construction.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.Item;

public class SetEquipment extends Action {
	public Item item;

	public SetEquipment(Item item) {
		assert (item.isEquipable());
		this.item = item;
	}

	@Override
	public void perform(Object target) {
		if (target instanceof ClassCreature) {
			ClassCreature cc = (ClassCreature) target;
			cc.equipment = this.item;
		} else {
			assert (false);
		}
	}
}
