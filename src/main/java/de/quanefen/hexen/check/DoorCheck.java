/*
 * Looks up a door's saved state for the party's current location and compares it with the wanted
 * state name. Only "unlocked" is recognised, answering with the state's lock flag; any other name,
 * or a door with no saved state, yields false.
 */
package de.quanefen.hexen.check;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.door.Door;
import de.quanefen.hexen.door.DoorSystem;

public class DoorCheck implements ICheck {

	public String doorId;
	public String doorState;
	
	public DoorCheck(String doorId, String doorState) {
		this.doorId = doorId;
		this.doorState = doorState;
	}
	
	@Override
	public boolean check(Object obj) {
		String id = DoorSystem.getStateId(RPG.getInstance().party.getLocation(), doorId);
		DoorSystem sys = RPG.getInstance().doorSystem;
		if (sys.hasState(id)) {
			Door.State state = sys.getState(id);
			switch(doorState) {
			case "unlocked": return state.lock_unlocked;
			}
		}
		return false;
	}

}

//----------------------------------------------------------------------------------------------------------------------
