/*
 * Takes a currency donation as integer input. A confirmed amount within the party's currency is
 * removed, recorded through StaticDonate under the donation id and acknowledged with a message; a
 * larger amount gets a refusal. Dismissing the message pops it and restores integer input, while
 * cancel or empty input pops the input state.
 */
package de.quanefen.hexen.handler;

import de.quanefen.hexen.CommandEvent;
import de.quanefen.hexen.RPG;
import de.quanefen.hexen.model.Inventory;
import de.quanefen.hexen.temple.Donate;
import de.quanefen.hexen.temple.StaticDonate;

public class DonateHandler extends HandlerBase
{

    private static final int INPUT = 0;
    private static final int SHOW_MESSAGE = 1;
    private Donate donate = null;

    /**
     * Starts from the scene of the handler passed in, which updateScene keeps unless the donation
     * defines its own.
     */
    public DonateHandler(HandlerBase prepHandler)
    {
        super.setScene(prepHandler.scene);
    }

    @Override
    public void handleCommand(CommandEvent event, Object key)
    {
        if (state == INPUT)
        {
            switch (event)
            {
                case CANCEL:
                    super.popState();
                    break;
                case CONFIRM:
                {
                    int donation;
                    Inventory inv = RPG.getInstance().party.inventory;
                    // Empty input is handled like cancel.
                    if (super.getInput().isEmpty())
                    {
                        super.popState();
                        return;
                    }
                    else
                    {
                        donation = Integer.valueOf(super.getInput());
                    }

                    // Example: with 40 currency, entering 25 removes 25 and leaves 15; entering 50
                    // shows "Not enough currency." and changes nothing.
                    if (donation <= inv.getCurrency())
                    {
                        inv.removeCurrency(donation);

                        StaticDonate.donate(donate._data.donationId, donation);

                        showMessage(String.format("You donated %d currency to %s.\n\n%s",
                                donation,
                                donate._data.label,
                                donate._data.text));
                    }
                    else
                    {
                        showMessage("Not enough currency.");
                    }
                    break;
                }
            }
        }
        else if (state == SHOW_MESSAGE)
        {
            switch (event)
            {
                case CONFIRM:
                case CANCEL:
                    super.popState();
                    // Restores the integer input mode that showMessage switched off.
                    super.setMode(Mode.Input, InputType.Integer);
                    break;
            }
        }
    }

    public void init(Donate donate)
    {
        this.donate = donate;

        super.init();
        // Input mode is set after the base init, so the handler opens ready for a typed amount.
        super.setMode(Mode.Input, InputType.Integer);
    }

    private void showMessage(String string)
    {
        leftText = string;
        super.pushState(SHOW_MESSAGE);
        // Leaves input mode while the message is shown.
        super.setMode(Mode.Default);
    }

    @Override
    public void updateButtons()
    {
    }

    @Override
    public void updateLeftText()
    {
        switch (state)
        {
            case SHOW_MESSAGE:
                break;
            case INPUT:
                leftText = "DONATION";
                break;
            default:
                leftText = null;
                break;
        }
    }

    @Override
    public void updateRightText()
    {
        rightText = null;
    }

    @Override
    public void updateScene()
    {
        if (donate._data.scene != null)
        {
            super.setScene(donate._data.scene);
        }
    }
}
