/*
 * Builds item descriptors (ItemData) from XML and wraps them in Item instances. A lookup by ref
 * reads ITEM_PATH/<ref>.xml once and keeps the descriptor in a static cache keyed by ref, so later
 * Items for that ref share the same ItemData. Inline elements without a ref are built fresh and
 * never cached. An element that carries a ref attribute is resolved through its file, and its own
 * children are ignored.
 */
package de.quanefen.hexen.factory;

import static de.quanefen.util.StaticXML.*;

import de.quanefen.hexen.action.ActionFactory;
import de.quanefen.hexen.check.CheckFactory;
import de.quanefen.hexen.model.Item;
import de.quanefen.hexen.model.ItemData;
import de.quanefen.hexen.model.ItemType;
import de.quanefen.hexen.struct.CacheMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ItemFactory {

	/** key = ref, value = item descriptor */
	private static CacheMap<ItemData> cache = new CacheMap<>();

	/** Clear all instances of cached item prototypes */
	public static void clear() { cache.clear(); }

	/** Create item instance based on the reference to an XML resource */
	public static Item createItem(String ref) { return new Item(createItemDesc(ref)); }

	/** Create item instance using an XML-descriptor */
	public static Item createItem(Element el) { return new Item(createItemDesc(el)); }

	/** Create descriptor for an item based on the reference to a XML resource */
	public static ItemData createItemDesc(String ref) {
		// A cache hit skips the file entirely, so edits to the file or a new pak path take effect
		// only after clear.
		if (cache.has(ref))
			return cache.get(ref);

		File itemFile = new File(Factory.ITEM_PATH + ref + ".xml");
		try {
			Document doc = loadXML(itemFile);
			Element el = doc.getDocumentElement();
			ItemData data = createItemDesc(el);
			// The id is assigned only on this path; descriptors built from inline elements are not
			// given one here.
			data.__id__ = ref;
			cache.put(ref, data);
			return data;
		} catch (Exception e) {
			// A missing or malformed item file ends the process with status -1 rather than
			// returning.
			e.printStackTrace();
			System.exit(-1);
		}
		return null;
	}

	/** Create descriptor for an item using an XML-descriptor */
	public static ItemData createItemDesc(Element el) {
		if (hasAttribute(el, "ref"))
			return createItemDesc(getAttribute(el, "ref"));

		ItemData tmp = new ItemData();
		String type = getAttribute(el, "type");
		// When getAttribute yields null the type becomes "default", which matches no case and is
		// reported through errInvalidAttributeValue.
		if (type == null)
			type = "default";
		// The type switch applies the flag presets first, and the child loop below runs afterwards
		// so stackSize, sellable and unequipable children override them. Only the consumable and
		// trade types get a stackSize of Item.MAX_STACK here.
		switch (type) {
			case "consumable":
			case "consume":
				tmp.type = ItemType.Consume;
				tmp.dropable = true;
				tmp.equipable = false;
				tmp.sellable = true;
				tmp.stackable = true;
				tmp.stackSize = Item.MAX_STACK;
				tmp.unequipable = false;
				tmp.useable = true;
				break;
			case "document":
				tmp.type = ItemType.Document;
				tmp.dropable = true;
				tmp.equipable = false;
				tmp.sellable = true;
				tmp.stackable = false;
				tmp.unequipable = false;
				tmp.useable = false;
				break;
			case "equipable":
			case "equip":
				tmp.type = ItemType.Equip;
				tmp.dropable = true;
				tmp.equipable = true;
				tmp.sellable = true;
				tmp.stackable = false;
				tmp.unequipable = false;
				tmp.useable = false;
				break;
			case "quest":
				tmp.type = ItemType.Quest;
				tmp.dropable = false;
				tmp.equipable = false;
				tmp.sellable = false;
				tmp.stackable = false;
				tmp.unequipable = false;
				tmp.useable = false;
				break;
			case "trade":
				tmp.type = ItemType.Trade;
				tmp.dropable = true;
				tmp.equipable = false;
				tmp.sellable = true;
				tmp.stackable = true;
				tmp.stackSize = Item.MAX_STACK;
				tmp.unequipable = false;
				tmp.useable = false;
				break;
			case "unidentified":
				tmp.type = ItemType.Unidentified;
				tmp.dropable = true;
				tmp.equipable = false;
				tmp.sellable = true;
				tmp.stackable = false;
				tmp.unequipable = false;
				tmp.useable = false;
				break;
			default:
				errInvalidAttributeValue(el, "type", type);
				break;
		} // switch

		for (Element child : getChildElements(el))
			switch (child.getTagName()) {
				case "name": tmp.name = getText(child); break;
				case "description":
					// An empty description becomes an empty string instead of passing through
					// unformatMD.
					tmp.description = hasText(child) ? Factory.unformatMD(getText(child)) : "";
					break;
				case "value": tmp.value = Integer.valueOf(getText(child)); break;
				case "stackSize": tmp.stackSize = Integer.valueOf(getText(child)); break;
				case "sellable": tmp.sellable = Boolean.valueOf(getText(child)); break;
				case "unequipable": tmp.unequipable = Boolean.valueOf(getText(child)); break;
				case "actions": tmp.actions = ActionFactory.createActions(child); break;
				case "modifiers": tmp.modifiers = ModifierFactory.createModifiers(child); break;
				case "requirements": tmp.requirements = CheckFactory.createChecks(child); break;
				case "text": tmp.text = Factory.unformatMD(getText(child)); break;
				// The presence of a craft element alone marks the item craftable; its content is
				// not read.
				case "craft": tmp.craftable = true; break;
				default: errUnknownTag(child); break;
			} // switch
		return tmp;
	}

	public static List<Item> createItems(Element el) {
		ArrayList<Item> tmp = new ArrayList<>();
		for (Element child : getChildElements(el))
			switch (child.getTagName()) {
				case "item": tmp.add(createItem(child)); break;
				default: errUnknownTag(child); break;
			} // switch
		// Trims the list's spare array capacity down to the number of items added.
		tmp.trimToSize();
		return tmp;
	}

} // class
