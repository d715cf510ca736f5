package de.quanefen.hexen.model;

import de.quanefen.hexen.enums.Component;

/**
 * Restore with an amount in the range between {@link #min} and {@link #max}.
 */
public class RestoreRange
{
	public RestoreRange(Component component, int min, int max)
	{
		this.restore = Restore.valueOf(component);
		this.min = min;
		this.max = max;
	}

	public RestoreRange(Restore restore, int min, int max)
	{
		this.restore = restore;
		this.min = min;
		this.max = max;
	}

	public RestoreRange(RestoreRange other)
	{
		// The copy shares the same Restore instance; only min and max are independent.
		this.restore = other.restore;
		this.min = other.min;
		this.max = other.max;
	}

	public final Restore restore;
	public int min;
	public int max;
}
