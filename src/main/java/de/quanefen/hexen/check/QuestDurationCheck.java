/*
 * Passes once at least the given number of game seconds have elapsed since the quest started; an
 * unknown quest always fails.
 */
package de.quanefen.hexen.check;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.quest.Quest;
import de.quanefen.hexen.quest.QuestSystem;

public class QuestDurationCheck implements ICheck {
    public String questID;
    public long seconds;

    public QuestDurationCheck(String questId, long seconds) {
        this.questID = questId;
        this.seconds = seconds;
    }

    @Override
    public boolean check(Object o) {
        QuestSystem questSystem = RPG.getInstance().questSystem;

        if (questSystem.contains(questID) == false) return false;

        Quest.State state = questSystem.get(questID);
        // For example, started 100, now 160 and seconds 60 give 60 >= 60, which is true.
        return RPG.getInstance().timeSeconds - state.started >= seconds;
    }
}
