/*
 * Builds the guild-related data objects from XML elements through the StaticXML helpers. Guild
 * data can also be loaded by name from a file under GUILD_PATH. The Hire, Train and Retire data
 * are each read from a passed element. Creature, combat-action and scene references are resolved
 * through their own factories while parsing, so a bad ref surfaces during parsing rather than
 * later. Fields with no matching tag keep the defaults set in each Data class.
 */
package de.quanefen.hexen.guild;

import de.quanefen.hexen.enums.Ability;
import de.quanefen.hexen.factory.CombatActionFactory;
import de.quanefen.hexen.factory.CreatureFactory;
import de.quanefen.hexen.factory.SceneFactory;
import de.quanefen.hexen.general.General;
import de.quanefen.hexen.general.GeneralFactory;
import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.CombatAction;
import de.quanefen.hexen.model.Trait;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import static de.quanefen.hexen.factory.Factory.GUILD_PATH;
import static de.quanefen.util.StaticXML.*;

public class GuildFactory
{
	/**
	 * Reads the id and the optional label attribute, then fills fields from child tags. Any tag
	 * not listed is handed to errUnknownTag.
	 */
	public static Guild.Data createGuildData(Element xml)
	{
		Guild.Data ret = new Guild.Data();

		ret.__id__ = getAttribute(xml, "id");

		if (hasAttribute(xml, "label")) ret.label = getAttribute(xml, "label");

		for (Element child : getChildElements(xml))
			switch (child.getTagName())
			{
				case "name":
					ret.name = getText(child);
					break;
				case "canJoin":
					// Boolean.valueOf gives true only for the text "true" in any letter case; any
					// other text, including empty, gives false.
					ret.canJoin = Boolean.valueOf(getText(child));
					break;
				case "takesLiving":
					ret.takesLiving = Boolean.valueOf(getText(child));
					break;
				case "takesDead":
					ret.takesDead = Boolean.valueOf(getText(child));
					break;
				case "location":
				{
					// The coordinates come from attributes of the location element. A second
					// location tag replaces the first.
					Guild.Location location = new Guild.Location();
					location.map = getAttribute(child, "map");
					location.level = getInt(child, "level");
					location.x = getInt(child, "x");
					location.y = getInt(child, "y");
					ret.location = location;
				}
				break;
				default:
					errUnknownTag(child);
					break;
			}

		return ret;
	}

	/**
	 * Guilder data is read through the generic General loader from the same directory as the guild
	 * files.
	 */
	public static General.Data createGuilderData(String name)
	{
		return GeneralFactory.createGenericData(GUILD_PATH, name);
	}

	public static Guild.Data createGuildData(String name)
	{
		try
		{
			// For name "x" the file is GUILD_PATH + "x.xml", and its "guild" element under the
			// root is parsed. Any failure prints the stack trace and yields null, so callers must
			// handle null.
			return createGuildData(getElement(loadXML(new File(GUILD_PATH + name + ".xml")).getDocumentElement(), "guild"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	public static Hire.Data createHireData(Element xml)
	{
		Hire.Data ret = new Hire.Data();

		// A missing vimRatio attribute gives 1, which leaves vim unchanged when passed to
		// StaticHire.hire.
		ret.vimRatio = getFloat(xml, "vimRatio", 1f);

		for (Element child : getChildElements(xml))
			switch (child.getTagName())
			{
				case "creature":
				{
					// This creature serves only as a template. StaticHire.hire creates a fresh
					// copy from its __id__.
					ClassCreature creature    = CreatureFactory.createCreature(getAttribute(child, "ref"));
					int           cost        = getInt(child, "cost");
					Hire.Data.Entry entry = new Hire.Data.Entry(creature, cost);
					ret.entries.add(entry);
				}
				break;
				default:
					errUnknownTag(child);
					break;
			}

		return ret;
	}

	private static List<Train.Data.AbilityEntry> createAbilities(Element xml)
	{
		List<Train.Data.AbilityEntry> ret = new ArrayList<>();

		for (Element child : getChildElements(xml))
		{
			// Every child becomes an entry whatever its tag name, and max defaults to 20.
			// Ability.valueOf throws IllegalArgumentException unless ref exactly matches a
			// constant name.
			Train.Data.AbilityEntry add = new Train.Data.AbilityEntry();
			add.ability = Ability.valueOf(getAttribute(child, "ref"));
			add.max = getInt(child, "max", 20);
			ret.add(add);
		}

		return ret;
	}

	private static List<CombatAction> createCombatActions(Element xml)
	{
		List<CombatAction> ret = new ArrayList<>();

		for (Element child : getChildElements(xml))
			ret.add(CombatActionFactory.createCombatAction(getAttribute(child, "ref")));

		return ret;
	}

	private static List<Trait> createTraits(Element xml)
	{
		List<Trait> ret = new ArrayList<>();

		for (Element child : getChildElements(xml))
			ret.add(Trait.valueOf(getAttribute(child, "ref")));

		return ret;
	}

	public static Train.Data createTrainData(Element xml)
	{
		Train.Data ret = new Train.Data();

		// There is no default branch, so unknown tags are ignored here. Absent tags leave job and
		// the lists null.
		for (Element child : getChildElements(xml))
			switch (child.getTagName())
			{
				case "class":
					ret.job = getText(child);
					break;
				case "abilities":
					ret.abilities = createAbilities(child);
					break;
				case "combatActions":
					ret.combatActions = createCombatActions(child);
					break;
				case "traits":
					ret.traits = createTraits(child);
					break;
			}

		return ret;
	}

	public static Retire.Data createRetireData(Element xml)
	{
		Retire.Data ret = new Retire.Data();

		for (Element child : getChildElements(xml))
			switch (child.getTagName())
			{
				case "scene":
					ret.scene = SceneFactory.createScene(child);
					break;
				default:
					errUnknownTag(child);
					break;
			}

		return ret;
	}
}
