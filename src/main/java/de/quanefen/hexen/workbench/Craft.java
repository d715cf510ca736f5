/*
 * Holds one item's crafting data: its id, its name, and optional assemble and disassemble recipes.
 */
package de.quanefen.hexen.workbench;

import de.quanefen.hexen.model.Recipe;

public class Craft {

	static public class Data {
		public String __id__;
		public String name;
		public Recipe assemble = null;
		public Recipe disassemble = null;
	
	}
	
	public Data _data = null;
	
}
