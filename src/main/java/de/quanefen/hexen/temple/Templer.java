/*
 * Subclass of General in the temple package that adds no fields or methods of its own.
 */
package de.quanefen.hexen.temple;

import de.quanefen.hexen.general.General;

public class Templer extends General {}
