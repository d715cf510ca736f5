/*
 * Groups a map's levels with a LuaMap script environment created together with it. loadScript runs
 * a Lua file there through getLua, which builds a new environment if the field is null.
 */
package de.quanefen.hexen.map;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Map {
    public String __id__ = null;
    public String name;
    public List<Level> levels = new ArrayList<>();
    private LuaMap lua = new LuaMap(this);

    public void loadScript(File lua) {
        getLua().loadFile(lua.getAbsolutePath());
    }

    public LuaMap getLua() {
        if (lua==null) {
            lua = new LuaMap(this);
        }
        return lua;
    }

}
