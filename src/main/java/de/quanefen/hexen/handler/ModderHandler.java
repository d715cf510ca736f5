/*
 * Runs a menu screen where the player browses a modder's catalogue of slot mods, installs one into
 * a party member's slot, or removes one. The base class's state field selects which handler
 * processes each command and what updateButtons, updateLeftText, updateRightText and updateScene
 * render. Selections made in earlier steps are kept in fields. Add goes option, creature, slot,
 * then mod; Remove goes option, creature, then slot; Browse goes straight to the mod list. init
 * must supply a Modder first, because the option and mod screens read its data.
 */
package de.quanefen.hexen.handler;

import de.quanefen.hexen.CommandEvent;
import de.quanefen.hexen.RPG;
import de.quanefen.hexen.StaticRPG;
import de.quanefen.hexen.modder.Modder;
import de.quanefen.hexen.modder.StaticModder;
import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.Inventory;
import de.quanefen.hexen.model.Party;
import de.quanefen.hexen.model.Slot;
import de.quanefen.hexen.model.SlotItem;
import de.quanefen.hexen.view.StaticView;

public class ModderHandler extends HandlerBase {

    /**
     * State codes stored in the base class's state field and passed to pushState.
     */
    private static final int PICK_OPT = 0;
    private static final int PICK_MOD = 1;
    private static final int PICK_CREATURE = 2;
    private static final int PICK_SLOT = 3;
    private static final int SHOW_MESSAGE = 4;
    /**
     * Source of the mod catalogue, description and scene; it stays null until init runs.
     */
    private Modder modder = null;
    /**
     * Chosen in PICK_OPT; decides what a later confirm in PICK_SLOT or PICK_MOD does.
     */
    private Action selectedAction = null;
    /**
     * Index into selectedCreature.getSlots(), set only on the Add path; -1 until then.
     */
    private int selectedSlot = -1;
    private ClassCreature selectedCreature = null;

    public ModderHandler() {
        super();
    }

    @Override
    public void handleCommand(CommandEvent e, Object data) {
        // A state without a case ignores the event. SHOW_MESSAGE only reacts to confirm or cancel,
        // popping back to whatever screen raised the message.
        switch (state) {
            case PICK_OPT:
                this.handlePickOpt(e, data);
                break;
            case PICK_MOD:
                this.handlePickMod(e, data);
                break;
            case PICK_CREATURE:
                this.handlePickCreature(e, data);
                break;
            case PICK_SLOT:
                this.handlePickSlot(e, data);
                break;
            case SHOW_MESSAGE:
                if (e == CommandEvent.CONFIRM || e == CommandEvent.CANCEL)
                    super.popState();
                break;
        }
    }

    private void handlePickCreature(CommandEvent e, Object data) {
        switch (e) {
            case CONFIRM:
                // The button data is the ClassCreature that updateButtons attached in
                // PICK_CREATURE.
                selectedCreature = (ClassCreature) super.getSelectedButton().data;
                super.pushState(PICK_SLOT);
                break;
            case CANCEL:
                super.popState();
                break;
        }
    }

    private void handlePickMod(CommandEvent e, Object data) {
        switch (e) {
            case CONFIRM:
                // Browse also reaches this state, so confirming in Browse does nothing; an empty
                // list has no selected button to read.
                if (buttons.isEmpty() || selectedAction != Action.Add)
                    return;

                Inventory inv = RPG.getInstance().party.inventory;
                SlotItem.Data mod = (SlotItem.Data) super.getSelectedButton().data;
                // Cost is checked before applyMod, so a lack of resources only shows a message and
                // leaves the creature unchanged.
                if (!StaticModder.canBuyMod(mod, inv)) {
                    showMessage("Not enought resources.");
                    return;
                }

                // On OK the handler pops back to the slot list. A failure pushes SHOW_MESSAGE on
                // top of PICK_MOD, so dismissing the message returns to the mod list.
                StaticRPG.Result result = StaticModder.applyMod(mod, selectedCreature, selectedSlot);
                switch (result) {
                    case OK:
                        // mod applied
                        super.popState();
                        break;

                    case REQUIREMENT_CHECK_FAILED:
                        showMessage("Requirements not met.");
                        break;

                    case FAILURE:
                        showMessage("Failed to apply mod.");
                        break;
                }
                break;

            case CANCEL:
                super.popState();
                break;
        }
    }

    private void handlePickOpt(CommandEvent e, Object data) {
        switch (e) {
            case CONFIRM:
                // Add and Remove both pick a creature and then a slot; Browse skips straight to
                // the whole catalogue.
                selectedAction = (Action) super.getSelectedButton().data;
                switch (selectedAction) {
                    case Add:
                        super.pushState(PICK_CREATURE);
                        return;

                    case Remove:
                        super.pushState(PICK_CREATURE);
                        return;

                    case Browse:
                        super.pushState(PICK_MOD);
                        return;
                }
                break;
            case CANCEL:
                super.popState();
                break;
        }
    }

    private void handlePickSlot(CommandEvent e, Object data) {
        switch (e) {
            case CONFIRM:
                if (buttons.isEmpty())
                    return;

                // The data is the slot index that updateButtons stored for each slot button.
                int slotIdx = (int) super.getSelectedButton().data;
                switch (selectedAction) {
                    case Add:
                        selectedSlot = slotIdx;
                        super.pushState(PICK_MOD);
                        return;

                    case Remove:
                        // Remove acts at once and stays on the slot list. Only FAILURE shows a
                        // message; other results reach the empty default.
                        StaticRPG.Result result = StaticModder.removeMod(selectedCreature, slotIdx);
                        switch (result) {
                            case FAILURE:
                                showMessage("Failed to remove mod.");
                            default:
                        }
                        return;
                }
                break;

            case TAB_RIGHT:
                // TAB_RIGHT switches to the next party member without leaving slot picking.
                selectNextMember();
                break;

            case CANCEL:
                super.popState();
                break;
        }
    }

    /**
     * Must be called before the screen is used; reset hands off to the base class's init.
     */
    public void init(Modder modder) {
        this.modder = modder;
        reset();
    }

    private void printMod(StringBuilder s, SlotItem.Data mod) {
        // The header is the mod name followed by its slot id in parentheses. Requirements and
        // modifiers are each added after a blank line, and only when they are present.
        s.append(mod.name + " (" + mod.slotId + ")");

        if (mod.requirements != null) {
            s.append("\n\n");
            StaticView.printRequirements(s, mod.requirements);
        }

        if (mod.modifiers != null) {
            s.append("\n\n");
            StaticView.printModifiers(s, mod.modifiers);
        }
    }

    private void reset() {
        super.init();
    }

    private void showMessage(String text) {
        // The text goes into leftText. updateLeftText leaves it untouched in SHOW_MESSAGE, so the
        // message survives a redraw.
        this.leftText = text;
        super.pushState(SHOW_MESSAGE);
    }

    private void selectNextMember() {
        RPG rpg = RPG.getInstance();
        Party party = rpg.party;

        // Finds the selected creature's position by identity. With 3 members and the last one
        // selected, i is 2 and (2+1)%3 gives 0, so the choice wraps to the first member. If no
        // member matches, i ends at 3 and 4%3 selects the second member.
        int i = 0;
        for (ClassCreature person : party.getMembers()) {
            if (person == selectedCreature)
                break;
            i++;
        }

        selectedCreature = party.getMember((i + 1) % party.getMembers().size());
        super.update();
    }

    @Override
    public void updateButtons() {
        RPG rpg = RPG.getInstance();
        Party party = rpg.party;

        switch (state) {
            case PICK_OPT:
                super.addButton("Browse", Action.Browse);
                super.addButton("Add", Action.Add);
                super.addButton("Remove", Action.Remove);
                return;

            case PICK_MOD:
                // Add lists only the mods whose slotId matches the chosen slot's id, leaving out
                // the one already installed there. It compares the installed mod's getId() with
                // the catalogue entry's __id__.
                if (selectedAction == Action.Add) {
                    Slot curSlot = selectedCreature.getSlots()[selectedSlot];
                    for (SlotItem.Data mod : modder._data.mods) {
                        if (mod.slotId.equals(curSlot.id) && (curSlot.mod == null
                                || !curSlot.mod.getId().equals(mod.__id__))) {
                            int cost = StaticModder.getCost(mod);
                            // The name is left-aligned in 23 columns and the cost right-aligned in
                            // 4; for example, a cost of 50 renders as "  50" after the padded
                            // name.
                            super.addButton(String.format("%-23s %4d", mod.name, cost), mod);
                        }
                    }
                    return;
                }

                // Browse lists every catalogue mod regardless of creature or slot, and adds the
                // slot id to each label.
                if (selectedAction == Action.Browse) {
                    for (SlotItem.Data mod : modder._data.mods) {
                        int cost = StaticModder.getCost(mod);
                        super.addButton(String.format("%-23s %4d", (mod.name + " (" + mod.slotId + ")"), cost), mod);
                    }
                    return;
                }
                // Remove never enters PICK_MOD, so it gets no buttons here.
                return;

            case PICK_CREATURE:
                for (ClassCreature person : party.getMembers())
                    super.addButton(person.name, person);
                return;

            case PICK_SLOT:
                // Each button carries its array index, which later confirms and updateRightText
                // use to index getSlots().
                Slot[] slots = selectedCreature.getSlots();
                if (slots == null)
                    return;
                for (int i = 0; i < slots.length; i++) {
                    Slot slot = slots[i];
                    // The slot name is padded to 4 columns, followed by the installed mod's name,
                    // or "-" when the slot is empty.
                    super.addButton(String.format("%-4s %s\n",
                            slot.getName(),
                            slot.mod != null ? slot.mod.getName() : "-"), i);
                }
        }
    }

    @Override
    public void updateLeftText() {
        switch (state) {
            case PICK_MOD:
                // Left text only explains an empty list; in every other case it is cleared.
                if (buttons.isEmpty())
                    this.leftText = "No mods available.";
                else
                    this.leftText = null;
                break;

            case PICK_SLOT:
                if (buttons.isEmpty())
                    this.leftText = "No slots available.";
                else
                    this.leftText = null;
                break;

            case SHOW_MESSAGE:
                break;

            default:
                leftText = null;
        }
    }

    @Override
    public void updateRightText() {
        this.rightText = null;

        // With no buttons there is no selected button to read, so the right text stays null.
        if (buttons.isEmpty())
            return;

        switch (state) {
            case PICK_OPT:
                if (modder._data.description != null)
                    this.rightText = modder._data.description;
                break;

            case PICK_MOD:
                SlotItem.Data mod = (SlotItem.Data) super.getSelectedButton().data;
                StringBuilder s = new StringBuilder();
                this.printMod(s, mod);
                this.rightText = s.toString();
                break;

            case PICK_SLOT:
                int slotIdx = (int) getSelectedButton().data;
                SlotItem curMod = selectedCreature.getSlots()[slotIdx].mod;
                StringBuilder s2 = new StringBuilder();
                // An empty slot yields an empty string rather than null.
                if (curMod != null)
                    this.printMod(s2, curMod._data);
                this.rightText = s2.toString();
                break;
        }
    }

    @Override
    public void updateScene() {
        switch (state) {
            case PICK_OPT:
                if (modder._data.scene != null) {
                    super.setScene(modder._data.scene);
                } else {
                    // Fallback portrait used when the modder's data provides no scene; it reuses
                    // the base class's scene object.
                    scene.portrait = "modder";
                    scene.portraitTitle = "Modder";
                    super.setScene(scene);
                }
                break;

            case PICK_CREATURE:
                // While picking, the portrait follows the highlighted creature button.
                ClassCreature creature = (ClassCreature) super.getSelectedButton().data;
                scene.portrait = creature.portrait;
                scene.portraitTitle = creature.name;
                super.setScene(scene);
                break;

            default:
                // In the remaining states the portrait shows the chosen creature once one exists;
                // before that the scene is left as it was.
                if (selectedCreature != null) {
                    scene.portrait = selectedCreature.portrait;
                    scene.portraitTitle = selectedCreature.name;
                    super.setScene(scene);
                }
                break;
        }
    }

    /**
     * Payloads of the PICK_OPT buttons; selectedAction holds the one that was confirmed.
     */
    enum Action {
        Add,
        Remove,
        Browse
    }
}
