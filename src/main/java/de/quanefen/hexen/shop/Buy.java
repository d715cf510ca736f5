/*
 * Buy offer of a shop: scene, optional currency item id, price ratio and items for sale.
 */
package de.quanefen.hexen.shop;

import de.quanefen.hexen.model.Item;
import de.quanefen.hexen.model.Scene;

import java.util.List;

public class Buy {
    public Data _data;

    public Buy(Data data) {
        _data = data;
    }

    public static class Data {
        public Scene scene = null;
        public String currency = null; // if null -> gold is used
        public float buyRatio = 1.0f;
        public List<Item> buyList = null;

        /**
         * The per-unit price is truncated first, so value 7 at ratio 1.5 costs 10 and 3 items cost
         * 30.
         */
        public int getBuyPrice(Item item, int count) {
            return (int)(item.getValue() * buyRatio) * count;
        }
    }
}
