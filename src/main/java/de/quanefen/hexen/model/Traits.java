/*
 * Holds the set of traits a character has and folds each trait's modifiers into one total per
 * stat. The numeric getters add up the values from each trait, and a trait without modifiers adds
 * zero. The boolean getters return true as soon as any trait reports the flag. Because this is a
 * HashSet and Trait defines no equals or hashCode, membership is by object identity, so the same
 * instance added twice counts once. An empty set yields 0, 0f or false from every method.
 */
package de.quanefen.hexen.model;

import de.quanefen.hexen.enums.Ability;
import de.quanefen.hexen.enums.Attribute;

import java.util.HashSet;

public class Traits extends HashSet<Trait>
{
    
    private static final long serialVersionUID = -8720498248631144006L;
    
    public boolean cannotRest()
    {
        // Stops at the first trait that forbids resting; the order does not matter, because any
        // one such trait is enough.
        for(Trait trait : this)
        {
            if(trait.cannotRest())
            {
                return true;
            }
        }
        return false;
    }
    
    public int getAbilityScore(Ability ability)
    {
        int value = 0;
        for(Trait trait : this)
        {
            value += trait.getAbilityScore(ability);
        }
        return value;
    }
    
    public int getAttributeScore(Attribute attribute)
    {
        int value = 0;
        for(Trait trait : this)
        {
            value += trait.getAttributeScore(attribute);
        }
        return value;
    }
    
    /**
     * Float totals are summed in HashSet iteration order, which is unspecified, so the last bits
     * of the sum can vary with that order.
     */
    public float getCritChance()
    {
        float value = 0f;
        for(Trait trait : this)
        {
            value += trait.getCritChance();
        }
        return value;
    }
    
    public float getCritMultiplier()
    {
        float value = 0f;
        for(Trait trait : this)
        {
            value += trait.getCritMultiplier();
        }
        return value;
    }
    
    /**
     * For example, traits giving 2 and 3 for a damage type, plus one trait without modifiers,
     * total 5.
     */
    public int getDamageAttack(Damage damage)
    {
        int value = 0;
        for(Trait trait : this)
        {
            value += trait.getDamageAttack(damage);
        }
        return value;
    }
    
    public float getDamageMultiplier(Damage damage)
    {
        float value = 0f;
        for(Trait trait : this)
        {
            value += trait.getDamageMultiplier(damage);
        }
        return value;
    }
    
    public int getDamageReduction(Damage damage)
    {
        int value = 0;
        for(Trait trait : this)
        {
            value += trait.getDamageReduction(damage);
        }
        return value;
    }
    
    public float getDamageResistance(Damage damage)
    {
        float value = 0f;
        for(Trait trait : this)
        {
            value += trait.getDamageResistance(damage);
        }
        return value;
    }
    
    public float getHitChanceAttacker()
    {
        float value = 0f;
        for(Trait trait : this)
        {
            value += trait.getHitChanceAttacker();
        }
        return value;
    }
    
    public float getHitChanceDefender()
    {
        float value = 0f;
        for(Trait trait : this)
        {
            value += trait.getHitChanceDefender();
        }
        return value;
    }
    
    /**
     * Returns true when any single trait is immune; no trait can cancel another trait's immunity.
     */
    public boolean getImmuneToCondition(Condition condition)
    {
        for(Trait trait : this)
        {
            if(trait.getImmuneToCondition(condition))
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Short-circuits like cannotRest, so any one trait granting crit immunity makes the whole set
     * immune.
     */
    public boolean getImmuneToCrits()
    {
        for(Trait trait : this)
        {
            if(trait.getImmuneToCrits())
            {
                return true;
            }
        }
        return false;
    }
    
    public int getMaxActionPoints()
    {
        int value = 0;
        for(Trait trait : this)
        {
            value += trait.getMaxActionPoints();
        }
        return value;
    }
    
    public int getMaxHitPoints()
    {
        int value = 0;
        for(Trait trait : this)
        {
            value += trait.getMaxHitPoints();
        }
        return value;
    }
    
    public float getRunAwayChance()
    {
        float value = 0f;
        for(Trait trait : this)
        {
            value += trait.getRunAwayChance();
        }
        return value;
    }
    
    /**
     * Like the other int sums, this adds each trait's vim, so negative modifiers lower the total.
     */
    public int getVim()
    {
        int value = 0;
        for(Trait trait : this)
        {
            value += trait.getVim();
        }
        return value;
    }
    
}
