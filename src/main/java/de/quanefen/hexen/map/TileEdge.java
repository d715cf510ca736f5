/*
 * Describes the border on one side of a tile and decides whether it stops movement. isBlocked
 * switches on type: NONE, DOOR and WALL_SECRET let every direction through, WALL and DOOR_LOCKED
 * block every direction, and each one-way door lets through only its own direction.
 */
package de.quanefen.hexen.map;

import de.quanefen.hexen.check.Checks;
import de.quanefen.hexen.enums.Direction;

public class TileEdge extends MapObject
{
	//
	// TILE EDGE TYPES
	//
	
	public static final int NONE         = 0;
		
	public static final int WALL         = 1; 
	public static final int DOOR         = 2;
	public static final int DOOR_LOCKED  = 3;
	public static final int DOOR_EAST    = 4;
	public static final int DOOR_NORTH   = 5;
	public static final int DOOR_SOUTH   = 6;
	public static final int DOOR_WEST    = 7;
	public static final int WALL_SECRET  = 8;
	
	/**
	 * One more than the highest type constant, so the defined types run from 0 to 8.
	 */
	public static final int _SIZE_ = 9;
	
	//
	// DATA
	//
	
	// TYPE 
	public int type = NONE;
	
	// TEXTURE (INDEX)
	public int texEdge = 0;

	// OBJECT ON EDGE
	public TileObject object = null;
		
	// EXTENSIONS
	public Checks passableChecks = null;
	
	//
	// CONSTRUCTOR
	//
	
	public TileEdge()
	{
		super(null);
		// Field initializers have already run here, so this passes NONE.
		setType(type);
	}
	
	public TileEdge(int type)
	{
		super(null);
		setType(type);
	}
	
	//
	// METHODS
	//
	
	// SET TYPE
	public void setType(int type)
	{
		this.type = type;
	}
	
	
	// PLAYER CAN ENTER TILE FROM GIVEN DIRECTION?
	public boolean isBlocked(Direction direction)
	{
		switch(type)
		{
			case NONE:
				return false;
			
			case WALL:
				return true;
				
			case DOOR:
				return false; 
				
			case DOOR_LOCKED:
				return true;
				
			case DOOR_EAST:
				// Example: a DOOR_EAST edge lets EAST through and blocks NORTH, SOUTH and WEST.
				return (direction != Direction.EAST);
		
			case DOOR_NORTH:
				return (direction != Direction.NORTH);
		
			case DOOR_SOUTH:
				return (direction != Direction.SOUTH);

			case DOOR_WEST: 
				return (direction != Direction.WEST);
				
			case WALL_SECRET:
				return false;
		}
		
		// A type outside 0 to 8 is treated as open.
		return false;
	}
}
