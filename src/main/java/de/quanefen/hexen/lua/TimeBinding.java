/*
 * Declares an empty class that adds no Lua functions.
 */
package de.quanefen.hexen.lua;

public class TimeBinding {

}
