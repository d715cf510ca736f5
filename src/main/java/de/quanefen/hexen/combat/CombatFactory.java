/*
 * Builds combat data from XML. createCombatDescriptor parses a combat element into a
 * CombatDescriptor, createCombatModel turns each descriptor group into newly created creatures
 * with a rolled count, and createCombatState wraps that model in a CombatState. createCombatAiData
 * reads one creature's own XML file for its combatAi block, which supplies default group sizes
 * here and the action weights and run-away and call-for-help settings that CombatAI uses during
 * the fight.
 */
package de.quanefen.hexen.combat;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.action.ActionFactory;
import de.quanefen.hexen.factory.CreatureFactory;
import de.quanefen.hexen.factory.Factory;
import de.quanefen.hexen.model.ItemLoot;
import de.quanefen.util.StaticXML;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class CombatFactory 
{
	public static CombatDescriptor createCombatDescriptor(Element elemCombat)
	{
		CombatDescriptor combatDescriptor = new CombatDescriptor();

		for (Element elemChild : StaticXML.getChildElements(elemCombat))
			switch (elemChild.getTagName())
			{
			// Both tag spellings set the same ambushed flag.
			case "ambush": 
			case "ambushed":
				combatDescriptor.ambushed = Boolean.valueOf(StaticXML.getText(elemChild));
				break;
			case "canRunAway":
				combatDescriptor.canRunAway = Boolean.valueOf(StaticXML.getText(elemChild));
				break;
			case "runAwayChance":
				combatDescriptor.runAwayChance = Float.valueOf(StaticXML.getText(elemChild));
				break;
			case "groups":
				for (Element elemSub : StaticXML.getChildElements(elemChild))
				{
					switch (elemSub.getTagName())
					{
					case "group":
						CombatDescriptor.Group group = new CombatDescriptor.Group();
						group.creature = StaticXML.getAttribute(elemSub, "ref");
						// min and max are read only as a pair; if either attribute is absent both
						// stay 0, and the model step then falls back to the creature's defaults.
						if (StaticXML.hasAttribute(elemSub, "min") && StaticXML.hasAttribute(elemSub, "max"))
						{
							group.min = StaticXML.getInt(elemSub, "min");
							group.max = StaticXML.getInt(elemSub, "max");
						}
						// Without the attribute the group keeps range 0.
						if (StaticXML.hasAttribute(elemSub, "range"))
							group.range = StaticXML.getInt(elemSub, "range");
						
						combatDescriptor.enemyGroups.add(group);
						break;
					default:
						StaticXML.errUnknownTag(elemSub);
						break;
					}
				}
				break;
			case "begin":
				for (Element elemSub : StaticXML.getChildElements(elemChild))
				{
					switch (elemSub.getTagName())
					{
					case "text":
						// Unformat text back to markdown
						combatDescriptor.beginText = Factory.unformatMD(StaticXML.getText(elemSub));
						break;
					case "actions":
						combatDescriptor.beginActions = ActionFactory.createActions(elemSub);
						break;
					default:
						StaticXML.errUnknownTag(elemSub);
						break;
					}
				}
				break;
			case "end":
				for (Element elemSub : StaticXML.getChildElements(elemChild))
				{
					switch (elemSub.getTagName())
					{
					case "text":
						// Unformat text back to markdown
						combatDescriptor.endText = Factory.unformatMD(StaticXML.getText(elemSub));
						break;
					case "actions":
						combatDescriptor.endActions = ActionFactory.createActions(elemSub);
						break;
					default:
						StaticXML.errUnknownTag(elemSub);
						break;
					}
				}
				break;
			case "loot":
				// Once a loot element appears, customLoot is non-null even if it holds no items,
				// unlike the null it keeps when no loot tag is present.
				combatDescriptor.customLoot = new ArrayList<>();
				for (Element elemSub : StaticXML.getChildElements(elemChild))
				{
					switch (elemSub.getTagName())
					{
					case "item":
						ItemLoot loot = new ItemLoot();
						loot.itemID = StaticXML.getAttribute(elemSub, "ref");
						loot.amount = StaticXML.getInt(elemSub, "amount");
						combatDescriptor.customLoot.add(loot);
						break;
					default:
						StaticXML.errUnknownTag(elemSub);
						break;
					}
				}
				break;
			default:
				StaticXML.errUnknownTag(elemChild);
			}

		return combatDescriptor;
	}
	
	public static CombatModel createCombatModel(CombatDescriptor cd)
	{
		CombatModel combatModel = new CombatModel();
		combatModel.customLoot = cd.customLoot;
		combatModel.canRunAway = cd.canRunAway;
		combatModel.runAwayChance = cd.runAwayChance;
		combatModel.ambushed = cd.ambushed;
		combatModel.ambushing = cd.ambushing;
		combatModel.beginText = cd.beginText;
		combatModel.beginActions = cd.beginActions;
		combatModel.endText = cd.endText;
		combatModel.endActions = cd.endActions;

		// Create groups
		for (CombatDescriptor.Group descGroup : cd.enemyGroups)
		{
			// Size is settled in three layers: creature defaults, then the descriptor's pair if
			// both are positive, then 1 for any value still 0. E.g. creature groupSize 2..4 with a
			// group of min 3 and max 0 keeps 2..4, because the override needs both values
			// positive.
			int min = 0, max = 0;
			// The creature's file is read again for each group; a null result, from a missing
			// combatAi block or a load error, leaves min and max at 0.
			CombatAI.Data aiData = createCombatAiData(descGroup.creature);
			
			// Take creature defaults first
			if (aiData != null)
			{
				min = aiData.groupSizeMin;
				max = aiData.groupSizeMax;
			}
			
			// Override with group data
			if (descGroup.min > 0 && descGroup.max > 0)
			{
				min = descGroup.min;
				max = descGroup.max;
			}
			
			// Default to a group size of one
			if (min == 0) min = 1;
			if (max == 0) max = 1;
			assert(min > 0);
			assert(max > 0);
			
			CombatModel.Group modelGroup = new CombatModel.Group();
			// maxSize stores the upper bound, not the rolled count, so a group can start below its
			// cap.
			modelGroup.maxSize = max;
			modelGroup.range = descGroup.range;

			// Create creature
			int count = 1;
			// The upper bound passed is max + 1 so that max itself can be drawn; e.g. 2..4 gives
			// 2, 3 or 4. The range form is only used when min and max differ.
			if (min == max)
				count = max;
			else
				count = RPG.rand.nextInt(min, max + 1);
			for (int i = 0; i < count; i++)
				modelGroup.creatures.add(CreatureFactory.createCreature(descGroup.creature));
			
			// Add group
			combatModel.enemyGroups.add(modelGroup);
		}
		
		return combatModel;
	}
	
	public static CombatState createCombatState(CombatDescriptor cd)
	{
		CombatModel combatModel = createCombatModel(cd);
		return new CombatState(combatModel);
	}
	
	public static CombatAI.Data createCombatAiData(String creatureId)
	{
		// A null id returns null without touching any file.
		if (creatureId == null)
			return null;

		try 
		{
			File file = new File(Factory.CREATURE_PATH + creatureId + ".xml");
			Document document = StaticXML.loadXML(file);
			Element elemCreature = document.getDocumentElement();
			// A creature file without a combatAi element yields null, the same as a parse or IO
			// failure, and CombatAI then uses its defaults: may run away, no call for help, random
			// action pick.
			Element elemCombatAi = StaticXML.getElement(elemCreature, "combatAi");
			if (elemCombatAi != null)
			{
				CombatAI.Data combatAiData = new CombatAI.Data();
				for (Element elem : StaticXML.getChildElements(elemCombatAi))
					switch (elem.getTagName())
					{
					case "combatActions":
						// Each ref is the combat action id that CombatAI.Data.getWeight looks up;
						// a repeated ref keeps the last weight read, and an id not listed weighs
						// 0.
						combatAiData.combatActionWeights = new HashMap<>();
						for (Element elemEntry : StaticXML.getChildElements(elem))
						{
							String ref = StaticXML.getAttribute(elemEntry, "ref");
							int weight = StaticXML.getInt(elemEntry, "weight");
							combatAiData.combatActionWeights.put(ref, weight);
						}
						break;
					case "canRunAway":
						combatAiData.canRunAway = Boolean.valueOf(StaticXML.getText(elem));
						break;
					case "groupSize":
						combatAiData.groupSizeMin = StaticXML.getInt(elem, "min");
						combatAiData.groupSizeMax = StaticXML.getInt(elem, "max");
						break;
					case "callForHelpChance":
						// canCallForHelp is derived from the chance, so any positive value enables
						// it and 0 or less disables it.
						float callForHelpChange = Float.valueOf(StaticXML.getText(elem));
						combatAiData.canCallForHelp = callForHelpChange > 0f;
						combatAiData.callForHelpChance = callForHelpChange;
						break;
					default:
						StaticXML.errUnknownTag(elem);
						break;
					}
				return combatAiData;
			}
		}
		catch (SAXException e) 
		{
			// Errors are only printed; control falls through to return null.
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		return null;
	}
}
