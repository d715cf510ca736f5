package de.quanefen.hexen.model;

/**
 * A slot type of a creature, its display name and the mod fitted into it, if any.
 */
public class Slot
{
    
    public String   id      = null;
    public String   name    = null;
    public SlotItem mod     = null;
    
    public Slot(String id, String name)
    {
        this.id = id;
        this.name = name;
    }
    
    public String getName()
    {
        return name;
    }
    
}
