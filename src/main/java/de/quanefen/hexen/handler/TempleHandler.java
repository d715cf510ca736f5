/*
 * Empty subclass of GeneralHandler that adds no behavior of its own.
 */
package de.quanefen.hexen.handler;

public class TempleHandler extends GeneralHandler {
}
