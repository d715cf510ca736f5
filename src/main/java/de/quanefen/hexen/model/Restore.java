package de.quanefen.hexen.model;

import de.quanefen.hexen.enums.Component;

/** Describes the restoring of a certain {@link Component}. */
public class Restore
{
	public Restore(Component component)
	{
		this.component = component;
	}

	/** Creates a new restore with the provided {@link Component}. */
	public static Restore valueOf(Component component)
	{
		// Returns a new instance on every call.
		return new Restore(component);
	}

	public final Component component;
}
