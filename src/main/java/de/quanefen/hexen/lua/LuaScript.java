/*
 * Compiles Lua source into a chunk against one Globals object shared by every script, and runs
 * that chunk with a Java object as its argument. The globals are built lazily, at the first
 * LuaScript construction, from luaj's standard library plus every binding. All scripts therefore
 * see the same functions, and a global one script assigns stays visible to the scripts run after
 * it.
 */
package de.quanefen.hexen.lua;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.jse.JsePlatform;

public class LuaScript
{
    private static Globals _globals = null;

    private static Globals createGlobals()
    {
        Globals globals = JsePlatform.standardGlobals();

        new ActionBinding().call(LuaValue.valueOf("action"), globals);

        CreatureBinding.setup(globals);
        EventBinding.setup(globals);
        InventoryBinding.setup(globals);
        ItemBinding.setup(globals);
        PartyBinding.setup(globals);
        QuestBinding.setup(globals);
        StateBinding.setup(globals);
        MapBinding.setup(globals);
        UtilBinding.setup(globals);

        return globals;
    }

    private static Globals getGlobals()
    {
        if (_globals == null)
            _globals = createGlobals();
        return _globals;
    }

    private LuaValue chunk;

    public LuaScript(String script)
    {
        // The source is compiled once, here, so a syntax error throws from the constructor rather
        // than from run.
        chunk = getGlobals().load(script);
    }

    public void run(Object userdata)
    {
        // The object reaches the script as its vararg, so a script reads it with local self = ...
        // and passes it to functions such as CreatureGetHP.
        chunk.call(LuaValue.userdataOf(userdata));
    }
}
