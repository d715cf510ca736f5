/*
 * Builds a ClassCreature from the creature XML file for a given path without caching, so each call
 * returns a new object. initCreature walks the file's tags and hands abilities, attributes, combat
 * actions, modifiers, traits and slot groups to the other factories. AbilityFactory and
 * AttributeFactory must be loaded first. createSlots looks up one named slot group in slots.xml.
 */
package de.quanefen.hexen.factory;

import de.quanefen.hexen.model.Abilities;
import de.quanefen.hexen.model.Attributes;
import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.Modifiers;
import de.quanefen.hexen.model.Slot;
import de.quanefen.hexen.model.Slots;
import de.quanefen.util.StaticXML;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class CreatureFactory
{
	public static ClassCreature createCreature ( final String way )
	{
		final ClassCreature newCreature = new ClassCreature();
		newCreature.__id__ = way;

		try
		{
			final Document creatureXml = StaticXML.loadXML( new File( Factory.CREATURE_PATH + way + ".xml" ) );
			initCreature( creatureXml.getDocumentElement(), newCreature );
			return newCreature;
		}
		catch( Exception e )
		{
			e.printStackTrace();
			// On any failure the partly filled creature is still returned, marked by an error
			// name; fields set before the failing tag keep their values.
			newCreature.name = "<ERR:" + way + ">";
		}

		return newCreature;
	}

	public static Slots createSlots ( final String slotsId )
	{
		Document slotsXml;

		try
		{
			// The file is read again on every call, since nothing here is cached.
			slotsXml = StaticXML.loadXML( new File( Factory.PAK_DB + "/" + "slots.xml" ) );

			for ( final Element al : StaticXML.getChildElements( slotsXml.getDocumentElement() ) )
			{
				final String alId = StaticXML.getAttribute( al, "id" );
				// Ids match exactly and case-sensitively. The first matching group wins, and null
				// is returned when none matches or the file fails to load.
				if ( !alId.equals( slotsId ) )
				{
					continue;
				}
				
				final List<Element> slotNodeList = StaticXML.getChildElements( al );
				// Slots keep the document order of the group's children, e.g. the second child
				// lands at index 1.
				final Slot[] slotList = new Slot[slotNodeList.size()];
				for( int k = 0; k < slotNodeList.size(); k++)
				{
					final Element slotNode = slotNodeList.get(k);
					final String slotId = StaticXML.getAttribute( slotNode, "id" );
					final String slotName = StaticXML.getAttribute( slotNode, "name" );
					slotList[k] = new Slot(slotId, slotName);
				}
				
				return new Slots ( alId, slotList );
				
			}

		}
		catch ( SAXException e )
		{
			e.printStackTrace();
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}

		return null;
	}

	private static ClassCreature initCreature ( Element creatureNode, ClassCreature newCreature )
	{
		Abilities tempAbilities = null;
		Attributes tempAttributes = null;
		
		// Standardwert für vim, falls kein <vim>-Tag vorhanden ist
		newCreature.vim = 100;

		for ( Element tag : StaticXML.getChildElements( creatureNode ) )
		{
			switch ( tag.getTagName() )
			{
				// ----- Klassenbeschreibung -----
				case "name":
					newCreature.name = StaticXML.getText( tag );
					break;
				case "portrait":
					newCreature.portrait = StaticXML.getText( tag );
					break;
				case "hp":
					// hp and ap set both the maximum and the current value, so a creature starts
					// full.
					final int hp = Integer.parseInt( StaticXML.getText( tag ) );
					newCreature.maxHitPoints = hp;
					newCreature.hitPoints = hp;
					break;
				case "ap":
					final int ap = Integer.parseInt( StaticXML.getText( tag ) );
					newCreature.maxActionPoints = ap;
					newCreature.actionPoints = ap;
					break;
				case "vim":
					newCreature.vim = Integer.valueOf( StaticXML.getText( tag ) );
					break;
				case "job":
					newCreature.job = StaticXML.getText( tag );
					break;
				// These tags are accepted without being read, which keeps them out of
				// errUnknownTag.
				case "bestiary":
					// wird hier ignoriert
					break;
				case "combatAi":
					// wird hier ignoriert
					break;
				case "playable":
					newCreature.playable = Boolean.parseBoolean( StaticXML.getText( tag ) );
					break;
				case "abilities":
					tempAbilities = AbilityFactory.createAbilities( tag );
					break;
				case "attributes":
					tempAttributes = AttributeFactory.createAttributes( tag );
					break;
				case "combatActions":
					newCreature.combatActions = CombatActionFactory.createCombatActions( tag );
					break;
				case "modifiers":
					newCreature.modifiers = ModifierFactory.createModifiers( tag );
					break;
				case "mods":
					newCreature.mods = createSlots( StaticXML.getAttribute( tag, "slots" ) );
					break;
				case "traits":
					newCreature.traits = TraitFactory.createTraits( tag );
					break;
				// ----- Items -----
				case "itemDrops":
					// wird hier ignoriert
					break;
				default:
					StaticXML.errUnknownTag( tag );
					break;
			}
		}
		
		// Abilities and attributes are held until all tags are read and then written into
		// modifiers. A <modifiers> tag replaces the whole object, so holding them keeps them
		// whether that tag comes before or after them.
		if ( tempAbilities != null || tempAttributes != null )
		{
			if ( newCreature.modifiers == null )
			{
				newCreature.modifiers = new Modifiers();
			}
			
			// Both fields are replaced together, so when only one section exists the other field
			// becomes null.
			newCreature.modifiers.modAbilities = tempAbilities;
			newCreature.modifiers.modAttributes = tempAttributes;
		}

		return newCreature;
	}
}
