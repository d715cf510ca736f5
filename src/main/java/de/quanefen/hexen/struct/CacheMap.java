/*
 * String-keyed cache over a HashMap that keeps the first value stored for each key.
 */
package de.quanefen.hexen.struct;

import java.util.Collection;
import java.util.HashMap;

public class CacheMap<T> {
    private HashMap<String, T> cache = new HashMap<>(0);

    public void clear() {
        cache.clear();
    }

    public T get(String key) {
        return cache.get(key);
    }

    public boolean containsKey(String key) {
        return cache.containsKey(key);
    }

    public boolean has(String id) {
        return cache.containsKey(id);
    }

    /**
     * Returns false and leaves the existing value in place when the key is already present.
     */
    public boolean put(String key, T item) {
        if (cache.containsKey(key))
            return false;

        cache.put(key, item);
        return true;
    }

    public boolean isEmpty() {
        return cache.isEmpty();
    }

    /**
     * Returns HashMap's live view, so later puts and clears show through.
     */
    public Collection<T> values() {
        return cache.values();
    }
}
