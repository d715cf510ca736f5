/*
 * Lists quests from the game's quest system as buttons, filtered by whether their saved state is
 * open or closed. updateButtons walks every entry of rpg.questSystem, builds a new Quest from each
 * matching key and attaches the stored state. updateLeftText and updateRightText read the
 * resulting buttons to show an empty-list notice, or the selected quest's age and description. The
 * filter field links these steps: TAB_RIGHT flips it between Open and Closed, and getState maps it
 * to the QuestState that updateButtons compares against.
 */
package de.quanefen.hexen.handler;

import de.quanefen.hexen.CommandEvent;
import de.quanefen.hexen.RPG;
import de.quanefen.hexen.quest.Quest;
import de.quanefen.hexen.quest.QuestFactory;
import de.quanefen.hexen.quest.QuestState;

import java.util.Map;

public class QuestHandler extends HandlerBase {
    private enum Filter
    {
        Open,
        Closed
    }

    /**
     * Starts on Open, so the first listing shows open quests.
     */
    private Filter filter = Filter.Open;

    private void addButton(Quest quest) {
        // The button text is the quest's name, and the quest object is stored as the button data,
        // which updateRightText casts back to Quest.
        super.addButton(quest._data.name, quest);
    }

    @Override
    public void handleCommand(CommandEvent event, Object userData)
    {
        switch (event)
        {
            case CANCEL:
                super.popState();
                break;
            case TAB_RIGHT:
                switch (filter)
                {
                    // With only two filters, TAB_RIGHT from either one always lands on the other.
                    case Open: filter = Filter.Closed; break;
                    case Closed: filter = Filter.Open; break;
                }
                break;
        }
    }

    public void init()
    {
        super.init();
    }

    private QuestState getState(Filter filter) {
        switch (filter) {
            case Open: return QuestState.OPEN;
            case Closed: return QuestState.CLOSED;
            default: return null;
        }
    }

    @Override
    public void updateButtons() {
        RPG rpg = RPG.getInstance();
        QuestState questState = getState(filter);
        for (Map.Entry<String, Quest.State> e : rpg.questSystem.entrySet()) {
            String key = e.getKey();
            Quest.State state = e.getValue();

            if (state.state == questState) {
                // A new Quest is built for each matching entry and given the saved state, so the
                // button carries both the quest's static data and this save's progress.
                Quest quest = QuestFactory.createQuest(key);
                quest.state = state;
                addButton(quest);
            }
        }
    }

    @Override
    public void updateLeftText() {
        if (buttons.isEmpty()) {
            switch (filter) {
                case Open:
                    leftText = "No open quests.";
                    break;
                case Closed:
                    leftText = "No closed quests.";
                    break;
                default:
                    leftText = "No quests.";
                    break;
            }
        } else {
            leftText = null;
        }
    }

    @Override
    public void updateRightText() {
        if (buttons.isEmpty()) {
            rightText = null;
        } else {
            // Only reached when buttons is non-empty, so the selected button's data is a Quest put
            // there by addButton.
            Quest quest = (Quest) super.getSelectedButton().data;
            // Both times are in seconds, and dividing by 86400 truncates to whole days: started at
            // 100000 (day 1) and now 260000 (day 3) shows "Started 2 days ago", although only
            // about 1.85 days have passed.
            long currentDay = RPG.getInstance().timeSeconds / 60 / 60 / 24;
            long startedDay = quest.state.started / 60 / 60 / 24;
            rightText =
                    String.format("Started %d days ago\n\n%s",
                            currentDay - startedDay,
                            quest._data.description);
        }
    }

    @Override
    public void updateScene() {
        scene.portrait = "quest";
        scene.portraitTitle = "Quest";
        super.setScene(scene);
    }
}
