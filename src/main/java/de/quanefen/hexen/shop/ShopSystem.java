/*
 * Remembers which item ids have been identified, so items sharing an id count as identified
 * together and repeats are ignored.
 */
package de.quanefen.hexen.shop;

import de.quanefen.hexen.model.Item;

import java.util.HashSet;
import java.util.Set;

public class ShopSystem {
    public Set<String> identifiedItems = new HashSet<>();

    public void addIdentified(Item item) {
        identifiedItems.add(item.getId());
    }

    public boolean isIdentified(Item item) {
        return identifiedItems.contains(item.getId());
    }
}
