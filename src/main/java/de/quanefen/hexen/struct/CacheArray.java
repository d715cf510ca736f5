/*
 * Iterable list wrapper whose get returns the stored element equal to a given one, found by a
 * linear scan.
 */
package de.quanefen.hexen.struct;

import java.util.ArrayList;
import java.util.Iterator;

public class CacheArray<T> implements Iterable<T> {
    private ArrayList<T> data = new ArrayList<>();

    public boolean add(T item) {
        return data.add(item);
    }

    public boolean contains(T item) {
        return data.contains(item);
    }

    public T get(T item) {
        for (var a : data) {
            if (a.equals(item))
                return a;
        }

        // A missing element trips this assertion when assertions are enabled; otherwise null is
        // returned.
        assert (false);
        return null;
    }

    @Override
    public Iterator<T> iterator() {
        return data.iterator();
    }
}
