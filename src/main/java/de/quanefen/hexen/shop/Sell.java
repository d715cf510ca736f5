/*
 * Sell offer of a shop: scene, optional currency item id, payout ratio (half value by default) and
 * the ids of the items it buys.
 */
package de.quanefen.hexen.shop;

import de.quanefen.hexen.model.Item;
import de.quanefen.hexen.model.Scene;

import java.util.List;

public class Sell {
    public Data _data;

    public Sell(Data data) {
        _data = data;
    }

    public static class Data {
        public Scene scene = null;
        public String currency = null;
        public float sellRatio = 0.5f;
        public List<String> sellList = null;

        public int getSellPrice(Item item, int count) {
            return (int)(item.getValue() * sellRatio) * count;
        }
    }
}
