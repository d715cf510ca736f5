/*
 * Reads combat_levels.xml into a map from a lowercase level-table id to a list of hit and crit
 * chances indexed by level. A table either lists its own entries or names another table via ref,
 * and in that case it shares that very list object. Returns null when the file cannot be read or
 * parsed.
 */
package de.quanefen.hexen.factory;

import de.quanefen.util.StaticXML;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class CombatLevelsFactory
{

	public static CombatLevels createCombatLevels ()
	{

		Document combatLevelsXml;

		try
		{
			final CombatLevels result = new CombatLevels();

			combatLevelsXml = StaticXML.loadXML( new File( Factory.PAK_DB + "/combat_levels.xml" ) );
			
			for ( Element cLevel : StaticXML.getChildElements( combatLevelsXml.getDocumentElement() ) )
			{
				final String cLevelId = StaticXML.getAttribute( cLevel, "id" ).toLowerCase();
				
				if ( StaticXML.hasAttribute( cLevel, "ref" ) )
				{
					final String cLevelRef = StaticXML.getAttribute( cLevel, "ref" ).toLowerCase();
					// A ref only resolves to a table defined earlier in the file; otherwise the id
					// is skipped and never added.
					if ( result.map.containsKey( cLevelRef ) )
					{
						final ArrayList<CombatLevels.Entry> cc = result.map.get( cLevelRef );
						// The alias stores the same list, so a change to one table's entries shows
						// in both.
						result.map.put( cLevelId, cc );
					}
				}
				else
				{
					final ArrayList<CombatLevels.Entry> cc = new ArrayList<>();

					for ( final Element level : StaticXML.getChildElements( cLevel ) )
					{
						final CombatLevels.Entry cEntry = new CombatLevels.Entry();

						// Each child's position becomes its level index, e.g. the first child is
						// level 0.
						cEntry.hitChance = StaticXML.getFloat( level, "hitChance" );
						cEntry.critChance = StaticXML.getFloat( level, "critChance" );

						cc.add( cEntry );
					}

					result.put( cLevelId, cc );
				}
			}
			
			return result;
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

	public static class CombatLevels
	{
		private HashMap<String, ArrayList<Entry>> map = new HashMap<>();

		public Entry get ( final String cLevelRef, int level )
		{

			if ( map.containsKey( cLevelRef ) )
			{
				final ArrayList<Entry> cc = map.get( cLevelRef );

				// With three entries, level 1 gives the second entry, level 7 gives the last, and
				// a negative level gives null. Ids are stored lowercase, so the caller must pass a
				// lowercase cLevelRef.
				if ( 0 <= level && level < cc.size() )
				{
					return cc.get( level );
				}

				if ( level >= cc.size() )
				{
					return cc.getLast();
				}
			}

			return null;
		}

		public boolean has ( final String cLevelRef )
		{
			return map.containsKey( cLevelRef );
		}

		public void put ( final String cLevelRef, final ArrayList<Entry> cEntries )
		{
			map.put( cLevelRef, cEntries );
		}

		public static class Entry
		{
			public float critChance = 0.0f;
			public float hitChance = 0.0f;
		}
	}
}
