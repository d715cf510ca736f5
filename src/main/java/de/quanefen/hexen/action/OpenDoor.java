/*
 * Handles a door interaction: it finds or creates the door's stored state, then for a map object
 * on a tile edge it either opens the edge in place or falls back to pushing a door screen.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.StaticLog;
import de.quanefen.hexen.StaticRPG;
import de.quanefen.hexen.door.Door;
import de.quanefen.hexen.door.DoorSystem;
import de.quanefen.hexen.door.StaticDoor;
import de.quanefen.hexen.map.MapObject;
import de.quanefen.hexen.map.TileEdge;
import de.quanefen.hexen.message.Message;
import de.quanefen.hexen.message.MessageBus;
import de.quanefen.hexen.model.Item;
import de.quanefen.hexen.model.Party;

public class OpenDoor extends Action {
	public Door.Data data;

	public OpenDoor(Door.Data data) {
		this.data = data;
	}

	public void perform(Object target) {
		DoorSystem doorSystem = RPG.getInstance().doorSystem;
		Party party = RPG.getInstance().party;

		// The state id comes from the party location and the door data. A first visit registers a
		// new state, and later visits reuse it.
		String stateId = DoorSystem.getStateId(party.getLocation(), data);
		Door.State state = null;
		if (!doorSystem.hasState(stateId)) {
			state = new Door.State();
			state.id = stateId;
			doorSystem.setState(stateId, state);
		} else {
			state = doorSystem.getState(stateId);
		}

		var door = new Door(data, state);
		if (target instanceof MapObject && ((MapObject) target).parent instanceof TileEdge) {
			// When the door is unlocked, or unlocks successfully below, only the edge type changes
			// and the map refreshes; no state is pushed.
			if (!door.isLocked()) {
				// 2 marks the edge as an open door
				((TileEdge) (((MapObject) target).parent)).type = TileEdge.DOOR;
				MessageBus.push(Message.UPDATE_MAP, null);
				return;
			}
			else {
				if (StaticDoor.unlockLock(door) == StaticRPG.Result.SUCCESS) {
					((TileEdge) (((MapObject) target).parent)).type = TileEdge.DOOR;

					// The key item named by the lock is fetched only so its name can go in the
					// log.
					Item item = party.inventory.get(door._data.lock.keyItem);

					StaticLog.log("Used %s to unlock door.", item.getName());
					MessageBus.push(Message.UPDATE_MAP, null);

					return;
				}
			}
		}

		// Reached for targets that are not map objects on an edge, and when an unlock attempt
		// fails.
		MessageBus.push(Message.STATE_PUSH, new Door(data, state));
	}
}
