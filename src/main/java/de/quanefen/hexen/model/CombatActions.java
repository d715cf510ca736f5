/*
 * Keeps an ordered list of combat actions. Duplicates are judged by CombatAction.equals, which
 * compares ids.
 */
package de.quanefen.hexen.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CombatActions implements Iterable<CombatAction> {
    private List<CombatAction> combatActions = new ArrayList<>(0);

    /**
     * Skips actions whose id is already present, so addAll also drops duplicates.
     */
    public void add(CombatAction action) { if (!combatActions.contains(action)) combatActions.add(action); }

    public int indexOf(CombatAction action) { return combatActions.indexOf(action); }

    public void addAll(CombatActions combatActions) {
        for (var ca : combatActions) this.add(ca);
    }

    public void clear() { combatActions.clear(); }

    public boolean contains(CombatAction action) { return combatActions.contains(action); }

    public CombatAction get(int index) {
        return combatActions.get(index);
    }

    /**
     * Inserts at a position without the duplicate check that add(action) performs.
     */
    public void add(int index, CombatAction action) {
        combatActions.add(index, action);
    }

    public boolean isEmpty() { return combatActions.isEmpty(); }

    @Override
    public Iterator<CombatAction> iterator() { return combatActions.iterator(); }

    public boolean remove(CombatAction action) { return combatActions.remove(action); }

    public int size() { return combatActions.size(); }

    /**
     * Hands out the backing list itself, so edits through it change this collection.
     */
    public List<CombatAction> list() { return combatActions; }
}
