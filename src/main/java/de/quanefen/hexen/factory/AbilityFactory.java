/*
 * Builds a static cache of Ability objects, one per XML file in the ability directory, and
 * resolves ability references in other XML against it. load must run on an empty cache before
 * createAbilities or getAbility, and clear empties the cache so load can run again. A parse error
 * in any file during load ends the whole process.
 */
package de.quanefen.hexen.factory;

import de.quanefen.hexen.enums.Ability;
import de.quanefen.hexen.model.Abilities;
import de.quanefen.hexen.struct.CacheMap;
import de.quanefen.util.StaticXML;

import java.io.File;
import java.util.Collection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AbilityFactory
{
	private static CacheMap<Ability> cache = new CacheMap<>();
	
	public static void clear ()
	{
		cache.clear();
	}
	
	public static void load ()
	{
		// With assertions enabled, a second load without a clear in between fails here.
		assert( cache.isEmpty() );
		
		final File abilityPath = new File( Factory.ABILITY_PATH );
		
		Ability newAbility;
		
		// listFiles returns null if the path is not a readable directory, so that directory must
		// exist.
		for ( File abilityFile : abilityPath.listFiles() )
		{
			// Any name containing ".xml" counts, e.g. "a.xml.bak" is loaded under key "a".
			if ( abilityFile.isFile() && abilityFile.getName().contains( ".xml" ) )
			{
				String fileName = abilityFile.getName();
				// The key is the name up to ".xml" with case kept, e.g. "stealth.xml" gives
				// "stealth".
				String key = fileName.substring( 0, fileName.indexOf( ".xml") );
				
				try
				{
					Document abilityXml = StaticXML.loadXML( abilityFile );
					
					newAbility = new Ability();
					newAbility.id = key;
					
					initAbility( abilityXml.getDocumentElement(), newAbility );
					
					cache.put( key, newAbility );
				}
				catch( Exception e )
				{
					e.printStackTrace();
					// A single unreadable file stops the whole program rather than leaving a gap
					// in the cache.
					System.exit( -1 );
				}
			}
		}
	}
	
	public static Abilities createAbilities ( Element parent )
	{
		final Abilities RESULT_LIST = new Abilities();
		
		Ability foundAbility;
		String aName;
		String aId;
		int aValue;
		
		for ( Element ability : StaticXML.getElements( parent, "ability" ) )
		{
			aName = StaticXML.getAttribute( ability, "name" );
			aValue = Integer.parseInt( StaticXML.getAttribute( ability, "value" ) );
			// Names are lowercased before lookup while load keeps file-name case, so only
			// abilities stored under lowercase file names can be found; e.g. name "Stealth" finds
			// key "stealth".
			aId = aName.toLowerCase();
			// getAbility throws for an unknown id, so an unlisted name stops parsing here.
			foundAbility = getAbility( aId );
			
			assert( foundAbility != null ) : "Ability does not exist: " + aId;
			assert( !RESULT_LIST.containsKey( foundAbility ) );
			
			RESULT_LIST.put( foundAbility, aValue );
		}
		
		return RESULT_LIST;
	}
	
	public static Ability getAbility ( String key )
	{
		if ( cache.containsKey( key ) )
		{
			return cache.get( key );
		}
		
		throw new RuntimeException( "Unknown ability: " + key );
	}
	
	private static Ability initAbility ( Element parent, Ability newAbility )
	{
		for ( Element tag : StaticXML.getChildElements( parent ) )
		{
			switch ( tag.getTagName() )
			{
				case "name":
					newAbility.name = StaticXML.getText( tag );
					break;
				case "description":
					newAbility.description = StaticXML.getText( tag );
					break;
				case "level":
					newAbility.skillLevel = StaticXML.getText( tag ).toLowerCase();
					break;
				default:
					StaticXML.errUnknownTag( tag );
					break;
			}
		}
		
		return newAbility;
	}
	
	public static Collection<Ability> values ()
	{
		return cache.values();
	}
	
}
