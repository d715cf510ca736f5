/*
 * Contract for objects that expose a duration and whether they are temporary.
 */
package de.quanefen.hexen.struct;

public interface ITimeable {
    int getDuration();
    boolean isTemporary();
}
