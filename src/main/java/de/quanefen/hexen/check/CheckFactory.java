/*
 * Turns XML elements into ICheck objects. createChecks walks an element's children and maps each
 * tag name to a builder. The AND, OR and NOT builders call createChecks again on their own
 * element, so checks nest to any depth. The ability, ability-rate, ability-roll, attribute and
 * trait builders scan every XML attribute, letting several names set the same field, while the
 * others read fixed attribute names through StaticXML. Unknown tags are handed to
 * StaticXML.errUnknownTag and add nothing to the list.
 */
package de.quanefen.hexen.check;

import de.quanefen.hexen.enums.Ability;
import de.quanefen.hexen.enums.Attribute;
import de.quanefen.hexen.factory.CombatActionFactory;
import de.quanefen.hexen.factory.Factory;
import de.quanefen.hexen.model.CombatAction;
import de.quanefen.hexen.model.Trait;
import de.quanefen.hexen.quest.QuestState;
import de.quanefen.util.StaticXML;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

public class CheckFactory {

	/**
	 * Attributes are read in document order: ability, name and ref all set the ability, and dc and
	 * value both set the threshold, so a later duplicate overrides an earlier one. Other names are
	 * ignored, and a missing threshold leaves 0.
	 */
	public static AbilityCheck createAbilityCheck(Element e) {
		Ability abl = null;
		int min = 0;
		
		// Iterate over all attribute values.
		for (Attr attr : StaticXML.getAttributes(e)) {
			switch(attr.getName()) {
			case "ability":
				abl = Ability.valueOf(attr.getValue());
				break;
			case "dc":
			case "value": min = Integer.valueOf(attr.getValue()); break;			
			case "name":
			case "ref": abl = Ability.valueOf(attr.getValue()); break;			
			}			
		}
		
		// Fail if needed attributes not set.
		assert(abl != null);
		// The assert above only runs with assertions enabled; otherwise an element with no ability
		// name still produces a check whose ability is null.
		return new AbilityCheck(abl, min);
	}

	/**
	 * Same attribute scheme as createAbilityCheck; the resulting check keeps its Default mode,
	 * which this builder never changes.
	 */
	public static AbilityRateCheck createAbilityRateCheck(Element e) {
		Ability abl = null;
		int dc = 0;
		
		// Iterate over all attribute values.
		for (Attr attr : StaticXML.getAttributes(e)) {
			switch(attr.getName()) {
			case "ability":
				abl = Ability.valueOf(attr.getValue());
				break;
			case "dc":
			case "value": dc = Integer.valueOf(attr.getValue()); break;			
			case "name":
			case "ref": abl = Ability.valueOf(attr.getValue()); break;			
			}			
		}
		
		// Fail if needed attributes not set.
		assert(abl != null);
		return new AbilityRateCheck(abl, dc);
	}

	/**
	 * Same scheme again; here the threshold is compared with the roll result plus the score.
	 */
	public static AbilityRollCheck createAbilityRollCheck(Element e) {
		Ability abl = null;
		int dc = 0;
		
		// Iterate over all attribute values.
		for (Attr attr : StaticXML.getAttributes(e)) {
			switch(attr.getName()) {
			case "ability":
				abl = Ability.valueOf(attr.getValue());
				break;
			case "dc":
			case "value": dc = Integer.valueOf(attr.getValue()); break;			
			case "name":
			case "ref": abl = Ability.valueOf(attr.getValue()); break;			
			}			
		}
		
		// Fail if needed attributes not set.
		assert(abl != null);
		return new AbilityRollCheck(abl, dc);
	}

	/**
	 * The AND element's children become its operands, so an AND with no children passes whenever
	 * it is evaluated.
	 */
	public static AndCheck createAndCheck(Element e) {
		Checks checks = createChecks( e );
		return new AndCheck(checks);
	}

	/**
	 * Mirrors createAbilityCheck for attributes: attribute, name and ref choose the Attribute, and
	 * dc or value the threshold.
	 */
	public static AttributeCheck createAttributeCheck(Element e) {
		Attribute attr = null;
		int min = 0;
		
		// Iterate over all attribute values.
		for (Attr attrib : StaticXML.getAttributes(e)) {
			switch(attrib.getName()) {
			case "attribute":
				attr = Attribute.valueOf(attrib.getValue());
				break;
			case "dc":
			case "value": min = Integer.valueOf(attrib.getValue()); break;			
			case "name":
			case "ref": attr = Attribute.valueOf(attrib.getValue()); break;			
			}			
		}
		
		// Fail if needed attributes not set.
		assert(attr != null);
		return new AttributeCheck(attr, min);
	}

	/** Parse contained elements as checks.
	 *
	 * Limitations:<ul>
	 *  <li>Only elements identified by their tag name.</li>
	 *  <li>Does not differ between child, self, etc.</li>
	 * </ul>
	 */
	public static Checks createChecks(Element e) {
		Checks list = new Checks();
		for (Element el : StaticXML.getChildElements(e)){
			// Most checks accept a long tag and a short alias, such as abilityCheck and ability;
			// AND, OR, NOT, abilityRateCheck, abilityRollCheck and doorCheck have a single
			// spelling.
			switch(el.getTagName()) {
			case "abilityCheck":
			case "ability":
				list.add(createAbilityCheck(el)); break;
			case "abilityRateCheck":
				list.add(createAbilityRateCheck(el)); break;
			case "abilityRollCheck":
				list.add(createAbilityRollCheck(el)); break;
			case "AND":
				list.add(createAndCheck(el)); break;
			case "attributeCheck":
			case "attribute":
				list.add(createAttributeCheck(el)); break;
			case "combatActionCheck":
			case "combatAction":
				list.add(createCombatActionCheck(el)); break;		
			case "conditionCheck":
			case "condition":
				list.add(createConditionCheck(el)); break;
			case "countMembersCheck":
			case "countMembers":{
				// countMembers is built inline: value is the least number of living party members
				// required.
				final int value = StaticXML.getInt(el, "value");
				list.add(new CountMembersCheck(value));
				break;
			}
			case "donationCheck":
			case "donation":
				list.add(createDonationCheck(el)); break;
			case "doorCheck":
				list.add(createDoorCheck(el)); break;
			case "itemCheck":
			case "item":
				list.add(createItemCheck(el)); break;
			case "learnCombatActionCheck":
			case "learnCombatAction":
				list.add(createLearnCombatActionCheck(el)); break;
			case "NOT":
				list.add(createNotCheck(el)); break;
			case "OR":
				list.add(createOrCheck(el)); break;
			case "quest":
			case "questCheck":
				list.add(createQuestCheck(el)); break;
			case "questDuration":
			case "questDurationCheck":
				list.add(createQuestDurationCheck(el)); break;
			case "randomCheck":
			case "random":
				list.add(createRandomCheck(el)); break;
			case "rollCheck":			
			case "roll":
				list.add(createRollCheck(el)); break;
			case "stateCheck":
			case "state":
				list.add(createStateCheck(el)); break;
			case "timeCheck":
			case "time":
				list.add(createTimeOfDayCheck(el)); break;
			case "traitCheck":
			case "trait":
				list.add(createTraitCheck(el)); break;
			default:
				StaticXML.errUnknownTag(el);
			}						
		}
		return list;
	}

	public static CombatActionCheck createCombatActionCheck(Element e) {
		final String ref = StaticXML.getAttribute(e, "ref");
		// The check holds an action built from the ref id; CombatActionCheck matches it with
		// equals against the actions a creature knows.
		CombatAction action = CombatActionFactory.createCombatAction(ref);
		
		return new CombatActionCheck(action);
	}

	public static ConditionCheck createConditionCheck(Element e) {
		final String ref = e.getAttribute("ref");
		ConditionCheck check = new ConditionCheck(ref);
		
		// type is optional and must spell All or OneOrMore exactly, since Enum.valueOf throws
		// otherwise; when it is absent, OneOrMore stays.
		if (e.hasAttribute("type")) {
			check.type = ConditionCheck.Type.valueOf(e.getAttribute("type"));
		}
		return check;
	}

	public static DonationCheck createDonationCheck(Element e) {
		final String donationId = StaticXML.getAttribute(e, "id");
		final int amount = StaticXML.getInt(e, "amount");
		return new DonationCheck(donationId, amount);
	}

	public static DoorCheck createDoorCheck(Element e) {
		final String doorId = StaticXML.getAttribute(e, "id");
		final String state = StaticXML.getAttribute(e, "state");
		
		return new DoorCheck(doorId, state);
	}

	public static ItemCheck createItemCheck(Element e) {
		final String ref = StaticXML.getAttribute(e, "ref");
		// count defaults to 1, so a plain item tag asks for at least one of the item.
		final int count = StaticXML.getInt(e, "count", 1);
		return new ItemCheck(ref, count);
	}

	public static LearnCombatActionCheck createLearnCombatActionCheck(Element e) {
		final String ref = StaticXML.getAttribute(e, "ref");
		CombatAction action = CombatActionFactory.createCombatAction(ref);
		
		return new LearnCombatActionCheck(action);
	}

	public static NotCheck createNotCheck(Element e) {
		Checks checks = createChecks( e );
		// NOT wraps exactly one child check; only the first parsed entry is passed on.
		assert(checks.size() == 1);
		return new NotCheck(checks.get(0));
	}

	public static OrCheck createOrCheck(Element e) {
		Checks checks = createChecks( e );
		return new OrCheck(checks);
	}

	public static QuestCheck createQuestCheck(Element e) {
		final String ref  = StaticXML.getAttribute(e, "ref");
		// state must name a QuestState constant exactly, since valueOf accepts no other spelling.
		final QuestState state = QuestState.valueOf(StaticXML.getAttribute(e, "state", null));
		return new QuestCheck(ref, state);
	}

	public static QuestDurationCheck createQuestDurationCheck(Element e) {
		final String ref = StaticXML.getAttribute(e, "ref");
		// Factory.parseDuration reads the duration from this element as a long.
		final long duration = Factory.parseDuration(e);
		return new QuestDurationCheck(ref, duration);
	}

	public static RandCheck createRandomCheck(Element e) {
		final float value = StaticXML.getFloat(e, "value");
		return new RandCheck(value);
	}

	public static RollCheck createRollCheck(Element e) {
		final int min = StaticXML.getInt(e, "min");
		final int max = StaticXML.getInt(e, "max");
		final int dc = StaticXML.getInt(e, "dc");
		
		return new RollCheck(min, max, dc);
	}

	public static StateCheck createStateCheck(Element e) {
		final String name = StaticXML.getAttribute(e, "name");
		// value may be left out; its null default goes to StateCheck unchanged.
		final String value = StaticXML.getAttribute(e, "value", null);
		
		return new StateCheck(name, value);
	}

	public static TimeOfDayCheck createTimeOfDayCheck(Element e) {
		final int start = Factory.parseTime( StaticXML.getAttribute(e, "from") );
		final int end = Factory.parseTime( StaticXML.getAttribute(e, "to") );
		
		return new TimeOfDayCheck(start, end);
	}
	
	public static TraitCheck createTraitCheck(Element e) {
		// name, trait and ref are interchangeable; Trait.valueOf throws for a name that matches no
		// constant.
		Trait trait = null;
		
		// Iterate over all attribute values.
		for (Attr attr : StaticXML.getAttributes(e)) {
			switch(attr.getName()) {
			case "name":
			case "trait":
			case "ref": trait = Trait.valueOf(attr.getValue()); break;			
			}			
		}
		
		// Fail if needed attributes not set.
		assert(trait != null);
		return new TraitCheck(trait);
	}

}

//----------------------------------------------------------------------------------------------------------------------
