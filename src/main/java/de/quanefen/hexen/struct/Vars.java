/*
 * Ordered collection of named variables with linear lookup by name. set overwrites an existing
 * name in place or appends a new one. resolveVar uses the current values to expand %name%
 * placeholders in text.
 */
package de.quanefen.hexen.struct;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Vars implements Iterable<Var> {
    private List<Var> vars = new ArrayList<>();

    public void addAll(Vars vars) {
        for (var v : vars) {
            set(v.name, v.object);
        }
    }

    public void clear() {
        this.vars.clear();
    }

    /**
     * The cast requires the stored value to be an Integer.
     */
    public int getInt(String name) {
        return (int) get(name);
    }

    public String getString(String name) {
        // String.valueOf turns a null value into the text null.
        return String.valueOf(get(name));
    }

    public Object get(String name) {
        for (var v : vars) {
            if (v.name.equals(name))
                return v.object;
        }

        // An absent name fails this assertion when assertions are enabled; otherwise null is
        // returned.
        assert (false) : "var name: " + name;
        return null;
    }

    public boolean has(String name) {
        for (var v : vars) {
            if (v.name.equals(name))
                return true;
        }

        return false;
    }

    @Override
    public Iterator<Var> iterator() {
        return vars.iterator();
    }

    public void set(String name, Object object) {
        for (var v : vars) {
            if (v.name.equals(name)) {
                v.object = object;
                return;
            }
        }

        vars.add(new Var(name, object));
    }

    public String resolveVar(String text) {
        // Text without any % is returned unchanged, skipping the scan.
        if (text.indexOf('%') == -1)
            return text;

        var res = new StringBuilder();

        int state = 0; // 0: waiting for '%',  1: found first '%'
        int start = 0; // start index of variable name

        // replace all variables with their current value
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);

            if (c == '%') {
                // The opening % is not appended yet, since state becomes 1 before the append check
                // below.
                if (state == 0) {
                    //no % before. this one is the opening one
                    start = i;
                    state = 1;
                } else {
                    // previous opening %. that's the closing one
                    var key = text.substring(start + 1, i);
                    // Unknown names are written back with their percent signs, so with only hp=3
                    // set, 'hp %hp%/%max%' becomes 'hp 3/%max%'.
                    if (has(key)) {
                        res.append(get(key).toString());
                    } else {
                        res.append('%');
                        res.append(key);
                        res.append('%');
                    }
                    state = 0;
                    // This skips the append below, so the closing % is dropped.
                    continue;
                }
            }

            // Text after an unmatched opening % is appended after the loop, so "a %x" yields "a %x".
            if (state == 0)
                res.append(c);
        }

        if (state == 1)
            res.append(text.substring(start));

        return res.toString();
    }
}
