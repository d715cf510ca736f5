/*
 * Shop looks up its buy and sell settings in the inherited entries. Each lookup returns the first
 * entry of that type cast to its data class, or null if there is none.
 */
package de.quanefen.hexen.shop;

import de.quanefen.hexen.general.General;

public class Shop extends General {
    private Buy.Data getBuy() {
        for (Entry entry : _data.entries) {
            if (entry.type == Type.Buy)
                return (Buy.Data) entry.data;
        }
        return null;
    }

    private Sell.Data getSell() {
        for (Entry entry : _data.entries) {
            if (entry.type == Type.Sell)
                return (Sell.Data) entry.data;
        }
        return null;
    }
}
