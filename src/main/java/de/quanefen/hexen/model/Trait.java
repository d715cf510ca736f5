/*
 * Represents one trait as text fields plus an optional Modifiers object, and exposes every stat
 * and combat value that the trait contributes. Instances are looked up or listed through
 * TraitFactory rather than built here. Each getter reads from modifiers when it is set and
 * otherwise falls back to a neutral value (0, 0f, false or null). A trait without modifiers
 * therefore adds nothing when Traits sums over a set of them.
 */
package de.quanefen.hexen.model;

import de.quanefen.hexen.enums.Ability;
import de.quanefen.hexen.enums.Attribute;
import de.quanefen.hexen.factory.TraitFactory;

import java.util.Collection;

public class Trait
{
    
    public String       id          = null;
    public String       name        = null;
    public String       description = null;
    /**
     * Optional: when it is null, every getter below returns its neutral value instead of throwing.
     */
    public Modifiers    modifiers   = null;
    
    /**
     * Hands the lookup entirely to TraitFactory, so what comes back for an unknown id depends on
     * that factory.
     */
    public static Trait valueOf(String id)
    {
        return TraitFactory.getTrait(id);
    }
    
    /**
     * Also comes from TraitFactory; this class keeps no registry of its own.
     */
    public static Collection<Trait> values()
    {
        return TraitFactory.listTraits();
    }
    
    public boolean cannotRest()
    {
        return this.modifiers != null ? this.modifiers.cannotRest : false;
    }
    
    public int getAbilityScore(Ability ability)
    {
        return this.modifiers != null ? this.modifiers.getAbilityScore(ability) : 0;
    }
    
    public int getAttributeScore(Attribute attribute)
    {
        return this.modifiers != null ? this.modifiers.getAttributeScore(attribute) : 0;
    }
    
    public float getCritChance()
    {
        return this.modifiers != null ? this.modifiers.modCritChance : 0f;
    }
    
    public float getCritMultiplier()
    {
        return this.modifiers != null ? this.modifiers.modCritMultiplier : 0f;
    }
    
    public int getDamageAttack(Damage damage)
    {
        return this.modifiers != null ? this.modifiers.getDamageAttack(damage) : 0;
    }
    
    public float getDamageMultiplier(Damage damage)
    {
        return this.modifiers != null ? this.modifiers.getDamageMultiplier(damage) : 0f;
    }
    
    public int getDamageReduction(Damage damage)
    {
        return this.modifiers != null ? this.modifiers.getDamageReduction(damage) : 0;
    }
    
    public float getDamageResistance(Damage damage)
    {
        return this.modifiers != null ? this.modifiers.getDamageResistance(damage) : 0f;
    }
    
    public float getHitChanceAttacker()
    {
        return this.modifiers != null ? this.modifiers.modHitChanceAttacker : 0f;
    }
    
    public float getHitChanceDefender()
    {
        return this.modifiers != null ? this.modifiers.modHitChanceDefender : 0f;
    }
    
    public boolean getImmuneToCondition(Condition c)
    {
        return this.modifiers != null ? this.modifiers.getImmuneToCondition(c) : false;
    }
    
    public boolean getImmuneToCrits()
    {
        return this.modifiers != null ? this.modifiers.modImmuneToCrits : false;
    }
    
    /**
     * Unlike the numeric getters, this one falls back to null, so callers must check the result
     * before using it.
     */
    public ConditionImmunities getImmunities()
    {
        return this.modifiers != null ? this.modifiers.modImmunities : null;
    }
    
    public int getMaxActionPoints()
    {
        return this.modifiers != null ? this.modifiers.modMaxActionPoints : 0;
    }
    
    public int getMaxHitPoints()
    {
        return this.modifiers != null ? this.modifiers.modMaxHitPoints : 0;
    }
    
    public float getRunAwayChance()
    {
        return this.modifiers != null ? this.modifiers.modRunAwayChance : 0f;
    }
    
    public int getVim()
    {
        return this.modifiers != null ? this.modifiers.modVim : 0;
    }
    
    /**
     * Tests only whether a reductions object is present, not whether any entry in it is nonzero;
     * getDamageReduction reads the value for each damage type.
     */
    public boolean hasDamageReductions()
    {
        return this.modifiers != null ? this.modifiers.modDamageReductions != null : false;
    }
    
    public boolean hasDamageResistances()
    {
        return this.modifiers != null ? this.modifiers.modDamageResistances != null : false;
    }
}
