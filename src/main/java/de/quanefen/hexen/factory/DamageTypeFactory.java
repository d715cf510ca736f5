/*
 * Registers one DamageType per XML file name in the damage type directory, without reading file
 * contents, and looks them up by lowercase key.
 */
package de.quanefen.hexen.factory;

import de.quanefen.hexen.enums.DamageType;
import de.quanefen.hexen.struct.CacheMap;

import java.io.File;
import java.util.Collection;

public class DamageTypeFactory
{
	private static CacheMap<DamageType> cache = new CacheMap<>();

	public static void clear ()
	{
		cache.clear();
	}

	/**
	 * Unlike the other loaders there is no empty-cache check; loading again replaces entries that
	 * have the same key.
	 */
	public static void load ()
	{
		final File damageTypePath = new File( Factory.DAMAGE_TYPE_PATH );

		for ( File damageTypeFile : damageTypePath.listFiles() )
		{
			if ( damageTypeFile.isFile() && damageTypeFile.getName().contains( ".xml" ) )
			{
				String fileName = damageTypeFile.getName();
				// Keys are lowercased here, so "Fire.xml" gives "fire", and callers of getValue
				// must pass lowercase keys.
				String key = fileName.substring( 0, fileName.indexOf( ".xml" ) ).toLowerCase();

				DamageType damageType = new DamageType( key );

				cache.put( key, damageType );
			}
		}
	}

	public static DamageType getValue ( String key )
	{
		if ( cache.containsKey( key ) )
		{
			return cache.get( key );
		}

		throw new RuntimeException( "Unknown damage type: " + key );
	}

	public static Collection<DamageType> values ()
	{
		return cache.values();
	}

}
