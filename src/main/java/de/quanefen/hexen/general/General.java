/*
 * Holds a menu: a scene, a description and an ordered list of entries. Each Entry pairs a Type
 * with a data object whose class depends on that type, as GeneralFactory fills it, plus a label
 * shown for it.
 */
package de.quanefen.hexen.general;

import de.quanefen.hexen.model.Scene;

import java.util.ArrayList;
import java.util.List;

public class General {
	public static enum Type {
		Ask,
		Bank,
		Buy,
		Donate,
		Guild,
		Heal,
		Hire,
		Identify,
		Pray,
		Rest,
		Retire,
		Sell,
		Talk,
		Trade,
		Train,
		Travel;
	}
	
	public static class Entry {
		public Type type;
		public String label;
		public Object data;
		
		public Entry() { }
		
		public Entry(Type type, Object data) {
			this.type = type;
			this.label = type.name();
			this.data = data;
		}
		
		public Entry(Type type, String label, Object data) {
			this.type = type;
			this.label = label;
			this.data = data;
		}
		
		/**
		 * Sets the label back to the type name. GeneralFactory overrides it afterwards when there
		 * is a label attribute.
		 */
		public void set(Type type, Object data) {
			this.type = type;
			this.label = type.name();
			this.data = data;
		}
	}
	
	public static class Data {
		public String __id__ = null;
		
		public Scene scene = null;
		
		public String description = null;
		
		public List<Entry> entries = new ArrayList<Entry>();
	}
	
	public Data _data = null;
}
