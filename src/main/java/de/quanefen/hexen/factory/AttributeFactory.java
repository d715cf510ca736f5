/*
 * Keeps a static cache of Attribute objects loaded from the attribute directory and turns
 * <attribute name value> tags into an Attributes map keyed by those cached objects. load fills the
 * cache and needs it empty first, clear resets it, and createAttributes and getAttribute need load
 * to have run. Unlike abilities, a file that fails to parse is still cached, as a placeholder
 * whose name marks the error.
 */
package de.quanefen.hexen.factory;

import de.quanefen.hexen.enums.Attribute;
import de.quanefen.hexen.model.Attributes;
import de.quanefen.hexen.struct.CacheMap;
import de.quanefen.util.StaticXML;

import java.io.File;
import java.util.Collection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AttributeFactory
{
	private static CacheMap<Attribute> cache = new CacheMap<>();
	
	public static void clear ()
	{
		cache.clear();
	}
	
	public static void load ()
	{
		assert( cache.isEmpty() );
		
		final File attributePath = new File( Factory.ATTRIBUTE_PATH );
		
		Attribute newAttribute;
		
		for ( File attributeFile : attributePath.listFiles() )
		{
			if ( attributeFile.isFile() && attributeFile.getName().contains( ".xml" ) )
			{
				String fileName = attributeFile.getName();
				// Same key rule as abilities: the text up to ".xml" with case kept.
				String key = fileName.substring( 0, fileName.indexOf( ".xml") );
				
				// The object is made before the try so the catch can fill it in as a placeholder.
				newAttribute = new Attribute();
				newAttribute.id = key;
				
				try
				{
					Document attributeXml = StaticXML.loadXML( attributeFile );
					
					initAttribute( attributeXml.getDocumentElement(), newAttribute );
				}
				catch( Exception e )
				{
					e.printStackTrace();
					newAttribute.name = "<ERR:" + key + ">";
					newAttribute.description = "Failed to read " + attributeFile.getAbsolutePath();
				}
				
				// This sits outside the try, so every matching file gets a key, even a failed one;
				// lookups for it succeed and return the placeholder.
				cache.put( key, newAttribute );
			}
		}
	}
	
	public static Attributes createAttributes ( Element parent )
	{
		final Attributes RESULT_MAP = new Attributes();
		
		Attribute foundAttribute;
		String aName;
		String aId;
		int aValue;
		
		for ( Element tag : StaticXML.getChildElements( parent ) )
		{
			// Only <attribute> children are accepted; any other tag goes to errUnknownTag and is
			// skipped.
			switch ( tag.getTagName() )
			{
				case "attribute":
					aName = StaticXML.getAttribute( tag, "name" );
					// parseInt throws NumberFormatException for a non-integer value such as "3.5",
					// and nothing here catches it.
					aValue = Integer.parseInt( StaticXML.getAttribute( tag, "value" ) );
					
					// Lookup is lowercase, so "Strength" finds the file "strength.xml" but not
					// "Strength.xml".
					aId = aName.toLowerCase();
					foundAttribute = getAttribute( aId );
					
					assert( foundAttribute != null ) : "Attribute does not exist: " + aId;
					assert( !RESULT_MAP.containsKey( foundAttribute ) );
					
					RESULT_MAP.put( foundAttribute, aValue );
					break;
				default:
					StaticXML.errUnknownTag( tag );
					break;
			}
		}
		
		return RESULT_MAP;
	}
	
	public static Attribute getAttribute ( String key )
	{
		if ( cache.containsKey( key ) )
		{
			return cache.get( key );
		}
		
		throw new RuntimeException( "Unknown attribute: " + key );
	}
	
	private static Attribute initAttribute ( Element parent, Attribute newAttribute )
	{
		for ( Element tag : StaticXML.getChildElements( parent ) )
		{
			switch ( tag.getTagName() )
			{
				case "name":
					newAttribute.name = StaticXML.getText( tag );
					break;
				case "description":
					newAttribute.description = StaticXML.getText( tag );
					break;
				default:
					StaticXML.errUnknownTag( tag );
					break;
			}
		}
		
		return newAttribute;
	}
	
	public static Collection<Attribute> values ()
	{
		return cache.values();
	}
	
}
