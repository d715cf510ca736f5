package de.quanefen.hexen.model;

import de.quanefen.hexen.enums.Ability;
import de.quanefen.hexen.enums.Attribute;

/**
 * Fixed array of typed slots, each holding at most one mod. The stat getters add up only the
 * equipped mods, so empty slots add nothing, and a set with no mods returns 0, 0f or false.
 */
public class Slots
{
    
    private String id = null;
    private Slot[] slots = null;
    
    /**
     * The array is kept as passed, not copied, so the caller's later changes show up here. Every
     * method dereferences the array and its entries, so neither may be null.
     */
    public Slots(String id, Slot[] slots)
    {
        this.id = id;
        this.slots = slots;
    }
    
    /**
     * Only checks and changes nothing. Null data means clearing, which is allowed for any index in
     * range, occupied or not.
     */
    public boolean canSet(int iSlot, SlotItem.Data slotData)
    {
        
        // An out-of-range index is refused instead of thrown, so set() can report it as false.
        if(!(0 <= iSlot && iSlot < slots.length))
        {
            return false;
        }
        
        if(slotData == null)
        {
            return true;
        }
        
        // Data fits only a slot whose id equals its slotId.
        if(!slots[iSlot].id.equals(slotData.slotId))
        {
            return false;
        }
        
        // Data equal to what the slot already holds is refused, so set() reports false instead of
        // replacing the mod with an equal one.
        if(slots[iSlot].mod != null)
        {
            if(slotData.equals(slots[iSlot].mod._data))
            {
                return false;
            }
        }
        
        return true;
        
    }
    
    /**
     * Matches by equals on the mod object; the String overload matches by mod id instead.
     */
    public boolean containsMod(SlotItem mod)
    {
        
        for(Slot slot : slots)
        {
            if(slot.mod != null && slot.mod.equals(mod))
            {
                return true;
            }
        }
        return false;
        
    }
    
    public boolean containsMod(String modId)
    {
        
        for(Slot slot : slots)
        {
            if(slot.mod != null)
            {
                if(slot.mod.getId().equals(modId))
                {
                    return true;
                }
            }
        }
        return false;
        
    }
    
    // Total score from all equipped mods
    public int getAbilityScore(Ability ability)
    {
        // Plain sum over the slots, so mods giving 2 and 3 yield 5.
        int value = 0;
        for(Slot slot : values())
        {
            if(slot.mod != null)
            {
                value += slot.mod.getAbilityScore(ability);
            }
        }
        return value;
    }
    
    // Total score from all equipped mods
    public int getAttributeScore(Attribute attribute)
    {
        int value = 0;
        for(Slot slot : values())
        {
            if(slot.mod != null)
            {
                value += slot.mod.getAttributeScore(attribute);
            }
        }
        return value;
    }
    
    /**
     * Sum of crit chance from all items.
     * 
     * @return
     */
    public float getCritChance()
    {
        
        // Chances add up linearly with no cap at 1, so mods of 0.05 and 0.10 give 0.15.
        float value = 0f;
        
        for(Slot slot : values())
        {
            if(slot.mod != null)
            {
                value += slot.mod.getCritChance();
            }
        }
        
        return value;
        
    }
    
    /**
     * Sum of multipliers from all items.
     * 
     * @return Total multiplier
     */
    public float getCritMultiplier()
    {
        
        float value = 0f;
        
        for(Slot slot : values())
        {
            if(slot.mod != null)
            {
                value += slot.mod.getCritMultiplier();
            }
        }
        
        return value;
        
    }
    
    /**
     * Get total damage attack added by items.
     * 
     * @param type Type of damage
     * @return Total added damage attack
     */
    public int getDamageAttack(Damage type)
    {
        
        int value = 0;
        
        for(Slot slot : values())
        {
            if(slot.mod != null)
            {
                value += slot.mod.getDamageAttack(type);
            }
        }
        
        return value;
        
    }
    
    /**
     * Sum of multipliers from all items.
     * 
     * @return
     */
    public float getDamageMultiplier(Damage type)
    {
        
        float value = 0f;
        
        for(Slot slot : values())
        {
            if(slot.mod != null)
            {
                value += slot.mod.getDamageMultiplier(type);
            }
        }
        
        return value;
        
    }
    
    /**
     * Get total damage reduction added by items.
     * 
     * @param type Type of damage
     * @return Total added damage reduction
     */
    public int getDamageReduction(Damage type)
    {
        
        int value = 0;
        
        for(Slot slot : values())
        {
            if(slot.mod != null)
            {
                value += slot.mod.getDamageReduction(type);
            }
        }
        
        return value;
        
    }
    
    // TODO add
    public DamageReductions getDamageReductions()
    {
        return null;
    }
    
    /**
     * Sum of resistance from all items.
     * 
     * @return
     */
    public float getDamageResistance(Damage type)
    {
        
        float value = 0f;
        
        for(Slot slot : values())
        {
            if(slot.mod != null)
            {
                value += slot.mod.getDamageResistance(type);
            }
        }
        
        return value;
        
    }
    
    /**
     * Get index of first found empty spot in given slot type.
     * 
     * @param type Id of slot
     * @return Index of empty slot, or -1 if none
     */
    public int getEmptyIndex(String type)
    {
        
        // Scans in index order, so the lowest free index of that type wins.
        for(int i = 0; i < slots.length; ++i)
        {
            if(slots[i].id.equals(type) && (slots[i].mod == null))
            {
                return i;
            }
        }
        
        return -1;
        
    }
    
    /**
     * Total hit chance bonus from all items.
     * 
     * @return
     */
    public float getHitChanceAttacker()
    {
        
        float value = 0f;
        
        for(Slot slot : values())
        {
            if(slot.mod != null)
            {
                value += slot.mod.getHitChanceAttacker();
            }
        }
        
        return value;
        
    }
    
    /**
     * Total hit chance bonus from all items.
     * 
     * @return
     */
    public float getHitChanceDefender()
    {
        
        float value = 0f;
        
        for(Slot slot : values())
        {
            if(slot.mod != null)
            {
                value += slot.mod.getHitChanceDefender();
            }
        }
        
        return value;
        
    }
    
    public String getId()
    {
        return id;
    }
    
    /**
     * Any of the items carries the property?
     */
    public boolean getImmuneToCrits()
    {
        
        // Uses |= without breaking out, so every mod is still queried. The result is true if any
        // one mod is immune.
        boolean value = false;
        
        for(Slot slot : values())
        {
            if(slot.mod != null)
            {
                value |= slot.mod.getImmuneToCrits();
            }
        }
        
        return value;
        
    }
    
    /**
     * Maximum action points from all items.
     * 
     * @return
     */
    public int getMaxActionPoints()
    {
        
        int value = 0;
        
        for(Slot slot : values())
        {
            if(slot.mod != null)
            {
                value += slot.mod.getMaxActionPoints();
            }
        }
        
        return value;
        
    }
    
    /**
     * Maximum hit points from all items.
     * 
     * @return
     */
    public int getMaxHitPoints()
    {
        
        int value = 0;
        
        for(Slot slot : values())
        {
            if(slot.mod != null)
            {
                value += slot.mod.getMaxHitPoints();
            }
        }
        
        return value;
        
    }
    
    /**
     * Total bonus from all items.
     * 
     * @return
     */
    public float getRunAwayChance()
    {
        
        float value = 0f;
        
        for(Slot slot : values())
        {
            if(slot.mod != null)
            {
                value += slot.mod.getRunAwayChance();
            }
        }
        
        return value;
        
    }
    
    /**
     * Total vim bonus from all items.
     * 
     * @return
     */
    public int getVim()
    {
        
        int value = 0;
        
        for(Slot slot : values())
        {
            if(slot.mod != null)
            {
                value += slot.mod.getVim();
            }
        }
        
        return value;
        
    }
    
    /**
     * When canSet refuses, this returns false and leaves the slot unchanged.
     */
    public boolean set(int iSlot, SlotItem.Data slotData)
    {
        if(!canSet(iSlot, slotData))
        {
            return false;
        }
        
        if(slotData != null)
        {
            // Builds a new SlotItem from the data on every call, so the previous mod object is
            // dropped.
            slots[iSlot].mod = new SlotItem(slotData);
        }
        else
        {
            slots[iSlot].mod = null;
        }
        
        return true;
    }
    
    /**
     * Returns the internal array itself, so writes to it, including to a slot's mod, bypass
     * canSet.
     */
    public Slot[] values()
    {
        return slots;
    }
    
}
