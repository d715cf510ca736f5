/*
 * Builds a Modder.Data from the XML file named after the id under Factory.MODDER_PATH, reading the
 * scene, the description and the mod references from the child elements of the root.
 */
package de.quanefen.hexen.modder;

import de.quanefen.hexen.factory.Factory;
import de.quanefen.hexen.factory.ModFactory;
import de.quanefen.hexen.factory.SceneFactory;
import de.quanefen.util.StaticXML;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ModderFactory
{
	//
	// FACORY METHOD
	//
	
	public static Modder.Data createModderDesc(String id)
	{
		Modder.Data data = new Modder.Data();
		
		data.__id__ = id;
		
		// LOAD FILE
		try
		{
			// Example: id "smith" loads Factory.MODDER_PATH followed by "smith.xml".
			Document doc = StaticXML.loadXML(new File(Factory.MODDER_PATH + id + ".xml"));

			// READ MODDER DESCRIPTION
			for(Element element : StaticXML.getChildElements(doc.getDocumentElement()))
			{
				switch(element.getTagName())
				{
					// SCENE
					case "scene":
						data.scene = SceneFactory.createScene(element);
						break;
						
					// DESCRIPTION
					case "description":
						data.description = StaticXML.getText(element);
						break;
						
					case "mods":
						{
							// LOAD SLOT ITEMS
							for(Element elementEntry : StaticXML.getChildElements(element))
							{
								switch(elementEntry.getTagName())
								{
									case "mod":
										// Each mod entry is turned into a SlotItem descriptor
										// through its ref attribute.
										data.mods.add(ModFactory.createModDesc(elementEntry.getAttribute("ref")));
										break;
										
									default:
										StaticXML.errUnknownTag(elementEntry);
								}
							}
						}
						break;
						
					default:
						StaticXML.errUnknownTag(element);
						break;						
				}
			}
		} 
		catch (Exception e)
		{
			// A failure is only printed; the data filled so far is still returned, with its id
			// always set.
			e.printStackTrace();
		}    
		
		return data;
	}
}
