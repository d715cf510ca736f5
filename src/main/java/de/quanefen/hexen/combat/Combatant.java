/*
 * Wraps a ClassCreature for the length of one battle, adding battle-only data such as side, row,
 * flee and ambush flags, a sort key and a capped set of combat actions. Nearly every stat and
 * condition query is forwarded to the creature, so conditions and hit points changed here persist
 * on the creature after the battle. It also keeps a per-attacker damage tally, summed by
 * recordDamage, from which getHighestDamageDealer picks the attacker with the largest total.
 */
package de.quanefen.hexen.combat;

import de.quanefen.hexen.enums.Ability;
import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.CombatActions;
import de.quanefen.hexen.model.Condition;
import de.quanefen.hexen.model.Damage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Combatant {

    public ClassCreature creature;
    public CombatState.Team team;
    /**
     * Row index of this combatant, written by CombatState whenever rows are rebuilt; 0 is the
     * front row.
     */
    public int range = 0;
    /**
     * Set when the combatant has left the battle; fled combatants are skipped in turns and
     * excluded from turn order.
     */
    public boolean runAway = false;
    public boolean isPlayable = false;
    public boolean checkDefeated = false;
    /**
     * When set, the next turn is skipped in CombatState.runCombat and the flag is cleared.
     */
    public boolean ambushed = false;
    /**
     * Temporary sort key written just before CombatState sorts its lists.
     */
    public int sorter = 0;
    private CombatActions combatActions = new CombatActions();
    /**
     * Total damage received from each source during this battle.
     */
    private HashMap<Combatant, Integer> dmgstats = new HashMap<>();

    public Combatant(ClassCreature creature, CombatState.Team team, boolean isPlayable) {
        this.creature = creature;
        this.team = team;
        this.isPlayable = isPlayable;

        // Only the creature's first six combat actions are usable in battle.
        int combatActionLength = Math.min(6, creature.combatActions.size());
        for(int i = 0; i < combatActionLength; ++i)
            this.combatActions.add(creature.combatActions.get(i));
    }

    public void addCondition(Condition condition) { this.creature.addCondition(condition); }

    public boolean cannotDefend() {
        for(Condition condition : this.creature.getConditions()) {
            if(condition.cannotDefend()) return true;
        }

        return false;
    }

    /**
     * True if any current condition forbids fleeing; checked before a flee attempt is rolled.
     */
    public boolean cannotRun() {
        if(!this.creature.hasConditions())
            return false;

        for(Condition condition : this.creature.getConditions()){
            if(condition.cannotRunAway())
                return true;
        }

        return false;
    }

    public boolean canRunAway() {
        return !this.cannotRun();
    }

    public int getActionPoints() { return this.creature.actionPoints; }

    public CombatActions getCombatActions() { return this.combatActions; }

    public List<Condition> getConditions() { return this.creature.getConditions(); }

    public float getCritChance() { return this.creature.calcCritChance(); }

    public float getCritMultiplier() { return this.creature.calcCritMultiplier(); }

    /**
     * Calculates attack power for the given damage type.
     * @return attack power
     */
    public int getDamageAttack(Damage dmgType) { return this.creature.calcDamageAttack(dmgType); }

    public float getDamageMultiplier(Damage dmgType) { return this.creature.calcDamageMultiplier(dmgType); }

    private int getDamageRecord(Combatant dmgSource) {
        return this.dmgstats.containsKey(dmgSource) ? this.dmgstats.get(dmgSource) : 0;
    }

    public int getDamageReduction(Damage dmgType) { return this.creature.calcDamageReduction(dmgType); }

    public float getDamageResistance(Damage dmgType) { return this.creature.calcDamageResistance(dmgType); }

    /**
     * Returns the source with the largest recorded total, or null when no damage was recorded.
     * Ties keep whichever entry the map yields first, and HashMap iteration order is unspecified.
     */
    public Combatant getHighestDamageDealer() {
        Map.Entry<Combatant, Integer> returnMe = null;
        for(Map.Entry<Combatant, Integer> record : this.dmgstats.entrySet()) {
            if(returnMe == null) {
                returnMe = record;
            } else {
                if (record.getValue() > returnMe.getValue()) {
                    returnMe = record;
                }
            }
        }

        return returnMe != null ? returnMe.getKey() : null;
    }

    public float getHitChanceAttacker() { return this.creature.calcHitChanceAttacker(); }

    public float getHitChanceDefender() { return this.creature.calcHitChanceDefender(); }

    public int getHitPoints() { return this.creature.hitPoints; }

    public String getId() { return this.creature.__id__; }

    /**
     * Initiative ability score; CombatState sorts turn order by this value, highest first.
     */
    public int getInitiative() { return this.creature.calcAbilityScore(Ability.valueOf("initiative")); }

    public int getMaxActionPoints() { return this.creature.calcMaxActionPoints(); }

    public int getMaxHitPoints() { return this.creature.calcMaxHitPoints(); }

    public String getName() { return this.creature.name; }

    public float getRunAwayChance() { return this.creature.calcRunAwayChance(); }

    public boolean hasCondition(Condition condition) { return this.creature.hasCondition(condition); }

    public boolean hasConditions() { return this.creature.hasConditions(); }

    public boolean hasImmunities() { return this.creature.hasImmunities(); }

    public boolean hasRunAway() { return this.runAway; }

    public boolean isActive() {
        return this.isAlive() && !this.hasRunAway();
    }

    public boolean isAlive() { return !this.creature.isDead(); }

    public boolean isDead() { return this.creature.isDead(); }

    public boolean isImmuneToCondition(Condition condition) {
        return this.creature.isImmuneToCondition(condition);
    }

    public boolean isImmuneToCrits() { return this.creature.isImmuneToCrits(); }

    /**
     * True if any current condition makes the combatant lose its turn.
     */
    public boolean isSkippingTurn() {

        if(!this.creature.hasConditions())
            return false;

        for(Condition condition : this.creature.getConditions()){
            if(condition.skipCombatTurn())
                return true;
        }

        return false;
    }

    /**
     * Adds to the running total for that source. Example: hits of 5 and then 7 from the same
     * source record 12.
     */
    public void recordDamage(Combatant dmgSource, int damage) {
        this.dmgstats.put(dmgSource, this.getDamageRecord(dmgSource) + damage);
    }

    public void removeCondition(Condition condition) { this.creature.removeCondition(condition); }

    public void removeCondition(String conditionID) { this.creature.removeCondition(conditionID); }

    public List<Condition> removeConditionsIf(Predicate<Condition> conditionPredicate) {
        return this.creature.removeConditionsIf(conditionPredicate); }

    /**
     * Advances condition timers on the creature; CombatState calls this with one turn per round.
     */
    public void tickConditions(int turns) { this.creature.tickConditions(turns); }
}
