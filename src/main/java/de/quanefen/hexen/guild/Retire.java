/*
 * Holds the optional scene that GuildFactory.createRetireData reads for retiring.
 */
package de.quanefen.hexen.guild;

import de.quanefen.hexen.model.Scene;

public class Retire
{
	public static class Data
	{
		public Scene scene = null;
	}

	public Data _data;

	public Retire(Data data)
	{
		_data = data;
	}
}
