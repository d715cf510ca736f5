/*
 * Lets Lua scripts open quests and read or set their states in the game's QuestSystem. A quest
 * state crosses into Lua as its enum constant name. setup publishes the OPEN and CLOSED names
 * under the global quest, so a script can write QuestSetState(id, quest.CLOSED) and compare
 * QuestGetState(id) against quest.OPEN.
 */
package de.quanefen.hexen.lua;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.quest.Quest;
import de.quanefen.hexen.quest.QuestState;
import de.quanefen.hexen.quest.QuestSystem;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.TwoArgFunction;

public class QuestBinding
{
    public static void setup(LuaTable table)
    {
        table.set("QuestAdd", new AddQuest());
        table.set("QuestGetState", new GetState());
        table.set("QuestSetState", new SetState());

        LuaTable stateTable = new LuaTable();
        // The constants are strings rather than numbers because SetState turns them back into enum
        // values with QuestState.valueOf.
        stateTable.set("OPEN", QuestState.OPEN.name());
        stateTable.set("CLOSED", QuestState.CLOSED.name());
        table.set("quest", stateTable);
    }

    public static class AddQuest extends OneArgFunction
    {
        @Override
        public LuaValue call(LuaValue questId)
        {
            QuestSystem questSystem = RPG.getInstance().questSystem;
            String id = questId.tojstring();

            // An existing quest is reopened in place, keeping its other State fields. A new one
            // gets a fresh State started at the current time, as the setQuest tag does.
            if (questSystem.contains(id))
            {
                // Quest already set
                Quest.State state = questSystem.get(id);
                state.state = QuestState.OPEN;
            }
            else
            {
                Quest.State state = new Quest.State();
                state.state = QuestState.OPEN;
                state.started = RPG.getInstance().timeSeconds;
                questSystem.setState(id, state);
            }

            return LuaValue.NONE;
        }
    }

    public static class GetState extends OneArgFunction
    {
        @Override
        public LuaValue call(LuaValue questId)
        {
            String id = questId.tojstring();
            Quest.State state = RPG.getInstance().questSystem.get(id);
            if (state == null)
            {
                return LuaValue.NIL;
            }
            QuestState questState = state.state;
            // Both an id with no state and a state of unknown give nil, so if QuestGetState(id)
            // then treats them the same.
            return questState != QuestState.unknown ? LuaValue.valueOf(questState.name()) : LuaValue.NIL;
        }
    }

    public static class SetState extends TwoArgFunction
    {
        @Override
        public LuaValue call(LuaValue questId, LuaValue questState)
        {
            String id = questId.tojstring();
            // Any QuestState constant name is accepted, unknown included; other strings throw
            // IllegalArgumentException.
            QuestState newState = QuestState.valueOf(questState.tojstring());
            // The quest must already exist, for example after QuestAdd: for an id with no state,
            // get returns null, as GetState's check shows, and this assignment then throws
            // NullPointerException.
            RPG.getInstance().questSystem.get(id).state = newState;

            return LuaValue.NONE;
        }
    }
}
