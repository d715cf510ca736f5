/*
 * Base action whose perform throws, naming the concrete class, unless a subclass overrides it.
 */
package de.quanefen.hexen.action;

public class Action {

	public void perform(Object target) {
		throw new RuntimeException("Not implemented: " + getClass().getName());
	}
}
