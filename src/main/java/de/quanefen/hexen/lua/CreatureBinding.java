/*
 * Registers global functions that let a Lua script read and change a creature it holds as
 * userdata. Each function casts its first argument to ClassCreature, converts the remaining
 * arguments, and then either returns a Lua number, string or boolean or writes to the creature.
 * The setters return no values. setup has to run on the table the scripts use as globals before
 * any script calls a Creature* function; LuaScript does this once, when it builds its shared
 * globals.
 */
package de.quanefen.hexen.lua;

import de.quanefen.hexen.enums.Ability;
import de.quanefen.hexen.factory.ConditionFactory;
import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.Trait;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.ThreeArgFunction;
import org.luaj.vm2.lib.TwoArgFunction;

public class CreatureBinding
{
    public static void setup(LuaTable table)
    {
        table.set("CreatureAddCondition", new AddCondition());
        table.set("CreatureGetAbilityScore", new GetAbilityScore());
        table.set("CreatureGetHP", new GetHP());
        table.set("CreatureGetAP", new GetAP());
        table.set("CreatureGetName", new GetName());
        table.set("CreatureHasCondition", new HasCondition());
        table.set("CreatureHasTrait", new HasTrait());
        table.set("CreatureIsImmune", new IsImmune());
        table.set("CreatureSetHP", new SetHP());
        table.set("CreatureSetAP", new SetAP());
    }

    public static class AddCondition extends ThreeArgFunction
    {
        @Override
        public LuaValue call(LuaValue self, LuaValue condStr, LuaValue durStr)
        {
            // The first argument must wrap a ClassCreature, such as one returned by
            // PartyGetMember; userdata of any other class fails the cast with ClassCastException.
            ClassCreature creature = (ClassCreature) self.touserdata();
            String conditionName = condStr.tojstring();
            // The duration is truncated to an int, so 2.5 turns become 2.
            int duration = durStr.toint();
            // The condition object is built by ConditionFactory from the name and the duration,
            // then handed to the creature, which decides how to store it.
            creature.addCondition(ConditionFactory.createCondition(conditionName, duration));
            return LuaValue.NONE;
        }
    }

    public static class GetAbilityScore extends TwoArgFunction
    {
        @Override
        public LuaValue call(LuaValue self, LuaValue arg)
        {
            ClassCreature creature = (ClassCreature) self.touserdata();
            // The ability name must match an Ability constant exactly, for example the same string
            // that PartyGetAbilityScore accepts.
            Ability ability = Ability.valueOf(arg.tojstring());
            // The score comes from calcAbilityScore rather than from a stored field, so it is
            // computed anew on every call.
            int score = creature.calcAbilityScore(ability);
            return LuaValue.valueOf(score);
        }
    }

    public static class GetAP extends OneArgFunction
    {
        @Override
        public LuaValue call(LuaValue self)
        {
            ClassCreature creature = (ClassCreature) self.touserdata();
            // This reads the public actionPoints field directly, the same field that SetAP writes.
            return LuaValue.valueOf(creature.actionPoints);
        }
    }

    public static class GetHP extends OneArgFunction
    {
        @Override
        public LuaValue call(LuaValue self)
        {
            ClassCreature creature = (ClassCreature) self.touserdata();
            return LuaValue.valueOf(creature.hitPoints);
        }
    }

    public static class GetName extends OneArgFunction
    {
        @Override
        public LuaValue call(LuaValue self)
        {
            ClassCreature creature = (ClassCreature) self.touserdata();
            String name = creature.name;
            return LuaValue.valueOf(name);
        }
    }

    public static class HasCondition extends TwoArgFunction
    {
        @Override
        public LuaValue call(LuaValue self, LuaValue param)
        {
            ClassCreature creature = (ClassCreature) self.touserdata();
            String conditionName = param.tojstring();
            return LuaValue.valueOf(creature.hasCondition(conditionName));
        }
    }

    public static class HasTrait extends TwoArgFunction
    {
        @Override
        public LuaValue call(LuaValue self, LuaValue traitIdParam)
        {
            ClassCreature creature = (ClassCreature) self.touserdata();
            // Trait.valueOf throws for a name that is not a Trait constant, so a typo fails rather
            // than returning false.
            Trait trait = Trait.valueOf(traitIdParam.tojstring());
            return LuaValue.valueOf(creature.hasTrait(trait));
        }
    }

    public static class IsImmune extends TwoArgFunction
    {
        @Override
        public LuaValue call(LuaValue self, LuaValue param)
        {
            ClassCreature creature = (ClassCreature) self.touserdata();
            // The condition built below, with duration 0, exists only to be passed to
            // isImmuneToCondition; it is never added to the creature.
            String conditionName = param.tojstring();
            // Asks for an immunity to the condition of that name.
            return LuaValue.valueOf(creature.isImmuneToCondition(ConditionFactory.createCondition(conditionName, 0)));
        }
    }

    public static class SetHP extends TwoArgFunction
    {
        @Override
        public LuaValue call(LuaValue self, LuaValue hpParam)
        {
            ClassCreature creature = (ClassCreature) self.touserdata();
            // The value is stored as given, with no call into the creature, so SetHP(c, -5) leaves
            // hitPoints at -5 and nothing else reacts to the change here.
            creature.hitPoints = hpParam.toint();
            return LuaValue.NONE;
        }
    }

    public static class SetAP extends TwoArgFunction
    {
        @Override
        public LuaValue call(LuaValue self, LuaValue apParam)
        {
            ClassCreature creature = (ClassCreature) self.touserdata();
            // As with SetHP, the field is written directly with the truncated int, and no other
            // code runs.
            creature.actionPoints = apParam.toint();
            return LuaValue.NONE;
        }
    }
}
