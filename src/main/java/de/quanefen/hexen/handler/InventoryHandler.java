/*
 * Runs the party inventory screen as a set of states. PICK_ITEM lists items under the current
 * filter. PICK_ACTION offers actions for the chosen item, PICK_CREATURE picks the party member for
 * Use or Equip, PICK_MAIN picks a filter or reorders the inventory, and SHOW_MESSAGE shows an
 * outcome. Each state stores its choice in selectedItem, selectedAction or selectedCreature, and
 * later states and the confirm methods read it. Item operations go through StaticRPG, and any
 * result other than OK becomes a message. filters and filterTypes are parallel arrays indexed by
 * filterIndex.
 */
package de.quanefen.hexen.handler;

import de.quanefen.hexen.CommandEvent;
import de.quanefen.hexen.Documentation;
import de.quanefen.hexen.RPG;
import de.quanefen.hexen.StaticRPG;
import de.quanefen.hexen.message.Message;
import de.quanefen.hexen.message.MessageBus;
import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.Document;
import de.quanefen.hexen.model.Inventory;
import de.quanefen.hexen.model.Item;
import de.quanefen.hexen.model.ItemType;
import de.quanefen.hexen.view.StaticView;

import java.util.List;

public class InventoryHandler extends HandlerBase
{
    //region Private Metadata
    private enum Action
    {
        Use,
        Equip,
        Drop,
        DropAll,
        Read,
        
        Restack,
        SortByType,
    };
    
    /**
     * The declaration order doesn't matter here; display order and type mapping come from the
     * filters and filterTypes arrays.
     */
    private enum Filter
    {
        All,
        Document,
        Equip,
        Quest,
        Trade,
        Use,
        Unidentified,
    };
    //endregion
    
    //region Private Members
    private static final int PICK_ITEM = 0;
    /**
     * Values for super.state; handleCommand and the update methods dispatch on them.
     */
    private static final int PICK_ACTION = 1;
    private static final int PICK_CREATURE = 2;
    private static final int PICK_MAIN = 3;
    private static final int SHOW_MESSAGE = 4;
    
    private Item selectedItem = null;                       // from PICK_ITEM
    private Action selectedAction = null;                   // from PICK_ACTION
    /**
     * Cleared on every action confirm, so it is still null when Drop or DropAll run.
     */
    private ClassCreature selectedCreature = null;          // from PICK_CREATURE
    
    /**
     * Entry i pairs with filterTypes[i], so both arrays must keep the same order.
     */
    private Filter[] filters = {                            // filter wheel
        Filter.All,
        Filter.Use,
        Filter.Equip,
        Filter.Document,
        Filter.Quest,
        Filter.Trade,
        Filter.Unidentified,
    };
    
    /**
     * null stands for All. PICK_ITEM then calls the unfiltered list(), while PICK_MAIN passes the
     * null directly to size.
     */
    private ItemType[] filterTypes = {                      // map filter to item types
        null,
        ItemType.Consume,                                   // Filter.Use
        ItemType.Equip,                                     // Filter.Equip
        ItemType.Document,                                  // Filter.Document
        ItemType.Quest,                                     // Filter.Quest
        ItemType.Trade,                                     // Filter.Trade
        ItemType.Unidentified,                              // Filter.Unidentified
    };
    
    /**
     * Starts at 0, which is All, and is changed only by the filter buttons in PICK_MAIN.
     */
    private int filterIndex = 0;
    //endregion
    
    private int getIndex(Filter filter) {
        // Linear search; for example Filter.Equip is found at 2. A filter not in the array falls
        // back to 0, which is All.
        for (int i = 0; i < filters.length; i++) {
            if (filters[i] == filter) {
                return i;
            }
        }
        return 0;
    } //getIndex()
    
    private void addButton(Action action) {  
        String text = null;
        
        // Only the item actions are given labels here; the PICK_MAIN actions are added directly in
        // updateButtons with their own text.
        switch (action) {
            case Use: text = "Use item"; break;
            case Equip: text = "Equip item"; break;
            case Drop: text = "Drop item"; break;
            case DropAll: text = "Drop all"; break;
            case Read: text = "Read"; break;
        }
        
        super.addButton(text, action);
    } //addButton()
    
    private void confirmDropAllItem() {
        // Called directly from PICK_ACTION, with no creature step in between.
        StaticRPG.Result result = StaticRPG.dropItemAll(selectedItem);
        
        switch (result) {
        case OK: 
            // resetState runs before showMessage, so the message is pushed onto the reset state
            // rather than onto the action menu of the dropped item.
            super.resetState();
            if (selectedCreature != null) {
                showMessage("%s dropped all %s.", selectedCreature.name, selectedItem.getName());
            }
            else {
                showMessage("Dropped all %s.", selectedItem.getName());
            }
            break;
        default: showMessage(result);
        }
    } //confirmDropAllItem()
    
    private void confirmDropItem() {
        StaticRPG.Result result = StaticRPG.dropItem(selectedItem);
        
        switch (result) {
        case OK:
            super.resetState();
            showMessage("Dropped %s.", selectedItem.getName());
            break;
        default: showMessage(result);
        }
    } //confirmDropItem()
    
    private void confirmEquipItem() {
        StaticRPG.Result result = StaticRPG.equipItem(selectedCreature, selectedItem);
        
        switch (result) {
        case OK: super.resetState(); showMessage("%s equipped %s.", selectedCreature.name, selectedItem.getName()); break;
        case ITEM_ALREADY_EQUIPPED: showMessage("Item is already equipped."); break;
        case FAILURE: showMessage("%s could not be equipped.", selectedItem.getName()); break;
        default: showMessage(result);
        }
    } //confirmEquipItem()
    
    private void confirmUseItem() {
        // Passes selectedCreature as both the first and the third argument.
        StaticRPG.Result result = StaticRPG.useItem(selectedCreature, selectedItem, selectedCreature);
        
        switch (result) {
        case OK: 
            // The state is reset only once the stack is used up at count 0. If copies remain,
            // closing the message pops back to where the item was used.
            if (selectedItem.count == 0) {
                super.resetState();
            }
            showMessage("%s used %s.", selectedCreature.name, selectedItem.getName());
            break;
        default: showMessage(result);
        }
    } //confirmUseItem()
    
    // handleCommand()
    @Override
    public void handleCommand(CommandEvent e, Object param)
    {
        switch (super.state) {
        case PICK_ACTION: handlePickAction(e, param); break;
        case PICK_CREATURE: handlePickCreature(e, param); break;
        case PICK_ITEM: handlePickItem(e, param); break;
        case PICK_MAIN: handlePickMain(e, param); break;
        // Any event closes the message, not only CONFIRM.
        case SHOW_MESSAGE:          
            popState();
            break;
        } // end switch
    } //handleCommand()
    
    private void handlePickAction(CommandEvent e, Object param) {
        switch (e) {
        case CONFIRM:
            if (buttons.isEmpty()) break;
            selectedAction = (Action)super.getSelectedButton().data;
            selectedCreature = null;
            switch (selectedAction) {
            case Use:  pushState(PICK_CREATURE); break;
            case Equip:  pushState(PICK_CREATURE); break;
            case Drop:  confirmDropItem(); break;
            // The assert only takes effect with assertions enabled. With an item selected, DropAll
            // is offered only for dropable items.
            case DropAll:  assert(selectedItem.isDropable()); confirmDropAllItem(); break;
            case Read: {
                // Reading requires checkAll(null) to pass on the item's requirements, if it has
                // any. On failure nothing happens and no message is shown.
                if (selectedItem._data.requirements != null) {
                    if (!selectedItem._data.requirements.checkAll(null)) {
                        break;
                    }
                }
                Document document = new Document(selectedItem);
                // The document opens as a new state through the message bus, not as a state of
                // this handler.
                MessageBus.push(Message.STATE_PUSH, document);
            } break;
            }
            break;
        case CANCEL: popState(); break;
        } // end switch
    } //handlePickAction()
    
    private void handlePickCreature(CommandEvent e, Object param) {
        // With no party members, every event is treated as CANCEL, so CONFIRM never reads a
        // missing button.
        if (buttons.isEmpty()) {
            e = CommandEvent.CANCEL;
        }
        switch (e) {
        case CONFIRM:
            selectedCreature = (ClassCreature)super.getSelectedButton().data;
            // Only Use and Equip push PICK_CREATURE, so only they arrive here.
            switch (selectedAction) {
            case Use: confirmUseItem(); break;
            case Equip: confirmEquipItem(); break;
            }
            break;
        case CANCEL: popState(); break;
        } // end switch
    }
    
    private void handlePickItem(CommandEvent e, Object param) {
        switch (e) {
        case CONFIRM:
            if (buttons.size() > 0) {
                // The item is stored before PICK_ACTION is pushed, because updateButtons builds
                // the action list from it.
                selectedItem = (Item)super.getSelectedButton().data;
                pushState(PICK_ACTION);
            }
            break;
        case CANCEL: popState(); break;
        // Opens the filter menu with the cursor on the active filter. This works because PICK_MAIN
        // lists the filters first, in filters order.
        case TAB_RIGHT: pushState(PICK_MAIN); buttonIndex = filterIndex; break;
        case SHOW_DOCUMENTATION: if (buttons.size() > 0) Documentation.showItem((Item)getSelectedButton().data); break;
        } // end switch
    } //handlePickItem()
    
    private void handlePickMain(CommandEvent e, Object param) {
        switch (e) {
        case CONFIRM:
            if (buttons.size() > 0) {
                Object data = super.getSelectedButton().data;
                // Filter buttons set filterIndex and pop back to the item list, while Action
                // buttons change the inventory and stay in PICK_MAIN.
                if (data instanceof Filter) {
                    switch ((Filter)data) {
                    // Each case maps the filter to its position in filters, not its enum ordinal;
                    // for example Document gives 3, not 1.
                    case All: filterIndex = getIndex(Filter.All); popState(); break;
                    case Document: filterIndex = getIndex(Filter.Document); popState(); break;
                    case Equip: filterIndex = getIndex(Filter.Equip); popState(); break;
                    case Quest: filterIndex = getIndex(Filter.Quest); popState(); break;
                    case Trade: filterIndex = getIndex(Filter.Trade); popState(); break;
                    case Use: filterIndex = getIndex(Filter.Use); popState(); break;
                    case Unidentified: filterIndex = getIndex(Filter.Unidentified); popState(); break;
                    } // end switch
                    break;
                }
                else if (data instanceof Action) {
                    switch ((Action)super.getSelectedButton().data) {
                    case Restack: RPG.getInstance().party.inventory.restack(); break;
                    case SortByType: RPG.getInstance().party.inventory.sortByType(); break;
                    } // end switch
                }
            }
            break;
        case CANCEL: popState(); break;
        } // end switch
    } //handlePickMain()
    
    // init()
    @Override
    public void init()
    {
        super.init();
    }
    
    /**
     * Maps known failures to readable text; any other result is shown by its enum name.
     */
    private void showMessage(StaticRPG.Result result) {
        switch (result) {
        case ITEM_NOT_USABLE: showMessage("%s cannot be used.", selectedItem.getName()); break;
        case ITEM_NOT_EQUIPABLE: showMessage("%s cannot be equipped.", selectedItem.getName()); break;
        case ITEM_NOT_DROPABLE: showMessage("%s cannot be dropped.", selectedItem.getName()); break;
        case SKILL_CHECK_FAIL: showMessage("%s doesn't have the required skill.", selectedCreature.name); break;
        default: showMessage(result.name());
        }
    }
    
    // showMessage()
    private void showMessage(String format, Object... params) {
        leftText = String.format(format, params);
        pushState(SHOW_MESSAGE);
    }
    
    // updateButtons()
    @Override
    public void updateButtons()
    {
        switch (super.state) {
        case PICK_ACTION:
            // With no item selected, every action except Read is offered.
            if (selectedItem == null) {
                addButton(InventoryHandler.Action.Use);
                addButton(InventoryHandler.Action.Equip);
                addButton(InventoryHandler.Action.Drop);
                addButton(InventoryHandler.Action.DropAll);
            }
            else {
                if (selectedItem.isUseable()) {
                    addButton(InventoryHandler.Action.Use);
                }
                if (selectedItem.isEquipable()) {
                    addButton(InventoryHandler.Action.Equip);
                }
                if (selectedItem.isReadable()) {
                    addButton(InventoryHandler.Action.Read);
                }
                // Drop and DropAll both require isDropable and canDropItem to pass.
                if (selectedItem.isDropable() && StaticRPG.canDropItem(selectedItem)) {
                    addButton(InventoryHandler.Action.Drop);
                    addButton(InventoryHandler.Action.DropAll);
                }
            }
            break;
        case PICK_CREATURE:
            // Every party member is listed whether or not the item suits them; StaticRPG checks
            // this on confirm.
            for (ClassCreature creature : RPG.getInstance().party.getMembers()) {
                super.addButton(creature.name, creature);
            }
            break;
        case PICK_ITEM: {
            Inventory inventory = RPG.getInstance().party.inventory;
            List<Item> list;
            // For example filterIndex 2 gives ItemType.Equip, while 0 gives null and therefore the
            // full list.
            ItemType type = filterTypes[filterIndex]; // filterIndex specifies item filter
            if (type == null) {
                list = inventory.list();
            }
            else {
                list = inventory.list(type);
            }
            for (Item i : list) {
                String name = i.getName();
                if (i.getType() == ItemType.Unidentified) name = "?" + name;
                // Pads the name to 24 columns, then the stack count in 3. For example "Potion"
                // with 5 gives 28 characters ending in "  5".
                super.addButton(String.format("%-24s %3d",name, i.count), i);
            }
        } break;
        case PICK_MAIN: {
            for (int i = 0; i < filters.length; i++) {
                // Counts the items per filter, passing null for All.
                int size = RPG.getInstance().party.inventory.size(filterTypes[i]);
                super.addButton(String.format("%-22s %3d",filters[i].name(), size), filters[i]);
            }
            // The two reorder actions come after every filter button, so buttons 0 to 6 line up
            // with filters and filterIndex.
            super.addButton("Restack", Action.Restack);
            super.addButton("Sort by type", Action.SortByType);
        } break;
        } // end switch
    }
    
    // updateLeftText
    @Override
    public void updateLeftText()
    {
        switch (super.state) {
        // Keeps the text from showMessage while the message is shown; every other state clears it.
        case SHOW_MESSAGE: break;
        default: super.leftText = null;
        }
    }
    
    // updateRightText()
    @Override
    public void updateRightText()
    {
        super.rightText = null;
        
        switch (super.state) {
        case PICK_ACTION:
            if (buttons.isEmpty()) break;
            super.rightText = selectedItem.getName();
            break;
        case PICK_CREATURE: {
            Item item = selectedItem;
            ClassCreature creature = (ClassCreature)super.getSelectedButton().data;
            StringBuilder builder = new StringBuilder();
            
            // print item name
            builder.append(selectedItem.getName());
            
            // compare with equipped
            if (item.getType() == ItemType.Equip) {
                Item left = item;
                Item right = creature.equipment;
                builder.append("\n\n");
                StaticView.printDiff(builder, creature, right, left);
            }
            
            super.rightText = builder.toString();
        } break;
        case PICK_ITEM: {
            StringBuilder builder = new StringBuilder();
            
            Filter filter = filters[filterIndex];
            // The filter name is printed only when a filter other than All is active.
            if (filter != Filter.All) 
            {
                builder.append("Filter: ").append(filters[filterIndex].name());
                builder.append("\n\n");
            }
            
            if (super.buttons.size() > 0) {
                Item item = (Item)getSelectedButton().data;
                if (item != null) {
                    StaticView.printItem(builder, item);
                }
            }
            
            super.rightText = builder.toString();
        } break;
        case PICK_MAIN: {
            StringBuilder builder = new StringBuilder();
            Inventory inventory = RPG.getInstance().party.inventory;
            // Falls back to All when Restack or Sort by type is selected, so the preview then
            // lists the whole inventory.
            Filter filter = Filter.All;
            
            if (super.getSelectedButton().data instanceof Filter) {
                filter = (Filter)super.getSelectedButton().data;
            }
            
            ItemType itemType = filterTypes[getIndex(filter)];
            
            List<Item> list = (itemType != null) ? inventory.list(itemType) : inventory.list();
            
            for (Item i : list) {
                String name = i.getName();
                if (i.getType() == ItemType.Unidentified) name = "?" + name;
                // "(E)" marks items that are currently equipped.
                if (i.isEquipable() && StaticRPG.isEquipped(i)) name += " (E)";
                // For example "Sword (E)" with a count of 1 becomes the name padded to 20 columns,
                // a space, "  1" and a newline.
                builder.append(String.format("%-20s %3d\n", name, i.count));
            }
            
            super.rightText = builder.toString();
        } break;
        } // end switch
    }
    
    // updateScene()
    @Override
    public void updateScene()
    {
        // Always sets the fixed inventory portrait and title, then passes the handler's own scene
        // back to setScene.
        scene.portrait = "inventory";
        scene.portraitTitle = "Inventory";
        super.setScene(scene);
    } //updateScene()
    
}
