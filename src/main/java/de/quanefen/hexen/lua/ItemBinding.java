/*
 * Exposes ItemCreate, which builds an Item from an id through ItemFactory and returns it as
 * userdata that InventoryAddItem and InventoryRemoveItem accept.
 */
package de.quanefen.hexen.lua;

import de.quanefen.hexen.factory.ItemFactory;
import de.quanefen.hexen.model.Item;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.OneArgFunction;

public class ItemBinding
{
    public static void setup(LuaTable table)
    {
        table.set("ItemCreate", new Create());
    }

    public static class Create extends OneArgFunction
    {
        @Override
        public LuaValue call(LuaValue itemId)
        {
            Item item = ItemFactory.createItem(itemId.tojstring());
            return LuaValue.userdataOf(item);
        }
    }
}
