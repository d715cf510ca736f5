/*
 * A named damage kind whose name is stored lower-cased, so equality, hashing and lookup ignore
 * case; instances come from DamageTypeFactory.
 */
package de.quanefen.hexen.enums;

import de.quanefen.hexen.factory.DamageTypeFactory;

import java.util.Collection;

public class DamageType {

    public final String name;

    static public DamageType valueOf(String text) {
        // Lower-casing first means "Fire" and "FIRE" reach the factory as the same key, "fire".
        return DamageTypeFactory.getValue(text.toLowerCase());
    }

    static public Collection<DamageType> values() {
        return DamageTypeFactory.values();
    }

    public DamageType(String name) {
        this.name = name.toLowerCase();
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof DamageType obj) {
            return name.equals(obj.name);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }

}
