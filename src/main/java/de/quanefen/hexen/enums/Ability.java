/*
 * Exposes the abilities held by AbilityFactory: valueOf looks one up by text, values returns them
 * all, and sortedView orders them by name.
 */
package de.quanefen.hexen.enums;

import de.quanefen.hexen.factory.AbilityFactory;

import java.util.Collection;

public class Ability {

    public String id;
    public String name;
    public String description;
    public String skillLevel;

    static public Ability valueOf(String text) {
        return AbilityFactory.getAbility(text);
    }

    static public Collection<Ability> values() {
        return AbilityFactory.values();
    }

    /**
     * List of known abilities, sorted by their names.
     */
    static public Collection<Ability> sortedView() {
        // String.compareTo makes the order case-sensitive, and Stream.toList returns an
        // unmodifiable list.
        return AbilityFactory.values().stream().sorted((Ability a1, Ability a2) -> (a1.name.compareTo(a2.name))).toList();
    }

}
