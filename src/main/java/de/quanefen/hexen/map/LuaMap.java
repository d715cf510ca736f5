/*
 * Runs one Lua global environment per map: the constructor loads the standard libraries and the
 * game bindings, load and loadFile execute script code in it, and onMove calls the script's
 * on_move function. Any LuaError is printed and discards the environment, after which loads do
 * nothing and onMove returns -1.
 */
package de.quanefen.hexen.map;

import de.quanefen.hexen.lua.CreatureBinding;
import de.quanefen.hexen.lua.InventoryBinding;
import de.quanefen.hexen.lua.ItemBinding;
import de.quanefen.hexen.lua.MapBinding;
import de.quanefen.hexen.lua.PartyBinding;
import de.quanefen.hexen.lua.QuestBinding;
import de.quanefen.hexen.lua.StateBinding;
import de.quanefen.hexen.lua.UtilBinding;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.jse.JsePlatform;

public class LuaMap {

    private Globals globals;

    public LuaMap(Map map) {
        globals = JsePlatform.standardGlobals();

        CreatureBinding.setup(globals);
        InventoryBinding.setup(globals);
        ItemBinding.setup(globals);
        PartyBinding.setup(globals);
        QuestBinding.setup(globals);
        StateBinding.setup(globals);
        MapBinding.setup(globals);
        UtilBinding.setup(globals);
    }

    public Globals getGlobals() {
        return globals;
    }

    public void load(String luaCode) {
        if (globals == null) {
            return;
        }
        try {
            // Compiles the chunk and runs it at once, so top-level definitions such as on_move
            // become globals.
            globals.load(luaCode).call();
        } catch (LuaError e) {
            onError(e);
        }
    }

    public void loadFile(String path) {
        if (globals == null) {
            return;
        }
        try {
            globals.loadfile(path).call();
        } catch (LuaError e) {
            onError(e);
        }
    }

    private void onError(LuaError e) {
        System.err.println(e.getMessage());
        // Dropping globals disables this instance; a fresh environment needs a new LuaMap.
        globals = null;
    }

    public int onMove(int from, int edge, int to) {
        if (globals == null) {
            return -1;
        }
        LuaValue f = LuaValue.valueOf(from);
        LuaValue e = LuaValue.valueOf(edge);
        LuaValue t = LuaValue.valueOf(to);
        LuaValue[] args = new LuaValue[]{f, e, t};
        LuaValue onMoveFn = globals.get("on_move");
        // Only checked when assertions are enabled.
        assert onMoveFn != LuaValue.NIL;
        try {
            Varargs r = onMoveFn.invoke(args);
            // The script's first return value is the result; a missing or nil value gives 0.
            return r.toint(1);
        } catch (LuaError error){
            this.onError(error);
            // A runtime error inside on_move yields 0, while calls after the environment is gone
            // yield -1.
            return 0;
        }
    }

}
