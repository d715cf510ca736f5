/*
 * Offers the party a choice of rest durations at an inn, each button showing the hours and the
 * total cost from StaticRest.calcCost for the current party size. The cost code reads rest._data,
 * so the Rest must be set through init first. Confirming checks the party's currency, removes the
 * cost, calls StaticRest.restHours and pushes SHOW_MESSAGE with the outcome. Any command while a
 * message is shown pops back.
 */
package de.quanefen.hexen.handler;

import de.quanefen.hexen.CommandEvent;
import de.quanefen.hexen.RPG;
import de.quanefen.hexen.StaticRPG;
import de.quanefen.hexen.inn.Rest;
import de.quanefen.hexen.inn.StaticRest;
import de.quanefen.hexen.model.Party;

public class RestHandler extends HandlerBase
{
    private Rest rest = null;

    private static final int STATE_REST = 0;
    private static final int SHOW_MESSAGE = 1;

    /**
     * Reuses the calling handler's scene, so the rest menu shows over the same backdrop unless
     * updateScene replaces it with the rest's own scene.
     */
    public RestHandler(HandlerBase ret) {
        super.setScene(ret.scene);
    }

    private void addButton(int hours)
    {
        RPG rpg = RPG.getInstance();
        int members = rpg.party.getMembers().size();
        int cost = StaticRest.calcCost(this.rest._data, hours, members);
        // The hours value is stored as the button data and cast back with (int) when confirming or
        // showing the cost.
        super.addButton(String.format("%2d Hours                %4d", hours, cost), hours);
    }

    @Override
    public void handleCommand(CommandEvent event, Object userData)
    {
        // Any event while a message is shown, not only CONFIRM, dismisses it.
        if (state == SHOW_MESSAGE)
        {
            super.popState();
            return;
        }

        switch (event)
        {
            case CONFIRM:
            {
                if (state == STATE_REST) {
                    RPG rpg = RPG.getInstance();
                    Party party = rpg.party;

                    int hours = (int) buttons.get(buttonIndex).data;
                    int members = rpg.party.getMembers().size();
                    int cost = StaticRest.calcCost(this.rest._data, hours, members);
                    // The cost is checked before resting; if currency is short, the message state
                    // is pushed and no currency is removed.
                    if (party.inventory.getCurrency() < cost) {
                        showMessage("Not enough currency.");
                        return;
                    }
                    party.inventory.removeCurrency(cost);

                    StaticRPG.Result result = StaticRest.restHours(hours);
                    // Only an OK result pushes the confirmation message.
                    if (result == StaticRPG.Result.OK)
                        showMessage("Party rested for %d hours.", hours);
                }
            }
            break;
            case CANCEL:
                super.popState();
                break;
        }
    }

    public void init(Rest rest) {
        this.rest = rest;
        super.init();
    }

    private void showMessage(String message, Object ... args)
    {
        // The formatted text goes straight into leftText, and updateLeftText leaves it alone in
        // SHOW_MESSAGE so it stays visible.
        leftText = String.format(message, args);
        super.pushState(SHOW_MESSAGE);
    }

    @Override
    public void updateButtons()
    {
        switch (state)
        {
            case STATE_REST: {
                // Fixed durations from 1 to 24 hours; buttons are built only in STATE_REST.
                addButton(1);
                addButton(2);
                addButton(4);
                addButton(8);
                addButton(12);
                addButton(24);
                break;
            }
        }
    }

    public void updateRightText()
    {
        rightText = null;
        if (state == SHOW_MESSAGE) return;

        int hours = (int) super.getSelectedButton().data;
        RPG rpg = RPG.getInstance();
        int members = rpg.party.getMembers().size();
        int cost = StaticRest.calcCost(this.rest._data, hours, members);
        // Shows the total for the selected duration next to the per-member cost field from the
        // rest data.
        rightText = String.format("Cost: %d (%d/member)", cost, rest._data.cost);
    }

    @Override
    public void updateScene() {
        if (this.rest._data.scene != null)
            super.setScene(this.rest._data.scene);
    }

    @Override
    public void updateLeftText()
    {
        if (state != SHOW_MESSAGE)
            leftText = null;
    }
}
