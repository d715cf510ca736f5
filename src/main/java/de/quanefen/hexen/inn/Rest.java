/*
 * Holds the settings for a rest, a scene and a cost, and the Rest instance that wraps them.
 */
package de.quanefen.hexen.inn;

import de.quanefen.hexen.model.Scene;

public class Rest {
	public static class Data {
		public Scene scene = null;
		public int cost;
	}


	public Data _data;

	public Rest(Data data) {
		_data = data;
	}
}
