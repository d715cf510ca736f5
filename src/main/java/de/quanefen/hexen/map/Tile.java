/*
 * Models one map cell: its kind, floor and roof textures, an optional edge on each of the four
 * sides, and the objects placed on it. isBlocked and getEdge both pick the edge field by
 * direction, and isBlocked hands the decision to that edge, so a side with no edge never blocks.
 */
package de.quanefen.hexen.map;

import de.quanefen.hexen.enums.Direction;

import java.util.ArrayList;
import java.util.List;

public class Tile extends MapObject
{
	//
	// TYPES
	//
	
	// TILE TYPE
	public static final int EMPTY = 0;
	public static final int FLOOR = 1;
	public static final int DARKNESS = 2;
	
	//
	// DATA
	//
		
	public String description = null;
	
	// KIND
	public int type = EMPTY; 
	
	// TEXTURE FOR FLOOR
	public int texFloor = 0; // TEXTURE INDEX
	
	// TEXTURE FOR ROOF
	public int texRoom = 0; // TEXTURE INDEX
		
	// EAST
	public TileEdge edgeEast = null;
	
	// NORTH
	public TileEdge edgeNorth = null;
	
	// SOUTH
	public TileEdge edgeSouth = null;
	
	// WEST
	public TileEdge edgeWest = null;
		
	// 0..n OBJECTS
	public List<TileObject> objects = new ArrayList<TileObject>();
	
	//
	// CONSTRUCTOR
	//

	public Tile()
	{
		// No parent is passed on to MapObject.
		super(null);
	}

	
	//
	// METHODS
	//
	
	// EDGE IN GIVEN DIRECTION BLOCKS MOVEMENT?
	public boolean isBlocked(Direction direction)
	{
		// A direction other than the four listed falls through to the final false.
		switch(direction)
		{
			case NORTH:
				return (edgeNorth != null && edgeNorth.isBlocked(direction));
			
			case EAST:
				return (edgeEast != null && edgeEast.isBlocked(direction));
			
			case SOUTH:
				return (edgeSouth != null && edgeSouth.isBlocked(direction));
							
			case WEST:
				return (edgeWest != null && edgeWest.isBlocked(direction));
		}
		
		return false;
	}
			
	public boolean isEmpty()
	{
		return objects.isEmpty();
	}
	
	public boolean isSolid()
	{
		// Solid means type EMPTY only; FLOOR and DARKNESS cells are not solid, and the object list
		// that isEmpty checks plays no part here.
		return (type == EMPTY);
	}
	
	public TileEdge getEdge(Direction direction)
	{
		switch(direction)
		{
			case NORTH:
				return edgeNorth;
			
			case EAST:
				return edgeEast;
			
			case SOUTH:
				return edgeSouth;
							
			case WEST:
				return edgeWest;
			
			default:
				return null;
		}
	}
}
