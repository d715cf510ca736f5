/*
 * Locks or unlocks a door, found by its save id at a given location, by editing its state in the
 * door system. If no state exists yet, one is created first.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.door.Door;
import de.quanefen.hexen.door.DoorSystem;
import de.quanefen.hexen.map.Location;

public class SetDoorLocked extends Action {
	public Location location;
	public String doorSaveId;
	public boolean locked = false;
	
	public SetDoorLocked(Location location, String doorSaveId, boolean locked) {
		this.location = location;
		this.doorSaveId = doorSaveId;
		this.locked = locked;
	}
	
	public void perform(Object target) {
		DoorSystem doorSystem = RPG.getInstance().doorSystem;

		String stateId = DoorSystem.getStateId(location, doorSaveId);
		if (!doorSystem.hasState(stateId)) {
			var state = new Door.State();
			doorSystem.setState(stateId, state);
		}

		Door.State state = doorSystem.getState(stateId);
		// Both flags follow the requested lock state, so unlocking also marks the lock as detected
		// and locking clears both flags.
		state.lock_unlocked = !locked;
		state.lock_detected = !locked;
	}
}
