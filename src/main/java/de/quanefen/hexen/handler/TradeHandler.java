/*
 * Runs a trade menu. init stores the trade before the base init, and updateButtons adds one button
 * per trade entry, labelled with its first output group's name and how many the party holds.
 * updateRightText describes the selected entry, showing its inputs against held counts and then
 * its outputs. In the PICK_ITEM state, handleCommand confirms the trade, leaves the menu or opens
 * item documentation. updateScene switches to the trade's own scene when it has one.
 */
package de.quanefen.hexen.handler;

import de.quanefen.hexen.CommandEvent;
import de.quanefen.hexen.Documentation;
import de.quanefen.hexen.RPG;
import de.quanefen.hexen.model.Inventory;
import de.quanefen.hexen.model.ItemGroup;
import de.quanefen.hexen.shop.StaticTrade;
import de.quanefen.hexen.shop.Trade;

import java.util.List;

public class TradeHandler extends HandlerBase
{
    /**
     * Values matched against the inherited state field; SHOW_MESSAGE adds no buttons and gets null
     * right text.
     */
    private static final int PICK_ITEM    = 0;
    private static final int SHOW_MESSAGE = 1;

    private Trade trade = null;

    /**
     * Reuses the given handler's scene, which stays until updateScene finds a scene on the trade.
     */
    public TradeHandler(HandlerBase handler)
    {
        super.setScene(handler.scene);
    }

    @Override
    public void handleCommand(CommandEvent event, Object data)
    {
        // Only PICK_ITEM reacts; commands in any other state are dropped.
        switch (state)
        {
            case PICK_ITEM:
                handlePickItem(event, data);
                break;
        }
    }

    private void handlePickItem(CommandEvent event, Object data)
    {
        // Without buttons there is no selected entry to read, so every command except CANCEL is
        // ignored.
        if (buttons.isEmpty() && event != CommandEvent.CANCEL) {
            return;
        }
        switch (event) {
            case CONFIRM: {
                // The selected button's data is the entry attached in updateButtons, so the cast
                // matches.
                StaticTrade.trade((Trade.Data.Entry) getSelectedButton().data);
            }
            break;

            case CANCEL: {
                popState();
            }
            break;

            case SHOW_DOCUMENTATION: {
                Trade.Data.Entry entry = (Trade.Data.Entry) getSelectedButton().data;
                // Documentation is opened for the first output group only.
                Documentation.showItem(entry.output.get(0).getId());
            }
            break;
        }
    }

    public void init(Trade trade)
    {
        // Set before super.init() because updateButtons, updateRightText and updateScene all read
        // trade.
        this.trade = trade;

        super.init();
    }

    @Override
    public void updateButtons()
    {
        switch (state) {
            case PICK_ITEM: {
                List<Trade.Data.Entry> entries = trade._data.entries;
                // Null entries add no buttons, so handlePickItem then ignores every command but
                // CANCEL.
                if (entries == null) {
                    return;
                }
                RPG rpg = RPG.getInstance();

                for (Trade.Data.Entry entry : entries) {
                    ItemGroup group = entry.output.get(0);
                    int count = rpg.party.inventory.count(group.getId());
                    // The name is left-aligned in 21 columns and the count right-aligned in 4,
                    // e.g. "Potion" held 3 times gives "Potion", 15 spaces, one space, then "
                    // 3".
                    super.addButton(String.format("%-21s %4d", group.getName(), count), entry);
                }
            }
            break;

            case SHOW_MESSAGE: {

            }
            break;
        }
    }

    @Override
    public void updateRightText()
    {
        switch (state) {
            case PICK_ITEM: {
                // With no entries there is no selected button to read, so a placeholder is shown
                // instead.
                if (trade._data.entries.isEmpty())
                {
                    rightText = "No items.";
                    return;
                }

                /*
                 * Generate button description.
                 */

                StringBuilder sb = new StringBuilder();
                Inventory inventory = RPG.getInstance().party.inventory;
                Trade.Data.Entry entry = (Trade.Data.Entry) super.getSelectedButton().data;

                sb.setLength(0);
                sb.append(entry.output.get(0).getDescription());

                sb.append("\n");
                sb.append("\nINPUT");

                for (ItemGroup group : entry.input) {
                    // Each input line shows held count over required size, e.g. holding 2 of a
                    // size-5 group gives "Herb (2/5)".
                    int count = inventory.count(group.getId());
                    sb.append("\n");
                    sb.append(group.getName());
                    sb.append(" (");
                    sb.append(count);
                    sb.append("/");
                    sb.append(group.size);
                    sb.append(")");
                }

                sb.append("\n");
                sb.append("\nOUTPUT");

                // Outputs list only name and quantity, without held counts.
                for (ItemGroup group : entry.output) {
                    sb.append("\n");
                    sb.append(group.getName());
                    sb.append(" ");
                    sb.append(group.size);
                }
                rightText = sb.toString();
            }
            break;

            default: {
                rightText = null;
            }
            break;
        }
    }

    @Override
    public void updateScene()
    {
        // Without its own scene the trade keeps the scene taken in the constructor.
        if (trade._data.scene != null) {
            super.setScene(trade._data.scene);
        }
    }
}
