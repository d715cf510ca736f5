/*
 * Advances game time by a fixed number of seconds, whatever the target is.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.StaticRPG;

public class PassTime extends Action {
	public long seconds;
	
	public PassTime(long seconds) {
		this.seconds = seconds;
	}
	
	public void perform(Object target) {
		StaticRPG.passTime(seconds);
	}
}
