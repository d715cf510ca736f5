/*
 * Resolves a grid cell to a Scene: array[x][y] gives a symbol, and map gives its Scene or null.
 */
package de.quanefen.hexen.map;

import de.quanefen.hexen.model.Scene;

import java.util.HashMap;

public class Scenes
{
	// SYMBOL => MAP
	public HashMap<Character, Scene> map = new HashMap<Character, Scene>();
		
	// X/Y => SYMBOL
	public char array[][];	
	
	public Scene get(int x, int y)
	{
		char c = array[x][y];		
		return map.containsKey(c) ? map.get(c) : null;
	}
}
