/*
 * Runs one of two action lists on the same target, depending on whether every check in the
 * condition passes. A null list makes that branch do nothing.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.check.Checks;
import de.quanefen.hexen.check.ICheck;

public class IfElseAction extends Action {
	public Checks condition;
	public Actions trueActions;
	public Actions falseActions;

	public IfElseAction() {
	}

	public IfElseAction(Checks condition, Actions trueActions, Actions falseActions) {
		assert condition != null;

		this.condition = condition;
		this.trueActions = trueActions;
		this.falseActions = falseActions;
	}

	public void perform(Object target) {
		// Starts at true, so an empty condition counts as passed and the true branch runs.
		boolean result = true;

		// Uses &= with no early exit, so every check still runs after one fails.
		for (ICheck check : condition) {
			result &= check.check(target);
		}

		if (result) {
			if (trueActions != null) {
				for (var action : trueActions)
					action.perform(target);
			}
		} else {
			if (falseActions != null) {
				for (var action : falseActions)
					action.perform(target);
			}
		}
	}
}
