/*
 * Runs an item identification menu. In PICK_ITEM it lists the party's unidentified items and
 * enables only those the shop's abilities can identify. Confirming an item pays calcCost, removes
 * the item, records it with the shop system, adds the identified item, and shows the result in
 * SHOW_MESSAGE, which CONFIRM pops. The party and its inventory are fetched from the RPG singleton
 * on every call rather than stored, so the list follows the current inventory. init(Identify) must
 * run before any update method, because those methods read identify._data.
 */
package de.quanefen.hexen.handler;

import de.quanefen.hexen.CommandEvent;
import de.quanefen.hexen.RPG;
import de.quanefen.hexen.model.Inventory;
import de.quanefen.hexen.model.Item;
import de.quanefen.hexen.model.ItemType;
import de.quanefen.hexen.model.Party;
import de.quanefen.hexen.shop.Identify;
import de.quanefen.hexen.shop.StaticIdentify;
import de.quanefen.hexen.ui.Button;

import java.util.List;

public class IdentifyHandler extends HandlerBase
{
    //region Private Members
    private static final int PICK_ITEM = 0;
    /**
     * Values for state; handleCommand and the update methods switch on them.
     */
    private static final int SHOW_MESSAGE = 1;
    
    /**
     * Holds the shop's abilities and optional scene; it is set by init.
     */
    private Identify identify = null;
    //endregion
    
    //region Constructor
    public IdentifyHandler(HandlerBase parent)
    {
        super.setScene(parent.scene);
    } //ctor()
    //endregion
    
    @Override
    public void handleCommand(CommandEvent e, Object param)
    {
        switch (state) {
        case PICK_ITEM:
            handleIdentifyItem(e, param);
            break;
            
        case SHOW_MESSAGE:
            // Only CONFIRM closes the message; CANCEL and other events are ignored here.
            if (e == CommandEvent.CONFIRM) {
                popState();
            }
            break;
        }
    } //handleCommand()
    
    private void handleIdentifyItem(CommandEvent e, Object param)
    {
        switch (e) {
        case CONFIRM:  
            // There is nothing to identify when the inventory has no unidentified item.
            if (buttons.isEmpty()) 
                break;
            
            Party party = RPG.getInstance().party;
            // The button data is the inventory Item attached in updateButtons.
            Item item = (Item)super.getSelectedButton().data;
            int cost = StaticIdentify.calcCost(item);
        
            // Price and ability are checked again at confirm time. If either check fails, nothing
            // happens and no message is shown.
            if (cost > party.inventory.getCurrency() || 
                !StaticIdentify.canIdentify(item, identify._data.abilities)) 
                break;
            
            Item identifiedItem = StaticIdentify.getIdentifiedItem(item);
            
            // A null result aborts the action before any currency is taken.
            if (identifiedItem == null) 
                break;

            // Currency and items change only after every check has passed, so a failed check
            // leaves the inventory as it was.
            party.inventory.removeCurrency(cost);
            party.inventory.removeAll(item);
            // The original unidentified item is recorded here, not the identified one.
            RPG.getInstance().shopSystem.addIdentified(item);
            party.inventory.add(identifiedItem);
            
            
            showMessage(String.format("You identified:\n%s", identifiedItem.getName()));
            
            break;
            
        case CANCEL: super.popState(); break;
        } // end switch
    } //handleIdentifyItem()
    
    public void init(Identify identify)
    {
        this.identify = identify;
        super.init();
    } //init()
    
    private void showMessage(String text)
    {
        // Unlike the other handlers, this showMessage uses the text as given, with no format step.
        // The item name was already inserted as a format argument, so a % in the name shows as is.
        leftText = text;
        pushState(SHOW_MESSAGE);
    } //showMessage()
    
    // updateButtons
    @Override
    public void updateButtons()
    {
        Party party = RPG.getInstance().party;
        Inventory inventory = party.inventory;
        
        switch (super.state) {
        case PICK_ITEM: {
            // Only items of type Unidentified are listed.
            List<Item> items = inventory.list(ItemType.Unidentified);
            
            for (Item i : items) {
                boolean canIdentify = StaticIdentify.canIdentify(i, identify._data.abilities);
                String name = i.getName();
                
                if (!canIdentify) {
                    // A "?" prefix marks items this shop can't identify.
                    name = "?" + name;
                }
                
                String text;
                int cost = StaticIdentify.calcCost(i);
                
                if (canIdentify) {
                    // For example "Rusty Ring" costing 40 becomes the name padded to 22 columns, a
                    // space and " 40", 26 characters. Items that can't be identified show no
                    // price.
                    text = String.format("%-22s %3d", name, cost);
                }
                else {
                    text = name;
                }
                
                // Items that can't be identified still get a button, but it is disabled and has
                // sorting 1 instead of 0 before sortButtons runs.
                Button button = super.addButton(text, i);
                button.enabled = canIdentify;
                button.sorting = (canIdentify) ? 0 : 1;
            }
            
            // now sort the buttons
            super.sortButtons();
        } break;
        } // end switch
    } //updateButtons()
    
    // updateLeftText
    @Override
    public void updateLeftText()
    {   
        // Only PICK_ITEM sets leftText; in SHOW_MESSAGE the text from showMessage is left in
        // place.
        switch (super.state) {
        case PICK_ITEM:
            if (buttons.isEmpty()) {
                leftText = "No items to identify.";
            }
            else {
                leftText = null;
            }
            break;
        } // end switch
    } //updateLeftText()
    
    // updateRightText()
    @Override
    public void updateRightText()
    {
        super.rightText = null;
        
        switch (super.state) {
        case PICK_ITEM: {
            StringBuilder builder = new StringBuilder();
            
            // With no buttons, rightText becomes an empty string rather than null.
            if (!buttons.isEmpty()) {
                Item item = (Item)super.getSelectedButton().data;
                builder.append(item.getName());
                builder.append("\n\n");
                builder.append(item.getDescription());
            }
            
            rightText = builder.toString();
        } break;
        } // end switch
    } //updateRightText()
    
    // updateScene()
    @Override
    public void updateScene()
    {
        // Without a scene in the shop data, the scene copied from the parent in the constructor
        // remains.
        if (identify._data.scene != null) {
            super.setScene(identify._data.scene);
        }
    } //updateScene()
    
}
