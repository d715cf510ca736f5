/*
 * Declares an empty class with no fields, methods or state.
 */
package de.quanefen.hexen.workbench;

public class WorkbenchSystem {

}
