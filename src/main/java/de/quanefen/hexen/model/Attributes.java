/*
 * Keeps a map from Attribute to an integer score. Reads of attributes that are missing give 0, and
 * putAll merges another instance's entries, overwriting keys that are already present.
 */
package de.quanefen.hexen.model;

import de.quanefen.hexen.enums.Attribute;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Attributes {
    private HashMap<Attribute, Integer> _attributes = new HashMap<>();

    public void clear() { _attributes.clear(); }

    public boolean containsKey(Attribute a) { return _attributes.containsKey(a); }

    public Set<Map.Entry<Attribute, Integer>> entrySet() { return _attributes.entrySet(); }

    /**
     * A missing attribute reads as 0 rather than null, so sums over several sources need no null
     * checks.
     */
    public int get(Attribute a) { return _attributes != null && _attributes.containsKey(a) ? _attributes.get(a) : 0; }

    public Integer put(Attribute a, Integer i) {
        return _attributes.put(a, i);
    }

    /**
     * Copies every entry of the other instance, so its values win on shared keys.
     */
    public void putAll(Attributes attributes) {
        _attributes.putAll(attributes._attributes);
    }

    public int size() { return _attributes.size(); }
}
