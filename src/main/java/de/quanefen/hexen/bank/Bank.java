/*
 * Empty class with no fields or methods.
 */
package de.quanefen.hexen.bank;

public class Bank
{
}
