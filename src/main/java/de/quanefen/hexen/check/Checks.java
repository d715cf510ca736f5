/*
 * Holds a list of checks and evaluates them together.
 */
package de.quanefen.hexen.check;

import java.util.ArrayList;

/** Helper class used as a list of checks. */
public class Checks extends ArrayList<ICheck> {
	private static final long serialVersionUID = 4377022148415862617L;

	public boolean checkAll(Object obj){
		// Unlike AndCheck, an empty list fails here; otherwise evaluation stops at the first
		// failing check.
		boolean and = !isEmpty();
		
		for (ICheck check : this){
			if (!check.check(obj)) {
				and = false;
				break;
			}
		}
		
		return and;
	}
	
}

//----------------------------------------------------------------------------------------------------------------------
