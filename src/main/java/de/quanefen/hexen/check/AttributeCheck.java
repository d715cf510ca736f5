/*
 * Tests one attribute against a fixed threshold with no dice. Unlike the ability checks, a party
 * is rated by the sum of its members' scores rather than the best one. A single creature uses its
 * stored or computed value, and any other object falls back to the current party. A miss raises a
 * FailedCheck event.
 */
package de.quanefen.hexen.check;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.enums.Attribute;
import de.quanefen.hexen.message.EventBus;
import de.quanefen.hexen.model.Attributes;
import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.Party;

public class AttributeCheck implements ICheck {
	public Attribute attribute = null;
	public int dc = 0;
	
	public AttributeCheck(Attribute a, int dc){
		this.attribute = a;
		this.dc = dc;
	}
	
	@Override
	public boolean check(Object obj){
		int act = 0;
		if (obj instanceof Attributes) {
			// Check for one creature only.
			final Attributes a = (Attributes)obj;
			act = a.get(attribute);
		}
		else if (obj instanceof ClassCreature) {
			// Check for one creature only.
			final ClassCreature cr = (ClassCreature)obj;
			act = cr.calcAttributeScore(attribute);
		} else if (obj instanceof Party){
			// Use sum of the attribute over the party.
			final Party pr = (Party)obj;
			act = pr.getAttributeScoreSum(attribute);
		} else {
			// If unsure just use the party.
			final Party pr = RPG.getInstance().party;
			act = pr.getAttributeScoreSum(attribute);
		}
	
		// Three members with 4 each sum to 12, which passes dc 12.
		final boolean ret = (act >= dc);
		if (!ret) {
			EventBus.FailedCheck(attribute, dc);
		}
		return ret;
	}
}

//----------------------------------------------------------------------------------------------------------------------
