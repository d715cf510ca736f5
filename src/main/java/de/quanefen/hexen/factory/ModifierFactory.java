/*
 * Turns one modifiers XML element into a new Modifiers object. Each known child tag sets one field
 * and every other tag goes to StaticXML.errUnknownTag. Number and flag tags are read from their
 * text. Abilities, resistances, reductions, immunities and attributes are built by the other
 * factories. Fields whose tag is missing keep whatever default Modifiers gives them. If a scalar
 * tag appears twice, the later value overwrites the earlier one.
 */
package de.quanefen.hexen.factory;

import de.quanefen.hexen.model.DamageFloat;
import de.quanefen.hexen.model.DamageFloats;
import de.quanefen.hexen.model.DamageInteger;
import de.quanefen.hexen.model.DamageIntegers;
import de.quanefen.hexen.model.Modifiers;
import de.quanefen.util.StaticXML;

import org.w3c.dom.Element;

public class ModifierFactory {
	public static Modifiers createModifiers(Element modifiers) {
		Modifiers mod = new Modifiers();
		for(Element e : StaticXML.getChildElements(modifiers)) {
			switch(e.getTagName()) {
				case "vim":
					// Integer.valueOf throws NumberFormatException on text such as "1.5" or an
					// empty body, and this method does not catch it, so the exception reaches the
					// caller.
					mod.modVim = Integer.valueOf(StaticXML.getText(e));
					break;
				case "critChance":
					mod.modCritChance = Float.valueOf(StaticXML.getText(e));
					break;
				case "critMultiplier":
					mod.modCritMultiplier = Float.valueOf(StaticXML.getText(e));
					break;
				case "runAwayChance":
					mod.modRunAwayChance = Float.valueOf(StaticXML.getText(e));
					break;
				case "hitChanceAttacker":
					mod.modHitChanceAttacker = Float.valueOf(StaticXML.getText(e));
					break;
				case "hitChanceDefender":
					mod.modHitChanceDefender = Float.valueOf(StaticXML.getText(e));
					break;
				case "immuneToCrits":
					// Boolean.valueOf gives true only for "true" in any letter case, so text such
					// as "yes" or "1" quietly becomes false.
					mod.modImmuneToCrits = Boolean.valueOf(StaticXML.getText(e));
					break;
				case "maxhp":
					mod.modMaxHitPoints = Integer.valueOf(StaticXML.getText(e));
					break;
				case "maxap":
					mod.modMaxActionPoints = Integer.valueOf(StaticXML.getText(e));
					break;
				case "abilities":
					mod.modAbilities = AbilityFactory.createAbilities(e);
					break;
				case "cannotRest":
					mod.cannotRest = Boolean.valueOf(StaticXML.getText(e));
					break;
				case "damageAttack":
					// Only damageValue children are accepted here. Each one is stored in
					// modDamageAttack under its damage key.
					for(Element dmg : StaticXML.getChildElements(e)) switch(dmg.getTagName()) {
						case "damageValue":
							// The map is created only on the first damageValue, so the field stays
							// null when the block has no entries. A second damageAttack block adds
							// to the same map instead of replacing it.
							if(mod.modDamageAttack == null)
								mod.modDamageAttack = new DamageIntegers();
							DamageInteger dv = Factory.createDamageValue(dmg);
							mod.modDamageAttack.put(dv.damage, dv.value);
							break;
						default: 
							StaticXML.errUnknownTag(dmg);
						} 
					break;
				case "damageMultiplier":
					// Follows the same pattern as damageAttack, but with float ratios. The map is
					// created lazily and repeated blocks add to the same map.
					for(Element dmg : StaticXML.getChildElements(e)) switch(dmg.getTagName()) {
						case "damageRatio":
							if(mod.modDamageMultiplier == null)
								mod.modDamageMultiplier = new DamageFloats();
							DamageFloat dr = Factory.createDamageRatio(dmg);
							mod.modDamageMultiplier.put(dr.damage, dr.value);
							break;
						default: 
							StaticXML.errUnknownTag(dmg);
					}
					break;
				case "damageResistances":
					mod.modDamageResistances = Factory.createDamageResistances(e);
					break;
				case "damageReductions":
					mod.modDamageReductions = Factory.createDamageReductions(e);
					break;
				case "immunities":
					mod.modImmunities = Factory.createConditionImmunities(e);
					break;
				case "attributes":
					mod.modAttributes = AttributeFactory.createAttributes(e);
					break;
				default: 
					StaticXML.errUnknownTag(e);
			}
		}
		return mod;
	}
}
