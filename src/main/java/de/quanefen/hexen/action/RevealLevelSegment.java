/*
 * Hands off to the game's segment reveal and ignores the target.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.StaticRPG;

public class RevealLevelSegment extends Action {
	public RevealLevelSegment() {
		super();
	}
	
	public void perform(Object target) {
		StaticRPG.revealLevelSegment();
	}
}
