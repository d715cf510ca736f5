package de.quanefen.hexen.map;

import de.quanefen.hexen.action.Actions;

/**
 * Plain holder. Actions stays null until it is assigned from outside.
 */
public class TileProperty
{
	//
	// DATA
	//
	
	// ACTIONS THAT ARE EXECUTED ON TILE ENTER
	public Actions actions;
}
