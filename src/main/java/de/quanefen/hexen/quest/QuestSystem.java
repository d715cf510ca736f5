/*
 * Tracks quest progress as a map from quest id to Quest.State, alongside an Inventory of quest
 * items.
 */
package de.quanefen.hexen.quest;

import de.quanefen.hexen.model.Inventory;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class QuestSystem {
    private HashMap<String, Quest.State> quests = new HashMap<>();
    public Inventory questItems = new Inventory();

    public QuestSystem() {}

    public boolean contains(String id) {
        return quests.containsKey(id);
    }

    public Quest.State get(String id) {
        return quests.get(id);
    }

    /**
     * Returns the map's live entry view, so changes made through it and changes made through
     * setState show up in each other.
     */
    public Set<Map.Entry<String, Quest.State>> entrySet() {
        return quests.entrySet();
    }

    public void setState(String id, Quest.State state) {
        quests.put(id, state);
    }
}
