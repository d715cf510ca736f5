/*
 * Runs a menu-driven training screen as a state machine: each command is routed by the current
 * state to a step handler that edits one ClassCreature, and the update methods rebuild the
 * buttons, side texts and scene for that state. A new recruit is built step by step (abilities
 * within a point budget, combat actions, traits, portrait, name) and is then confirmed and added
 * to the party. An existing member instead buys ability raises with party currency or toggles
 * combat actions. The Train given to init supplies the offered abilities, actions, traits, job and
 * scene, so init must run before any command or update. The creature, point counters and
 * creatureActions fields hold the work in progress that all states share.
 */
package de.quanefen.hexen.handler;

import de.quanefen.hexen.CommandEvent;
import de.quanefen.hexen.Documentation;
import de.quanefen.hexen.RPG;
import de.quanefen.hexen.factory.CreatureFactory;
import de.quanefen.hexen.factory.Factory;
import de.quanefen.hexen.guild.StaticTrain;
import de.quanefen.hexen.guild.Train;
import de.quanefen.hexen.message.EventBus;
import de.quanefen.hexen.message.Message;
import de.quanefen.hexen.message.MessageBus;
import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.CombatAction;
import de.quanefen.hexen.model.CombatActions;
import de.quanefen.hexen.model.Inventory;
import de.quanefen.hexen.model.Party;
import de.quanefen.hexen.model.Trait;
import de.quanefen.hexen.model.Traits;
import de.quanefen.hexen.view.StaticView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The class allows the player to train members of the party.
 * <p>
 * The player can pick a party member or create a new one.
 * <p>
 * The flow for a new recruit is
 * * Pick trainee
 * * Pick abilities
 * * Pick combat actions
 * * Pick traits
 * * Pick portrait
 * * Enter name
 * * Confirm selection
 */
public class TrainHandler extends HandlerBase {
    /**
     * State ids. handleCommand, updateButtons, updateLeftText, updateRightText and updateScene all
     * switch on this.state using these values, so a new step needs a case in each of them that
     * applies.
     */
    private static final int PICK_OPT = 0;
    private static final int PICK_ABILITIES = 1;
    private static final int PICK_COMBAT_ACTION = 2;
    private static final int PICK_NAME = 3;
    private static final int CONFIRM = 4;
    private static final int PICK_TRAINING = 5;
    private static final int PICK_BUY_ABILITIES = 6;
    private static final int PICK_BUY_COMBATACTIONS = 7;
    private static final int PICK_PORTRAIT = 8;
    private static final int PICK_TRAIT = 9;
    private static final int SHOW_MESSAGE = 10;

    /**
     * Set by init and read through train._data by nearly every handler and update method.
     */
    private Train train = null;
    /**
     * The creature being trained: either built fresh by initNewCreature or the party member picked
     * in PICK_OPT. Every step edits it directly.
     */
    private ClassCreature creature = null;
    /**
     * abilityPoints is the remaining budget. After each change it is recomputed as the maximum
     * minus calcTotalAbilityPoints, so it always matches the current scores instead of drifting
     * through separate charges and refunds.
     */
    private int abilityPointsMax = 0;
    private int abilityPoints = 0;
    /**
     * Trait budget: adding a trait costs one point and removing one refunds a point.
     */
    private int traitPointsMax = 0;
    private int traitPoints = 0;
    /**
     * Traits every new recruit starts with and returns to on trait Reset. They cost no trait
     * points.
     */
    private List<Trait> defaultTraits = new ArrayList<>();
    /**
     * Combat actions the chosen existing member knows that this trainer does not offer. They are
     * listed in their own section in PICK_BUY_COMBATACTIONS.
     */
    private List<CombatAction> creatureActions = new ArrayList<>();

    /**
     * Takes over the scene of the handler it is created from.
     */
    public TrainHandler(HandlerBase handler) {
        this.setScene(handler.scene);

        // The only default trait. It is added to each new recruit in initNewCreature and again on
        // trait Reset.
        defaultTraits.add(Trait.valueOf("humanoid"));
    }

    /**
     * Casts the selected button's data without a check, so it is only usable in states whose
     * buttons all carry an AbilityEntry, such as PICK_BUY_ABILITIES.
     */
    private Train.Data.AbilityEntry getSelectedAbility() {
        return ((Train.Data.AbilityEntry) (super.getSelectedButton().data));
    }

    @Override
    public void handleCommand(CommandEvent cmd, Object data) {
        switch (this.state) {
            case PICK_OPT:
                handlePickOpt(cmd, data);
                break;
            case PICK_ABILITIES:
                handlePickAbilities(cmd, data);
                break;
            case PICK_COMBAT_ACTION:
                handlePickCombatAction(cmd, data);
                break;
            case PICK_NAME:
                handlePickName(cmd, data);
                break;
            case CONFIRM:
                handleConfirmSelection(cmd, data);
                break;
            case PICK_TRAINING:
                handlePickTraining(cmd, data);
                break;
            case PICK_BUY_ABILITIES:
                handlePickBuyAbilities(cmd, data);
                break;
            case PICK_BUY_COMBATACTIONS:
                handlePickBuyCombatAction(cmd, data);
                break;
            case PICK_PORTRAIT:
                handlePickPortrait(cmd, data);
                break;
            case PICK_TRAIT:
                handlePickTrait(cmd, data);
                break;
            case SHOW_MESSAGE:
                // Either confirm or cancel dismisses the message and returns to the state that
                // called showMessage. Other commands are ignored.
                if (cmd == CommandEvent.CONFIRM || cmd == CommandEvent.CANCEL)
                {
                    super.popState();
                }
            default:
                break;
        }
    }

    private void handleConfirmSelection(CommandEvent cmd, Object data) {
        switch (cmd) {
            case CONFIRM:
                // Add creature to party
                Party party = RPG.getInstance().party;
                // Current hit and action points start at the maximums computed from the final
                // abilities and traits, so the recruit joins at full strength.
                this.creature.hitPoints = this.creature.calcMaxHitPoints();
                this.creature.actionPoints = this.creature.calcMaxActionPoints();
                // Records the game time at which the recruit joined.
                this.creature.timeStarted = RPG.getInstance().timeSeconds;
                party.addMember(this.creature);
                resetState();
                // The joined-party event is raised only after the creature has been added to the
                // party.
                EventBus.JoinedParty(this.creature);
                break;
            case CANCEL:
                // Returns to PICK_NAME. Input mode has to be restored because handlePickName
                // switched to Default before moving on to CONFIRM.
                popState();
                super.setMode(Mode.Input);
                break;
        }
    }

    /**
     * Total price of the current scores: for each offered ability it adds calcCost at every level
     * from 0 up to the score. For example, a score of 2 adds calcCost(level,0) + calcCost(level,1)
     * + calcCost(level,2).
     */
    private int calcTotalAbilityPoints() {
        int points = 0;
        for (var a : this.train._data.abilities) {
            var score = this.creature.getAbilityScore(a.ability);
            for (int i = 0; i <= score; i++) {
                points += StaticTrain.calcCost(a.ability.skillLevel, i);
            }
        }
        return points;
    }

    /**
     * Refunds the whole budget and sets every offered ability back to 0.
     */
    private void resetAbilityPoints() {
        this.abilityPoints = this.abilityPointsMax;
        for (var a : this.train._data.abilities) {
            this.creature.setAbilityScore(a.ability, 0);
        }
    }

    private void handlePickAbilities(CommandEvent cmd, Object data) {
        switch (cmd) {
            case CONFIRM:
                // The data parameter is replaced by the selected button's data, which is an
                // AbilityEntry, an ActionEnum footer entry, or null for the blank separator (which
                // matches neither branch).
                data = super.getSelectedButton().data;
                if (data instanceof Train.Data.AbilityEntry entry) {
                    var a = entry.ability;
                    var score = this.creature.getAbilityScore(entry.ability);
                    // Prices the next level. The raise happens only if the score is below the
                    // entry's max and the cost fits the remaining points. With 40 points left and
                    // a cost of 50, nothing changes.
                    int cost = StaticTrain.calcCost(entry.ability.skillLevel, score + 1);
                    if (score < entry.max && cost <= this.abilityPoints) {
                        this.creature.setAbilityScore(a, score + 1);
                        // Recomputing from all scores, rather than subtracting cost, keeps the
                        // budget in step with calcTotalAbilityPoints.
                        this.abilityPoints = this.abilityPointsMax - calcTotalAbilityPoints();
                    }
                } else if (data instanceof ActionEnum action) {
                    switch (action) {
                        case Confirm -> pushState(PICK_COMBAT_ACTION);
                        case Reset -> resetAbilityPoints();
                        // Back clears the cursor position before returning to the previous step.
                        case Back -> {buttonIndex = 0; popState();}
                    }
                }
                break;

            case CANCEL:
                data = super.getSelectedButton().data;
                // Lowers the selected ability by one. The guard skips this when nothing has been
                // spent yet, since no score can then be above 0.
                if (data instanceof Train.Data.AbilityEntry entry && this.abilityPoints < this.abilityPointsMax) {
                    var score = this.creature.getAbilityScore(entry.ability);
                    if (score > 0) {
                        this.creature.setAbilityScore(entry.ability, score - 1);
                    }
                    this.abilityPoints = this.abilityPointsMax - calcTotalAbilityPoints();
                }
                break;
        }
    }

    /**
     * Raises an existing member's ability with party currency instead of a point budget. The
     * entry's max still applies. With 30 currency and a cost of 40, nothing is bought.
     */
    private void handlePickBuyAbilities(CommandEvent cmd, Object data) {
        Inventory inv = RPG.getInstance().party.inventory;
        switch (cmd) {
            case CONFIRM:
                var entry = getSelectedAbility();
                if (inv.getCurrency() > 0) {
                    var a = entry.ability;
                    var score = this.creature.getAbilityScore(entry.ability);
                    int cost = StaticTrain.calcCost(entry.ability.skillLevel, score + 1);
                    if (score < entry.max && inv.getCurrency() >= cost) {
                        inv.removeCurrency(cost);
                        this.creature.setAbilityScore(a, score + 1);
                    }
                }
                break;

            case CANCEL:
                // Cancel returns to PICK_TRAINING.
                popState();
                break;
        }
    }
    
    private void handlePickBuyCombatAction(CommandEvent cmd, Object data) {
        switch (cmd) {
            case CONFIRM:
                var button = super.getSelectedButton();
                // Only enabled buttons with data act. The blank separator carries null. Known
                // actions are removed and unknown ones are added, and no currency or points are
                // involved either way.
                if (button.enabled && button.data != null) {
                    CombatAction ca = (CombatAction)button.data;
                    if (this.creature.combatActions.contains(ca)) {
                        this.creature.combatActions.remove(ca);
                    }
                    else {
                        // Whether the action may be added is left to creature.canAdd.
                        if (this.creature.canAdd(ca)) {
                            this.creature.combatActions.add(ca);
                        }
                    }
                }
                break;

            case CANCEL:
                popState();
                break;

            case SHOW_DOCUMENTATION:
                data = super.getSelectedButton().data;
                if (data instanceof CombatAction selected) {
                    Documentation.showCombatAction(selected);
                }
                break;
        }
    }

    private void handlePickTrait(CommandEvent cmd, Object data) {
        switch (cmd) {
            case CONFIRM:
                data = super.getSelectedButton().data;
                if (data instanceof Trait trait) {
                    // Each trait costs one point and cannot be taken twice. With 0 points left,
                    // selections are ignored.
                    if (this.traitPoints > 0 && !this.creature.hasTrait(trait)) {
                        this.creature.traits.add(trait);
                        this.traitPoints--;
                    }
                } else if (data instanceof ActionEnum action) {
                    switch (action) {
                        case Confirm -> pushState(PICK_PORTRAIT);
                        case Reset -> {
                            // Reset restores the default traits and the full trait budget.
                            creature.traits.clear();
                            creature.traits.addAll(defaultTraits);
                            traitPoints = traitPointsMax;
                        }
                        case Back -> {buttonIndex = 0; popState();}
                    }
                }
                break;

            case CANCEL:
                data = super.getSelectedButton().data;
                // Removes the selected trait if the creature has it, and refunds its point.
                if (data instanceof Trait trait) {
                    if (this.creature.hasTrait(trait)) {
                        this.creature.traits.remove(trait);
                        this.traitPoints++;
                    }
                }
                break;
        }
    }

    private void handlePickCombatAction(CommandEvent cmd, Object data) {
        switch (cmd) {
            case CONFIRM:
                var button = super.getSelectedButton();
                data = button.data;
                if (data instanceof CombatAction ca) {
                    // Disabled buttons, which fail their requirements and are not known, cannot be
                    // added, and canAdd has the final say.
                    if (button.enabled && this.creature.canAdd(ca)) {
                        this.creature.combatActions.add(ca);
                    }
                } else if (data instanceof ActionEnum action) {
                    switch (action) {
                        case Confirm -> {
                            // Drop unavailable actions
                            for (var ca : this.train._data.combatActions) {
                                // An action with no requirements counts as always selectable.
                                var selectable = ca.getRequirements() != null ?
                                        ca.getRequirements().checkAll(this.creature) : true;
                                if (this.creature.combatActions.contains(ca) && !selectable) {
                                    this.creature.combatActions.remove(ca);
                                }
                            }
                            pushState(PICK_TRAIT);
                        }
                        case Reset -> {
                            this.creature.combatActions.clear();
                        }
                        case Back -> {buttonIndex = 0; popState();}
                    }
                }
                break;

            case CANCEL:
                data = super.getSelectedButton().data;
                if (data instanceof CombatAction ca) {
                    if (this.creature.combatActions.contains(ca)) {
                        this.creature.combatActions.remove(ca);
                    }
                }
                break;

            case SHOW_DOCUMENTATION:
                data = super.getSelectedButton().data;
                if (data instanceof CombatAction selected) {
                    Documentation.showCombatAction(selected);
                }
                break;
        }
    }

    private void handlePickName(CommandEvent cmd, Object data) {
        switch (cmd) {
            case CONFIRM:
                // An empty name cannot be confirmed.
                if (super.getInputLength() > 0) {
                    this.creature.name = super.getInput();
                    super.setMode(Mode.Default);
                    pushState(CONFIRM);
                }
                break;

            case CANCEL:
                // The first cancel clears the typed text. A cancel on empty input goes back to
                // PICK_PORTRAIT.
                if (super.getInputLength() > 0) {
                    super.resetInput();
                } else {
                    popState();
                    super.setMode(Mode.Default);
                }
                break;
        }
    }

    private void handlePickOpt(CommandEvent cmd, Object data) {
        switch (cmd) {
            case CONFIRM:
                // Every PICK_OPT button carries an Action, so the cast holds in this state.
                Action action = (Action) this.buttons.get(buttonIndex).data;
                switch (action.action) {
                    case TrainNewCreature:
                        // Fullness is checked again here, and a full party gets a message instead
                        // of a new recruit.
                        if (RPG.getInstance().party.isFull()) {
                            showMessage("Party is full.");
                        }
                        else {
                            // Each new recruit starts with 250 ability points and 1 trait point.
                            this.abilityPoints = 250;
                            this.abilityPointsMax = 250;
                            this.traitPoints = 1;
                            this.traitPointsMax = 1;
                            initNewCreature();
                            pushState(PICK_ABILITIES);
                        }
                        break;

                    case TrainExistingCreature:
                        this.creature = action.creature;

                        // Rebuilt for each chosen member so that actions from an earlier member do
                        // not carry over.
                        this.creatureActions.clear();
                        // Remember known combat actions this trainer doesn't offer
                        for (var ca : this.creature.combatActions) {
                            if (!this.train._data.combatActions.contains(ca)) {
                                this.creatureActions.add(ca);
                            }
                        }
                        
                        pushState(PICK_TRAINING);
                        break;
                }
                break;

            case CANCEL:
                // Cancel at the first step posts a STATE_POP message on the message bus instead of
                // calling popState.
                MessageBus.push(Message.STATE_POP, null);
                break;
        }
    }

    private void handlePickPortrait(CommandEvent cmd, Object data) {
        switch (cmd) {
            case CONFIRM:
                // The data is the "cc/"-prefixed path string built for this state in
                // updateButtons.
                String portrait = (String)super.getSelectedButton().data;
                this.creature.portrait = portrait;
                super.pushState(PICK_NAME);
                // Input mode is switched on so the next step can take the typed name.
                super.setMode(Mode.Input);
                break;

            case CANCEL:
                // Going back clears both the chosen portrait and its preview in the scene.
                this.creature.portrait = null;
                this.scene.portrait = null;
                this.scene.portraitTitle = null;
                super.popState();
                break;
        }
    }

    private void handlePickTraining(CommandEvent cmd, Object data) {
        switch (cmd) {
            case CONFIRM:
                // Chooses by button position: 0 is abilities and 1 is combat actions, matching the
                // order of the two buttons added for this state in updateButtons.
                switch (buttonIndex) {
                    case 0:
                        pushState(PICK_BUY_ABILITIES);
                        break;
                    case 1:
                        pushState(PICK_BUY_COMBATACTIONS);
                        break;
                }
                break;

            case CANCEL:
                popState();
                break;
        }
    }

    public void init(Train train) {
        // train is assigned before super.init so that anything init triggers already sees the
        // trainer's data.
        this.train = train;
        super.init();
    }

    /**
     * Each recruit gets its own id and new action and trait lists, so nothing is shared with earlier
     * recruits. Every offered ability is set to 0 so that scores, labels and point totals have a value for
     * it.
     */
    private void initNewCreature() {
        this.creature = new ClassCreature();
        this.creature.__id__ = UUID.randomUUID().toString();
        this.creature.job = train._data.job;
        // Base values of 10 hit points, 10 action points and 100 vim are set before any ability is
        // chosen. The current hit and action points are filled in at confirmation.
        this.creature.maxHitPoints = 10;
        this.creature.maxActionPoints = 10;
        this.creature.vim = 100;
        this.creature.combatActions = new CombatActions();
        this.creature.traits = new Traits();
        this.creature.traits.addAll(this.defaultTraits);
        for (var a : this.train._data.abilities) {
            this.creature.setAbilityScore(a.ability, 0);
        }
        // Mod slots come from CreatureFactory under the "mods" key.
        this.creature.mods = CreatureFactory.createSlots("mods");
    }

    private void showMessage(String message) {
        // The text is set before the state change. updateLeftText leaves leftText alone in
        // SHOW_MESSAGE, so the message stays visible.
        this.leftText = message;
        pushState(SHOW_MESSAGE);
    }

    // -----------------------------------------------------------------------------
    // UI methods
    // -----------------------------------------------------------------------------

    @Override
    public void updateButtons() {
        switch(this.state) {
            case PICK_OPT:
                Party party = RPG.getInstance().party;
                // The new-recruit button appears only while the party has room. Each current
                // member gets a button carrying that creature.
                if (!party.isFull()) {
                    Action a = new Action();
                    a.label = "Train new recruit";
                    a.action = ActionEnum.TrainNewCreature;
                    super.addButton(a.label, a);
                }
                for (var c : party.getMembers()) {
                    Action b = new Action();
                    b.label = c.name;
                    b.action = ActionEnum.TrainExistingCreature;
                    b.creature = c;
                    super.addButton(b.label, b);
                }
                break;

            case PICK_PORTRAIT:
                File dir = new File(Factory.AVATAR_PATH);
                File[] files = dir.listFiles();
                // At most 28 portraits are offered, taken from the first 28 entries listFiles
                // returns.
                int len = Math.min(files.length, 28);
                for (int i = 0; i < len; i++) {
                    File f = files[i];
                    // The button label is the file name, and the data drops ".png" and adds "cc/".
                    // For example, "knight.png" gives "cc/knight".
                    String path = "cc/" + f.getName().replace(".png", "");
                    super.addButton(f.getName(), path);
                }
                break;

            case PICK_TRAINING:
                super.addButton("Train abilities");
                super.addButton("Train combat actions");
                break;

            case PICK_ABILITIES:
                for (var t : this.train._data.abilities) {
                    var a = t.ability;
                    // Abilities without a skill level get no button, since their cost cannot be
                    // priced.
                    if (a.skillLevel == null) {
                        continue;
                    }
                    int score = this.creature.getAbilityScore(a);
                    int cost = StaticTrain.calcCost(a.skillLevel, score + 1);
                    // Label: score/max, the name left-aligned in 18 characters, then the next
                    // level's cost right-aligned in 6. For example, score 2, max 5, name "Sword"
                    // and cost 30 give "2/5 Sword" padded to 22 characters followed by "    30".
                    String label = String.format("%d/%d %-18s%6d",
                        score,
                        t.max, a.name, cost);
                    super.addButton(label, t);
                }
                // Blank separator with null data. The command handlers ignore it because they
                // check the data type.
                super.addButton("", null);
                super.addButton("Confirm", ActionEnum.Confirm);
                super.addButton("Reset", ActionEnum.Reset);
                super.addButton("Back", ActionEnum.Back);
                break;

            case PICK_BUY_ABILITIES:
                for (var t : this.train._data.abilities) {
                    var a = t.ability;
                    if (a.skillLevel == null) {
                        continue;
                    }
                    int score = this.creature.getAbilityScore(a);
                    int cost = StaticTrain.calcCost(a.skillLevel, score + 1);
                    String label = String.format("%d/%d %-18s%6d",
                        score,
                        t.max, a.name, cost);
                    super.addButton(label, t);
                }
                break;

            case PICK_COMBAT_ACTION:
                // Icons: "+" means known and selectable, a blank means available, "x" means
                // requirements unmet, and "-" means known but no longer meeting requirements.
                // Known actions stay enabled so they can still be removed.
                for (var ca : this.train._data.combatActions) {
                    var selectable = ca.getRequirements() != null ?
                        ca.getRequirements().checkAll(this.creature) : true;
                    // Check if creature already knows
                    var known = this.creature.combatActions.contains(ca);
                    String text = "-";
                    String icon = " ";
                    if (!selectable) {
                        if (known) {
                            icon = "-";
                        }
                        else {
                            icon = "x";
                        }
                    }
                    else {
                        if (known) {
                            icon = "+";
                        }
                        else {
                            icon = " ";
                        }
                    }
                    text = String.format("%s%s", icon, ca.getName());
                    // addButton returns the new button, so its enabled flag is set in place.
                    super.addButton(text, ca).enabled = selectable || known;
                }
                super.addButton("", null).enabled = false;
                super.addButton("Confirm", ActionEnum.Confirm);
                super.addButton("Reset", ActionEnum.Reset);
                super.addButton("Back", ActionEnum.Back);
                break;

            case PICK_BUY_COMBATACTIONS:
                for (var ca : this.train._data.combatActions) {
                    var selectable = ca.getRequirements() != null ?
                        ca.getRequirements().checkAll(this.creature) : true;
                    // Check if creature already knows
                    var known = this.creature.combatActions.contains(ca);
                    String text = "-";
                    String icon = " ";
                    // Here any known action shows "+", whether or not it still meets its
                    // requirements.
                    if (known) {
                        icon = "+";
                    }
                    else if (!selectable) {
                        icon = "x";
                    }
                    text = String.format("%s%s", icon, ca.getName());
                    super.addButton(text, ca).enabled = selectable || known;
                }

                // Add actions the creature already has
                if (!this.creatureActions.isEmpty()) {
                    super.addButton("", null).enabled = false;

                    for (var ca : this.creatureActions) {
                        // Skips any action the trainer offers so that it is not listed twice.
                        if (this.train._data.combatActions.contains(ca)) {
                            // Available from trainer (already added)
                            continue;
                        }
                        var known = this.creature.combatActions.contains(ca);
                        String text = "-";
                        String icon = " ";
                        if (known) {
                            icon = "+";
                        }
                        text = String.format("%s%s", icon, ca.getName());
                        super.addButton(text, ca);
                    }
                }
                break;

            case PICK_TRAIT:
                // A "+" prefix marks traits the creature already has.
                for (var t : this.train._data.traits) {
                    // Check if creature already knows
                    var known = this.creature.hasTrait(t);
                    String icon = " ";
                    if (known) {
                        icon = "+";
                    }
                    String text = icon + t.name;
                    super.addButton(text, t);
                }
                super.addButton("", null);
                super.addButton("Confirm", ActionEnum.Confirm);
                super.addButton("Reset", ActionEnum.Reset);
                super.addButton("Back", ActionEnum.Back);
                break;
        }
    }

    @Override
    public void updateLeftText() {
        switch(this.state) {
            // Summary shown before confirmation: name, computed HP, AP and vim, the offered
            // abilities with a positive score, and all chosen combat actions.
            case CONFIRM:
                StringBuilder sb = new StringBuilder();
                sb.append("NAME\n").append(this.creature.name);
                sb.append("\n\nHP ").append(this.creature.calcMaxHitPoints());
                sb.append("\nAP ").append(this.creature.calcMaxActionPoints());
                sb.append("\nVIM ").append(this.creature.calcVim());
                sb.append("\n\nABILITIES");
                for (var t : this.train._data.abilities) {
                    int score = this.creature.calcAbilityScore(t.ability);
                    if (score > 0) {
                        sb.append("\n").append(score).append(" ").append(t.ability.name);
                    }
                }
                sb.append("\n\nCOMBAT ACTIONS");
                for (CombatAction a : this.creature.combatActions) {
                    sb.append("\n").append(a.getName());
                }
                this.leftText = sb.toString();
                break;

            case PICK_NAME:
                this.leftText = "NAME";
                break;

            // Keeps the text set by showMessage.
            case SHOW_MESSAGE:
                break;

            default:
                // All other states show no left text.
                this.leftText = null;
        }
    }

    @Override
    public void updateRightText() {
        // Cleared first so that states without a case show no right text.
        this.rightText = null;

        switch (this.state) {
            case PICK_ABILITIES:
                StringBuilder sb = new StringBuilder();
                sb.append("Points ").append(this.abilityPoints);
                Object data = super.getSelectedButton().data;
                if (data instanceof Train.Data.AbilityEntry entry) {
                    if (entry.ability != null) {
                        // skillLevel is non-null here because abilities without one never get a
                        // button in this state.
                        sb.append("\n\nLevel ").append(entry.ability.skillLevel.toLowerCase());
                        if (entry.ability.description != null) {
                            sb.append("\n\n").append(entry.ability.description);
                        } else {
                            sb.append("\n\n").append("<description>");
                        }
                    }
                }
                this.rightText = sb.toString();
                break;

            case PICK_BUY_ABILITIES:
                // Every button in this state carries an AbilityEntry, so the unchecked cast in
                // getSelectedAbility holds.
                Train.Data.AbilityEntry entry = getSelectedAbility();
                if (entry != null) {
                    var a = entry.ability;
                    sb = new StringBuilder();
                    if (a != null) {
                        sb.append("Level ").append(a.skillLevel.toLowerCase());
                        if (a.description != null) {
                            sb.append("\n\n").append(a.description);
                        } else {
                            sb.append("\n\n").append("<description>");
                        }
                    }
                    this.rightText = sb.toString();
                }
                break;

            case PICK_COMBAT_ACTION:
            case PICK_BUY_COMBATACTIONS:
                sb = new StringBuilder();
                sb.append("Slots ");
                // Shows slots as used/maximum, for example "Slots 2/4", followed by details of the
                // selected action.
                sb.append(this.creature.combatActions.size());   // Used slots
                sb.append("/");
                sb.append(this.creature.maxCombatActions);   // Maximum slots

                data = super.getSelectedButton().data;
                if (data instanceof CombatAction a) {
                    sb.append("\n\n");
                    if (a != null) {
                        StaticView.printCombatActionFor(sb, a, this.creature, true);
                    }
                }
                this.rightText = sb.toString();
                break;

            case PICK_TRAIT:
                sb = new StringBuilder();
                // Shows the remaining trait points and the selected trait's modifiers.
                sb.append("Points ").append(this.traitPoints);
                data = super.getSelectedButton().data;
                if (data instanceof Trait trait) {
                    sb.append("\n\n");
                    StaticView.printModifiers(sb, trait.modifiers);
                }
                this.rightText = sb.toString();
                break;
        }
    }

    @Override
    public void updateScene() {
        // The naming and confirm steps show the chosen portrait, with the name as title once it is
        // known. The portrait step previews the selected file. All other states use the trainer's
        // scene when it has one.
        switch (this.state) {
            case PICK_NAME:
                this.scene.portrait = this.creature.portrait;
                this.scene.portraitTitle =  "";
                break;

            case CONFIRM:
                this.scene.portrait = this.creature.portrait;
                this.scene.portraitTitle =  this.creature.name;
                break;

            case PICK_PORTRAIT:
                String portrait = (String)super.getSelectedButton().data;
                this.scene.portrait = portrait;
                this.scene.portraitTitle =  "";
                break;
            
            default:
                if (this.train._data.scene != null) {
                    super.setScene(this.train._data.scene);
                }
        }
        // The current scene is set again after every state.
        super.setScene(this.scene);
    }

    // -----------------------------------------------------------------------------
    // Nested classes
    // -----------------------------------------------------------------------------
    private class Action {
        public String label;
        public ActionEnum action;
        public ClassCreature creature;
    }

    // -----------------------------------------------------------------------------
    // Enums
    // -----------------------------------------------------------------------------
    private enum ActionEnum {
        /**
         * The first two values drive PICK_OPT. Confirm, Reset and Back are the footer buttons of
         * the new-recruit steps.
         */
        TrainExistingCreature,
        TrainNewCreature,

        Confirm,
        Reset,
        Back
    }
}
