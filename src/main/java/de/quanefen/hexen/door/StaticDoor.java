/*
 * Performs the party's attempts to open a door's lock, returning a Result and setting
 * state.lock_unlocked on success.
 */
package de.quanefen.hexen.door;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.StaticRPG.Result;
import de.quanefen.hexen.model.Inventory;

public class StaticDoor {

    public static Result lockpickLock(Door door) {
        RPG rpg = RPG.getInstance();
        Inventory inv = rpg.party.inventory;

        // Tür nicht verschlossen?
        if (!door.isLocked())
            return Result.SUCCESS;

        // The steps run in a fixed order: an unlocked door succeeds at once, a required tool that
        // is missing fails before any roll, and a lock without a check opens without a roll.
        Door.Data.Lock lock = door._data.lock;

        // Item vorhanden?
        if (lock.lockpickItem != null) {
            if (!inv.contains(lock.lockpickItem))
                return Result.ITEM_NOT_EXIST;
        }

        // Check
        if (lock.lockpickingCheck != null && !lock.lockpickingCheck.check(null)) {
            // Check fehlgeschlagen, ggf. geht das Item kaputt
            if (lock.lockpickItem != null) {
                // A failed roll costs one tool item and the door stays locked.
                inv.remove(lock.lockpickItem, 1);
                return Result.SKILL_CHECK_FAIL_ITEM_BREAK;
            } else
                return Result.SKILL_CHECK_FAIL;
        }

        door.state.lock_unlocked = true;
        return Result.SUCCESS;
    }

    public static Result unlockLock(Door door) {
        RPG rpg = RPG.getInstance();

        // Tür nicht verschlossen?
        if (!door.isLocked())
            return Result.SUCCESS;


        // Schlüssel vorhanden?
        if (rpg.party.inventory.get(door._data.lock.keyItem) == null)
            return Result.ITEM_NOT_EXIST;

        // Only the presence of the key item is tested; the key stays in the inventory.
        door.state.lock_unlocked = true;
        return Result.SUCCESS;
    }

}
