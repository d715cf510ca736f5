/*
 * One yes/no condition evaluated against a creature, party, stat block or other object.
 */
package de.quanefen.hexen.check;

public interface ICheck {
	public boolean check(Object obj);
}

//----------------------------------------------------------------------------------------------------------------------
