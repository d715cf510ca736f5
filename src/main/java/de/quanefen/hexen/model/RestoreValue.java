/*
 * Pairs a Restore with a fixed amount. getComponent reads through the Restore, so restore must not
 * be null.
 */
package de.quanefen.hexen.model;

import de.quanefen.hexen.enums.Component;

/** Restore with a fixed value. */
public class RestoreValue
{
	public RestoreValue(Restore restore, int value)
	{
		this.restore = restore;
		this.value = value;
	}

	public Component getComponent()
	{
		return restore.component;
	}

	public final Restore restore;
	public int value;
}
