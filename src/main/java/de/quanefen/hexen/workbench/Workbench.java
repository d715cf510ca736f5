/*
 * Workbench data: a description, a scene, and separate assemble and disassemble categories, each a
 * recipe list with a duration ratio that defaults to 1.
 */
package de.quanefen.hexen.workbench;

import de.quanefen.hexen.model.Recipe;
import de.quanefen.hexen.model.Scene;

import java.util.ArrayList;
import java.util.List;

public class Workbench {

	static public class Category {
		public float durationRatio = 1f;
		public List<Recipe> recipes = new ArrayList<Recipe>();
	}
	
	static public class Data {
		public String __id__ = null;
		public String description = null;
		public Scene scene = null;
		public Category assemble = null;
		public Category disassemble = null;
	}
	
	public Data _data = null;
	
}
