/*
 * Runs a hiring menu with two states. In PICK_CREATURE it lists as buttons each offer whose
 * canHire check returns OK, and each button carries its Hire.Data.Entry. On CONFIRM it runs
 * canHireAndPay and then hire with the offer's vimRatio. Any result other than OK is written to
 * leftText and the handler moves to SHOW_MESSAGE, where CONFIRM or CANCEL calls reset. init must
 * receive a Hire before any update method runs, because updateButtons and updateScene read
 * hire._data without a null check.
 */
package de.quanefen.hexen.handler;

import de.quanefen.hexen.CommandEvent;
import de.quanefen.hexen.guild.Hire;
import de.quanefen.hexen.guild.StaticHire;
import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.view.StaticView;

import java.util.List;

public class HireHandler extends HandlerBase
{
    //region Private Members
    private static final int PICK_CREATURE = 0;
    private static final int SHOW_MESSAGE = 1;
    
    /**
     * Supplies the offer list, the vimRatio passed to hire, and an optional scene; it is replaced
     * on each init call.
     */
    private Hire hire = null;
    //endregion
    
    private void addButton(Hire.Data.Entry data) {
        ClassCreature creature = data.creature;
        // Pads the name to 23 columns and right-aligns the cost in 4. For example "Ogre" at 150
        // gives "Ogre", 19 spaces, a space and " 150", 28 characters in all. A longer name is not
        // cut and pushes the cost to the right.
        String s = String.format("%-23s %4d",
                                 creature.name,
                                 data.cost);
        // The entry itself becomes the button data, which getSelectedCreature and
        // handlePickCreature cast back.
        StaticView.addButton(buttons, s, data);
    }
    
    private ClassCreature getSelectedCreature() {
        // Null when no creature is left on offer.
        if (super.buttons.isEmpty()) return null;
        // The cast relies on updateButtons adding every button through addButton with an entry as
        // its data.
        return ((Hire.Data.Entry)super.buttons.get(super.buttonIndex).data).creature;
    }
    
    /**
     * Only copies the parent's scene; init(Hire) must still be called before the handler is used.
     */
    public HireHandler(HandlerBase parent) {
        super.setScene(parent.scene);
    }

    @Override
    public void handleCommand(CommandEvent e, Object param) {
        // SHOW_MESSAGE ignores every event except CONFIRM and CANCEL.
        switch (super.state) {
            case PICK_CREATURE: handlePickCreature(e, param); break;
            case SHOW_MESSAGE: 
                switch (e) {
                    case CONFIRM:
                    case CANCEL:
                        // Closing the message resets the whole handler instead of popping one
                        // state.
                        reset();
                        break;
                } break;
        }
    }

    private void handlePickCreature(CommandEvent e, Object param) {
        switch (e) {
            case CONFIRM: {
                // Nothing can be hired when no offer passed canHire.
                if (super.buttons.isEmpty()) break;
                Hire.Data.Entry entry = (Hire.Data.Entry)(super.buttons.get(super.buttonIndex).data);
                // Eligibility and payment are checked before hire is attempted. hire can still
                // fail, and its result is then shown by its enum name.
                StaticHire.Result result = StaticHire.canHireAndPay(entry);
                switch (result) {
                    case OK: {
                        // On success no message is shown and the state stays PICK_CREATURE.
                        result = StaticHire.hire(entry, hire._data.vimRatio);
                        switch (result) {
                            case OK: break;
                            default: showMessage(result.name());
                        }
                    } break;
                    case ALREADY_IN_PARTY: showMessage("%s is already in your party.", entry.creature.name); break;
                    case NOT_ENOUGH_MONEY: showMessage("You don't have enough currency.", entry.creature.name); break;
                    default: showMessage(result.name());
                }
            } break;
            case CANCEL: popState(); break;
        }
    }
    
    /**
     * Stores the offer, then resets, so each call starts again from the reset state.
     */
    public void init(Hire hire) {
        this.hire = hire;
        reset();
    }
    
    private void reset() {
        super.resetState();
        super.init();
    }
    
    private void showMessage(String msg, Object... params) {
        // params fill the %s placeholders; ("%s is already in your party.", "Ogre") gives "Ogre is
        // already in your party.".
        super.leftText = String.format(msg, params);
        pushState(SHOW_MESSAGE);
    }
    
    @Override
    public void updateButtons() {
        if (super.state == PICK_CREATURE) {
            // let's list all creatures that can be hired
            List<Hire.Data.Entry> list = hire._data.entries;
            
            for (int i = 0; i < list.size(); i++) {
                Hire.Data.Entry entry = list.get(i);
                // Offers that fail canHire get no button at all, so they cannot be selected or
                // previewed.
                if (StaticHire.canHire(entry) == StaticHire.Result.OK) {
                    addButton(entry);
                }
            }
        }
    }

    @Override
    public void updateLeftText() {
        switch (super.state) {
            // Keeps the text from showMessage while the message is shown; every other state clears
            // it.
            case SHOW_MESSAGE: break;
            default: super.leftText = null;
        }
    }
    
    @Override
    public void updateRightText() {
        super.rightText = null;
        
        switch (super.state) {
            case PICK_CREATURE: {     
                ClassCreature creature = getSelectedCreature();
                
                if (creature != null) {
                    scene.portrait = creature.portrait;
                    scene.portraitTitle = creature.name;
                }
                else {
                    scene.portrait = null;
                    scene.portraitTitle = "";
                    break;
                }
                
                StringBuilder builder = new StringBuilder();
                
                StaticView.printCharacterShort(builder, creature);
                super.rightText = builder.toString();
            } break;
            default:
        }
    }
    
    @Override
    public void updateScene() {
        // Without a scene in the offer data, the scene copied from the parent in the constructor
        // remains.
        if (hire._data.scene != null) {
            super.setScene(hire._data.scene);
        }
    }
    
}
