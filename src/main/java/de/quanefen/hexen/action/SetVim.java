/*
 * Action that overwrites a ClassCreature's vim with a fixed value; any other target trips an
 * assertion, which fires only when assertions are enabled.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.model.ClassCreature;

public class SetVim extends Action
{
    public int vim;

    public SetVim(int vim)
    {
        this.vim = vim;
    }

    @Override
    public void perform(Object obj)
    {
        if (obj instanceof ClassCreature)
        {
            ClassCreature creature = (ClassCreature) obj;
            creature.vim = vim;
        }
        else
        {
            assert(false);
        }
    }

}
