/*
 * Loads combat actions on demand from one XML file per reference path and caches each one that
 * parses, so repeated references share one CombatAction instance. createCombatActions walks
 * <combatAction ref> children and sends each ref through createCombatAction.
 * createCombatActionData fills a CombatAction.Data from the file's child tags. It hands
 * requirements to CheckFactory and nested action lists to ActionFactory.
 */
package de.quanefen.hexen.factory;

import de.quanefen.hexen.action.ActionFactory;
import de.quanefen.hexen.check.CheckFactory;
import de.quanefen.hexen.enums.Target;
import de.quanefen.hexen.model.CombatAction;
import de.quanefen.hexen.model.CombatActionRange;
import de.quanefen.hexen.model.CombatActions;
import de.quanefen.hexen.struct.CacheMap;
import de.quanefen.util.StaticXML;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CombatActionFactory
{
	private static CacheMap<CombatAction> cache = new CacheMap<>();

	public static void clear ()
	{
		cache.clear();
	}

	public static CombatAction createCombatAction ( Element combatActionNode )
	{
		final String way = StaticXML.getAttribute( combatActionNode, "ref" );
		return createCombatAction( way );
	}

	public static CombatAction createCombatAction ( final String path )
	{
		if( cache.has( path ) )
		{
			return cache.get( path );
		}

		final CombatAction result = new CombatAction();

		// The path is joined by plain string concatenation, e.g. ref "slash" reads slash.xml under
		// COMBAT_ACTION_PATH.
		final File combatActionFile = new File( Factory.COMBAT_ACTION_PATH + path + ".xml" );

		try
		{
			final Document combatActionXml = StaticXML.loadXML( combatActionFile );
			final CombatAction.Data combatActionData = createCombatActionData( combatActionXml.getDocumentElement() );
			combatActionData.__id__ = path;
			
			result._data = combatActionData;

			// Only a fully parsed action is cached; a failed one returns an uncached placeholder,
			// so every later request for that path tries the file again and gets a new object.
			cache.put( path, result );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			
			final CombatAction.Data combatActionData = new CombatAction.Data();
			combatActionData.__id__ = path;
			combatActionData.name = "<ERR:" + path + ">";
			combatActionData.description = "Failed to read " + combatActionFile.getAbsolutePath();
			
			result._data = combatActionData;
		}

		return result;
	}

	private static CombatAction.Data createCombatActionData ( Element parent )
	{
		final CombatAction.Data result = new CombatAction.Data();

		// Tags are applied in file order, so a repeated tag overwrites the value from an earlier
		// one.
		for ( Element tag : StaticXML.getChildElements( parent ) )
		{
			switch ( tag.getTagName() )
			{
				case "name":
					result.name = StaticXML.getText( tag );
					break;
				case "description":
					result.description = Factory.unformatMD( StaticXML.getText( tag ) );
					break;
				case "cost":
					// Integer.valueOf, Float.valueOf and the enum valueOf calls below throw on bad
					// text or on an unknown constant name, which is matched case-sensitively. The
					// exception reaches the catch in createCombatAction, which returns the
					// placeholder.
					result.actionPointCost = Integer.valueOf( StaticXML.getText( tag ) );
					break;
				case "critChance":
					result.critChance = Float.valueOf( StaticXML.getText( tag ) );
					break;
				case "critMultiplier":
					result.critMultiplier = Float.valueOf( StaticXML.getText( tag ) );
					break;
				case "hitChance":
					result.hitChance = Float.valueOf( StaticXML.getText( tag ) );
					break;
				case "range":
					// Both ends of the range come from attributes of a single <range> tag, not
					// from its text.
					result.rangeFrom = CombatActionRange.valueOf( StaticXML.getAttribute( tag, "from" ) );
					result.rangeTo = CombatActionRange.valueOf( StaticXML.getAttribute( tag, "to" ) );
					break;
				case "target":
					result.target = Target.valueOf( StaticXML.getText( tag ) );
					break;
				case "requirements":
					result.requirements = CheckFactory.createChecks( tag );
					break;
				case "actions":
					result.actions = ActionFactory.createActions( tag );
					break;
				case "actionsOnCritHit":
					result.actionsOnCritHit = ActionFactory.createActions( tag );
					break;
				case "base":
					result.base = StaticXML.getText( tag );
					break;
				default:
					StaticXML.errUnknownTag( tag );
					break;
			}

		}

		return result;
	}
	
	public static CombatActions createCombatActions ( final Element parent )
	{
		final CombatActions result = new CombatActions();
		
		for ( final Element tag : StaticXML.getChildElements( parent ) )
		{
			switch ( tag.getTagName() )
			{
				case "combatAction":
					result.add( createCombatAction( tag ) );
					break;
				default:
					StaticXML.errUnknownTag( tag );
					break;
			}
		}
		
		return result;
	}

}
