/*
 * Gives Lua scripts access to a running event's EventState: a variable store (vars) for ints,
 * strings and Java objects, the current node, the text field, and the enabled and visible flags of
 * options. Every function takes the EventState as userdata in its first argument and reads or
 * changes that object in place. Changes a script makes are therefore seen by the Java code holding
 * the same EventState once the script returns. setup registers the functions under Event* names on
 * the given table.
 */
package de.quanefen.hexen.lua;

import de.quanefen.hexen.event.EventState;

import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.ThreeArgFunction;
import org.luaj.vm2.lib.TwoArgFunction;

public class EventBinding
{
    public static void setup(LuaTable globals)
    {
        globals.set("EventGetInt", new GetInt());
        globals.set("EventGetObj", new GetObj());
        globals.set("EventGetStr", new GetStr());
        globals.set("EventHasVar", new HasVar());
        globals.set("EventSetInt", new SetInt());
        globals.set("EventSetNode", new SetNode());
        globals.set("EventSetObj", new SetObj());
        globals.set("EventSetOptEnabled", new SetOptEnabled());
        globals.set("EventSetOptVisible", new SetOptVisible());
        globals.set("EventSetStr", new SetStr());
        globals.set("EventSetText", new SetText());
        globals.set("EventGetId", new GetId());
    }

    public static class GetId extends OneArgFunction
    {
        @Override
        public LuaValue call(LuaValue self)
        {
            EventState event = (EventState) self.touserdata();
            // The returned value is the event's nodeId field, converted to a Lua string.
            return LuaString.valueOf(event.nodeId);
        }
    }

    public static class GetInt extends TwoArgFunction
    {
        @Override
        public LuaValue call(LuaValue self, LuaValue nameParam)
        {
            EventState event = (EventState) self.touserdata();
            String name = nameParam.tojstring();
            // Values are looked up by name in the shared vars, so a value stored with
            // EventSetInt(e, "gold", 5) is read back with EventGetInt(e, "gold").
            int value = event.vars.getInt(name);
            return LuaValue.valueOf(value);
        }
    }

    public static class GetObj extends TwoArgFunction
    {
        @Override
        public LuaValue call(LuaValue self, LuaValue nameParam)
        {
            EventState event = (EventState) self.touserdata();
            String name = nameParam.tojstring();
            Object value = event.vars.get(name);
            // The stored object is wrapped as userdata without conversion, so an object stored
            // with EventSetObj comes back as the same Java object.
            return LuaValue.userdataOf(value);
        }
    }

    public static class GetStr extends TwoArgFunction
    {
        @Override
        public LuaValue call(LuaValue self, LuaValue nameParam)
        {
            EventState event = (EventState) self.touserdata();
            String name = nameParam.tojstring();
            String value = event.vars.getString(name);
            return LuaValue.valueOf(value);
        }
    }

    public static class HasVar extends TwoArgFunction
    {
        @Override
        public LuaValue call(LuaValue self, LuaValue nameParam)
        {
            EventState event = (EventState) self.touserdata();
            String name = nameParam.tojstring();
            // Scripts can call EventHasVar before EventGetInt or EventGetStr to find out whether a
            // name was ever set.
            boolean has = event.vars.has(name);
            return LuaValue.valueOf(has);
        }
    }

    public static class SetInt extends ThreeArgFunction
    {
        @Override
        public LuaValue call(LuaValue self, LuaValue nameParam, LuaValue valueParam)
        {
            EventState event = (EventState) self.touserdata();
            String name = nameParam.tojstring();
            // toint truncates, so 2.9 is stored as 2.
            int value = valueParam.toint();
            event.vars.set(name, value);
            // This returns one nil value, like SetStr, while the other setters return no values.
            return LuaValue.NIL;
        }
    }

    public static class SetNode extends TwoArgFunction
    {
        @Override
        public LuaValue call(LuaValue self, LuaValue nodeParam)
        {
            EventState event = (EventState) self.touserdata();
            String node = nodeParam.tojstring();
            // The node change goes through setNode rather than through a field write, so any logic
            // inside setNode runs for script changes too.
            event.setNode(node);

            return LuaValue.NONE;
        }
    }

    public static class SetText extends TwoArgFunction
    {
        @Override
        public LuaValue call(LuaValue self, LuaValue textParam)
        {
            EventState event = (EventState) self.touserdata();
            String text = textParam.tojstring();
            // The text field is replaced outright, so a script that wants to append must read the
            // old text itself.
            event.text = text;

            return LuaValue.NONE;
        }
    }

    public static class SetOptEnabled extends ThreeArgFunction
    {
        @Override
        public LuaValue call(LuaValue self, LuaValue idParam, LuaValue enabledParam)
        {
            EventState event = (EventState) self.touserdata();
            String id = idParam.tojstring();
            // toboolean follows Lua truthiness: only nil and false give false, so 0 or "" passed
            // here enable the option.
            boolean enabled = enabledParam.toboolean();

            // The option returned by getOption is changed in place; no new option is created here.
            event.getOption(id).enabled = enabled;

            return LuaValue.NONE;
        }
    }

    public static class SetOptVisible extends ThreeArgFunction
    {
        @Override
        public LuaValue call(LuaValue self, LuaValue idParam, LuaValue visibleParam)
        {
            EventState event = (EventState) self.touserdata();
            String id = idParam.tojstring();
            // As with SetOptEnabled, only nil and false hide the option.
            boolean visible = visibleParam.toboolean();

            event.getOption(id).visible = visible;

            return LuaValue.NONE;
        }
    }

    public static class SetObj extends ThreeArgFunction
    {
        @Override
        public LuaValue call(LuaValue self, LuaValue nameParam, LuaValue valueParam)
        {
            EventState event = (EventState) self.touserdata();
            String name = nameParam.tojstring();
            // The value is expected to be userdata wrapping a Java object, such as one obtained
            // from EventGetObj, ItemCreate or PartyGetMember.
            Object value = valueParam.touserdata();
            event.vars.set(name, value);
            return LuaValue.NONE;
        }
    }

    public static class SetStr extends ThreeArgFunction
    {
        @Override
        public LuaValue call(LuaValue self, LuaValue nameParam, LuaValue valueParam)
        {
            EventState event = (EventState) self.touserdata();
            String name = nameParam.tojstring();
            String value = valueParam.tojstring();
            event.vars.set(name, value);
            return LuaValue.NIL;
        }
    }
}
