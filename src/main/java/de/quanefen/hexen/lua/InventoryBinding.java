/*
 * Lets Lua scripts read and change the inventory of the party reached through RPG.getInstance().
 * Because of that, none of these functions takes a creature or an event argument. AddItem and
 * RemoveItem accept an item either as userdata wrapping an Item or as an id string. CountItem and
 * GetItemById take an id, and GetGold reads the inventory's currency.
 */
package de.quanefen.hexen.lua;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.factory.ItemFactory;
import de.quanefen.hexen.model.Item;
import de.quanefen.hexen.model.Party;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.ZeroArgFunction;

public class InventoryBinding
{
    public static void setup(LuaTable table)
    {
        table.set("InventoryAddItem", new AddItem());
        table.set("InventoryCountItem", new CountItem());
        table.set("InventoryGetGold", new GetGold());
        table.set("InventoryGetItemById", new GetItemById());
        table.set("InventoryRemoveItem", new RemoveItem());
    }

    public static class AddItem extends OneArgFunction
    {
        @Override
        public LuaValue call(LuaValue arg)
        {
            Item item = null;

            // Userdata is added as it is, for example an Item returned by ItemCreate or
            // InventoryGetItemById, while a string makes ItemFactory build a new item.
            if (arg.isuserdata())
            {
                item = (Item) arg.touserdata();
            }
            else if (arg.isstring())
            {
                String itemId = arg.tojstring();
                item = ItemFactory.createItem(itemId);
            }

            // This assert is checked only when the JVM runs with -ea; an argument that is neither
            // userdata nor a string leaves item null.
            assert item != null;
            RPG.getInstance().party.inventory.add(item);

            return LuaValue.NONE;
        }
    }

    public static class CountItem extends OneArgFunction
    {
        @Override
        public LuaValue call(LuaValue arg)
        {
            String itemId = arg.tojstring();
            int count = RPG.getInstance().party.inventory.count(itemId);
            return LuaValue.valueOf(count);
        }
    }

    public static class GetGold extends ZeroArgFunction
    {
        @Override
        public LuaValue call()
        {
            return LuaValue.valueOf(RPG.getInstance().party.inventory.getCurrency());
        }
    }

    public static class GetItemById extends OneArgFunction
    {
        @Override
        public LuaValue call(LuaValue arg)
        {
            Party party = RPG.getInstance().party;
            String itemId = arg.tojstring();
            Item item = party.inventory.get(itemId);
            // A missing id gives nil rather than userdata, so scripts can test the result with if
            // item then.
            return item != null ? LuaValue.userdataOf(item) : LuaValue.NIL;
        }
    }

    public static class RemoveItem extends OneArgFunction
    {
        @Override
        public LuaValue call(LuaValue arg)
        {
            RPG rpg = RPG.getInstance();

            // Each call removes a count of 1, whichever form is given; an argument of any other
            // kind removes nothing and still returns no values.
            if (arg.isuserdata())
            {
                Item item = (Item) arg.touserdata();
                rpg.party.inventory.remove(item, 1);
            }
            else if (arg.isstring())
            {
                String itemId = arg.tojstring();
                rpg.party.inventory.remove(itemId, 1);
            }

            return LuaValue.NONE;
        }
    }
}
