/*
 * Carries out buying and selling against the party inventory held by the RPG singleton. A purchase
 * is priced from its Buy.Data, paid in gold or in a currency item, and grants the item. A sale
 * removes items and pays for each unit actually removed. Outcomes are reported as a Result value.
 */
package de.quanefen.hexen.shop;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.StaticRPG;
import de.quanefen.hexen.model.Item;

public class StaticShop {
    public enum Result {
        OK, FAIL, INVENTORY_FULL
    }

    /**
     * The whole price for count items is charged at once, but the single-item overloads add only
     * one item, so the other count minus one are added after success. For example, count 3 at 10
     * each charges 30, adds 1, then adds 2.
     */
    public static Result buyItem(Buy.Data buyData, Item item, int count) {
        int buyPrice = buyData.getBuyPrice(item, count);

        Result result;
        if (buyData.currency == null) {
            // use gold
            result = StaticShop.buyItem(item, buyPrice);
        } else {
            // use item
            result = StaticShop.buyItem(item, buyData.currency, buyPrice);
        }
        if (result == Result.OK && count > 1) {
            RPG.getInstance().party.inventory.add(item.getId(), count - 1);
        }
        return result;
    }

    public static Result buyItem(Item item, int price) {
        var inventory = RPG.getInstance().party.inventory;
        // Nothing is taken when funds fall short, so a failed purchase leaves the inventory
        // unchanged.
        if (inventory.getCurrency() < price) {
            return Result.FAIL;
        }

        inventory.removeCurrency(price);
        inventory.add(item.getId(), 1);

        return Result.OK;
    }

    public static Result buyItem(Item item, String material, int price) {
        var inventory = RPG.getInstance().party.inventory;
        // Here the price is a quantity of the currency item, counted by its id.
        if (inventory.count(material) < price) {
            return Result.FAIL;
        }

        inventory.remove(material, price);
        inventory.add(item.getId(), 1);

        return Result.OK;
    }

    public static boolean canSell(Sell.Data sellData, Item item) {
        if (!item.isSellable())
            return false;

        // don't allow sell your currency
        if (sellData.currency != null && item.getId().equals(sellData.currency))
            return false;

        if (StaticRPG.isEquipped(item))
            return false;

        return true;
    }

    public static Result sellItem(Item item, int count, String currency, int price) {
        var inventory = RPG.getInstance().party.inventory;

        // Payment uses the count that remove reports, at price per unit, so asking for 5 with 3
        // held at price 4 pays 12.
        int used = inventory.remove(item, count);
        if (used > 0) {
            if(currency != null){
                inventory.add(currency, used * price);
            } else {
                inventory.addCurrency(used * price);
            }
        }

        return Result.OK;
    }

    public static Result sellItem(String item, int count, String currency, int price) {
        var inventory = RPG.getInstance().party.inventory;

        int used = inventory.remove(item, count);
        if (used > 0) {
            if(currency != null){
                inventory.add(currency, used * price);
            } else {
                inventory.addCurrency(used * price);
            }
        }

        return Result.OK;
    }
}
