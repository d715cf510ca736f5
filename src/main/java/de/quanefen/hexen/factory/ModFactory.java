/*
 * Builds slot modification items (SlotItem) from XML, either from MOD_PATH/<ref>.xml or from an
 * inline element. Unlike ItemFactory there is no cache, so every lookup by ref reads and parses
 * the file again. An element with a ref attribute is resolved through its file, and its own
 * children are ignored.
 */
package de.quanefen.hexen.factory;

import static de.quanefen.util.StaticXML.*;

import de.quanefen.hexen.check.CheckFactory;
import de.quanefen.hexen.model.SlotItem;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ModFactory {

	/** Create modification-item for a slot */
	public static SlotItem createMod(String ref) { return new SlotItem(createModDesc(ref)); }

	/** Create descriptor for a modification-item for a slot based on the reference to a XML resource */
	public static SlotItem.Data createModDesc(String ref) {
		File itemFile = new File(Factory.MOD_PATH + ref + ".xml");
		try {
			Document doc = loadXML(itemFile);
			Element el = doc.getDocumentElement();
			SlotItem.Data data = createModDesc(el);
			// The ref becomes the descriptor's id only on this file-based path.
			data.__id__ = ref;
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			// A failed load ends the process with status -1 rather than returning.
			System.exit(-1);
		}
		return null;
	}

	/** Create descriptor for a modification-item using an XML-descriptor */
	public static SlotItem.Data createModDesc(Element el) {
		if (hasAttribute(el, "ref"))
			return createModDesc(getAttribute(el, "ref"));

		SlotItem.Data tmp = new SlotItem.Data();
		for (Element child : getChildElements(el))
			switch (child.getTagName()) {
				case "name": tmp.name = getText(child); break;
				case "description":
					// An empty description is stored as an empty string without going through
					// unformatMD.
					tmp.description = hasText(child) ? Factory.unformatMD(getText(child)) : "";
					break;
				case "value": tmp.value = Integer.valueOf(getText(child)); break;
				case "slot": tmp.slotId = getText(child); break;
				case "requirements": tmp.requirements = CheckFactory.createChecks(child); break;
				case "modifiers": tmp.modifiers = ModifierFactory.createModifiers(child); break;
				default: errUnknownTag(child); break;
			} // switch
		return tmp;
	}

} // class
