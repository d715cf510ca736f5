/*
 * Holds a hire offer: creature templates with their prices, an optional scene, and the ratio
 * StaticHire.hire can apply to a new member's vim.
 */
package de.quanefen.hexen.guild;

import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.Scene;

import java.util.ArrayList;
import java.util.List;

public class Hire
{
	public static class Data
	{
		public static class Entry
		{
			public ClassCreature creature;
			public int           cost;

			public Entry(ClassCreature creature, int cost)
			{
				this.creature = creature;
				this.cost = cost;
			}
		}

		public Scene       scene = null;
		public float       vimRatio = 1f;
		public List<Entry> entries = new ArrayList<>();
	}

	public Data _data;

	public Hire(Data data)
	{
		_data = data;
	}
}
