/*
 * An inn is a General with no added fields or behavior.
 */
package de.quanefen.hexen.inn;

import de.quanefen.hexen.general.General;

public class Inn extends General {
}
