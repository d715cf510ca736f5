/*
 * Turns actions into player-facing text. printAction builds one full sentence about an action
 * applied to a named creature. printActions appends a compact line per action to a caller's
 * StringBuilder. Both dispatch through instanceof chains and fall back to the class name in angle
 * brackets for types they do not handle.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.factory.ConditionFactory;
import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.Condition;
import de.quanefen.hexen.model.DamageRange;

public class StaticAction
{
    /**
     * Sentence for one action on obj; e.g. AddAbility with value -2 on creature C gives "C has
     * lost 2 points in X.", the loss text negating the value so the printed number is positive.
     */
    public static String printAction(Action action, ClassCreature obj)
    {
        if (action instanceof AddAbility)
        {
            AddAbility addAbility = (AddAbility) action;
            if (addAbility.value > 0)
            {
                return String.format("%s has gained %d points in %s.", obj.name, addAbility.value, addAbility.ability.name);
            }
            else if (addAbility.value < 0)
            {
                return String.format("%s has lost %d points in %s.", obj.name, -addAbility.value, addAbility.ability.name);
            }
            // A value of zero matches neither branch and yields null, so callers must handle a
            // null sentence.
            return null;
        }
        else if (action instanceof LearnCombatAction)
        {
            LearnCombatAction learnAction = (LearnCombatAction) action;
            return String.format("%s learned %s.", obj.name, learnAction.combatAction.getName());
        }
        else if (action instanceof SetAbility)
        {
            SetAbility setAbility = (SetAbility) action;
            return String.format("%s has %d skill points in %s.", obj.name, setAbility.value, setAbility.ability.name);
        }

        // Any other type, including ones printActions handles such as DealDamage, becomes a
        // placeholder like <SetVim>.
        return String.format("<%s>", action.getClass().getSimpleName());
    }

    /**
     * A null list appends nothing; otherwise each action is preceded by a newline, so output
     * starts with one rather than ending with one.
     */
    public static void printActions(StringBuilder builder, Actions actions)
    {
        if (actions == null)
        {
            return;
        }

        for (Action action : actions)
        {
            builder.append("\n");
            if (action instanceof AddAbility)
            {
                AddAbility addAction = (AddAbility) action;
                if (addAction.value > 0)
                {
                    // Only positives get an explicit plus, because negatives already carry their
                    // minus and zero prints as 0; value 3 with ability Strength appends "+3
                    // Strength".
                    builder.append("+");
                }
                builder.append(addAction.value);
                builder.append(" ");
                builder.append(addAction.ability.name);
            }
            else if (action instanceof AddCondition)
            {
                AddCondition condAction = (AddCondition) action;
                // The full condition data is built just to read its display name.
                Condition.Data condData = ConditionFactory.createCondition(condAction.condition);
                builder.append("Adds ");
                builder.append(condData.name);
                // A chance below 1 shows as a truncated percentage, e.g. 0.255 gives " (25%)"; a
                // chance of 1 or more shows nothing.
                if (condAction.chance < 1f)
                {
                    builder.append(" (");
                    builder.append((int) (condAction.chance * 100f));
                    builder.append("%)");
                }
            }
            else if (action instanceof DealDamage)
            {
                DealDamage damageAction = (DealDamage) action;
                DamageRange range       = damageAction.damageRange;
                builder.append(range.min);
                // Equal bounds print one number; min 2, max 5 gives "2-5 <type name> damage".
                if (range.min != range.max)
                {
                    builder.append("-");
                    builder.append(range.max);
                }
                builder.append(" ");
                builder.append(range.damage.type.name);
                builder.append(" damage");
            }
            else if (action instanceof LearnCombatAction)
            {
                LearnCombatAction learnAction = (LearnCombatAction) action;
                builder.append("+");
                builder.append(learnAction.combatAction.getName());
            }
            else if (action instanceof RemoveCondition)
            {
                RemoveCondition removeCond = (RemoveCondition) action;
                Condition.Data condData = ConditionFactory.createCondition(removeCond.conditionId);
                builder.append("Removes ");
                builder.append(condData.name);
            }
            else if (action instanceof RestoreHP)
            {
                RestoreHP hpAction = (RestoreHP) action;
                int min = hpAction.min;
                int max = hpAction.max;
                builder.append("Restores ");

                builder.append(min);
                if (min != max)
                {
                    builder.append("-");
                    builder.append(max);
                }
                builder.append(" HP");
            }
            else if (action instanceof SetAbility)
            {
                SetAbility setAbility = (SetAbility) action;
                builder.append(setAbility.ability.name);
                builder.append(" ");
                builder.append(setAbility.value);
            }
            else
            {
                builder.append("<");
                builder.append(action.getClass().getSimpleName());
                builder.append(">");
            }
        }
    }
}
