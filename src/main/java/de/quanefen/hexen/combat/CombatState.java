/*
 * Runs one battle between the party and the enemy groups of a CombatModel, from setup through
 * rounds and looting to cleanup. The constructor wraps party members and enemies in Combatants,
 * places them in groups and rows, builds the turn order and settles ambushes, leaving the state at
 * INIT. The caller then calls init() (INIT to RUN) and runCombat() once per round until the state
 * leaves RUN. When the party wins and there is loot, the state becomes LOOT and loot() must be
 * called; tryRunAway() can end the fight early. exit() does the cleanup once the state is EXIT,
 * and MessageBus messages mark enter, each turn and exit.
 */
package de.quanefen.hexen.combat;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.Roll;
import de.quanefen.hexen.StaticRPG;
import de.quanefen.hexen.action.SummonCreature;
import de.quanefen.hexen.factory.CreatureFactory;
import de.quanefen.hexen.factory.ItemFactory;
import de.quanefen.hexen.message.Message;
import de.quanefen.hexen.message.MessageBus;
import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.CombatAction;
import de.quanefen.hexen.model.CombatActions;
import de.quanefen.hexen.model.Condition;
import de.quanefen.hexen.model.Item;
import de.quanefen.hexen.model.ItemData;
import de.quanefen.hexen.model.ItemLoot;
import de.quanefen.hexen.model.ItemType;

import java.util.ArrayList;
import java.util.List;

public class CombatState {

    /**
     * Supplies the enemy groups, ambush flags, run-away rules, begin text, begin and end actions
     * and custom loot for this battle.
     */
    public CombatModel model = null;
    public CombatAI combatAI = new CombatAI(this);
    /**
     * Active combatants in turn order; rebuilt by updateInitiatives at construction and at the end
     * of every round, so units added mid-round act from the next round on.
     */
    public List<Combatant> initiatives = new ArrayList<>();
    /**
     * Party combatants, including dead and fled ones, which stay in the list and are sorted to the
     * back.
     */
    public List<Combatant> allies = new ArrayList<>();
    /**
     * Enemy combatants; fled enemies are removed by updateEnemyPositions, dead ones stay but are
     * sorted last.
     */
    public List<Combatant> enemies = new ArrayList<>();
    /**
     * Exactly two rows for the party: range 0 (front) and range 1 (everyone past the third ally).
     */
    public List<CombatantGroup> allyGroups = new ArrayList<>(2);
    /**
     * Enemy rows taken from the model; emptied rows are dropped each round.
     */
    public List<CombatantGroup> enemyGroups = new ArrayList<>(3);
    /**
     * Stays null until the party wins a round that ends the battle; then filled by prepareLoot.
     */
    public List<ItemLoot> loot = null;
    public Stat state = Stat.INIT;
    /**
     * Holds only the current round's events, because runCombat clears it before acting.
     */
    public CombatLog combatLog = new CombatLog();

    public CombatState(CombatModel model) {
        RPG rpg = RPG.getInstance();
        this.model = model;

        // prepare allies
        for(int i = 0; i < 2; ++i) {
            this.allyGroups.add(new CombatantGroup());
        }
        // Playable party members become player-controlled combatants; the rest are driven by
        // CombatAI in runCombat.
        for(ClassCreature ally : rpg.party.getMembers()) {
            this.allies.add(new Combatant(ally, Team.ALLY, ally.playable));
        }
        // Sorts allies and fills the two ally rows before enemies are placed, so ranges are set
        // before the first filterCombatActions call.
        this.updateAllyPositions();

        // prepare enemies
        for(CombatModel.Group group : model.enemyGroups) {
            CombatantGroup combatantGroup = new CombatantGroup();
            // Each enemy group keeps the model's capacity, which limits how many units
            // CALL_FOR_HELP can add, and its starting row.
            combatantGroup.maxSize = group.maxSize;
            combatantGroup.range = group.range;
            this.enemyGroups.add(combatantGroup);
            for(ClassCreature enemy : group.creatures) {
                Combatant combatant = new Combatant(enemy, Team.ENEMY, false);
                this.enemies.add(combatant);
                combatantGroup.add(combatant);
            }
        }
        // Drops any enemies already dead or fled from their groups and pulls rows forward if no
        // group stands at range 0.
        this.updateEnemyPositions();

        // define turn order by Initiative
        this.updateInitiatives(this.allies, this.enemies, this.initiatives);

        // check for ambush
        if (!(model.ambushed || model.ambushing)) {
            // Ambush is rolled only when the model has not fixed it: a roll of 1 means the party
            // is ambushed, 20 means the party ambushes, anything else is a normal fight.
            int ambush = Roll.d20();
            model.ambushed = ambush == 1;
            model.ambushing = ambush == 20;
        }

        // distribute ambush and surprise effects
        if (model.ambushed) {
            // Flagged combatants lose their first turn in runCombat; the flag is cleared when that
            // turn is skipped.
            for(Combatant combatant : this.allies)
                combatant.ambushed = model.ambushed;
        }
        if (model.ambushing) {
            for(Combatant combatant : this.enemies)
                combatant.ambushed = model.ambushing;
        }

        // update stats
        for(Combatant combatant : this.allies) {
            // Counts the fight for each ally alive at the start, whatever its outcome.
            if(combatant.isAlive()) ++combatant.creature.numCombats;
        }
    }

    private void doAction(Action action) {

        // findAction returns null for a playable combatant with no submitted action, which turns
        // its turn into nothing at all, not even a logged pass.
        if(action == null)
            return;

        // When the target group is no longer active, the action is turned into PASS below, so an
        // attack on a target killed earlier in the round becomes a logged pass.
        Combatant subject = action.subject;

        // check if action is any valid
        if(action.objects != null && !action.objects.isActive())
            action.action = ActionEnum.PASS;

        switch (action.action) {
            case ATTACK -> {
                // Combat actions containing a SummonCreature step are handled as summons for the
                // subject's team and return here without any further logging in this method.
                if(isSummonAction(action.combatAction)) {
                    StaticCombat.doSummonAction(action.combatAction, action.subject, getTeam(subject.team), this.combatLog);
                    return;
                }
                else {
                    StaticCombat.doCombatAction(action.combatAction, action.subject, action.objects, this.combatLog);
                }
            }
            case CALL_FOR_HELP -> {
                assert action.subject.team == Team.ENEMY;
                int numCreated = 0;

                // create & add new unit to combat and group
                CombatantGroup group = this.getGroup(action.subject);
                // Reinforcements fill free places only. Example: maxSize 4 and size 2 give
                // spaceLeft 2, so nextInt(2)+1 creates 1 or 2 copies; a full group creates none
                // and the log reports 0.
                int spaceLeft = group.maxSize - group.size();
                if(spaceLeft > 0) {
                    int numNew = RPG.rand.nextInt(spaceLeft)+1;
                    List<Combatant> team = getTeam(action.subject.team);
                    for(int i = 0; i < numNew; ++i) {
                        // New units are built from the caller's own id, so a call brings in more
                        // of the same creature, on the same team and with the same playable flag.
                        ClassCreature creature = CreatureFactory.createCreature(action.subject.getId());
                        Combatant creatureInstance = new Combatant(creature, action.subject.team, action.subject.isPlayable);
                        team.add(creatureInstance);
                        group.add(creatureInstance);
                        ++numCreated;
                    }
                }

                combatLog.CallForHelp(action.subject, numCreated);
            }
            case MOVE_BACKWARD -> {
                assert false : "TODO implement";
            }
            case MOVE_FORWARD -> {
                assert false : "TODO implement";
            }
            case PASS -> combatLog.Pass(action.subject);
            case RUN_AWAY -> {
                // A flee attempt is rolled only when the model allows fleeing and no condition of
                // the subject forbids it; otherwise it is logged as a failed flight.
                if(model.canRunAway && !subject.cannotRun()) {
                    StaticCombat.doRunAway(subject, model.runAwayChance, combatLog);
                } else {
                    combatLog.RunAway(subject, false);
                }
            }
            case USE_ITEM -> {
                // The item is used by the subject on itself; the log records success only when the
                // result is OK.
                StaticRPG.Result result = StaticRPG.useItem(action.subject.creature, action.item, action.subject.creature);
                combatLog.UseItem(action.subject, action.item, result == StaticRPG.Result.OK);
            }
        }
    }

    public void exit() {
        // Does nothing unless the state is EXIT, so calling it during RUN or LOOT leaves the
        // battle untouched.
        if (this.state != Stat.EXIT) {
           return;
        }

        // remove expired conditions from party (after each combat)
        this.removeExpiredConditions();

        // clear combat lists
        this.initiatives.clear();
        // Only the combatant lists and log are cleared; the group lists keep their contents.
        this.enemies.clear();
        this.allies.clear();
        this.combatLog.clear();

        // perform any actions at end of combat
        if(this.model.endActions != null) this.model.endActions.performAll(null);

        // tell anyone interested the combat is done
        MessageBus.push(Message.COMBAT_ON_EXIT, this);
    }

    public List<CombatAction> filterCombatActions(Combatant subject, CombatActions combatActions) {
        // Returns the subset of the subject's first six combat actions that it can afford and that
        // could reach a target from its row.
        List<CombatAction> combatActions_ = new ArrayList<>();

        assert combatActions.size() <= 6;
        // Consistent with Combatant, which copies at most six combat actions from its creature.
        int combatActionLength = Math.min(combatActions.size(), 6);
        for(int i = 0; i < combatActionLength; ++i) {
            CombatAction combatAction = combatActions.get(i);

            // check if subject has enough AP to execute CombatAction
            if(combatAction.getActionPointCost() > subject.getActionPoints())
                continue;

            // check if action has valid range
            int rangeMin, rangeMax;
            // Team-wide, party-side and self actions skip the range test and are kept as soon as
            // their cost is affordable.
            switch (combatAction.getTarget()) {

                // always add self-buffs or team-wide actions
                case ENEMY_ALL,
                        PARTY_ALL,
                        PARTY_GROUP_ALL,
                        PARTY_ONE,
                        SELF -> {
                    combatActions_.add(combatAction);
                    continue;
                }
                default -> {
                    // Converts the action's reach into enemy row indices relative to the subject's
                    // own row. Example: subject in row 1, reach ordinals 1 to 3 give rangeMin -1
                    // and rangeMax 1; the action can hit enemy rows 0 and 1.
                    rangeMin = combatAction.getRangeFrom().ordinal() - subject.range - 1;
                    rangeMax = combatAction.getRangeTo().ordinal() - subject.range - 1;
                    // Both ends below zero means the whole reach lies inside the subject's own
                    // side, so no enemy row is reachable.
                    if (rangeMin < 0 && rangeMax < 0)
                        continue; // invalid range
                    // Only the lower bound is clamped; rangeMax is left as computed.
                    rangeMin = Math.max(rangeMin, 0);
                }
            }

            // check for potential target by ranges
            boolean hasValidTarget = false;
            switch (combatAction.getTarget()) {
                case ENEMY_GROUP_ALL,
                        ENEMY_GROUP_ONE -> {
                    // A group counts as a target only when it is active and its row lies in the
                    // reachable interval.
                    for(CombatantGroup group : this.getEnemyGroups(subject)) {
                        if(!group.isActive())
                            continue;
                        if(group.range >= rangeMin && group.range <= rangeMax) {
                            hasValidTarget = true;
                            break;
                        }
                    }
                }
                case ENEMY_ONE -> {
                    // Single-target actions test each enemy's own range, which
                    // updateEnemyPositions copies from its group.
                    for(Combatant combatant : this.getEnemies(subject)) {
                        if(combatant.isActive() && combatant.range >= rangeMin && combatant.range <= rangeMax) {
                            hasValidTarget = true;
                            break;
                        }
                    }
                }
                // Target kinds not listed in either switch are kept when assertions are disabled.
                default -> {
                    assert false : "Bad option";
                    hasValidTarget = true;
                }
            }
            if(!hasValidTarget) {
                continue;
            }

            // if action's range is valid, then it's a valid option
            combatActions_.add(combatAction);
        }

        return combatActions_;
    }

    public Action findAction(List<Action> actions, Combatant combatant) {

        for (Action action : actions) {
            // Matching is by identity, so an action built for an equal but different Combatant
            // object is not found; the first match wins if several are given.
            if (action.subject == combatant) {
                return action;
            }
        }

        return null;
    }

    public List<Combatant> getAllies(Combatant subject) {
        // Returns the live list, so changes made by the caller affect the battle; same as
        // getTeam(Combatant).
        return switch (subject.team) {
            case ALLY -> this.allies;
            case ENEMY -> this.enemies;
        };
    }

    public List<CombatantGroup> getAllyGroups(Combatant subject) {
        return switch (subject.team) {
            case ALLY -> this.allyGroups;
            case ENEMY -> this.enemyGroups;
        };
    }

    public List<Combatant> getEnemies(Combatant subject) {
        return switch (subject.team) {
            case ALLY -> this.enemies;
            case ENEMY -> this.allies;
        };
    }

    public List<CombatantGroup> getEnemyGroups(Combatant subject) {
        return switch (subject.team) {
            case ALLY -> this.enemyGroups;
            case ENEMY -> this.allyGroups;
        };
    }

    /**
     * Linear search through the combatant's side; returns null when the combatant is in no group,
     * such as a dead or fled enemy after updateEnemyPositions.
     */
    public CombatantGroup getGroup(Combatant combatant) {
        switch (combatant.team) {
            case ALLY -> {
                for(CombatantGroup group : this.allyGroups) {
                    if(group.contains(combatant))
                        return group;
                }
            }
            case ENEMY -> {
                for(CombatantGroup group : this.enemyGroups) {
                    if(group.contains(combatant))
                        return group;
                }
            }
        }

        return null;
    }

    public List<Combatant> getTeam(Combatant subject) {
        return switch (subject.team) {
            case ALLY -> this.allies;
            case ENEMY -> this.enemies;
        };
    }

    public List<Combatant> getTeam(Team team) {
        return switch (team) {
            case ALLY -> this.allies;
            case ENEMY -> this.enemies;
        };
    }

    /**
     * Writes the opening text and who surprised whom into the log, runs the begin actions, then
     * notifies listeners before the first round.
     */
    public void init() {

        // check if state was updated by constructor
        assert this.state == Stat.INIT;

        // announce begin of combat
        if(this.model.beginText != null) {
            this.combatLog.add(this.model.beginText + "\n");
        }

        // perform any actions at begin of combat
        if(this.model.beginActions != null) this.model.beginActions.performAll(null);

        // announce who is attacked, who attacks, or if it'll be a fair attack
        if(this.model.ambushed) {
            // Each case reports the enemy groups as they stand after the constructor's pruning.
            this.combatLog.AmbushedBy(this.enemyGroups);
        } else if(this.model.ambushing) {
            this.combatLog.Ambushing(this.enemyGroups);
        } else {
            this.combatLog.AttackedBy(this.enemyGroups);
        }

        // Listeners are notified after the begin actions and opening log lines, but before the
        // state changes to RUN.
        MessageBus.push(Message.COMBAT_ON_ENTER, this);

        // proceed to run state
        this.state = Stat.RUN;
    }

    /**
     * A side is active while at least one member is alive and has not fled.
     */
    private boolean isActive(List<Combatant> team) {
        for(Combatant combatant : team) {
            if(combatant.isAlive() && !combatant.hasRunAway())
                return true;
        }

        return false;
    }

    private boolean isCombatOver() {
        // The battle ends as soon as either side has no active member; both can be inactive at
        // once.
        return !this.isActive(this.allies) || !this.isActive(this.enemies);
    }

    private boolean isSummonAction(CombatAction combatAction) {
        // True if any step of the combat action summons a creature, which routes the whole action
        // through the summon path in doAction.
        for(de.quanefen.hexen.action.Action action : combatAction.getActions()) {
            if(action instanceof SummonCreature) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sums value times amount of non-quest items, then scales; the compound assignment truncates
     * to int. Example: items worth 15 in total with multiplier 0.5 give 7.5, returned as 7.
     */
    public int calcValue(List<ItemLoot> loot, float multiplier) {

        int value = 0;
        for(ItemLoot lootItem : loot) {
            ItemData item = ItemFactory.createItemDesc(lootItem.itemID);
            if(item.type == ItemType.Quest)
                continue;
            value += item.value * lootItem.amount;
        }

        value *= multiplier;

        return value;
    }

    public void loot(boolean takeAll) {
        // Only valid after runCombat set LOOT; the state becomes EXIT afterwards whatever the
        // choice.
        assert this.state == Stat.LOOT;
        if(this.isActive(this.allies)) {
            if(!takeAll) {
                int loot_ = 0;
                for(ItemLoot itemLoot : this.loot) {
                    ItemData item = ItemFactory.createItemDesc(itemLoot.itemID);

                    // Quest items always go to the inventory, whether or not takeAll is set.
                    if(item.type == ItemType.Quest) {
                        // give non-droppable quest items automatically to party
                        RPG.getInstance().party.inventory.add(itemLoot.itemID, itemLoot.amount);
                        continue;
                    }

                    // calculate rest of loot's worth in percentage of its value
                    loot_ += item.value * itemLoot.amount;
                }
                // Declining the items pays half their summed value as currency, truncated; e.g. 25
                // becomes 12.
                loot_ *= 0.5f;

                RPG.getInstance().party.inventory.addCurrency(loot_);
            } else {
                // takeAll moves every item, quest items included, into the party inventory.
                for(ItemLoot itemLoot : this.loot) {
                    RPG.getInstance().party.inventory.add(itemLoot.itemID, itemLoot.amount);
                }
            }
        }

        // Any call, even with no active allies, moves the battle to EXIT so exit() can run.
        this.state = Stat.EXIT;
    }

    public List<ItemLoot> getLoot() {
        assert this.state == Stat.LOOT;
        return this.loot;
    }

    private void prepareLoot() {

        // Called after updateEnemyPositions, so fled enemies are no longer in the list and only
        // enemies that stayed contribute loot.
        List<ItemLoot> loot = StaticCombat.lootCombatants(this.enemies);

        // inject any additional loot
        if(this.model.customLoot != null) loot.addAll(this.model.customLoot);

        this.loot = loot;
    }

    private void removeExpiredConditions() {
        RPG rpg = RPG.getInstance();
        for(ClassCreature ally : rpg.party.getMembers()) {

            ally.removeConditionsIf((Condition condition) -> {
                // Conditions whose time has run out to exactly zero are dropped from every party
                // member after each battle.
                return condition.timeLeftSeconds == 0;
            });
        }
    }

    public void runCombat(List<Action> actions) {
        assert this.state == Stat.RUN;
        // Clearing first keeps the log limited to this round, which listeners of COMBAT_ON_TURN
        // and the caller can read afterwards.
        this.combatLog.clear();
        MessageBus.push(Message.COMBAT_ON_TURN, this);

        // do combat turn for any ready Combatant
        for(Combatant combatant : this.initiatives) {

            // skip if any Combatant is dead or has fled the battle
            if(combatant.isDead() || combatant.hasRunAway())
                continue;

            // do conditions effects
            StaticCombat.doConditions(combatant, this.combatLog);

            // skip turn if any surprised Combatants is ambushed and remove flag afterwards
            if(combatant.ambushed) {
                // The ambush penalty costs exactly one turn, but conditions were already applied
                // above.
                combatant.ambushed = false;
                continue;
            }

            // skip if was defeated
            if(combatant.isDead()) {
                // A combatant killed by its own condition effects is logged as defeated instead of
                // acting.
                this.combatLog.Defeated(combatant);
                continue;
            }

            // skip if has stunned-like condition
            if(combatant.isSkippingTurn()) {
                // A condition that skips the turn is logged as a pass.
                this.combatLog.Pass(combatant);
                continue;
            }

            // find out if CombatAI is needed; if not, retrieve action option
            Action combatActionOption =
                    combatant.isPlayable
                    ? this.findAction(actions, combatant)
                    : this.combatAI.handle(combatant);

            // perform action
            this.doAction(combatActionOption);
        }

        // tick conditions of all Combatants for at least 1 turn
        StaticCombat.tickConditions(1, this.initiatives);

        // update combat stats
        this.updateAllyPositions();
        // Rows, ranges and turn order are refreshed only between rounds, so deaths during a round
        // do not shift anyone's row until the next one.
        this.updateEnemyPositions();
        this.updateInitiatives(this.allies, this.enemies, this.initiatives);

        // track time in game
        RPG.getInstance().passTime(1);

        // check if conditions are met to end battle
        if(this.isCombatOver()) {
            // Recorded before loot is prepared; updateBestiary itself checks that the party
            // prevailed.
            this.updateBestiary(this.enemies);

            // The party wins when it still has an active member; a battle where both sides are
            // inactive counts as a party loss.
            if(this.isActive(this.allies)) {
                // party prevailed

                // proceed to loot state
                this.prepareLoot();
                // With no loot the LOOT state is skipped and the battle goes straight to EXIT.
                if(this.loot == null || this.loot.isEmpty()) {
                    // skip the loot state if there isn't any loot
                    this.state = Stat.EXIT;
                } else {
                    this.state = Stat.LOOT;
                }
            } else {
                // party was defeated by the enemy or at least has fled the battleground

                // immediately exit combat as there is nothing to loot anyway
                this.state = Stat.EXIT;
            }
        }
    }

    public boolean tryRunAway() {
        // Short-circuit: the flee roll happens only if the model permits fleeing.
        boolean success = model.canRunAway && StaticCombat.tryRunAway(this.allies, this.model.runAwayChance);
        // When the party is ambushing, leaving always succeeds even if the roll fails or fleeing
        // is forbidden.
        if(!success && !this.model.ambushing)
            return false;

        // Ends the battle at once, with no loot state.
        this.state = Stat.EXIT;
        return true;
    }

    private void updateAllyPositions() {
        // update ally stats
        for(Combatant combatant : this.allies) {
            // Sort key: active allies first (0), then dead (1), then fled (2).
            if(combatant.hasRunAway())
                combatant.sorter = 2;
            else if(combatant.isDead()) {
                combatant.sorter = 1;
            } else {
                combatant.sorter = 0;
            }
        }
        // List.sort is stable, so allies keep their party order within each category.
        this.allies.sort((Combatant c1, Combatant c2) -> c1.sorter - c2.sorter);

        // rearrange groups
        for(int i = 0; i < this.allyGroups.size(); ++i) {
            CombatantGroup group = this.allyGroups.get(i);
            group.clear();
            // Row index equals list position, so allyGroups.get(0) is the front row.
            group.range = i;
        }
        for(int i = 0; i < this.allies.size(); ++i) {
            // Positions 0 to 2 go to row 0 and every later ally to row 1. Example: five allies
            // with the second one dead sort that ally to position 4, so it moves to row 1.
            int groupID = Math.min(i / 3, 1);
            Combatant ally = this.allies.get(i);
            ally.range = groupID;
            this.allyGroups.get(groupID).add(ally);
        }
    }

    private void updateBestiary(List<Combatant> enemies) {
        // Nothing is recorded when the party lost or fled.
        if(!this.isActive(this.allies))
            return; // do not update bestiary if party did not prevail

        RPG rpg = RPG.getInstance();
        for(Combatant enemy : enemies) {
            if(enemy.hasRunAway())
                continue; // do not count if enemy managed to escape unscathed

            assert enemy.isDead();
            // Each remaining enemy is counted once as defeated under its creature id.
            rpg.bestiarySystem.defeated(enemy.getId(), 1);
        }
    }

    private void updateEnemyPositions() {
        // update enemy stats
        this.enemies.removeIf(Combatant::hasRunAway);
        for(Combatant combatant : this.enemies) {
            // Dead enemies sort after living ones; fled enemies were already removed.
            combatant.sorter = combatant.isDead() ? 1 : 0;
        }
        this.enemies.sort((Combatant c1, Combatant c2) -> c1.sorter - c2.sorter);

        // rearrange groups
        // remove dead combatants from groups and groups from list
        for(CombatantGroup group : this.enemyGroups) {
            // Dead and fled enemies leave their groups, and emptied groups are then dropped.
            group.removeIf(c -> c.isDead() || c.hasRunAway());
        }
        this.enemyGroups.removeIf(CombatantGroup::isEmpty);

        // rearrange groups to fill in frontline if empties
        if(!this.enemyGroups.isEmpty()) {
            // Rows advance only when no group holds range 0, and then each positive row moves up
            // by one. Example: groups at ranges 1 and 2 become 0 and 1; groups at 2 and 3 become 1
            // and 2 and need another call to fill the front.
            boolean filled = false;
            for(CombatantGroup group : this.enemyGroups) {
                if(group.range == 0) {
                    filled = true;
                    break;
                }
            }
            if(!filled) {
                for(CombatantGroup group : this.enemyGroups) {
                    if(group.range > 0)
                        --group.range;
                }
            }
        }

        // update ranges by groups
        for(CombatantGroup group : this.enemyGroups) {
            for(Combatant combatant : group) {
                // Only combatants still in a group get a new range; dead enemies keep their last
                // value.
                combatant.range = group.range;
            }
        }
    }

    private void updateInitiatives(List<Combatant> allies, List<Combatant> enemies, List<Combatant> outInitiative) {
        // Fills the given list instead of returning a new one; runCombat iterates the same list
        // later.
        outInitiative.clear();

        for(Combatant combatant : allies) {
            if(combatant.isAlive() && !combatant.hasRunAway())
                outInitiative.add(combatant);
        }
        for(Combatant combatant : enemies) {
            if(combatant.isAlive() && !combatant.hasRunAway())
                outInitiative.add(combatant);
        }

        // Highest initiative acts first; on ties the stable sort puts allies ahead of enemies,
        // because allies are added first.
        outInitiative.sort((Combatant c1, Combatant c2) -> c2.getInitiative() - c1.getInitiative());
    }

    /**
     * Kind of move a combatant takes in a round; each kind uses different fields of Action.
     */
    public enum ActionEnum {
        ATTACK,
        USE_ITEM,
        RUN_AWAY,
        PASS,
        CALL_FOR_HELP,
        MOVE_FORWARD,
        MOVE_BACKWARD,
    }

    /**
     * Battle lifecycle: INIT after construction, RUN after init(), LOOT after a won final round
     * with loot, EXIT when the battle is over and exit() may clean up.
     */
    public enum Stat {
        unknown,
        INIT,
        RUN,
        LOOT,
        EXIT,
    }

    public enum Team {
        ALLY,
        ENEMY,
    }

    /**
     * One combatant's chosen move for a round: ATTACK uses combatAction and objects, USE_ITEM uses
     * item, and every kind uses subject.
     */
    public static class Action {
        public ActionEnum action = null;
        public CombatAction combatAction = null;
        public Combatant subject = null;
        public CombatantGroup objects = null;
        public Item item = null;

        /**
         * Wraps a single target into a new one-member group so attacks always go through the group
         * path.
         */
        public static Action Attack(CombatAction combatAction, Combatant subject, Combatant object) {
            assert combatAction != null;
            assert subject != null;
            assert object != null;
            CombatantGroup group = new CombatantGroup();
            group.add(object);

            return Action.Attack(combatAction, subject, group);
        }

        /**
         * Requires a non-empty target group; doAction later replaces the action with PASS if that
         * group is no longer active.
         */
        public static Action Attack(CombatAction combatAction, Combatant subject, CombatantGroup objects) {
            assert combatAction != null;
            assert subject != null;
            assert objects != null;
            assert !objects.isEmpty();
            Action action = new Action(ActionEnum.ATTACK);
            action.combatAction = combatAction;
            action.subject = subject;
            action.objects = objects;

            return action;
        }

        public static Action CallForHelp(Combatant subject) {
            assert subject != null;
            Action action = new Action(ActionEnum.CALL_FOR_HELP);
            action.subject = subject;

            return action;
        }

        public static Action Pass(Combatant subject) {
            assert subject != null;
            Action action = new Action(ActionEnum.PASS);
            action.subject = subject;

            return action;
        }

        public static Action RunAway(Combatant subject) {
            assert subject != null;
            Action action = new Action(ActionEnum.RUN_AWAY);
            action.subject = subject;

            return action;
        }

        public static Action MoveBackward(Combatant subject) {
            assert subject != null;
            Action action = new Action(ActionEnum.MOVE_BACKWARD);
            action.subject = subject;

            return action;
        }

        public static Action MoveForward(Combatant subject) {
            assert subject != null;
            Action action = new Action(ActionEnum.MOVE_FORWARD);
            action.subject = subject;

            return action;
        }

        public static Action UseItem(Item item, Combatant subject) {
            assert item != null;
            assert subject != null;
            Action action = new Action(ActionEnum.USE_ITEM);
            action.item = item;
            action.subject = subject;

            return action;
        }

        /**
         * Only sets the kind; the factory methods fill the remaining fields.
         */
        public Action(ActionEnum actionEnum) {
            this.action = actionEnum;
        }

        /**
         * Resets every field to null, after which the action must be refilled before it is passed
         * to doAction.
         */
        public void clear() {
            this.action = null;
            this.combatAction = null;
            this.subject = null;
            this.objects = null;
            this.item = null;
        }
    }
}
