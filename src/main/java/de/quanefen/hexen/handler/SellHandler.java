/*
 * Sells party items to a shop: either any inventory item the shop accepts, or only the items on
 * the shop's own sell list. init picks the mode: an empty sellList sets sellInventory, otherwise
 * init prebuilds an Entry with a unit price for each listed item id. In PICK_ITEM a confirm sells
 * one unit when the party holds ten or fewer; with more, it stores the entry in selectedItem and
 * switches to integer input in PICK_AMOUNT. Holding none pushes CANT_SELL_ITEM. handlePickAmount
 * clamps the typed amount to what is held, sells it, then returns to item picking in the default
 * mode.
 */
package de.quanefen.hexen.handler;

import de.quanefen.hexen.CommandEvent;
import de.quanefen.hexen.RPG;
import de.quanefen.hexen.Util;
import de.quanefen.hexen.factory.ItemFactory;
import de.quanefen.hexen.model.Inventory;
import de.quanefen.hexen.model.Item;
import de.quanefen.hexen.shop.Sell;
import de.quanefen.hexen.shop.StaticShop;
import de.quanefen.hexen.ui.Button;
import de.quanefen.hexen.view.StaticView;

import java.util.ArrayList;
import java.util.List;

public class SellHandler extends HandlerBase
{
    /**
     * The other two states are pushed over PICK_ITEM and popped back to it.
     */
    private static final int PICK_ITEM       = 0;
    private static final int CANT_SELL_ITEM  = 1;
    private static final int PICK_AMOUNT     = 2;

    /**
     * Pairs an item with its unit sell price; each PICK_ITEM button carries one of these as its
     * data.
     */
    private static class Entry {
        public Item item;
        public int price;
    }

    private Sell sell = null;
    /**
     * Set only when moving to PICK_AMOUNT, so the amount prompt knows which entry and price to
     * sell.
     */
    private Entry selectedItem = null;
    /**
     * True when the shop has no sell list. Buttons then come from the live inventory, and counts
     * come from Item.count rather than an inventory lookup by id.
     */
    private boolean sellInventory = false;
    private List<Entry> entries = new ArrayList<Entry>();

    public SellHandler(HandlerBase ret) {
        super.setScene(ret.scene);
    }

    @Override
    public void handleCommand(CommandEvent event, Object userData)
    {
        switch (state) {
            case PICK_ITEM:
                handleSellItem(event, userData);
                break;
            case CANT_SELL_ITEM:
                super.popState();
                break;
            case PICK_AMOUNT:
                handlePickAmount(event, userData);
                break;
        }
    }

    private void handlePickAmount(CommandEvent event, Object userData)
    {
        switch (event)
        {
            case CONFIRM:
            {
                String input = super.getInput();
                // An empty input keeps the prompt open; only a non-empty value sells and leaves.
                if (!input.isEmpty()) {
                    if (sellInventory) {
                        int max = selectedItem.item.count;
                        // The clamp bounds the amount to what is held: entering 50 with 23 held
                        // sells 23, and a negative number sells 0.
                        int amount = Util.clamp(Integer.valueOf(input), 0, max);
                        StaticShop.sellItem(selectedItem.item, amount, sell._data.currency, selectedItem.price);
                    } else {
                        String itemId = selectedItem.item.getId();
                        RPG rpg = RPG.getInstance();
                        int max = rpg.party.inventory.count(itemId);
                        int amount = Util.clamp(Integer.valueOf(input), 0, max);
                        StaticShop.sellItem(itemId, amount, sell._data.currency, selectedItem.price);
                    }
                    // Returns to PICK_ITEM and leaves input mode after a sale; CANCEL does the
                    // same without selling.
                    super.popState();
                    super.setMode(Mode.Default);
                }
            }
            break;
            case CANCEL:
                super.popState();
                super.setMode(Mode.Default);
                break;
        }
    }

    private void handleSellItem(CommandEvent event, Object userData)
    {
        switch (event)
        {
            case CONFIRM:
            {
                // With an empty list there is nothing to confirm, and updateLeftText shows "No
                // items to sell."
                if (buttons.isEmpty())
                    break;

                if (sellInventory) {
                    Entry e = (Entry) super.getSelectedButton().data;
                    Item item = e.item;
                    if (item.count > 0) {
                        // Stacks of more than ten ask for an amount: 11 items bring up the prompt,
                        // while 10 or fewer sell exactly one unit per confirm.
                        if (item.count > 10) {
                            this.selectedItem = e;
                            super.pushState(PICK_AMOUNT);
                            super.setMode(Mode.Input, InputType.Integer);
                        } else {
                            StaticShop.sellItem(item, 1, sell._data.currency, e.price);
                        }
                    } else {
                        super.pushState(CANT_SELL_ITEM);
                    }
                } else {
                    Entry e = (Entry) super.getSelectedButton().data;
                    String itemId = e.item.getId();
                    RPG rpg = RPG.getInstance();
                    // Sell-list entries hold an item made by ItemFactory rather than the party's
                    // own, so the amount held is looked up by id in the party inventory.
                    int count = rpg.party.inventory.count(itemId);
                    if (count > 0) {
                        if (count > 10) {
                            this.selectedItem = e;
                            super.pushState(PICK_AMOUNT);
                            super.setMode(Mode.Input, InputType.Integer);
                        } else {
                            StaticShop.sellItem(itemId, 1, sell._data.currency, e.price);
                        }
                    } else {
                        super.pushState(CANT_SELL_ITEM);
                    }
                }
            }
            break;
            case CANCEL:
                super.popState();
                break;
        }
    }

    public void init(Sell sell) {
        this.sell = sell;

        // An empty list means the shop buys from the whole inventory, and the loop below adds
        // nothing.
        sellInventory = sell._data.sellList.isEmpty();
        for (String id : sell._data.sellList) {
            Item item = ItemFactory.createItem(id);
            Entry entry = new Entry();
            entry.item = item;
            // The price is computed once here for a quantity of 1 and reused for every sale from
            // this entry.
            entry.price = sell._data.getSellPrice(item, 1);
            entries.add(entry);
        }

        super.init();
    }

    @Override
    public void updateButtons()
    {
        RPG rpg = RPG.getInstance();
        Inventory inventory = rpg.party.inventory;

        switch (state) {
            case PICK_ITEM: {
                if (sellInventory) {
                    // A new Entry is made for each sellable inventory item on every rebuild,
                    // holding the inventory's own Item so its count is current.
                    for (Item item : RPG.getInstance().party.inventory) {
                        if (!StaticShop.canSell(sell._data, item))
                            continue;

                        int count = item.count;
                        int val = sell._data.getSellPrice(item, 1);
                        // Columns: count left-aligned in 3 characters, name in 21, price
                        // right-aligned in 4.
                        String s = String.format("%-3d%-21s%4d", count, item.getName(), val);
                        Entry entry = new Entry();
                        entry.item = item;
                        entry.price = val;
                        super.addButton(s, entry);
                    }
                } else {
                    for (Entry entry : entries) {
                        int count = inventory.count(entry.item.getId());
                        super.addButton(String.format("%-3d%-21s%4d", count, entry.item.getName(), entry.price), entry);
                    }
                }
            }
            break;
        }
    }

    @Override
    public void updateLeftText()
    {
        leftText = null;
        if (state == PICK_ITEM && buttons.isEmpty())
            leftText = "No items to sell.";
        // While asking for an amount, shows the item name and the count currently held, which is
        // the upper bound the clamp uses.
        if (state == PICK_AMOUNT && this.selectedItem != null) {
            int count = 0;
            if (this.sellInventory)
                count = this.selectedItem.item.count;
            else
                count = RPG.getInstance().party.inventory.count(this.selectedItem.item.getId());
            leftText = this.selectedItem.item.getName() + " " + count;
        }
        if (state == CANT_SELL_ITEM)
            leftText = "Cannot sell item.";
    }

    @Override
    public void updateScene() {
        if (this.sell._data.scene != null)
            super.setScene(this.sell._data.scene);
    }

    @Override
    public void updateRightText()
    {
        rightText = null;
        switch (state)
        {
            case PICK_ITEM:
                StringBuilder sb = new StringBuilder();

                Inventory inventory = RPG.getInstance().party.inventory;
                inventory.getCurrency();
                // The payment line appears only when the shop names a currency item, and shows how
                // many of it the party holds.
                if (sell._data.currency != null) {
                    int amount = inventory.count(sell._data.currency);
                    sb.append("Payment:\n").append(amount).append(" ").append(sell._data.currency).append("\n\n");
                }

                Button button = super.getSelectedButton();
                // The selected button's Entry supplies the item whose details follow the payment
                // line.
                if (button != null)
                    StaticView.printItem(sb, ((Entry) button.data).item);

                rightText = sb.toString();
                break;
        }
    }
}
