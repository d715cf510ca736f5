/*
 * An ordered list of actions run in sequence on one target. When once is set, the list empties
 * after its first run.
 */
package de.quanefen.hexen.action;

import java.util.ArrayList;

public class Actions extends ArrayList<Action> {
	private static final long serialVersionUID = 6294070542255487550L;
	public boolean once = false;
	
	public void performAll(Object target) {
		if(isEmpty()) return;
		for(Action action : this) {
			action.perform(target);
		}
		if(once) {
			clear();
		}
	}
}
