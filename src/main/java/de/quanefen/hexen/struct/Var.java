/*
 * Mutable pair binding a variable name to an object value of any type.
 */
package de.quanefen.hexen.struct;

public class Var {
    public String name;
    public Object object;

    public Var(String name, Object object) {
        this.name = name;
        this.object = object;
    }
}
