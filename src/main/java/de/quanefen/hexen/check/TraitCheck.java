/*
 * Tests whether a creature has a given trait, or whether any member of a party has it; any other
 * context fails.
 */
package de.quanefen.hexen.check;

import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.Party;
import de.quanefen.hexen.model.Trait;

public class TraitCheck implements ICheck {
    public Trait trait;

    public TraitCheck(Trait trait) {
        this.trait = trait;
    }

    @Override
    public boolean check(Object o) {
        if (o instanceof ClassCreature) {
            return ((ClassCreature)o).hasTrait(trait);
        }
        else if (o instanceof Party) {
            // Returns on the first member with the trait; an empty party yields false.
            for (ClassCreature cc: ((Party)o).getMembers()) {
                if (cc.hasTrait(trait)) return true;
            }
            return false;
        }
        else {
            assert false;
            return false;
        }
    }
}
