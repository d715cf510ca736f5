/*
 * Lets Lua scripts inspect and change the map. Scripts can look up a tile by level and coordinates
 * or get the party's current tile, read the edge of a tile in a direction, set an edge's type, and
 * remove objects from the current tile. setup also publishes three edge type numbers under
 * map.edge, so scripts can write MapSetEdge(obj, map.edge.DOOR) instead of a bare number.
 */
package de.quanefen.hexen.lua;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.enums.Direction;
import de.quanefen.hexen.map.MapObject;
import de.quanefen.hexen.map.Tile;
import de.quanefen.hexen.map.TileEdge;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.ThreeArgFunction;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.ZeroArgFunction;

public class MapBinding
{
    /**
     * RemoveObject uses this helper; GetCurrentTile repeats the same lookup inline.
     */
    private static Tile getCurrentTile()
    {
        RPG rpg = RPG.getInstance();
        return rpg.party.getLocation().getTile();
    }

    public static void setup(LuaTable table)
    {
        table.set("MapGetCurrentTile", new GetCurrentTile());
        table.set("MapGetTile", new GetTile());
        table.set("MapGetEdge", new GetEdge());
        table.set("MapSetEdge", new SetEdge());
        table.set("MapRemoveObject", new RemoveObject());

        //
        // Add Constants
        //
        LuaTable edgeTable = new LuaTable();
        // Only these three values are named here, but MapSetEdge passes on any int the script
        // gives it.
        edgeTable.set("NONE", 0);
        edgeTable.set("DOOR", 2);
        edgeTable.set("DOOR_LOCKED", 3);

        LuaTable mapTable = new LuaTable();
        mapTable.set("edge", edgeTable);

        // Stored under the global map, the constants are read as map.edge.DOOR_LOCKED.
        table.set("map", mapTable);
    }

    public static class GetTile extends ThreeArgFunction
    {
        public LuaValue call(LuaValue level, LuaValue x, LuaValue y)
        {
            int levelNumber = level.toint();
            int xx = x.toint();
            int yy = y.toint();
            RPG rpg = RPG.getInstance();
            // The level number goes to levels.get and the coordinates go to getTile, each
            // unchanged.
            return LuaValue.userdataOf(rpg.map.levels.get(levelNumber).getTile(xx, yy));
        }
    }

    public static class GetEdge extends TwoArgFunction
    {
        public LuaValue call(LuaValue tile, LuaValue direction)
        {
            Tile t = (Tile) tile.touserdata();
            // The direction string must match a Direction constant exactly.
            Direction dir = Direction.valueOf(direction.tojstring());
            return LuaValue.userdataOf(t.getEdge(dir));
        }
    }

    public static class SetEdge extends TwoArgFunction
    {
        public LuaValue call(LuaValue mapObj, LuaValue type)
        {
            MapObject obj = (MapObject) mapObj.touserdata();
            int typeNumber = type.toint();

            // Walk up the parent chain to the enclosing edge
            while (!(obj instanceof TileEdge edge))
            {
                // The loop climbs parent links, so either the edge itself or an object nested
                // under it may be passed; reaching an object whose parent is null ends in a
                // NullPointerException on the next step.
                obj = obj.parent;
            }

            // edge is in scope here because the loop exits only after the instanceof test has
            // bound it.
            edge.setType(typeNumber);
            return LuaValue.NONE;
        }
    }

    public static class GetCurrentTile extends ZeroArgFunction
    {
        public LuaValue call()
        {
            RPG rpg = RPG.getInstance();
            return LuaValue.userdataOf(rpg.party.getLocation().getTile());
        }
    }

    public static class RemoveObject extends OneArgFunction
    {
        public LuaValue call(LuaValue id)
        {
            String objectId = id.tojstring();
            Tile tile = getCurrentTile();
            // Every object on the current tile whose id matches is removed, not only the first
            // one, and the function returns true even if nothing matched.
            tile.objects.removeIf((o) -> (o.id.equals(objectId)));
            return LuaValue.TRUE;
        }
    }
}
