/*
 * Gives Lua scripts access to the party held by RPG.getInstance(): its size, its members by index
 * or at random, its best ability score, removing a member, and moving it to a map position.
 * Members come back as ClassCreature userdata, which the Creature* functions of CreatureBinding
 * accept. RemoveMember takes such a userdata back.
 */
package de.quanefen.hexen.lua;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.StaticRPG;
import de.quanefen.hexen.enums.Ability;
import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.Party;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.ZeroArgFunction;

public class PartyBinding
{
    public static void setup(LuaTable table)
    {
        table.set("PartyGetAbilityScore", new GetAbilityScore());
        table.set("PartyGetMember", new GetMember());
        table.set("PartyMove", new Move());
        table.set("PartyNumMembers", new NumMembers());
        table.set("PartyPickRandom", new PickRandom());
        table.set("PartyRemoveMember", new RemoveMember());
    }

    public static class GetAbilityScore extends OneArgFunction
    {
        @Override
        public LuaValue call(LuaValue arg)
        {
            Ability ability = Ability.valueOf(arg.tojstring());
            // One value is returned for the whole party, taken from getAbilityScoreMax, whereas
            // CreatureGetAbilityScore scores a single creature.
            int score = RPG.getInstance().party.getAbilityScoreMax(ability);
            return LuaValue.valueOf(score);
        }
    }

    public static class GetMember extends OneArgFunction
    {
        @Override
        public LuaValue call(LuaValue index)
        {
            // The index goes to getMember unchanged, with no shift for Lua's 1-based convention,
            // so the valid range is whatever getMember accepts.
            int i = index.toint();
            ClassCreature creature = RPG.getInstance().party.getMember(i);
            return LuaValue.userdataOf(creature);
        }
    }

    /**
     * This is a VarArgFunction because the call takes four arguments, which is more than
     * ThreeArgFunction offers.
     */
    public static class Move extends VarArgFunction
    {
        @Override
        public Varargs invoke(Varargs args)
        {
            // Varargs positions start at 1, so PartyMove("town", 0, 3, 5) moves the party to level
            // 0 at x 3, y 5 on map "town".
            String mapId = args.tojstring(1);
            int levelNumber = args.toint(2);
            int x = args.toint(3);
            int y = args.toint(4);
            StaticRPG.move(RPG.getInstance().party, mapId, levelNumber, x, y);
            // An empty varargs gives the caller no values, the same result as returning NONE.
            return LuaValue.varargsOf(new LuaValue[0]);
        }
    }

    public static class NumMembers extends ZeroArgFunction
    {
        @Override
        public LuaValue call()
        {
            // Together with PartyGetMember, this lets a script loop over the members, as long as
            // it uses the index range that getMember expects.
            int size = RPG.getInstance().party.getMembers().size();
            return LuaValue.valueOf(size);
        }
    }

    public static class PickRandom extends ZeroArgFunction
    {
        @Override
        public LuaValue call()
        {
            ClassCreature creature = RPG.getInstance().party.pickRandom();
            return LuaValue.userdataOf(creature);
        }
    }

    public static class RemoveMember extends OneArgFunction
    {
        @Override
        public LuaValue call(LuaValue member)
        {
            Party party = RPG.getInstance().party;
            ClassCreature creature = (ClassCreature) member.touserdata();
            party.removeMember(creature);
            return LuaValue.NONE;
        }
    }
}
