/*
 * Drives the dialogue for one chest through a small state machine: SHOW_OPTIONS offers Open and,
 * after an inspection, the lock and trap actions; SHOW_CONTENTS lists the currency and items and
 * lets the party take them all; SHOW_MESSAGE shows one result line; INPUT_PASSWORD reads typed
 * text. The base class calls handleCommand for each event and calls the update methods to build
 * buttons, left text and scene from the current state. Each open, lock and trap attempt goes to
 * StaticChest, and the Result it returns picks the message shown. The chest set in init is read by
 * every other method.
 */
package de.quanefen.hexen.handler;

import de.quanefen.hexen.CommandEvent;
import de.quanefen.hexen.RPG;
import de.quanefen.hexen.StaticRPG;
import de.quanefen.hexen.check.AbilityCheck;
import de.quanefen.hexen.chest.Chest;
import de.quanefen.hexen.chest.StaticChest;
import de.quanefen.hexen.factory.ItemFactory;
import de.quanefen.hexen.model.ItemGroup;

public class ChestHandler extends HandlerBase
{

    /**
     * State codes held in the inherited state field; handleCommand, updateButtons and
     * updateLeftText each switch on them.
     */
    private static final int SHOW_OPTIONS = 0;
    private static final int SHOW_CONTENTS = 1;
    private static final int SHOW_MESSAGE = 2;
    private static final int INPUT_PASSWORD = 3;
    private Chest chest = null;
    /**
     * Reused buffer for the contents listing, emptied with setLength(0) before each rebuild.
     */
    private StringBuilder sb = new StringBuilder();
    /**
     * Set by the first Inspect and not cleared anywhere in this class, so from then on the options
     * menu shows the lock and trap actions in place of Inspect.
     */
    private boolean triedInspect = false;

    public enum Action
    {
        Open, Inspect, Unlock, Lockpick, Password, Disarm, Cancel, Take
    }

    public ChestHandler()
    {

    }

    /**
     * Maps each action to its button label and registers the action itself as the button data,
     * which the handlers later cast back to Action; the default branch falls back to the
     * constant's name.
     */
    private void addButton(Action action)
    {
        String description = null;
        switch (action)
        {
            case Inspect: description = "Inspect"; break;
            case Open: description = "Open"; break;
            case Lockpick: description = "Lockpick"; break;
            case Password: description = "Use password"; break;
            case Unlock: description = "Unlock with key"; break;
            case Disarm: description = "Disarm trap"; break;
            case Take: description = "Take"; break;
            case Cancel: description = "Back"; break;
            default: description = action.name();
        }

        super.addButton(description, action);
    }

    /**
     * Routes each event by the current state; in SHOW_MESSAGE both confirm and cancel dismiss the
     * message through resetState, and other events are ignored.
     */
    @Override
    public void handleCommand(CommandEvent event, Object key)
    {
        switch (state)
        {
            case SHOW_OPTIONS:
            {
                handleShowOptions(event, key);
                break;
            }
            case SHOW_CONTENTS:
            {
                handleShowContents(event, key);
                break;
            }
            case SHOW_MESSAGE:
            {
                switch (event)
                {
                    case CONFIRM:
                    case CANCEL:
                        resetState();
                        break;
                }
                break;
            }
            case INPUT_PASSWORD:
            {
                handleInputPassword(event, key);
                break;
            }
        }
    }

    /**
     * Right or wrong, the mode goes back to Default before the message is pushed. Cancel leaves
     * input mode as well.
     */
    private void handleInputPassword(CommandEvent event, Object key)
    {
        switch (event)
        {
            case CONFIRM:
            {
                // The typed text is lowercased, so a match happens only when the stored password
                // is lowercase too; for example, typing "Open" matches a stored "open".
                final String in = getInput().toLowerCase();
                if (in.equals(chest._data.lock.password))
                {
                    // Only the unlocked flag changes here; the player still has to choose Open
                    // afterwards.
                    chest.state.lock_unlocked = true;
                    super.setMode(Mode.Default);
                    showMessage("Unlocked chest.");
                }
                else
                {
                    super.setMode(Mode.Default);
                    showMessage("Nothing happens.");
                }
                break;
            }
            case CANCEL:
                resetState();
                super.setMode(Mode.Default);
                break;
        }
    }

    private void handleShowContents(CommandEvent event, Object key)
    {
        // An emptied chest gets no Take button, so with no buttons any event leaves the contents
        // view.
        if (buttons.isEmpty())
        {
            popState();
            return;
        }

        RPG rpg = RPG.getInstance();

        switch (event)
        {
            case CANCEL:
                resetState();
                break;
            case CONFIRM:
                // In this state the button data is an Action that was set by addButton(Action).
                Action action = (Action)getSelectedButton().data;
                switch (action)
                {
                    case Take:
                        assert(!chest.state.empty);
                        // A null item list adds nothing, but the chest is still marked empty
                        // below. Currency is added with the items.
                        if (chest._data.currency > 0) rpg.party.inventory.addCurrency(chest._data.currency);
                        if (chest._data.items != null)
                        {
                            for (ItemGroup container : chest._data.items)
                            {
                                String itemid = container.getId();
                                int count = container.size;
                                rpg.party.inventory.add(itemid, count);
                            }
                        }
                        // Marking the chest empty drops the Take button and turns the listing into
                        // "The container is empty." on the next update.
                        chest.state.empty = true;
                        showMessage("Took all items.");
                        break;
                    case Cancel:
                        resetState();
                        break;
                }
                break;
        }
    }

    /**
     * Cancel closes the whole handler. Each confirmed action either changes chest state through
     * StaticChest and reports the Result with showMessage, or pushes a new state.
     */
    private void handleShowOptions(CommandEvent event, Object key)
    {
        Action action;
        switch (event)
        {
            case CANCEL:
                super.close();
                break;
            case CONFIRM:
                action = (Action)getSelectedButton().data;
                switch (action)
                {
                    case Cancel:
                        popState();
                        break;
                    case Disarm:
                    {
                        // StaticChest decides the outcome; ITEM_NOT_EXIST reports the needed
                        // disarm item by its raw id.
                        StaticRPG.Result result = StaticChest.disarmTrap(chest);
                        switch (result)
                        {
                            case SUCCESS:
                                showMessage("Trap disarmed");
                                break;
                            case FAILURE:
                                showMessage("Failed to disarm trap.");
                                break;
                            case ITEM_NOT_EXIST:
                                showMessage("Need item: " + chest._data.trap.disarmItem);
                                break;
                            default:
                                showMessage("UNKNOWN RESULT " + result);
                                break;
                        }
                        break;
                    }
                    case Inspect:
                    {
                        // Inspect runs the detection checks once; updateButtons reads the detected
                        // flags to decide which actions appear.
                        triedInspect = true;

                        // lock detection
                        if (chest.hasLock())
                        {
                            AbilityCheck check = chest._data.lock.perceptionCheck;
                            // A lock with no perception check is always detected; otherwise the
                            // check result is stored and overwrites any earlier value.
                            chest.state.lock_detected = check == null || check.check(null);
                        }

                        // trap detection
                        if (chest.hasTrap())
                        {
                            AbilityCheck check = chest._data.trap.perceptionCheck;
                            chest.state.trap_detected = check == null || check.check(null);
                        }
                        break;
                    }
                    case Open:
                    {
                        // Only SUCCESS opens the contents view; TRAPPED and LOCKED leave the
                        // player on the options menu behind a message.
                        StaticRPG.Result result = StaticChest.openChest(chest);
                        switch (result)
                        {
                            case SUCCESS:
                                pushState(SHOW_CONTENTS);
                                break;
                            case TRAPPED:
                                showMessage("Container was trapped.");
                                break;
                            case LOCKED:
                                showMessage("Container is locked.");
                                break;
                            default:
                                showMessage(result.name());
                                break;
                        }
                        break;
                    }
                    case Lockpick:
                    {
                        StaticRPG.Result result = StaticChest.lockpickLock(chest);
                        switch (result)
                        {
                            case SUCCESS:
                                showMessage("Container unlocked.");
                                break;
                            case SKILL_CHECK_FAIL_ITEM_BREAK:
                                // The failure message shows the ability name and the difficulty
                                // value of the lockpicking check, so the player sees what was
                                // rolled against.
                                String ability = chest._data.lock.lockpickingCheck.ability.name;
                                int dc = chest._data.lock.lockpickingCheck.dc;
                                showMessage(String.format("Your lockpick breaks. [%s=%d]", ability, dc));
                                break;
                            case ITEM_NOT_EXIST:
                                // An item is built from the lockpick item id only to read its
                                // display name.
                                String item = ItemFactory.createItem(chest._data.lock.lockpickItem).getName();
                                showMessage("You require a " + item + ".");
                                break;
                            case FAILURE:
                                showMessage("Failed to lockpick lock.");
                                break;
                            case SKILL_CHECK_FAIL:
                                String ability0 = chest._data.lock.lockpickingCheck.ability.name;
                                int dc0 = chest._data.lock.lockpickingCheck.dc;
                                showMessage(String.format("You fail to lockpick the lock. [%s=%d]", ability0, dc0));
                                break;
                            default:
                                showMessage("UNKNOWN RESULT " + result);
                                break;
                        }
                        break;
                    }
                    case Password:
                    {
                        // The password state is pushed before the mode switches to text input, so
                        // the next confirm lands in handleInputPassword.
                        pushState(INPUT_PASSWORD);
                        super.setMode(Mode.Input);
                        break;
                    }
                    case Unlock:
                    {
                        StaticRPG.Result result = StaticChest.unlockLock(chest);
                        switch (result)
                        {
                            case SUCCESS:
                                showMessage("Container unlocked.");
                                break;
                            case ITEM_NOT_EXIST:
                                showMessage("A key is required.");
                                break;
                            case FAILURE:
                                showMessage("Failed to unlock %chest%");
                                break;
                            default:
                                showMessage("UNKNOWN RESULT " + result);
                                break;
                        }
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Must run before the handler is shown, since every other method reads chest. A chest that was
     * opened before, is not locked and has no trap skips the options menu and keeps whatever state
     * it had; any other chest starts at SHOW_OPTIONS.
     */
    public void init(Chest chest)
    {
        this.chest = chest;

        // Example: opened = true, not locked and no trap makes this false, so the options menu is
        // skipped.
        if (!chest.state.opened || chest.isLocked() || chest.hasTrap())
        {
            state = SHOW_OPTIONS;
        }

        super.init();
    }

    /**
     * Stores the text and pushes SHOW_MESSAGE; updateLeftText leaves leftText alone in that state,
     * so the message stays visible.
     */
    private void showMessage(String msg)
    {
        leftText = msg;
        pushState(SHOW_MESSAGE);
    }

    /**
     * Lockpick and Unlock appear only after Inspect and only while the lock is detected and still
     * locked, with Password added when the chest has one. Disarm needs a detected trap.
     */
    @Override
    public void updateButtons()
    {
        switch (state)
        {
            case SHOW_OPTIONS:
                addButton(Action.Open);
                if (triedInspect)
                {
                    if (chest.hasLock())
                    {
                        if (chest.isLocked() && chest.state.lock_detected)
                        {
                            addButton(Action.Lockpick);
                            addButton(Action.Unlock);
                            if (chest.hasPassword())
                            {
                                addButton(Action.Password);
                            }
                        }
                    }
                    if (chest.hasTrap())
                    {
                        if (chest.state.trap_detected)
                        {
                            addButton(Action.Disarm);
                        }
                    }
                }
                else
                {
                    addButton(Action.Inspect);
                }
                break;
            case SHOW_CONTENTS:
                if (!chest.state.empty)
                {
                    addButton(Action.Take);
                }
                break;
            case SHOW_MESSAGE:
                break;
        }
    }

    /**
     * SHOW_CONTENTS rebuilds the listing, SHOW_MESSAGE keeps the text set by showMessage, and
     * every other state clears the text.
     */
    @Override
    public void updateLeftText()
    {
        switch (state)
        {
            case SHOW_CONTENTS:
                sb.setLength(0);
                if (chest.state.empty)
                {
                    sb.append("The container is empty.");
                }
                else
                {
                    sb.append("You find:\n");
                    if (chest._data.currency > 0)
                    {
                        // Example: currency 25 and one group of 3 items gives "You find:\n25
                        // currency\n3 <name>\n".
                        sb.append(chest._data.currency).append(" ").append("currency").append("\n");
                    }

                    if (chest._data.items != null)
                    {
                        if (!chest._data.items.isEmpty())
                        {
                            for (ItemGroup container : chest._data.items)
                            {
                                sb.append(container.size).append(" ").append(container.getName()).append("\n");
                            }
                        }
                    }
                }
                leftText = sb.toString();
                break;
            case SHOW_MESSAGE:
                break;
            default:
                leftText = null;
                break;
        }
    }

    /**
     * A scene stored in the chest data takes precedence; otherwise the inherited scene gets a
     * generic chest portrait.
     */
    @Override
    public void updateScene()
    {
        if (chest._data.scene != null)
        {
            super.setScene(chest._data.scene);
        }
        else
        {
            scene.portrait = "chest";
            scene.portraitTitle = "Chest";
            super.setScene(scene);
        }
    }
}
