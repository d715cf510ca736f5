/*
 * Subclass of General in the travel package that adds no fields or methods of its own.
 */
package de.quanefen.hexen.travel;

import de.quanefen.hexen.general.General;

public class Traveler extends General {}
