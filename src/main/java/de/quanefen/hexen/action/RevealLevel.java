/*
 * Marks every cell of the party's current level as visible by walking the whole width-by-height
 * visibility grid.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.map.Level;

public class RevealLevel extends Action {
	public RevealLevel() {
		super();
	}
	
	public void perform(Object target) {
		Level level = RPG.getInstance().party.getLocation().getLevel();
		
		for (int x = 0; x < level.width; ++x) {
			for (int y = 0; y < level.height; ++y) {
				level.visibility[x][y] = true;
			}
		}
	}
}
