/*
 * Keeps a map from Ability to an integer score. Reads of abilities that are missing give 0, and
 * putAll merges another instance's entries, overwriting keys that are already present.
 */
package de.quanefen.hexen.model;

import de.quanefen.hexen.enums.Ability;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Abilities {
    private HashMap<Ability, Integer> _abilities = new HashMap<>();

    public void clear() { _abilities.clear(); }

    public boolean containsKey(Ability a) { return _abilities.containsKey(a); }

    public Set<Map.Entry<Ability, Integer>> entrySet() { return _abilities.entrySet(); }

    /**
     * A missing ability reads as 0 rather than null, so callers can add up scores without checking
     * first.
     */
    public int get(Ability a) {
        return _abilities != null && _abilities.containsKey(a) ? _abilities.get(a) : 0;
    }

    public Integer put(Ability a, Integer i) {
        return _abilities.put(a, i);
    }

    /**
     * Copies every entry of the other instance, so its values win on shared keys.
     */
    public void putAll(Abilities abilities) {
        _abilities.putAll(abilities._abilities);
    }

    public int size() { return _abilities.size(); }
}
