/*
 * Loads condition definitions on demand from one XML file per reference path and caches the parsed
 * Condition.Data, which all Condition instances made from it share. createConditions and the
 * Element overload resolve ref attributes through createCondition(String). The overload taking a
 * time wraps the shared data in a new Condition on each call.
 */
package de.quanefen.hexen.factory;

import de.quanefen.hexen.action.ActionFactory;
import de.quanefen.hexen.model.Condition;
import de.quanefen.hexen.struct.CacheMap;
import de.quanefen.util.StaticXML;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ConditionFactory
{
	private static CacheMap<Condition.Data> cache = new CacheMap<>();
	
	private static Condition.Data initCondition ( Element conditionNode, Condition.Data newCondition )
	{
		for ( Element tag : StaticXML.getChildElements( conditionNode ) )
		{
			switch ( tag.getTagName() )
			{
				case "name":
					newCondition.name = StaticXML.getText( tag );
					break;
				case "description":
					newCondition.description = StaticXML.getText( tag );
					break;
				case "cannotDefend":
					// parseBoolean yields true only for "true" in any case, so "yes" or "1" become
					// false; the valueOf calls in this switch parse the same way.
					newCondition.cannotDefend = Boolean.parseBoolean( StaticXML.getText( tag ) );
					break;
				case "cannotMove":
					newCondition.cannotMove = Boolean.parseBoolean( StaticXML.getText( tag ) );
					break;
				case "cannotRunAway":
					newCondition.cannotRunAway = Boolean.parseBoolean( StaticXML.getText( tag ) );
					break;
				case "cannotUseAbilities":
					newCondition.cannotUseAbilities = Boolean.valueOf( StaticXML.getText( tag ) );
					break;
				case "durationStacks":
					newCondition.stackDuration = Boolean.valueOf( StaticXML.getText( tag ) );
					break;
				case "removeOnAttack":
					newCondition.removeOnAttack = Boolean.parseBoolean( StaticXML.getText( tag ) );
					break;
				case "removeOnDamage":
					newCondition.removeOnDamage = Boolean.parseBoolean( StaticXML.getText( tag ) );
					break;
				case "removeOnRest":
					newCondition.removeOnRest = Boolean.parseBoolean( StaticXML.getText( tag ) );
					break;
				case "skipTurn":
					newCondition.skipCombatTurn = Boolean.parseBoolean( StaticXML.getText( tag ) );
					break;
				case "actions":
					newCondition.actions = ActionFactory.createActions( tag );
					break;
				case "modifiers":
					newCondition.modifiers = ModifierFactory.createModifiers( tag );
					break;
				default:
					StaticXML.errUnknownTag( tag );
					break;
			}
		}
		
		return newCondition;
	}
	
	public static void clear ()
	{
		cache.clear();
	}
	
	public static Condition createCondition ( final String path, final long time )
	{
		final Condition.Data conditionData = createCondition( path );
		return new Condition( conditionData, time );
	}
	
	public static Condition.Data createCondition ( final String path )
	{
		if ( cache.has( path ) )
		{
			return cache.get( path );
		}

		final Condition.Data newCondition = new Condition.Data();
		// __id__ is set before loading, so even the error placeholder carries the path it was
		// requested under.
		newCondition.__id__ = path;
		final File conditionFile = new File( Factory.CONDITION_PATH + path + ".xml" );
		
		try
		{
			final Document conditionXml = StaticXML.loadXML( conditionFile );
			initCondition( conditionXml.getDocumentElement(), newCondition );

			// Only parsed data is cached; on failure a placeholder with an "ERR" name is returned
			// but not stored, so the file is read again on the next request.
			cache.put( path, newCondition );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			newCondition.name = "ERR " + path;
			newCondition.description = "Failed to read " + conditionFile.getAbsolutePath();
		}

		return newCondition;
	}
	
	public static Condition.Data createCondition ( Element conditionNode )
	{
		final String way = StaticXML.getAttribute( conditionNode, "ref" );
		return createCondition( way );
	}
	
	public static List<Condition.Data> createConditions ( final Element parent )
	{
		final List<Condition.Data> result = new ArrayList<>();
		
		for( final Element tag : StaticXML.getChildElements( parent ) )
		{
			// Every child is treated as a condition reference whatever its tag name, so none goes
			// to errUnknownTag.
			result.add( createCondition( tag ) );
		}
		
		return result;
	}
}
