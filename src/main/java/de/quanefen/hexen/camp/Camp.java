package de.quanefen.hexen.camp;

/**
 * Rest site data: an id plus whether resting here may be interrupted by encounters.
 */
public class Camp {
	public String __id__ = null;
	
	/** Flag to prevent or allow encounters while resting */
	public boolean triggerEncounters = true;
}

//----------------------------------------------------------------------------------------------------------------------
