/*
 * Lets the player remove a member from the party by picking them from a list of current members.
 * handleCommand dispatches on state. In PICK_CREATURE a confirm removes the selected ClassCreature
 * from the list that party.getMembers() returns, but refuses when only one member remains. In
 * SHOW_MESSAGE any event pops back. Buttons carry the creatures themselves, which
 * getSelectedCreature and updateRightText read to print a character sheet.
 */
package de.quanefen.hexen.handler;

import de.quanefen.hexen.CommandEvent;
import de.quanefen.hexen.RPG;
import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.view.StaticView;

import java.util.List;

public class RetireHandler extends HandlerBase
{
    private static final int PICK_CREATURE = 0;
    private static final int SHOW_MESSAGE  = 1;

    public RetireHandler(HandlerBase ret) {
        super.setScene(ret.scene);
    }

    private ClassCreature getSelectedCreature()
    {
        // The bounds check returns null when the list is empty or the index is out of range, so
        // updateRightText can skip printing.
        if (0 <= buttonIndex && buttonIndex < buttons.size())
            return (ClassCreature) buttons.get(buttonIndex).data;
        return null;
    }

    @Override
    public void handleCommand(CommandEvent event, Object userData)
    {
        switch(state) {
            case PICK_CREATURE:
                handlePickCreature(event, userData);
                break;
            case SHOW_MESSAGE:
                popState();
                break;
        }
    }

    private void handlePickCreature(CommandEvent event, Object userData)
    {
        switch (event)
        {
            case CONFIRM:
            {
                RPG rpg = RPG.getInstance();
                List<ClassCreature> members = rpg.party.getMembers();

                // Refuses to go below one member: in a two-member party the first confirm removes
                // one, and a second confirm hits this check.
                if (members.size() == 1) {
                    showMessage("Party must have at least one member.");
                    return;
                }

                ClassCreature creature = getSelectedCreature();
                // Removes the chosen creature from the list that getMembers returned.
                members.remove(creature);
            }
            break;
            case CANCEL:
                popState();
                break;
        }
    }

    private void showMessage(String message) {
        leftText = message;
        pushState(SHOW_MESSAGE);
    }

    @Override
    public void updateButtons()
    {
        switch (state)
        {
            case PICK_CREATURE:
                RPG rpg = RPG.getInstance();
                for (ClassCreature creature : rpg.party.getMembers()) {
                    // Names are padded to 21 characters so they line up in the button column.
                    super.addButton(String.format("%-21s", creature.name), creature);
                }
                break;
        }
    }

    @Override
    public void updateScene() {

    }

    @Override
    public void updateLeftText()
    {
        // leftText is kept in SHOW_MESSAGE, because the text set by showMessage must stay visible
        // until any event pops the state.
        if (state != SHOW_MESSAGE)
            leftText = null;

        switch (state)
        {
            case PICK_CREATURE:
                // In PICK_CREATURE the notice replaces leftText only when there are no members to
                // list.
                if (buttons.isEmpty())
                    leftText = "No members in party.";
                else
                    leftText = null;
                break;
        }
    }

    @Override
    public void updateRightText()
    {
        rightText = null;
        switch (state)
        {
            case PICK_CREATURE:
                ClassCreature creature = getSelectedCreature();
                if (creature != null) {
                    StringBuilder sb = new StringBuilder();
                    StaticView.printCharacter(sb, creature);
                    rightText = sb.toString();
                }
                break;
        }
    }
}
