/*
 * A handler that adds nothing to GeneralHandler.
 */
package de.quanefen.hexen.handler;

public class TravelerHandler extends GeneralHandler {
}
