package de.quanefen.hexen.chest;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.StaticRPG.Result;
import de.quanefen.hexen.action.Action;
import de.quanefen.hexen.action.Actions;
import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.Inventory;
import de.quanefen.hexen.model.Party;

public class StaticChest {
    public static Result disarmTrap(Chest chest) {
        Party party = RPG.getInstance().party;

        // Precondition: the trap must have been detected before disarming is attempted.
        assert chest.state.trap_detected; // Is the trap detected, if not, why are we going to disarm it?

        Chest.Data.Trap data = chest._data.trap;
        // An already disarmed trap returns success without consuming the disarm item.
        if (chest.state.trap_disarmed) return Result.SUCCESS;

        // When no disarm check, then do nothing
        if (data.disarmCheck == null) return Result.SUCCESS;

        if (data.disarmItem != null) {
            if (!party.inventory.contains(data.disarmItem)) return Result.ITEM_NOT_EXIST;

            // The item is used up before the check, so it is spent whether the disarm succeeds or
            // fails.
            party.inventory.remove(data.disarmItem, 1);
        }

        if (data.disarmCheck.check(null)) {
            chest.state.trap_disarmed = true;
            return Result.SUCCESS;
        }
        else {
            return Result.FAILURE;
        }
    }

    /**
     * Help for the lockpicking of locks.
     * Maybe the chest can only be lockpicked by a specific item, which must be in the inventory.
     * Then the skill check is used; when it fails, the item breaks and is decreased by one.
     *
     * @param chest The chest where to pick the lock.
     * @return {@code Result.ITEM_NOT_EXIST} if the specific item can not be found in the inventory,
     * {@code Result.SKILL_CHECK_FAIL_ITEM_BREAK} or {@code Result.SKILL_CHECK_FAIL} when the lockpick skill check failed,
     * {@code Result.SUCCESS} when the check was successful or when it was not locked.
     */
    public static Result lockpickLock(Chest chest) {
        Inventory inv = RPG.getInstance().party.inventory;

        // When it is not locked, then perform no skill check
        if (chest.isLocked() == false) return Result.SUCCESS;

        Chest.Data.Lock data = chest._data.lock;

        // The item only needs to be present here. It is removed only when the check below fails.
        if (data.lockpickItem != null) {
            if (inv.contains(data.lockpickItem) == false) {
                return Result.ITEM_NOT_EXIST;
            }
        }

        // The lockpick skill check
        if (data.lockpickingCheck == null || data.lockpickingCheck.check(null)) {
            chest.state.lock_unlocked = true;
            return Result.SUCCESS;
        }
        else {
            // Lockpicking item will break when it fails
            // Decrease the lockpickable item
            if (data.lockpickItem != null) {
                inv.remove(data.lockpickItem, 1);
                return Result.SKILL_CHECK_FAIL_ITEM_BREAK;
            }
            else {
                return Result.SKILL_CHECK_FAIL;
            }
        }
    }

    /**
     * Return cases:
     * 1. It is already opened.
     * 2. It is locked.
     * 3. It was trapped.
     * 4. It was opened without a trap.
     *
     * @param chest The chest which will be opened.
     * @return {@code Result.SUCCESS} if the chest is opened, {@code Result.LOCKED} if it is locked,
     * or {@code Result.TRAPPED} if a trap was triggered while opening it
     */
    public static Result openChest(Chest chest) {
        RPG rpg = RPG.getInstance();

        // An opened chest stays opened, and its lock and trap are not evaluated again.
        if (chest.state.opened) return Result.SUCCESS;

        if (chest.isLocked()) {
            return Result.LOCKED;
        }

        Result result = Result.SUCCESS;
        // Trigger an active trap on a random party member
        if (chest.hasTrap()) {
            // The trap hits one random member. The chest still opens, but the result is TRAPPED
            // instead of SUCCESS.
            ClassCreature randomMember = rpg.party.pickRandom();

            Actions actions = chest._data.trap.actions;
            for (Action action : actions) {
                action.perform(randomMember);
            }

            // When the chest was triggered, then we don't have to disarm it or detect it,
            // since the trap was revealed
            chest.state.trap_detected = true;
            // Marking the trap disarmed makes hasTrap false, so the trap can never fire twice.
            chest.state.trap_disarmed = true;

            result = Result.TRAPPED;
        }

        chest.state.opened = true;
        return result;
    }

    public static Result unlockLock(Chest chest) {
        RPG rpg = RPG.getInstance();

        if (chest.isLocked() == false) return Result.SUCCESS;

        // The key is only looked up and never consumed, so one key can open any number of matching
        // locks.
        if (rpg.party.inventory.get(chest._data.lock.keyItem) == null) return Result.ITEM_NOT_EXIST;

        chest.state.lock_unlocked = true;
        return Result.SUCCESS;
    }
}
