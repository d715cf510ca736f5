/*
 * Passes when the global quest system holds the quest and its current state equals the expected
 * one; the context argument is ignored.
 */
package de.quanefen.hexen.check;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.quest.QuestState;
import de.quanefen.hexen.quest.QuestSystem;

public class QuestCheck implements ICheck {
    public String questID;
    public QuestState state;

    public QuestCheck(String questID, QuestState state) {
        this.questID = questID;
        this.state = state;
    }

    @Override
    public boolean check(Object context) {
        QuestSystem questSystem = RPG.getInstance().questSystem;
        return (questSystem.contains(questID) && questSystem.get(questID).state == state);
    }
}
