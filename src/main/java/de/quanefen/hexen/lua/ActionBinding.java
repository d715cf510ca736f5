/*
 * Exposes game actions to Lua scripts as functions in a table named action. Each function converts
 * its Lua arguments to Java values, builds the matching action object and runs its perform method.
 * Five of the seven functions take the script's userdata as their first argument and pass it on as
 * the perform target; AddItem and Teleport pass null instead. call both stores the table in the
 * given environment and returns it, following luaj's convention for library loaders that receive a
 * module name and an environment.
 */
package de.quanefen.hexen.lua;

import de.quanefen.hexen.action.AddAbility;
import de.quanefen.hexen.action.AddCombatAction;
import de.quanefen.hexen.action.AddCondition;
import de.quanefen.hexen.action.AddImmunity;
import de.quanefen.hexen.action.AddItem;
import de.quanefen.hexen.action.DealDamage;
import de.quanefen.hexen.action.Teleport;
import de.quanefen.hexen.enums.Ability;
import de.quanefen.hexen.enums.Component;
import de.quanefen.hexen.enums.DamageType;
import de.quanefen.hexen.factory.CombatActionFactory;
import de.quanefen.hexen.factory.Factory;
import de.quanefen.hexen.model.CombatAction;
import de.quanefen.hexen.model.ConditionImmunity;
import de.quanefen.hexen.model.Damage;
import de.quanefen.hexen.model.DamageRange;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.ThreeArgFunction;
import org.luaj.vm2.lib.TwoArgFunction;

public class ActionBinding extends TwoArgFunction
{
    @Override
    public LuaValue call(LuaValue modname, LuaValue env)
    {
        // modname is not used, and a new table is built on each call, so a second call replaces
        // env.action with fresh function objects.
        LuaTable actionTable = LuaValue.tableOf();

        actionTable.set("AddAbility", new LuaAddAbility());
        actionTable.set("AddCombatAction", new LuaAddCombatAction());
        actionTable.set("AddCondition", new LuaAddCondition());
        actionTable.set("AddImmunity", new LuaAddImmunity());
        actionTable.set("AddItem", new LuaAddItem());
        actionTable.set("DealDamage", new LuaDealDamage());
        actionTable.set("Teleport", new LuaTeleport());

        // Scripts call these as action.AddAbility(target, "NAME", 4), passing the userdata they
        // received as the target.
        env.set("action", actionTable);

        return actionTable;
    }

    // Functions

    public static class LuaAddAbility extends ThreeArgFunction
    {
        @Override
        public LuaValue call(LuaValue self, LuaValue abilityName, LuaValue dieRoll)
        {
            Object userdata = self.touserdata();
            // valueOf needs the exact constant name of Ability, case included; any other string
            // throws IllegalArgumentException before any action is built.
            Ability ability = Ability.valueOf(abilityName.tojstring());
            // toint truncates a fractional number, so a roll of 3.7 becomes 3.
            int roll = dieRoll.toint();

            new AddAbility(ability, roll).perform(userdata);

            return LuaValue.NONE;
        }
    }

    public static class LuaAddCombatAction extends TwoArgFunction
    {
        @Override
        public LuaValue call(LuaValue self, LuaValue combatActionName)
        {
            Object userdata = self.touserdata();
            CombatAction combatAction = CombatActionFactory.createCombatAction(combatActionName.tojstring());

            new AddCombatAction(combatAction).perform(userdata);

            return LuaValue.NONE;
        }
    }

    public static class LuaAddCondition extends ThreeArgFunction
    {
        @Override
        public LuaValue call(LuaValue self, LuaValue conditionName, LuaValue duration)
        {
            Object userdata = self.touserdata();
            String name = conditionName.tojstring();
            // The duration is read as a long here, while CreatureAddCondition reads its duration
            // as an int.
            long time = duration.tolong();

            new AddCondition(name, time).perform(userdata);

            return LuaValue.NONE;
        }
    }

    public static class LuaAddImmunity extends TwoArgFunction
    {
        @Override
        public LuaValue call(LuaValue self, LuaValue immunityName)
        {
            Object userdata = self.touserdata();
            ConditionImmunity immunity = Factory.createConditionImmunity(immunityName.tojstring());

            new AddImmunity(immunity).perform(userdata);

            return LuaValue.NONE;
        }
    }

    public static class LuaAddItem extends TwoArgFunction
    {
        @Override
        public LuaValue call(LuaValue id, LuaValue count)
        {
            String idstring = id.tojstring();
            int cnt = count.toint();

            // AddItem takes no target: id and count are the first two Lua arguments, and perform
            // receives null.
            new AddItem(idstring, cnt).perform(null);

            return LuaValue.NONE;
        }
    }

    public static class LuaDealDamage extends ThreeArgFunction
    {
        @Override
        public LuaValue call(LuaValue self, LuaValue minDmg, LuaValue maxDmg)
        {
            Object userdata = self.touserdata();

            int min = minDmg.toint();
            int max = maxDmg.toint();

            // Only the range comes from the script; the damage always targets HP and always uses
            // the type resolved from "physical".
            Damage damage = new Damage(Component.HP, DamageType.valueOf("physical"));
            DamageRange damageRange = new DamageRange(damage, min, max);

            new DealDamage(damageRange).perform(userdata);

            // NIL returns one nil value to Lua, whereas the NONE the other functions return yields
            // no values at all, so select('#', ...) gives 1 here and 0 elsewhere.
            return LuaValue.NIL;
        }
    }

    public static class LuaTeleport extends OneArgFunction
    {
        @Override
        public LuaValue call(LuaValue data)
        {
            // The assert is checked only when the JVM runs with -ea.
            assert(data.istable());

            // TODO: Check if table was sent
            String mapId = data.get("map").tojstring();
            // A key missing from the table reads as nil, and nil converts to 0, so leaving out x
            // teleports to column 0.
            int level = data.get("level").toint();
            int x = data.get("x").toint();
            int y = data.get("y").toint();

            // A typical call is action.Teleport({map = "town", level = 0, x = 3, y = 5}); the
            // target passed to perform is null.
            new Teleport(mapId, level, x, y).perform(null);

            return LuaValue.NONE;
        }
    }
}
