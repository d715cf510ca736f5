/*
 * Action that sets a quest's state in the shared QuestSystem reached through the RPG singleton. A
 * quest already known only has its state replaced. An unknown quest gets a new Quest.State stamped
 * with the current game time. That state is registered and then announced through
 * EventBus.QuestAdded, so listeners hear of it only once it exists.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.message.EventBus;
import de.quanefen.hexen.quest.Quest;
import de.quanefen.hexen.quest.QuestState;
import de.quanefen.hexen.quest.QuestSystem;

public class SetQuest extends Action
{
    public String     questID;
    public QuestState state;

    public SetQuest(String id, QuestState newState)
    {
        questID = id;
        state   = newState;
    }

    @Override
    public void perform(Object obj)
    {
        QuestSystem questSystem = RPG.getInstance().questSystem;
        if (questSystem.contains(questID))
        {
            Quest.State quest = questSystem.get(questID);
            quest.state = state;
        }
        else
        {
            Quest.State newQuest = new Quest.State();
            newQuest.state   = state;
            newQuest.started = RPG.getInstance().timeSeconds;

            questSystem.setState(questID, newQuest);
            EventBus.QuestAdded(questID);
        }
    }
}
