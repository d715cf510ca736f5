/*
 * Holds a modder's description as ModderFactory loads it: its id, its scene, its text and the slot
 * item descriptors it offers.
 */
package de.quanefen.hexen.modder;

import de.quanefen.hexen.model.Scene;
import de.quanefen.hexen.model.SlotItem;

import java.util.ArrayList;
import java.util.List;

public class Modder
{
	//
	// DATA
	//

	public static class Data
	{
		public String __id__ = null;

		// SCENE
		public Scene scene = null; 

		// DESCRIPTION
		public String description = null;

		// SLOT ITEMS
		public List<SlotItem.Data> mods = new ArrayList<SlotItem.Data>();
	}
	
	// DATA
	public Data _data = null;
}
