/*
 * Exposes a shared key-value state to Lua scripts: setup registers five global functions in the
 * given table, and each one reads or writes RPG.getInstance().stateMap, so every environment set
 * up this way sees the same values. Keys are turned into Java strings with tojstring, and values
 * are stored as Java booleans or ints.
 */
package de.quanefen.hexen.lua;

import de.quanefen.hexen.RPG;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.TwoArgFunction;

/**
 * <addr lang="lua">
 * StateHasKey(key)         -> exists     bool
 * StateGetBool(key)        -> value      bool
 * StateGetInt(key)         -> value      int
 * StateSetBool(key, value) -> undefined
 * StateSetInt(key, value)  -> undefined
 * </addr>
 */
public class StateBinding {

    /**
     * Installs the functions under fixed global names; setting the same name again in env replaces
     * the earlier binding.
     */
    public static void setup(LuaTable env) {
        env.set("StateGetBool", new GetBool());
        env.set("StateGetInt", new GetInt());
        env.set("StateSetBool", new SetBool());
        env.set("StateSetInt", new SetInt());
        env.set("StateHasKey", new HasKey());
    }

    /**
     * <addr lang="lua">
     * StateGetBool(key) -> value    bool
     * </addr>
     */
    public static class GetBool extends OneArgFunction {
        @Override
        public LuaValue call(LuaValue luaKey) {
            String key = luaKey.tojstring();
            // The stored value is cast and unboxed, so the key should exist and hold a boolean;
            // scripts can call StateHasKey first.
            return LuaValue.valueOf((boolean) RPG.getInstance().stateMap.get(key));
        }
    }

    /**
     * <addr lang="lua">
     * StateGetInt(key) -> value      int
     * </addr>
     */
    public static class GetInt extends OneArgFunction {
        @Override
        public LuaValue call(LuaValue luaKey) {
            String key = luaKey.tojstring();
            // Same unboxing rule as StateGetBool, here for an int value.
            return LuaValue.valueOf((int) RPG.getInstance().stateMap.get(key));
        }
    }

    /**
     * <addr lang="lua">
     * StateHasKey(key) -> exists     bool
     * </addr>
     */
    public static class HasKey extends OneArgFunction {
        @Override
        public LuaValue call(LuaValue luaKey) {
            String key = luaKey.tojstring();
            return LuaValue.valueOf(RPG.getInstance().stateMap.containsKey(key));
        }
    }

    /**
     * <addr lang="lua">
     * StateSetBool(key, value) -> undefined
     * </addr>
     */
    public static class SetBool extends TwoArgFunction {
        @Override
        public LuaValue call(LuaValue luaKey, LuaValue luaValue) {
            String key = luaKey.tojstring();
            // toboolean follows Lua truthiness: only nil and false give false, so 0 or an empty
            // string is stored as true.
            boolean value = luaValue.toboolean();
            RPG.getInstance().stateMap.put(key, value);
            // Returns no values to Lua, matching the undefined result in the doc comment.
            return LuaValue.NONE;
        }
    }

    /**
     * <addr lang="lua">
     * StateSetInt(key, value) -> undefined
     * </addr>
     */
    public static class SetInt extends TwoArgFunction {
        @Override
        public LuaValue call(LuaValue luaKey, LuaValue luaValue) {
            String key = luaKey.tojstring();
            // toint truncates a Lua number toward zero, so 2.9 is stored as 2.
            int value = luaValue.toint();
            RPG.getInstance().stateMap.put(key, value);
            return LuaValue.NONE;
        }
    }


}
