/*
 * Declares a GeneralHandler subclass that adds no members of its own.
 */
package de.quanefen.hexen.handler;

public class InnHandler extends GeneralHandler
{
    
}
