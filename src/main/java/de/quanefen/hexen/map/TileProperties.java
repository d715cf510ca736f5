/*
 * Resolves a grid cell to a TileProperty: array[row][column] gives a symbol, and map gives its
 * property or null.
 */
package de.quanefen.hexen.map;

import java.util.HashMap;

public class TileProperties
{
	// SYMBOL => OBJECT
	public HashMap<Character, TileProperty> map = new HashMap<Character, TileProperty>();
		
	// X/Y => SYMBOL
	public char array[][];	

	public TileProperty get(int row, int column)
	{
		return map.containsKey(array[row][column]) ? map.get(array[row][column]) : null; 
	}
}
