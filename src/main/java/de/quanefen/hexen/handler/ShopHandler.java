/*
 * Shop screen that keeps GeneralHandler's behavior unchanged, adding no members.
 */
package de.quanefen.hexen.handler;

public class ShopHandler extends GeneralHandler
{
}
