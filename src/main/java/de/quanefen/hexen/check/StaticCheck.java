/*
 * Declares an empty class with no fields or methods.
 */
package de.quanefen.hexen.check;

public class StaticCheck {
}
