/*
 * Marks a General as its own type without adding any state or behaviour.
 */
package de.quanefen.hexen.guild;

import de.quanefen.hexen.general.General;

public class Guilder extends General
{
}
