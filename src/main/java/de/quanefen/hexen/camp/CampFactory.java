/*
 * Builds a Camp carrying the given id, leaving encounter triggering at its default of true.
 */
package de.quanefen.hexen.camp;

public class CampFactory {
	public static Camp createCamp(String id){
		Camp camp = new Camp();
		camp.__id__ = id;
		return camp;
	}
}

//----------------------------------------------------------------------------------------------------------------------
