/*
 * A GeneralHandler under another type name, adding no members.
 */
package de.quanefen.hexen.handler;

public class GuilderHandler extends GeneralHandler {
}
