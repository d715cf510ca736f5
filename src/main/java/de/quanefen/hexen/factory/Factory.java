/*
 * Supplies the directory layout of the active pak and a set of static converters that turn XML
 * elements into game model objects. The public path fields are set from PAK when the class is
 * initialised and are rebuilt together by setPAK. Other factories read these fields each time they
 * build a file name, so a setPAK call changes where every later load looks. The converters read
 * attributes through the StaticXML helpers, map enum names with valueOf and send unexpected child
 * tags to errUnknownTag. clearAllCaches and loadAllCaches forward to the static caches of the
 * per-type factories.
 */
package de.quanefen.hexen.factory;

import static de.quanefen.util.StaticXML.*;

import de.quanefen.hexen.PAKValidator;
import de.quanefen.hexen.Util;
import de.quanefen.hexen.combat.Summon;
import de.quanefen.hexen.enums.Component;
import de.quanefen.hexen.enums.DamageType;
import de.quanefen.hexen.model.ConditionImmunities;
import de.quanefen.hexen.model.ConditionImmunity;
import de.quanefen.hexen.model.Damage;
import de.quanefen.hexen.model.DamageFloat;
import de.quanefen.hexen.model.DamageInteger;
import de.quanefen.hexen.model.DamageRange;
import de.quanefen.hexen.model.DamageRanges;
import de.quanefen.hexen.model.DamageReductions;
import de.quanefen.hexen.model.DamageResistances;
import de.quanefen.hexen.model.ItemData;
import de.quanefen.hexen.model.ItemGroup;
import de.quanefen.hexen.model.ItemStack;
import de.quanefen.hexen.model.Path;
import de.quanefen.hexen.model.RestoreRange;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Element;

/**
 * A collection of static converters used to generate sub-objects from XML
 */
public class Factory {

	/* PAK DIRECTORIES */
	private static String PAK = "pak"; // default.
	/**
	 * Static initializers run in textual order, so PAK must stay declared above this line; with
	 * the default value this resolves to data/pak.
	 */
	public static String PAK_PATH = "data/" + PAK;
	public static String PAK_DB = PAK_PATH + "/db";
	public static String PAK_ASSETS = PAK_PATH + "/assets";

	/**
	 * Each directory path ends with a slash so callers can append an id and .xml directly, e.g.
	 * ITEM_PATH + "sword" + ".xml" gives data/pak/db/item/sword.xml.
	 */
	public static String ABILITY_PATH = PAK_DB + "/ability/";
	public static String ATTRIBUTE_PATH = PAK_DB + "/attribute/";
	public static String COMBAT_ACTION_PATH = PAK_DB + "/combat_action/";
	public static String CONDITION_PATH = PAK_DB + "/condition/";
	public static String CREATURE_PATH = PAK_DB + "/creature/";
	public static String DAMAGE_TYPE_PATH = PAK_DB + "/damage_type/";
	public static String EVENT_PATH = PAK_DB + "/event/";
	public static String GUILD_PATH = PAK_DB + "/guild/";
	public static String INN_PATH = PAK_DB + "/inn/";
	public static String ITEM_PATH = PAK_DB + "/item/";
	public static String MAP_PATH = PAK_DB + "/map/";
	public static String MODDER_PATH = PAK_DB + "/modder/";
	public static String MOD_PATH = PAK_DB + "/mod/";
	public static String QUEST_PATH = PAK_DB + "/quest/";
	public static String SCENE_PATH = PAK_DB + "/scene/";
	public static String SHOP_PATH = PAK_DB + "/shop/";
	public static String TEMPLE_PATH = PAK_DB + "/temple/";
	public static String TRAIT_PATH = PAK_DB + "/trait/";
	public static String TRAVEL_PATH = PAK_DB + "/travel/";
	public static String WORKBENCH_PATH = PAK_DB + "/workbench/";

	public static String PORTRAIT_PATH = PAK_ASSETS + "/img/portrait/";
	public static String AVATAR_PATH = PAK_ASSETS + "/img/portrait/cc/";
	public static String BACKGROUND_PATH = PAK_ASSETS + "/img/background/";
	public static String MAPIMG_PATH = PAK_ASSETS + "/img/map/";
	public static String WAV_PATH = PAK_ASSETS + "/wav/";

	public static String SAVES_PATH = "saves/";

	/** Clear all pak db caches */
	public static void clearAllCaches() {
		// Clears seven factory caches so later lookups reload XML from the current paths. Without
		// this, entries cached from a previous pak keep being served after setPAK, because
		// ItemFactory, for example, checks its cache before it builds a file path.
		AbilityFactory.clear();
		AttributeFactory.clear();
		CombatActionFactory.clear();
		ConditionFactory.clear();
		DamageTypeFactory.clear();
		ItemFactory.clear();
		TraitFactory.clear();
	}

	/** Create pak db caches */
	public static void loadAllCaches() {
		// Only four factories are preloaded here; ItemFactory is not among them and fills its
		// cache lazily on first lookup.
		AbilityFactory.load();
		AttributeFactory.load();
		DamageTypeFactory.load();
		TraitFactory.load();
	}

	public static DamageRange createDamageRange(Element el) {
		// Enum valueOf needs the exact constant name and throws IllegalArgumentException for any
		// other text.
		Component component = Component.valueOf(getAttribute(el, "component"));
		DamageType damageType = DamageType.valueOf(getAttribute(el, "type"));
		int min = getInt(el, "min");
		int max = getInt(el, "max");
		return new DamageRange(new Damage(component, damageType), min, max);
	}

	public static DamageRanges createDamageRanges(Element el) {
		DamageRanges tmp = new DamageRanges();
		for (Element child : getChildElements(el))
			switch (child.getTagName()) {
			case "damageRange": tmp.set(createDamageRange(child)); break;
			default: errUnknownTag(child); break;
			} // switch
		// An element with no damageRange children fails this check only when assertions are
		// enabled; otherwise an empty DamageRanges is returned.
		assert !tmp.isEmpty();
		return tmp;
	}

	/**
	 * Converts a duration element to seconds, treating each missing unit attribute as 0 and a year
	 * as 365 days; e.g. days="1" hours="2" gives 86400 + 7200 = 93600.
	 */
	public static long parseDuration(Element el) {
		long result = 0;
		result += getInt(el, "years", 0) * 60 * 60 * 24 * 365;
		result += getInt(el, "days", 0) * 60 * 60 * 24;
		result += getInt(el, "hours", 0) * 60 * 60;
		result += getInt(el, "minutes", 0) * 60;
		result += getInt(el, "seconds", 0);
		return result;
	}

	/**
	 * Parses HH:MM or HH:MM:SS into seconds, so "08:30" gives 30600 and "08:30:15" gives 30615.
	 * Text with fewer than two colon-separated parts throws ArrayIndexOutOfBoundsException, and
	 * non-numeric parts throw NumberFormatException.
	 */
	public static int parseTime(String s) {
		int result = 0;
		String[] parts = s.split(":");
		result += Integer.valueOf(parts[0]) * 60 * 60;
		result += Integer.valueOf(parts[1]) * 60;
		// Seconds are added only when there are exactly three parts; with more parts the seconds
		// are left out.
		if (parts.length == 3)
			result += Integer.valueOf(parts[2]);
		return result;
	}

	/**
	 * Same attribute layout as createDamageRange but with a single float value, which
	 * createDamageResistances stores per Damage key.
	 */
	public static DamageFloat createDamageRatio(Element el) {
		Component component = Component.valueOf(getAttribute(el, "component"));
		DamageType damageType = DamageType.valueOf(getAttribute(el, "type"));
		float value = getFloat(el, "value");
		return new DamageFloat(new Damage(component, damageType), value);
	}

	public static DamageReductions createDamageReductions(Element el) {
		DamageReductions tmp = new DamageReductions();
		for (Element child : getChildElements(el))
			switch (child.getTagName()) {
			case "damageValue":
				// Each damageValue child is split into its Damage key and integer value before
				// being stored in the reductions.
				DamageInteger dmg = createDamageValue(child);
				tmp.put(dmg.damage, dmg.value);
				break;
			default: errUnknownTag(child); break;
			} // switch
		return tmp;
	}

	public static DamageResistances createDamageResistances(Element el) {
		DamageResistances tmp = new DamageResistances();
		for (Element child : getChildElements(el))
			switch (child.getTagName()) {
			case "damageRatio":
				DamageFloat dmg = createDamageRatio(child);
				tmp.put(dmg.damage, dmg.value);
				break;
			default: errUnknownTag(child); break;
			} // switch
		return tmp;
	}

	public static DamageInteger createDamageValue(Element el) {
		Component component = Component.valueOf(getAttribute(el, "component"));
		DamageType damageType = DamageType.valueOf(getAttribute(el, "type"));
		// Unlike the getInt-based readers, the value text is parsed directly with
		// Integer.parseInt, which throws NumberFormatException on non-numeric text.
		int value = Integer.parseInt(getAttribute(el, "value"));
		return new DamageInteger(new Damage(component, damageType), value);
	}

	public static ConditionImmunities createConditionImmunities(Element el) {
		ConditionImmunities tmp = new ConditionImmunities();
		for (Element child : getChildElements(el))
			switch (child.getTagName()) {
			// Both condition and immunity tags produce the same entry. The ref is read with the
			// DOM Element.getAttribute, which yields an empty string rather than null when ref is
			// absent, so that case passes the null assert in createConditionImmunity.
			case "condition":
			case "immunity":
				tmp.add(createConditionImmunity(child.getAttribute("ref")));
				break;
			default: errUnknownTag(child); break;
			} // switch
		return tmp;
	}

	public static ConditionImmunity createConditionImmunity(String conditionId) {
		assert conditionId != null;
		ConditionImmunity tmp = new ConditionImmunity();
		tmp.conditionId = conditionId;
		return tmp;
	}

	public static ConditionImmunity createImmunity(Element el) {
		return createConditionImmunity(getAttribute(el, "ref"));
	}

	/**
	 * Splits amount into stacks of at most the item's stackSize, e.g. stackSize 20 and amount 45
	 * give stacks of 20, 20 and 5; an amount of zero or less returns an empty list. Each pass
	 * calls ItemFactory.createItem, whose descriptor comes from its cache after the first load.
	 */
	public static java.util.List<ItemStack> createItemStack(String ref, int amount) {
		java.util.List<ItemStack> tmp = new ArrayList<>();
		while (amount > 0) {
			ItemData data = ItemFactory.createItem(ref)._data;
			int value = Math.min(data.stackSize, amount);
			amount -= value;
			tmp.add(new ItemStack(data, value));
		} // while
		return tmp;
	}

	public static ItemGroup createItemGroup(Element el) {
		// Only records ref and amount, with amount defaulting to 1; unlike createItemStack it does
		// not load the item file.
		assert hasAttribute(el, "ref");
		String ref = getAttribute(el, "ref");
		int amount = getInt(el, "amount", 1);
		return new ItemGroup(ref, amount);
	}

	public static java.util.List<ItemGroup> createItemGroups(Element el) {
		java.util.List<ItemGroup> tmp = new ArrayList<>();
		for (Element child : getChildElements(el))
			switch (child.getTagName()) {
			case "item": tmp.add(createItemGroup(child)); break;
			default: errUnknownTag(child); break;
			} // switch
		return tmp;
	}

	/**
	 * Same stack splitting as createItemStack(String, int), with the amount taken from the element
	 * and defaulting to 1 when absent.
	 */
	public static java.util.List<ItemStack> createItemStack(Element el) {
		assert hasAttribute(el, "ref");
		String ref = getAttribute(el, "ref");
		int amount = 1;
		if (hasAttribute(el, "amount"))
			amount = getInt(el, "amount");
		List<ItemStack> tmp = new ArrayList<>();
		while (amount > 0) {
			ItemData data = ItemFactory.createItem(ref)._data;
			int value = Math.min(data.stackSize, amount);
			amount -= value;
			tmp.add(new ItemStack(data, value));
		} // while
		return tmp;
	}

	public static java.util.List<ItemStack> createItemStacks(Element el) {
		java.util.List<ItemStack> tmp = new ArrayList<>();
		for (Element child : getChildElements(el))
			switch (child.getTagName()) {
			// addAll flattens the stacks of every item child into one list, so one item entry may
			// contribute several stacks.
			case "item": tmp.addAll(createItemStack(child)); break;
			default: errUnknownTag(child); break;
			} // switch
		return tmp;
	}

	public static Path createPath(Element el) {
		Path tmp = new Path();
		tmp.mapId = getAttribute(el, "map");
		tmp.level = getInt(el, "level");
		tmp.x = getInt(el, "x");
		tmp.y = getInt(el, "y");
		return tmp;
	}

	public static RestoreRange createRestoreRange(Element el) {
		Component component = Component.valueOf(getAttribute(el, "component"));
		int min = Integer.parseInt(getAttribute(el, "min"));
		int max = Integer.parseInt(getAttribute(el, "max"));
		return new RestoreRange(component, min, max);
	}

	/**
	 * Child tag names are not checked: every child is read as a name/value pair, and a repeated
	 * name keeps the last value because HashMap.put replaces the earlier one.
	 */
	public static HashMap<String, Float> createStats(Element el) {
		HashMap<String, Float> tmp = new HashMap<>();
		for (Element child : getChildElements(el)) {
			String name = getAttribute(child, "name");
			Float value = getFloat(child, "value");
			tmp.put(name, value);
		} // for
		return tmp;
	}

	public static Summon.SummonDescription createSummonDescription(Element el) {
		Summon.SummonDescription tmp = new Summon.SummonDescription();
		// type is optional; without it the description keeps whatever default SummonDescription
		// declares.
		if (hasAttribute(el, "type"))
			tmp.type = Summon.Type.valueOf(getAttribute(el, "type"));
		tmp.creature = getAttribute(el, "ref");
		tmp.playable = getBool(el, "playable", false);
		return tmp;
	}

	/**
	 * Builds an id that is unique across files by prefixing the element's id with its document's
	 * file name minus .xml; an element with id="a" in sword.xml yields "sword.a". The element's
	 * owner document must carry a URI, because both the error message and the file name come from
	 * it.
	 */
	public static String getElementUID(Element el) {
		if (!hasAttribute(el, "id"))
			throw new RuntimeException(el.getOwnerDocument().getDocumentURI() +
					": element requires attribute 'id'");
		Object inputStream = null;
		String fileName = new File(el.getOwnerDocument().getDocumentURI()).getName();
		assert fileName.endsWith(".xml");
		return fileName.substring(0, fileName.length() - 4) + "." + getAttribute(el, "id");
	}

	public static String hashMD5(String string) { return string; }

	/**
	 * Sets the pak directory and recomputes all pak paths
	 * @param set_PAK Name of the Pak-Directory
	 */
	public static void setPAK(String path, String set_PAK) {
		PAK = set_PAK;
		// A path of "." keeps the relative layout data/<pak>; any other base is put in front, so
		// setPAK("/game", "x") gives /game/data/x, with item files under /game/data/x/db/item/.
		if (path.equals("."))
			PAK_PATH = "data/" + PAK;
		else
			PAK_PATH = path + "/data/" + PAK;

		// Every derived path must be rebuilt here because the static initializers ran only once,
		// with the old PAK; any path field added above needs a matching line here.
		PAK_DB = PAK_PATH + "/db";
		PAK_ASSETS = PAK_PATH + "/assets";

		ABILITY_PATH = PAK_DB + "/ability/";
		ATTRIBUTE_PATH = PAK_DB + "/attribute/";
		COMBAT_ACTION_PATH = PAK_DB + "/combat_action/";
		CONDITION_PATH = PAK_DB + "/condition/";
		CREATURE_PATH = PAK_DB + "/creature/";
		DAMAGE_TYPE_PATH = PAK_DB + "/damage_type/";
		EVENT_PATH = PAK_DB + "/event/";
		TRAIT_PATH = PAK_DB + "/trait/";
		GUILD_PATH = PAK_DB + "/guild/";
		INN_PATH = PAK_DB + "/inn/";
		ITEM_PATH = PAK_DB + "/item/";
		MAP_PATH = PAK_DB + "/map/";
		MODDER_PATH = PAK_DB + "/modder/";
		MOD_PATH = PAK_DB + "/mod/";
		QUEST_PATH = PAK_DB + "/quest/";
		SCENE_PATH = PAK_DB + "/scene/";
		SHOP_PATH = PAK_DB + "/shop/";
		TEMPLE_PATH = PAK_DB + "/temple/";
		TRAVEL_PATH = PAK_DB + "/travel/";
		WORKBENCH_PATH = PAK_DB + "/workbench/";

		PORTRAIT_PATH = PAK_ASSETS + "/img/portrait/";
		AVATAR_PATH = PAK_ASSETS + "/img/portrait/cc/";
		BACKGROUND_PATH = PAK_ASSETS + "/img/background/";
		MAPIMG_PATH = PAK_ASSETS + "/img/map/";
		WAV_PATH = PAK_ASSETS + "/wav/";
	}

	/**
	 * Converts markdown information from xml into a Java-only format
	 * @param text Formatted string
	 * @return unformatted string
	 */
	public static String unformatMD(String text) { return Util.unformatMD(text); }

	public static boolean validatePak() {
		// Validates whatever PAK_PATH holds at call time, so the result follows the latest setPAK.
		return PAKValidator.validatePak(PAK_PATH);
	}

} // class
