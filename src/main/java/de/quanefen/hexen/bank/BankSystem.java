/*
 * Holds a single currency counter that starts at zero.
 */
package de.quanefen.hexen.bank;

public class BankSystem
{
    public int currency = 0;
}
