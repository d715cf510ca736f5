/*
 * Empty class with no members; unlike its neighbours it does not extend Action.
 */
package de.quanefen.hexen.action;

public class SetVar
{
}
