/*
 * Decides whether a creature meets a combat action's requirements, and passes when the action has
 * none; a party passes when any of its members does.
 */
package de.quanefen.hexen.check;

import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.CombatAction;
import de.quanefen.hexen.model.Party;

public class LearnCombatActionCheck implements ICheck {
    public CombatAction combatAction;

    public LearnCombatActionCheck(CombatAction combatAction) {
        this.combatAction = combatAction;
    }

    @Override
    public boolean check(Object o) {
        if (o instanceof ClassCreature) {
            ClassCreature cc = (ClassCreature)o;
            return combatAction.getRequirements() != null ? combatAction.getRequirements().checkAll(cc) : true;
        }
        else if (o instanceof Party) {
            Party party = (Party)o;
            for (ClassCreature cc: party.getMembers()) {
                // Reuses the creature branch; the first passing member returns at once, and an
                // empty party yields false.
                if (check(cc)) return true;
            }
            return false;
        }
        else {
            // Any other context fails, or throws instead when assertions are enabled.
            assert false;
            return false;
        }
    }
}
