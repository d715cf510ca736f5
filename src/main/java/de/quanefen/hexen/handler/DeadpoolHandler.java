/*
 * Runs the encounter with a stored dead party, held as the current entry of the shared
 * DeadpoolSystem. From the pick menu the player can recover or abandon a party at the current
 * location, or search for one or leave. Recovering first offers the stored party's inventory and
 * then a creature trade, in which the player toggles their own members to offer and the dead
 * party's members to take. calcTotal weighs the sell values against the buy values, and Trade goes
 * through only when that balance is not negative and the new party fits Party.MAX_SIZE. offering
 * and taking keep the selection across button rebuilds and are cleared by reset.
 */
package de.quanefen.hexen.handler;

import de.quanefen.hexen.CommandEvent;
import de.quanefen.hexen.RPG;
import de.quanefen.hexen.deadpool.DeadpoolSystem;
import de.quanefen.hexen.deadpool.StaticDeadpool;
import de.quanefen.hexen.map.Location;
import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.Inventory;
import de.quanefen.hexen.model.Item;
import de.quanefen.hexen.model.Party;
import de.quanefen.hexen.view.StaticView;

import java.util.ArrayList;
import java.util.List;

public class DeadpoolHandler extends HandlerBase
{

    /**
     * State codes stored in the inherited state field; STATE_TAKE_CREATURE has no commands or
     * buttons in this class.
     */
    private static final int STATE_PICK = 0;
    private static final int STATE_OFFER_CREATURE = 1;
    private static final int STATE_TAKE_CREATURE = 2;
    private static final int STATE_TAKE_INVENTORY = 3;
    private static final int SHOW_MESSAGE = 4;
    private DeadpoolSystem deadpool = null;
    /**
     * Members of the player's party marked to be handed over; confirming a creature's button
     * toggles it in or out.
     */
    private List<ClassCreature> offering = new ArrayList<ClassCreature>();
    /**
     * Members of the dead party marked to be taken, toggled the same way.
     */
    private List<ClassCreature> taking = new ArrayList<ClassCreature>();

    public enum Action
    {
        AbandonParty, RecoverParty, LeaveParty, SearchParty, Take, Leave, Skip, Trade;
    }

    public DeadpoolHandler()
    {
    }

    private void abandonParty()
    {
        StaticDeadpool.abandonParty();
    }

    /**
     * Price of taking a creature: its vim scaled by the share it has lost, floored at 1, then
     * doubled if it is dead. Example: vim 40 and ratio 0.25 give 40 * 0.75 = 30, or 60 if dead;
     * the floor comes before the doubling, so a dead creature costs at least 2.
     */
    private int calcBuy(ClassCreature creature)
    {
        float vp = creature.calcVim();
        float ratio = creature.calcVimRatio();
        int result = Math.max(1, (int) (vp * (1f - ratio)));

        if (creature.isDead())
        {
            result *= 2;
        }

        return result;
    }

    /**
     * Value of offering a creature: its vim times its ratio, truncated, halved if it is dead, then
     * raised to at least 1. Example: vim 40 and ratio 0.25 give 10, or 5 if dead; vim 3 and ratio
     * 0.2 give 0.6, which truncates to 0 and is raised to 1.
     */
    private int calcSell(ClassCreature creature)
    {
        float vp = creature.calcVim();
        float ratio = creature.calcVimRatio();
        int result = (int) (vp * ratio);

        if (creature.isDead())
        {
            result /= 2;
        }

        if (result < 1)
        {
            result = 1;
        }

        return result;
    }

    /**
     * Balance of the current selection: the sum of the offered sell values minus the sum of the
     * taken buy values. Example: offering one creature worth 10 and taking one costing 30 gives
     * -20, which blocks the trade.
     */
    private int calcTotal()
    {
        int res = 0;

        for (ClassCreature creature : offering)
        {
            res += calcSell(creature);
        }

        for (ClassCreature creature : taking)
        {
            res -= calcBuy(creature);
        }

        return res;
    }

    /**
     * Routes each event by state; in SHOW_MESSAGE, confirm or cancel pops the message.
     */
    @Override
    public void handleCommand(CommandEvent event, Object key)
    {

        switch (state)
        {
            case STATE_PICK:
            {
                handlePick(event, key);
                break;
            }
            case STATE_OFFER_CREATURE:
            {
                handleOfferCreature(event, key);
                break;
            }
            case STATE_TAKE_CREATURE:
                break;
            case STATE_TAKE_INVENTORY:
            {
                handleTakeInventory(event, key);
                break;
            }
            case SHOW_MESSAGE:
            {
                switch (event)
                {
                    case CANCEL:
                    case CONFIRM:
                        super.popState();
                        break;
                }
                break;
            }
        }
    }

    /**
     * Leaves through StaticDeadpool, then closes the handler outright instead of popping a state.
     */
    private void handleLeaveParty()
    {
        StaticDeadpool.leaveParty();
        super.close();
    }

    private void handleOfferCreature(CommandEvent event, Object key)
    {
        switch (event)
        {
            case CONFIRM:
            {
                // Spacer buttons carry null data and have no effect.
                Object data = super.getSelectedButton().data;
                if (data != null)
                {
                    if (data instanceof ClassCreature)
                    {
                        final ClassCreature creature = (ClassCreature) data;
                        // switch off/on creature
                        if (RPG.getInstance().party.getMembers().contains(creature))
                        {
                            if (offering.contains(creature))
                            {
                                offering.remove(creature);
                            }
                            else
                            {
                                offering.add(creature);
                            }
                        }
                        else if (deadpool.entry.party.getMembers().contains(creature))
                        {
                            if (taking.contains(creature))
                            {
                                taking.remove(creature);
                            }
                            else
                            {
                                taking.add(creature);
                            }
                        }
                    }
                    else if (data instanceof Action)
                    {
                        switch ((Action) data)
                        {
                            case Leave:
                                // Leaving clears the deadpool's current entry and unwinds every
                                // state.
                                deadpool.set(null);
                                reset();
                                break;
                            case Trade:
                                // Both sides must have a pick; a one-sided selection does nothing.
                                if (offering.size() > 0 && taking.size() > 0)
                                {
                                    final int buy = calcTotal();
                                    if (buy >= 0)
                                    {
                                        final Party rpgParty = RPG.getInstance().party;
                                        // Party size after the trade. Example: 4 members, offering
                                        // 1 and taking 2 gives 5, which must not exceed
                                        // Party.MAX_SIZE.
                                        int size = rpgParty.getMembers().size() - offering.size() + taking.size();

                                        if (size <= Party.MAX_SIZE)
                                        {
                                            // execute the trade
                                            if (taking.size() + offering.size() > 0)
                                            {
                                                // Each party removes its outgoing creatures before
                                                // adding the incoming ones, so the two selections
                                                // change sides.
                                                deadpool.entry.party.getMembers().removeAll(taking);
                                                rpgParty.getMembers().removeAll(offering);

                                                deadpool.entry.party.getMembers().addAll(offering);
                                                rpgParty.getMembers().addAll(taking);
                                            }

                                            // and be done with it
                                            deadpool.set(null);
                                            reset();
                                        }
                                    }
                                }
                                break;
                        }
                    }
                }
                break;
            }
            // Cancel only clears the selection; the trade screen stays open.
            case CANCEL:
                offering.clear();
                taking.clear();
                break;
        }
    }

    private void handlePick(CommandEvent event, Object key)
    {

        switch (event)
        {
            case CANCEL:
                super.popState();
                break;
            case CONFIRM:

                // In this state the button data is always one of the Actions added by the
                // STATE_PICK branch of updateButtons.
                final Action action = (Action) super.getSelectedButton().data;

                switch (action)
                {
                    case AbandonParty:
                        abandonParty();
                        // Puts the selection back on the first button.
                        buttonIndex = 0;
                        break;
                    case RecoverParty:
                        pushState(STATE_TAKE_INVENTORY);
                        break;
                    case LeaveParty:
                        handleLeaveParty();
                        break;
                    case SearchParty:
                        handleSearchParty();
                        break;
                }

                break;
        }
    }

    /**
     * Shows the search outcome as a message: the found party's coordinates, member count and
     * inventory stack count, or a not-found line.
     */
    private void handleSearchParty()
    {
        StaticDeadpool.SearchResult result = StaticDeadpool.searchParty();
        StringBuilder sb = new StringBuilder();
        sb.append("SEARCH");
        if (result != null)
        {
            sb.append(String.format("\n(%d,%d) %d Members %d Stacks", result.x, result.y, result.partySize, result.inventorySize));
        }
        else
        {
            sb.append("\nNo party found.");
        }

        showMessage(sb.toString());
    }

    /**
     * Both choices lead on to the trade screen: Leave discards the dead party's inventory, and
     * Take first moves every item into the player's inventory.
     */
    private void handleTakeInventory(CommandEvent event, Object key)
    {
        switch (event)
        {
            case CONFIRM:
            {
                final Action action = (Action) super.getSelectedButton().data;
                switch (action)
                {
                    case Leave:
                        deadpool.entry.party.inventory = null;
                        pushState(STATE_OFFER_CREATURE);
                        break;
                    case Take:
                    {
                        // Take does nothing when there is no entry or the inventory is empty, so
                        // the player stays in this state.
                        if (deadpool.entry == null)
                        {
                            return;
                        }
                        if (deadpool.entry.party.inventory.isEmpty())
                        {
                            return;
                        }

                        final Inventory inventory = RPG.getInstance().party.inventory;
                        for (Item item : deadpool.entry.party.inventory.list())
                        {
                            inventory.add(item);
                        }
                        // Restacks once, after all items have been added.
                        inventory.restack();

                        deadpool.entry.party.inventory = null;
                        pushState(STATE_OFFER_CREATURE);
                        break;
                    }

                }
                break;
            }
        }

    }

    @Override
    public void init()
    {
        // Takes the shared deadpool system from the game instance before the base init runs; every
        // other method reads it.
        deadpool = RPG.getInstance().deadpoolSystem;
        super.init();
    }

    /**
     * Clears both selections and pops states until none are left.
     */
    private void reset()
    {
        offering.clear();
        taking.clear();
        while (states.size() > 0)
        {
            super.popState();
        }
    }

    /**
     * Formats the message with String.format and pushes SHOW_MESSAGE; updateLeftText keeps this
     * text while that state is active.
     */
    private void showMessage(String format, Object... args)
    {
        leftText = String.format(format, args);
        pushState(SHOW_MESSAGE);
    }

    @Override
    public void updateButtons()
    {
        switch (state)
        {
            case STATE_PICK:

                // The party's current location picks the menu: a stored party here can be
                // recovered or abandoned; otherwise the player can search for one or leave.
                Location location = RPG.getInstance().party.getLocation();

                if (deadpool.contains(location))
                {
                    super.addButton("Recover party", Action.RecoverParty);
                    super.addButton("Abandon party", Action.AbandonParty);
                }
                else
                {
                    super.addButton("Search party", Action.SearchParty);
                    super.addButton("Leave party", Action.LeaveParty);
                }
                break;
            case STATE_TAKE_CREATURE:
                break;
            case STATE_OFFER_CREATURE:
            {

                // Each own member shows its sell value, prefixed "+" when offered; for example, an
                // offered creature worth 10 reads "+  10 name".
                for (ClassCreature creature : RPG.getInstance().party.getMembers())
                {
                    if (offering.contains(creature))
                    {
                        super.addButton(
                                String.format("+ %3d %s", calcSell(creature), creature.name),
                                creature);
                    }
                    else
                    {
                        super.addButton(
                                String.format("  %3d %s", calcSell(creature), creature.name),
                                creature);
                    }
                }

                super.addButton("", null);

                // Dead-party members show their buy price, prefixed "-" when taken.
                for (ClassCreature creature : deadpool.entry.party.getMembers())
                {
                    if (taking.contains(creature))
                    {
                        super.addButton(
                                String.format("- %3d %s", calcBuy(creature), creature.name),
                                creature);
                    }
                    else
                    {
                        super.addButton(
                                String.format("  %3d %s", calcBuy(creature), creature.name),
                                creature);
                    }
                }

                super.addButton("", null);
                super.addButton("Trade", Action.Trade);
                super.addButton("Leave", Action.Leave);
                break;
            }
            case STATE_TAKE_INVENTORY:
                super.addButton("Take", Action.Take);
                super.addButton("Leave", Action.Leave);
                break;
        }

    }

    @Override
    public void updateLeftText()
    {
        switch (state)
        {
            case SHOW_MESSAGE:
                break;
            default:
                leftText = null;
                break;
        }
    }

    @Override
    public void updateRightText()
    {
        // Right text starts as null, but STATE_PICK always sets a string, which is empty when no
        // entry lies at this location.
        rightText = null;

        if (state == STATE_PICK)
        {

            StringBuilder sb = new StringBuilder();

            if (deadpool.entry != null)
            {
                Location location = RPG.getInstance().party.getLocation();
                if (deadpool.contains(location))
                {
                    sb.append("MEMBERS");
                    for (ClassCreature creature : deadpool.entry.party.getMembers())
                    {
                        sb.append("\n").append(creature.name);
                    }

                    sb.append("\n\nINVENTORY\n");
                    sb.append(deadpool.entry.party.inventory.size() + " stacks");
                }
            }
            rightText = sb.toString();
        }

        if (state == STATE_OFFER_CREATURE)
        {
            StringBuilder sb = new StringBuilder();

            // The running balance goes on top, followed by the stats of the highlighted creature
            // if a creature is highlighted.
            sb.append("OFFER " + calcTotal());

            Object data = super.getSelectedButton().data;
            if (data != null)
            {
                if (data instanceof ClassCreature)
                {
                    final ClassCreature creature = (ClassCreature) data;
                    sb.append("\n\n");
                    StaticView.printStats(sb, creature);
                }
            }

            rightText = sb.toString();
        }

        if (state == STATE_TAKE_CREATURE)
        {
            rightText = null;
        }

        switch (state)
        {
            // Lists each stack of the dead party's inventory by count and name.
            case STATE_TAKE_INVENTORY:
            {
                assert (!deadpool.entry.party.inventory.isEmpty());

                StringBuilder sb = new StringBuilder();
                sb.append("INVENTORY");
                for (Item item : deadpool.entry.party.inventory)
                {
                    sb.append("\n").append(item.count).append(" ").append(item.getName());
                }
                rightText = sb.toString();
                break;
            }
        }

    }

    @Override
    public void updateScene()
    {
        // Always sets this fixed portrait on the inherited scene.
        scene.portrait = "grimreaper";
        scene.portraitTitle = "Death Pool";
        super.setScene(scene);
    }
}
