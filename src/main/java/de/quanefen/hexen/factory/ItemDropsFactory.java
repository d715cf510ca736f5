/*
 * Reads a creature's XML file and builds its item drops from the itemDrops element. Each call
 * parses the file anew under CREATURE_PATH, so it follows the current pak. Item children go into a
 * list, and a oneOf child supplies a separate list; in both, min and max default to 1.
 */
package de.quanefen.hexen.factory;

import static de.quanefen.util.StaticXML.*;

import de.quanefen.hexen.model.ItemDrop;
import de.quanefen.hexen.model.ItemDrops;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ItemDropsFactory {

	private static ItemDrop.Entry createItemDropEntry(Element el) {
		String ref = getAttribute(el, "ref");
		int min = getInt(el, "min", 1);
		int max = getInt(el, "max", 1);
		return new ItemDrop.Entry(ref, min, max);
	}

	private static List<ItemDrop.Entry> createItemDropEntries(Element el) {
		List<ItemDrop.Entry> entries = new ArrayList<>();
		// Child tag names are not checked here; every child becomes an entry.
		for (Element child : getChildElements(el))
			entries.add(createItemDropEntry(child));
		return entries;
	}

	/** Create the item-drops of a creature. Returns null if no item-drop is specified or an error occurred. */
	public static ItemDrops createItemDrops(String creatureId) {
		try {
			Document doc = loadXML(new File(Factory.CREATURE_PATH + creatureId + ".xml"));
			Element creature = doc.getDocumentElement();
			Element itemDropsXML = getElement(creature, "itemDrops");
			if (itemDropsXML == null)
				return null;
			ItemDrops itemDrops = new ItemDrops();
			for (Element child : getChildElements(itemDropsXML))
				switch (child.getTagName()) {
					case "item":
						// The list is created only on the first item child, so it stays null when
						// the drops contain only oneOf.
						if (itemDrops.list == null)
							itemDrops.list = new ArrayList<>();
						String ref = getAttribute(child, "ref");
						int min = getInt(child, "min", 1);
						int max = getInt(child, "max", 1);
						itemDrops.list.add(new ItemDrop.Entry(ref, min, max));
						break;
					// A second oneOf replaces the first, and any other tag is skipped without an
					// error.
					case "oneOf": itemDrops.oneOf = createItemDropEntries(child); break;
				} // switch
			return itemDrops;
		} catch (Exception e) {
			// Any load or parse failure is printed and gives a null result, the same as having no
			// itemDrops element.
			e.printStackTrace();
		}
		return null;
	}

} // class
