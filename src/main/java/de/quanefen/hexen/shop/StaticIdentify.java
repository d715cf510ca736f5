/*
 * Helpers for identifying unidentified items: they check eligibility, map an unidentified item to
 * its identified form, and derive time and cost from item value.
 */
package de.quanefen.hexen.shop;

import de.quanefen.hexen.factory.ItemFactory;
import de.quanefen.hexen.model.Item;
import de.quanefen.hexen.model.ItemType;

public class StaticIdentify {
    public static Item getIdentifiedItem(Item item) {
        var id = item.getId();
        // Only ids with the u/ prefix have an identified form, and stripping it gives the real id,
        // so u/ring becomes ring.
        if (!id.startsWith("u/")) {
            return null;
        }

        // remove u/ from id
        id = id.substring(2);
        return ItemFactory.createItem(id);
    }

    public static long calcDurationSeconds(Item item) {
        // 1 min per point of item value
        return item.getValue() * 60;
    }

    public static int calcCost(Item item) {
        return item.getValue();
    }

    public static boolean canIdentify(Item target, Object object){
        if (target.getType() != ItemType.Unidentified)
            return false;

        if (target._data.requirements == null)
            return true;

        return target._data.requirements.checkAll(object);
    }
}
