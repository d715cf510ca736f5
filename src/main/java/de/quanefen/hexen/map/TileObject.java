package de.quanefen.hexen.map;

import de.quanefen.hexen.check.Checks;
import de.quanefen.hexen.enums.Direction;

public class TileObject extends MapObject
{
	//
	// ENUMS AND INTERFACES
	//
		
	public enum Type
	{
		Creature,
		Item,
		Path
	};
	
	//
	// DATA
	//

	public String id = null;

	public String label = null;
	
	public String description = null;
	
	/**
	 * Stays null until a caller sets it. The constructor assigns only the parent.
	 */
	public Type type = null;

	// CHECKS FOR: Entity.VISIBLE
	public Checks visibleChecks = null;
	
	// FLAG: Entity.VISIBLE
	public boolean visible = true;
		
	// FOR PATHS AND CREATURES
	public Direction direction = null;
	
	//
	// CONSTRUCOR
	//

	public TileObject(MapObject parent)
	{ 
		super(parent); 
	}
}
