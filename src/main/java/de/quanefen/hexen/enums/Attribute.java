/*
 * Exposes the attributes held by AttributeFactory, either looked up by text, as a full collection,
 * or ordered by name.
 */
package de.quanefen.hexen.enums;

import de.quanefen.hexen.factory.AttributeFactory;

import java.util.Collection;

public class Attribute {

    public String id;
    public String name;
    public String description;

    static public Attribute valueOf(String text) {
        return AttributeFactory.getAttribute(text);
    }

    static public Collection<Attribute> values() {
        return AttributeFactory.values();
    }

    static public Collection<Attribute> sortedView() {
        // The order is case-sensitive String.compareTo order, and Stream.toList returns an
        // unmodifiable list.
        return AttributeFactory.values().stream().sorted((Attribute a1, Attribute a2) -> (a1.name.compareTo(a2.name))).toList();
    }
}
