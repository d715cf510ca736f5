/*
 * Reads skill_levels.xml under PAK_DB into a map. Each child's lowercased id attribute maps to the
 * integers from its children, in document order. An XML or IO failure is printed and yields null.
 * A NumberFormatException from bad level text is not caught.
 */
package de.quanefen.hexen.factory;

import de.quanefen.util.StaticXML;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class SkillLevelsFactory {
	public static class SkillLevels extends HashMap<String, ArrayList<Integer>> {
		private static final long serialVersionUID = 6285484610185140107L;
	}

	public static SkillLevels createSkillLevels() {
		try {
			SkillLevels data = new SkillLevels();
		
			Element root = StaticXML.loadXML(new File(Factory.PAK_DB+"/skill_levels.xml")).getDocumentElement();
			
			for(Element e : StaticXML.getChildElements(root)) {
				// Keys are lowercased, so lookups must use lower case. A repeated id replaces the
				// earlier list.
				String id = StaticXML.getAttribute(e, "id").toLowerCase();
				ArrayList<Integer> list = new ArrayList<Integer>();
				
				for(Element level : StaticXML.getChildElements(e)) { 
					list.add(Integer.valueOf( Integer.valueOf(StaticXML.getText(level)) ));
				}
				
				data.put(id, list);
			}
			
			return data;
			
		} catch (SAXException | IOException e) {
			e.printStackTrace();
		} 
		
		return null;
	}
}
