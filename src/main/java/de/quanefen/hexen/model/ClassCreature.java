/*
 * Holds a creature's mutable state and works out its effective stats. It adds together what
 * conditions, equipment, modifiers, mods and traits contribute, and any source that is null adds
 * nothing. Conditions are merged by equality when added, counted down by tickConditions and
 * removed through the remove methods. The vim fields, start time and combat and revive counters
 * feed a wear ratio that decides retirement, and retirement in turn blocks AP restoration and
 * revival. The modifiers, traits and conditions containers are created lazily by the methods that
 * write to them.
 */
package de.quanefen.hexen.model;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.Util;
import de.quanefen.hexen.enums.Ability;
import de.quanefen.hexen.enums.Attribute;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class ClassCreature {
    public String __id__ = null, name = null, portrait = null, job = null;

    public boolean playable = true;

    /**
     * A creature counts as dead once hitPoints is 0 or lower. maxCombatActions caps the list that
     * canAdd accepts, and the max and vim values are base amounts before source bonuses.
     */
    public int
        hitPoints = 0,
        actionPoints = 0,
        maxHitPoints = 0,
        maxActionPoints = 0,
        maxCombatActions = 8,
        vim = 0;

    /**
     * Compared in seconds against RPG's timeSeconds to count the days that go into the vim ratio.
     */
    public long timeStarted = 0;
    public int numCombats = 0;
    public int numRevives = 0;

    public Traits traits = null;
    public CombatActions combatActions = null;

    /**
     * Written lazily by addImmunity and setAbilityScore, and the only source that the get* score
     * methods read.
     */
    public Modifiers modifiers = null;

    public Slots mods = null;
    public Item equipment = null;
    public Conditions conditions = null;

    /**
     * Does nothing when any source grants immunity. Otherwise a condition equal to one already
     * held is merged rather than added again.
     */
    public void addCondition(Condition condition) {
        if (isImmuneToCondition(condition)) return;

        if (conditions == null) conditions = new Conditions();

        boolean add = true;
        for (Condition i : conditions) {
            if (i.equals(condition)) {
                // Stacking adds the durations and non-stacking keeps the longer one. With 30s held
                // and 20s new, stacking gives 50s and non-stacking gives 30s.
                if (i.durationStacks()) i.timeLeftSeconds += condition.timeLeftSeconds;
                else i.timeLeftSeconds = Math.max(i.timeLeftSeconds, condition.timeLeftSeconds);

                add = false;
            }
        }
        // Stores a new Condition built from the argument, not the caller's instance.
        if (add) conditions.add(new Condition(condition));
    }

    /**
     * Creates modifiers and their immunity list on first use, so later immunity checks see the
     * addition.
     */
    public void addImmunity(ConditionImmunity immunity) {
        if (modifiers == null) modifiers = new Modifiers();
        if (modifiers.modImmunities == null) modifiers.modImmunities = new ConditionImmunities();
        modifiers.modImmunities.add(immunity);
    }

    /**
     * Dead creatures, and any creature holding a condition that blocks abilities, cannot use
     * abilities.
     */
    public boolean canUseAbilities() {
        if (isDead()) return false;
        if (conditions != null) {
            for (Condition i : conditions) {
                if (i.cannotUseAbilities()) return false;
            }
        }
        return true;
    }

    /**
     * Needs combatActions to be non-null. Refuses once the list holds maxCombatActions entries (8
     * by default) or already contains an action with the same id.
     */
    public boolean canAdd(CombatAction action) {
        if (combatActions.size() >= maxCombatActions) return false;
        if (combatActions.contains(action)) return false;
        return true;
    }

    /**
     * Adds the ability score from all five sources, starting at 0, so any of them can raise or
     * lower the total.
     */
    public int calcAbilityScore(Ability ability) {
        int score = 0;
        if (conditions != null) score += conditions.getAbilityScore(ability);
        if (equipment != null) score += equipment.getAbilityScore(ability);
        if (modifiers != null) score += modifiers.getAbilityScore(ability);
        if (mods != null) score += mods.getAbilityScore(ability);
        if (traits != null) score += traits.getAbilityScore(ability);

        return score;
    }

    public int calcAttributeScore(Attribute attribute) {
        int score = 0;
        if (conditions != null) score += conditions.getAttributeScore(attribute);
        if (equipment != null) score += equipment.getAttributeScore(attribute);
        if (modifiers != null) score += modifiers.getAttributeScore(attribute);
        if (mods != null) score += mods.getAttributeScore(attribute);
        if (traits != null) score += traits.getAttributeScore(attribute);

        return score;
    }

    /**
     * Starts from 0 with no base value, and reads the modifiers contribution as a field rather
     * than through a getter.
     */
    public float calcCritChance() {
        float chance = 0;
        if (conditions != null) chance += conditions.getCritChance();
        if (equipment != null) chance += equipment.getCritChance();
        if (modifiers != null) chance += modifiers.modCritChance;
        if (mods != null) chance += mods.getCritChance();
        if (traits != null) chance += traits.getCritChance();

        return chance;
    }

    public float calcCritMultiplier() {
        float multiplier = 0;
        if (conditions != null) multiplier += conditions.getCritMultiplier();
        if (equipment != null) multiplier += equipment.getCritMultiplier();
        if (modifiers != null) multiplier += modifiers.modCritMultiplier;
        if (mods != null) multiplier += mods.getCritMultiplier();
        if (traits != null) multiplier += traits.getCritMultiplier();

        return multiplier;
    }

    /**
     * Each source's bonus for this damage is added to a total that starts at 0.
     */
    public int calcDamageAttack(Damage damage) {
        int attack = 0;
        if (conditions != null) attack += conditions.getDamageAttack(damage);
        if (equipment != null) attack += equipment.getDamageAttack(damage);
        if (modifiers != null) attack += modifiers.getDamageAttack(damage);
        if (mods != null) attack += mods.getDamageAttack(damage);
        if (traits != null) attack += traits.getDamageAttack(damage);

        return attack;
    }

    public float calcDamageMultiplier(Damage damage) {
        float multiplier = 0;
        if (conditions != null) multiplier += conditions.getDamageMultiplier(damage);
        if (equipment != null) multiplier += equipment.getDamageMultiplier(damage);
        if (modifiers != null) multiplier += modifiers.getDamageMultiplier(damage);
        if (mods != null) multiplier += mods.getDamageMultiplier(damage);
        if (traits != null) multiplier += traits.getDamageMultiplier(damage);

        return multiplier;
    }

    /**
     * Flat reduction for the damage, added across all sources.
     */
    public int calcDamageReduction(Damage damage) {
        int reduction = 0;
        if (conditions != null) reduction += conditions.getDamageReduction(damage);
        if (equipment != null) reduction += equipment.getDamageReduction(damage);
        if (modifiers != null) reduction += modifiers.getDamageReduction(damage);
        if (mods != null) reduction += mods.getDamageReduction(damage);
        if (traits != null) reduction += traits.getDamageReduction(damage);

        return reduction;
    }

    /**
     * Resistance is a float sum across sources, and the sum is not capped here.
     */
    public float calcDamageResistance(Damage damage) {
        float resistance = 0;
        if (conditions != null) resistance += conditions.getDamageResistance(damage);
        if (equipment != null) resistance += equipment.getDamageResistance(damage);
        if (modifiers != null) resistance += modifiers.getDamageResistance(damage);
        if (mods != null) resistance += mods.getDamageResistance(damage);
        if (traits != null) resistance += traits.getDamageResistance(damage);

        return resistance;
    }

    public float calcHitChanceAttacker() {
        float chance = 0;
        if (conditions != null) chance += conditions.getHitChanceAttacker();
        if (equipment != null) chance += equipment.getHitChanceAttacker();
        if (modifiers != null) chance += modifiers.modHitChanceAttacker;
        if (mods != null) chance += mods.getHitChanceAttacker();
        if (traits != null) chance += traits.getHitChanceAttacker();

        return chance;
    }

    public float calcHitChanceDefender() {
        float chance = 0;
        if (conditions != null) chance += conditions.getHitChanceDefender();
        if (equipment != null) chance += equipment.getHitChanceDefender();
        if (modifiers != null) chance += modifiers.modHitChanceDefender;
        if (mods != null) chance += mods.getHitChanceDefender();
        if (traits != null) chance += traits.getHitChanceDefender();

        return chance;
    }

    /**
     * Starts from the base maxActionPoints and adds source bonuses.
     */
    public int calcMaxActionPoints() {
        int maxAp = maxActionPoints;
        if (conditions != null) maxAp += conditions.getMaxActionPoints();
        if (equipment != null) maxAp += equipment.getMaxActionPoints();
        if (modifiers != null) maxAp += modifiers.modMaxActionPoints;
        if (mods != null) maxAp += mods.getMaxActionPoints();
        if (traits != null) maxAp += traits.getMaxActionPoints();
        return maxAp;
    }

    /**
     * Starts from the base maxHitPoints. For example, a base of 20 with equipment +5 and a trait
     * -2 gives 23.
     */
    public int calcMaxHitPoints() {
        int maxHp = maxHitPoints;
        if (conditions != null) maxHp += conditions.getMaxHitPoints();
        if (equipment != null) maxHp += equipment.getMaxHitPoints();
        if (modifiers != null) maxHp += modifiers.modMaxHitPoints;
        if (mods != null) maxHp += mods.getMaxHitPoints();
        if (traits != null) maxHp += traits.getMaxHitPoints();
        return maxHp;
    }

    public float calcRunAwayChance() {
        float chance = 0;
        if (conditions != null) chance += conditions.getRunAwayChance();
        if (equipment != null) chance += equipment.getRunAwayChance();
        if (modifiers != null) chance += modifiers.modRunAwayChance;
        if (mods != null) chance += mods.getRunAwayChance();
        if (traits != null) chance += traits.getRunAwayChance();

        return chance;
    }

    /**
     * Base vim plus source bonuses. This is the divisor in calcVimRatio.
     */
    public int calcVim() {
        int v = vim;
        if (conditions != null) v += conditions.getVim();
        if (equipment != null) v += equipment.getVim();
        if (modifiers != null) v += modifiers.modVim;
        if (mods != null) v += mods.getVim();
        if (traits != null) v += traits.getVim();
        return v;
    }

    /**
     * Wear is whole days since timeStarted, plus a quarter of numCombats, plus four per revive,
     * divided by calcVim and clamped between 0 and 1. For example, 3 days, 10 combats and 1 revive
     * give 3+2+4=9 wear; against a vim of 18 the ratio is 1-0.5=0.5.
     */
    public float calcVimRatio() {
        long time = RPG.getInstance().timeSeconds - timeStarted;
        // Integer division drops partial days, so 86399 seconds counts as 0 days.
        int days = (int)((time / 60 ) / 60 / 24);

        // numCombats/4 is integer division, so 7 combats add 1.
        return 1f - Util.clamp((days + numCombats / 4 + numRevives * 4) / (float)calcVim(), 0f, 1f);
    }

    public boolean canMove() {
        if (isDead()) return false;
        if (conditions != null) {
            for (Condition i : conditions) {
                if (i.cannotMove()) return false;
            }
        }
        return true;
    }

    /**
     * Retirement also blocks AP restoration, unlike HP restoration.
     */
    public boolean canRestoreAP() {
        if (isDead() || isRetired()) return false;
        if (conditions != null) {
            for (Condition i : conditions) {
                if (i.cannotRestoreAP()) return false;
            }
        }
        return true;
    }

    public boolean canRestoreHP() {
        if (isDead()) return false;
        if (conditions != null) {
            for (Condition i : conditions) {
                if (i.cannotRestoreHP()) return false;
            }
        }
        return true;
    }

    /**
     * Only the modifiers flag and traits can forbid resting; conditions are not consulted.
     */
    public boolean canRest() {
        if (isDead()) return false;
        if (modifiers != null && modifiers.cannotRest) return false;
        if (traits != null && traits.cannotRest()) return false;
        return true;
    }

    /**
     * Revival needs the creature to be dead but still to have some vim ratio left.
     */
    public boolean canRevive() {
        return isDead() && !isRetired();
    }

    /**
     * Builds a new collection on each call from conditions, equipment, modifiers and traits,
     * skipping sources whose immunity lists are null.
     */
    public ConditionImmunities collectImmunities() {
        ConditionImmunities immunities = new ConditionImmunities();

        if (conditions != null) {
            for (Condition i : conditions) {
                if (i.getImmunities() == null) continue;
                for (ConditionImmunity j : i.getImmunities()) {
                    immunities.add(j);
                }
            }
        }

        if (equipment != null) {
            if (equipment.getImmunities() != null) {
                for (ConditionImmunity i : equipment.getImmunities()) {
                    immunities.add(i);
                }
            }
        }

        if (modifiers != null && modifiers.modImmunities != null)
            immunities.addAll(modifiers.modImmunities);

        if (mods != null) {
        }

        if (traits != null) {
            for (Trait i : traits) {
                if (i.getImmunities() == null) continue;
                for (ConditionImmunity j : i.getImmunities()) {
                    immunities.add(j);
                }
            }
        }

        return immunities;
    }

    /**
     * Reads only the modifiers portion, unlike calcAbilityScore, which adds all sources.
     */
    public int getAbilityScore(Ability ability) {
        return modifiers != null ? modifiers.getAbilityScore(ability) : 0;
    }

    public int getAttributeScore(Attribute attribute) {
        return modifiers != null ? modifiers.getAttributeScore(attribute) : 0;
    }

    /**
     * Returns the live list, which may be null, so edits through it change this creature.
     */
    public List<Condition> getConditions() {
        return conditions;
    }

    public int getDamageReduction(Damage damageType) {
        return modifiers != null ? modifiers.getDamageReduction(damageType) : 0;
    }

    public float getDamageResistance(Damage damageType) {
        return modifiers != null ? modifiers.getDamageResistance(damageType) : 0f;
    }

    private boolean hasAbilities() {
        for (var ability : Ability.values()) {
            if (calcAbilityScore(ability) > 0) return true;
        }
        return false;
    }

    /**
     * Each required ability must be met by the summed score. An empty requirement set passes, as
     * does null.
     */
    public boolean hasAbilities(Abilities abilities) {
        // No requirements count as fulfilled.
        if (abilities == null) return true;

        for (var ability : abilities.entrySet()) {
            Ability a = ability.getKey();
            int req = ability.getValue();
            if (calcAbilityScore(a) < req) return false;
        }
        return true;
    }

    /**
     * Needs combatActions to be non-null. Matching uses CombatAction.equals, which compares ids.
     */
    public boolean hasCombatAction(CombatAction combatAction) {
        for (var ca : combatActions) {
            if (ca.equals(combatAction)) return true;
        }
        return false;
    }

    /**
     * With assertions enabled, also checks that a held condition still has time left.
     */
    public boolean hasCondition(Condition condition) {
        if (conditions != null) {
            for (Condition i : conditions) {
                if (i.equals(condition)) {
                    assert (i.timeLeftSeconds > 0);
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasCondition(String conditionId) {
        if (conditions != null) {
            for (Condition i : conditions) {
                if (i.getId().equals(conditionId)) {
                    assert (i.timeLeftSeconds > 0);
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasConditions() {
        return conditions != null && !conditions.isEmpty();
    }

    /**
     * Checks conditions, equipment, modifiers and traits, stopping at the first hit.
     */
    private boolean hasDamageReductions() {
        if (conditions != null) {
            for (Condition i : conditions) {
                if (i.hasDamageReductions()) return true;
            }
        }
        if (equipment != null && equipment.hasDamageReductions()) return true;
        if (modifiers != null && modifiers.hasDamageReductions()) return true;
        if (traits != null) {
            for (Trait i : traits) {
                if (i.hasDamageReductions()) return true;
            }
        }

        return false;
    }

    private boolean hasDamageResistances() {
        if (conditions != null) {
            for (Condition i : conditions) {
                if (i.hasDamageResistances()) return true;
            }
        }
        if (equipment != null && equipment.hasDamageResistances()) return true;
        if (modifiers != null && modifiers.modDamageResistances != null && !modifiers.modDamageResistances.isEmpty()) return true;
        if (traits != null) {
            for (Trait i : traits) {
                if (i.hasDamageResistances()) return true;
            }
        }

        return false;
    }

    /**
     * Builds the whole immunity collection just to test whether it is empty.
     */
    public boolean hasImmunities() {
        return collectImmunities().size() > 0;
    }

    public boolean hasTrait(Trait trait) {
        return traits != null && traits.contains(trait);
    }

    public boolean hasTraits() {
        return traits != null && !traits.isEmpty();
    }

    public boolean isAlive() {
        return !isDead();
    }

    public boolean isDead() {
        return hitPoints <= 0;
    }

    /**
     * Checks conditions, equipment, modifiers and traits in that order, and the first immunity
     * found wins.
     */
    public boolean isImmuneToCondition(Condition condition) {
        if (conditions != null && conditions.getImmuneToCondition(condition)) return true;
        if (equipment != null && equipment.getImmuneToCondition(condition)) return true;
        if (modifiers != null && modifiers.getImmuneToCondition(condition)) return true;
        if (traits != null && traits.getImmuneToCondition(condition)) return true;

        return false;
    }

    public boolean isImmuneToCrits() {
        if (conditions != null && conditions.getImmuneToCrits()) return true;
        if (equipment != null && equipment.getImmuneToCrits()) return true;
        if (modifiers != null && modifiers.modImmuneToCrits) return true;

        if (traits != null && traits.getImmuneToCrits()) return true;
        return false;
    }

    /**
     * True once wear reaches or exceeds vim, so the clamped ratio hits exactly 0.
     */
    public boolean isRetired() {
        return calcVimRatio() == 0;
    }

    /**
     * Removes every held condition equal to any listed one, and does nothing while conditions is
     * null.
     */
    public void removeAll(List<Condition> toRemove) {
        if (conditions != null) {
            for (Condition i : toRemove) {
                conditions.removeIf(j -> j.equals(i));
            }
        }
    }

    public void removeCondition(Condition condition) {
        if (conditions != null) {
            conditions.removeIf(i -> i.equals(condition));
        }
    }

    public void removeCondition(String conditionId) {
        if (conditions != null) {
            conditions.removeIf(i -> i.getId().equals(conditionId));
        }
    }

    public void removeConditions() {
        if (conditions != null) conditions.clear();
    }

    /**
     * Gathers matches first and removes them after the loop, so the list is not changed while it
     * is being iterated. The removed conditions are returned to the caller.
     */
    public List<Condition> removeConditionsIf(Predicate<Condition> condition) {
        final List<Condition> removed = new ArrayList<Condition>();

        if (conditions != null) {
            for (Condition i : conditions) {
                if (condition.test(i)) removed.add(i);
            }
            conditions.removeAll(removed);
        }
        return removed;
    }

    /**
     * Writes into modifiers, creating them if needed, so calcAbilityScore picks up the value
     * alongside the other sources.
     */
    public void setAbilityScore(Ability ability, int score) {
        if (modifiers == null) modifiers = new Modifiers();
        if (modifiers.modAbilities == null) modifiers.modAbilities = new Abilities();
        modifiers.modAbilities.put(ability, score);
    }

    /**
     * Returns null when the creature has no mods container.
     */
    public Slot[] getSlots() {
        return mods != null ? mods.values() : null;
    }

    // Returns true if successful. False otherwise.
    public boolean setMod(int index, SlotItem.Data item) {
        return mods.set(index, item);
    }

    /**
     * Appends to a Traits container that is created on first use.
     */
    public void setTrait(Trait trait) {
        if (traits == null) traits = new Traits();
        traits.add(trait);
    }

    /**
     * Replaces the container reference itself, so the caller's object becomes this creature's
     * traits.
     */
    public void setTraits(Traits traits) {
        this.traits = traits;
    }

    /**
     * Counts each timed condition down, flooring at 0, and skips those already at 0. For example,
     * 10s left with a 15s tick becomes 0. Expired conditions stay in the list.
     */
    public void tickConditions(long seconds) {
        if (conditions == null) return;
        for (Condition i : conditions) {
            if (i.timeLeftSeconds <= 0) continue;
            i.timeLeftSeconds = Math.max(i.timeLeftSeconds - seconds, 0);
        }
    }
}
