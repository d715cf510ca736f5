/*
 * Turns a parsed XML save document into a SaveState. load reads the file through StaticXML and
 * passes the document to createSaveState, which hands each child of the root to a matching create
 * method by tag name. Those methods build one game subsystem each from attributes and child
 * elements. createParty and createCreatures are shared: a party appears at the top level and
 * inside the deadpool, and creature lists appear in parties and guilds. All methods are static and
 * keep no state between calls, so they can be called in any order on any element of the right
 * shape.
 */
package de.quanefen.hexen.persistence;

import static de.quanefen.util.StaticXML.errUnknownTag;
import static de.quanefen.util.StaticXML.getAttribute;
import static de.quanefen.util.StaticXML.getBool;
import static de.quanefen.util.StaticXML.getChildElements;
import static de.quanefen.util.StaticXML.getElement;
import static de.quanefen.util.StaticXML.getInt;
import static de.quanefen.util.StaticXML.getLong;
import static de.quanefen.util.StaticXML.getText;
import static de.quanefen.util.StaticXML.hasAttribute;

import de.quanefen.hexen.bank.BankSystem;
import de.quanefen.hexen.bestiary.Bestiary;
import de.quanefen.hexen.bestiary.BestiarySystem;
import de.quanefen.hexen.chest.Chest;
import de.quanefen.hexen.chest.ChestSystem;
import de.quanefen.hexen.deadpool.DeadpoolSystem;
import de.quanefen.hexen.door.Door;
import de.quanefen.hexen.door.DoorSystem;
import de.quanefen.hexen.factory.AbilityFactory;
import de.quanefen.hexen.factory.AttributeFactory;
import de.quanefen.hexen.factory.CombatActionFactory;
import de.quanefen.hexen.factory.CreatureFactory;
import de.quanefen.hexen.factory.Factory;
import de.quanefen.hexen.factory.ItemFactory;
import de.quanefen.hexen.factory.ModFactory;
import de.quanefen.hexen.factory.ModifierFactory;
import de.quanefen.hexen.factory.TraitFactory;
import de.quanefen.hexen.guild.Guild;
import de.quanefen.hexen.guild.GuildSystem;
import de.quanefen.hexen.map.Location;
import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.Condition;
import de.quanefen.hexen.model.Conditions;
import de.quanefen.hexen.model.ItemGroup;
import de.quanefen.hexen.model.Modifiers;
import de.quanefen.hexen.model.Party;
import de.quanefen.hexen.model.Slots;
import de.quanefen.hexen.quest.Quest;
import de.quanefen.hexen.quest.QuestState;
import de.quanefen.hexen.quest.QuestSystem;
import de.quanefen.hexen.shop.ShopSystem;
import de.quanefen.hexen.temple.TempleSystem;
import de.quanefen.hexen.workbench.RecipeSystem;
import de.quanefen.util.StaticXML;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Loader {

	/**
	 * Matches only the exact lowercase words, so "True" or "FALSE" is kept as a string by
	 * createStateMap.
	 */
	private static boolean isBoolean(String value) {
		return value != null && (value.equals("true") || value.equals("false"));
	}
	
	// A leading digit or minus sign, and the whole value must parse as an int
	private static boolean isInteger(String value) {
		if (value == null || value.isEmpty()) return false;
		char c = value.charAt(0);
		// Integer.parseInt would accept a leading '+', but this check rejects it, so "+5" stays a
		// string. A value like "99999999999" passes this check but overflows in parseInt and
		// returns false.
		if (c != '-' && (c < '0' || c > '9')) return false;
		try {
			Integer.parseInt(value);
			return true;
		} catch (NumberFormatException ex) {
			return false;
		}
	}
	
	public static BankSystem createBankSystem(Element e) {
		BankSystem bankSystem = new BankSystem();
		// Each account child overwrites currency, so if there are several, the last balance wins.
		for (Element child : getChildElements(e)) {
			switch (child.getTagName()) {
			case "account":
				bankSystem.currency = getInt(child, "balance");
				break;
			default:
				errUnknownTag(child);
			}
		}
		return bankSystem;
	}
	
	public static BestiarySystem createBestiarySystem(Element e) {
		BestiarySystem bestiarySystem = new BestiarySystem();
		// Every child is read as an entry without checking its tag name. A repeated id replaces
		// the earlier state in the map.
		for (Element child : getChildElements(e)) {
			String id = getAttribute(child, "id");
			Bestiary.State state = new Bestiary.State(id);
			state.creatureName = getAttribute(child, "name");
			// The "defeated" attribute is stored in the recorded field.
			state.recorded = getInt(child, "defeated");
			state.reported = getInt(child, "reported");
			bestiarySystem.map.put(id, state);
		}
		return bestiarySystem;
	}

	public static ChestSystem createChestSystem(Element e) {
		ChestSystem chestSystem = new ChestSystem();
		for (Element child : getChildElements(e)) {
			Chest.State state = new Chest.State();
			state.id = getAttribute(child, "id");
			state.empty = getBool(child, "empty");
			// A repeated id replaces the earlier chest state.
			chestSystem.states.put(state.id, state);
		}
		return chestSystem;
	}
	
	public static ClassCreature createCreature(Element e) {
		ClassCreature creature = new ClassCreature();
		// Modifiers is created before the loop so that abilities and attributes elements have an
		// object to fill. A later modifiers element replaces the whole object, so its position
		// among the children changes the result.
		creature.modifiers = new Modifiers();
		for (Element child : getChildElements(e)) {
			switch (child.getTagName()) {
			case "abilities":
				creature.modifiers.modAbilities = AbilityFactory.createAbilities(child);
				break;
			case "attributes":
				creature.modifiers.modAttributes = AttributeFactory.createAttributes(child);
				break;
			case "combatActions":
				creature.combatActions = CombatActionFactory.createCombatActions(child);
				break;
			case "conditions":
				// Each conditions element starts a fresh list, so only the last such element's
				// conditions remain.
				creature.conditions = new Conditions();
				for (Element eCondition : getChildElements(child)) {
					String ref = getAttribute(eCondition, "ref");
					Condition condition = new Condition(ref);
					for (Element prop : getChildElements(eCondition)) {
						switch (prop.getTagName()) {
						case "timeLeftSeconds":
							// Long.valueOf throws NumberFormatException if the text is not a whole
							// number.
							condition.timeLeftSeconds = Long.valueOf(getText(prop));
							break;
						default:
							errUnknownTag(prop);
						}
					}
					creature.conditions.add(condition);
				}
				break;
			case "id":
				creature.__id__ = getText(child);
				break;
			case "equipment":
				// Without a ref attribute, equipment keeps whatever value the new creature had.
				if (hasAttribute(child, "ref")) {
					creature.equipment = ItemFactory.createItem(child.getAttribute("ref"));
				}
				break;
			case "hp":
				// These counters use Integer.parseInt on the element text and throw on non-numeric
				// content.
				creature.hitPoints = Integer.parseInt(getText(child));
				break;
			case "maxhp":
				creature.maxHitPoints = Integer.parseInt(getText(child));
				break;
			case "ap":
				creature.actionPoints = Integer.parseInt(getText(child));
				break;
			case "maxap":
				creature.maxActionPoints = Integer.parseInt(getText(child));
				break;
			case "modifiers":
				creature.modifiers = ModifierFactory.createModifiers(child);
				break;
			case "mods":
				// The slots attribute decides the slot layout before any slot element is placed.
				Slots mods = CreatureFactory.createSlots(getAttribute(child, "slots"));
				for (Element mod : getChildElements(child)) {
					switch (mod.getTagName()) {
					case "slot":
						// The set call sits outside the assert, so it still runs when assertions
						// are disabled; only the check of its result is skipped.
						boolean b = mods.set(getInt(mod, "id"), ModFactory.createModDesc(getAttribute(mod, "ref")));
						assert b;
						break;
					default:
						errUnknownTag(mod);
					}
				}
				creature.mods = mods;
				break;
			case "name":
				creature.name = getText(child);
				break;
			case "numCombats":
				creature.numCombats = Integer.valueOf(getText(child));
				break;
			case "numRevives":
				creature.numRevives = Integer.valueOf(getText(child));
				break;
			case "playable":
				creature.playable = Boolean.valueOf(getText(child));
				break;
			case "portrait":
				creature.portrait = getText(child);
				break;
			case "timeStarted":
				creature.timeStarted = Long.valueOf(getText(child));
				break;
			case "traits":
				creature.setTraits(TraitFactory.createTraits(child));
				break;
			case "vim":
				creature.vim = Integer.valueOf(getText(child));
				break;
			case "job":
				creature.job = getText(child);
				break;
			default:
				errUnknownTag(child);
			}
		}
		return creature;
	}

	public static List<ClassCreature> createCreatures(Element root) {
		List<ClassCreature> creatures = new ArrayList<>();
		for (Element child : getChildElements(root)) {
			// The tag check runs only with assertions enabled; otherwise every child is parsed as
			// a creature.
			assert child.getTagName().equals("creature");
			creatures.add(createCreature(child));
		}
		return creatures;
	}
	
	public static DeadpoolSystem createDeadpoolSystem(Element e) {
		DeadpoolSystem deadpool = new DeadpoolSystem();
		// The lost count is read from the deadpool element itself, not from a child.
		deadpool.lostSouls = getInt(e, "lost");		
		DeadpoolSystem.Entry entry = new DeadpoolSystem.Entry();
		// Only one entry is built. A repeated location or party child overwrites the earlier one.
		for (Element child : getChildElements(e)) {
			switch (child.getTagName()) {
			case "location":
				String map = getAttribute(child, "map");
				int level = getInt(child, "level");
				int x = getInt(child, "x");
				int y = getInt(child, "y");
				// Here the map name comes from the "map" attribute, whereas the top-level location
				// in createSaveState reads "mapId".
				entry.location = new DeadpoolSystem.Location(map, level, x, y);
				break;
			case "party":
				entry.party = createParty(child);
				break;
			default:
				errUnknownTag(child);
			}
		}
		assert entry.location != null;
		assert entry.party != null;
		deadpool.entry = entry;
		return deadpool;
	}
	
	public static DoorSystem createDoorSystem(Element e) {
		DoorSystem doorSystem = new DoorSystem();
		for (Element child : getChildElements(e)) {
			Door.State state = new Door.State();
			state.id = getAttribute(child, "id");
			state.lock_unlocked = getBool(child, "lock_unlocked");
			doorSystem.states.put(state.id, state);
		}
		return doorSystem;
	}

	public static GuildSystem createGuildSystem(Element e) {
		GuildSystem guildSystem = new GuildSystem();
		for (Element child : getChildElements(e)) {
			String id = getAttribute(child, "id");
			Guild.State state = new Guild.State();
			
			Element eCreatures = getElement(child, "creatures");
			// A guild without a creatures element keeps the entries value that Guild.State starts
			// with.
			if (eCreatures != null) {
				state.entries = createCreatures(eCreatures);
			}
			
			guildSystem.setState(id, state);
		}
		return guildSystem;
	}

	public static boolean[][] createLevelVisited(Element e) {
		int width = getInt(e, "width");
		int height = getInt(e, "height");
		String value = getText(e);
		// The width and height attributes set the array size. The text must hold at least width ×
		// height characters.
		return readBinaryData(value, width, height);
	}
	
	public static Party createParty(Element root) {
		Party party = new Party();
		for (Element node : getChildElements(root)) {
			switch (node.getTagName()) {
			case "creatures":
				// Members are appended, so several creatures elements add up.
				party.getMembers().addAll(createCreatures(node));
				break;
			case "gold":
				party.inventory.addCurrency(Integer.parseInt(getText(node)));
				break;
			case "inventory":
				List<ItemGroup> groups = Factory.createItemGroups(node);
				for (ItemGroup group : groups) {
					// Each group is added by its id and size. For example, a group of 3 adds 3 of
					// that item.
					party.inventory.add(group.getId(), group.size);
				}
				break;
			case "guild":
				party.guild = getAttribute(node, "id");
				break;
			default:
				errUnknownTag(node);
			}
		}
		return party;
	}

	public static QuestSystem createQuestSystem(Element e) {
		QuestSystem questSystem = new QuestSystem();
		for (Element child : getChildElements(e)) {
			assert child.getTagName().equals("quest");
			String questId = getAttribute(child, "ref");
			Quest.State state = new Quest.State();
			// valueOf needs the exact enum constant name and throws IllegalArgumentException for
			// any other text.
			state.state = QuestState.valueOf(getAttribute(child, "state"));
			state.started = getLong(child, "started");
			questSystem.setState(questId, state);
		}
		return questSystem;
	}
		
	public static RecipeSystem createRecipeSystem(Element e) {
		RecipeSystem recipeSystem = new RecipeSystem();
		for (Element child : getChildElements(e)) {
			recipeSystem.addRecipe(getAttribute(child, "ref"));
		}
		return recipeSystem;
	}
	
	public static SaveState createSaveState(Document doc) {
		SaveState saveState = new SaveState();
		Element root = doc.getDocumentElement();
		// Sections that are absent leave their SaveState field null or 0. A repeated section
		// replaces the earlier result.
		for (Element e : getChildElements(root)) {
			switch (e.getTagName()) {
			case "bank":
				saveState.bankSystem = createBankSystem(e);
				break;
			case "bestiary":
				saveState.bestiarySystem = createBestiarySystem(e);
				break;
			case "chests":
				saveState.chestSystem = createChestSystem(e);
				break;
			case "deadpool":
				saveState.deadpoolSystem = createDeadpoolSystem(e);
				break;
			case "doors":
				saveState.doorSystem = createDoorSystem(e);
				break;
			case "guilds":
				saveState.guildSystem = createGuildSystem(e);
				break;
			case "levelVisited":
				saveState.levelVisited = createLevelVisited(e);
				break;
			case "location":
				// The top-level location is built inline from mapId, level, x and y attributes
				// rather than by a separate method.
				Location location = new Location();
				location.mapId = getAttribute(e, "mapId");
				location.level = getInt(e, "level");
				location.x = getInt(e, "x");
				location.y = getInt(e, "y");
				saveState.location = location;
				break;
			case "pak":
				saveState.pak = getText(e);
				break;
			case "party":
				saveState.party = createParty(e);
				break;
			case "quests":
				saveState.questSystem = createQuestSystem(e);
				break;
			case "recipes":
				saveState.recipeSystem = createRecipeSystem(e);
				break;
			case "shops":
				saveState.shopSystem = createShopSystem(e);
				break;
			case "states":
				saveState.stateMap = createStateMap(e);
				break;
			case "temples":
				saveState.templeSystem = createTempleSystem(e);
				break;
			case "timeSeconds":
				// timeSeconds is parsed from the element text, and non-numeric text throws
				// NumberFormatException.
				saveState.timeSeconds = Long.valueOf(getText(e));
				break;
			default:
				errUnknownTag(e);
			}
		}
		return saveState;
	}
	
	public static ShopSystem createShopSystem(Element e) {
		ShopSystem shopSystem = new ShopSystem();
		for (Element child : getChildElements(e)) {
			switch (child.getTagName()) {
			case "identified":
				for (Element aChild : getChildElements(child)) {
					String ref = getAttribute(aChild, "ref");
					shopSystem.identifiedItems.add(ref);
				}
				break;
			default:
				errUnknownTag(child);
			}
		}
		return shopSystem;
	}

	public static HashMap<String, Object> createStateMap(Element e) {
		HashMap<String, Object> map = new HashMap<>();
		for (Element child : getChildElements(e)) {
			switch (child.getTagName()) {
			case "state":
				String key = getAttribute(child, "key");
				Object value = null;
				// A missing value attribute yields null. It fails both checks below and is stored
				// as a null value under its key.
				String valueStr = getAttribute(child, "value", null);
				
				// Boolean is tested before integer, and anything else stays a string. For example,
				// "true" becomes Boolean true, "-7" becomes Integer -7, and "007x" stays the
				// string "007x".
				if (isBoolean(valueStr)) {
					value = Boolean.parseBoolean(valueStr);
				} else if (isInteger(valueStr)) {
					value = Integer.parseInt(valueStr);
				} else {
					value = valueStr;
				}
				
				// A repeated key overwrites the earlier value.
				map.put(key, value);
				break;
			default:
				errUnknownTag(child);
			}
		}
		return map;
	}
	
	public static TempleSystem createTempleSystem(Element e) {
		TempleSystem templeSystem = new TempleSystem();
		for (Element child : getChildElements(e)) {
			switch (child.getTagName()) {
			case "donations":
				for (Element aChild : getChildElements(child)) {
					String id = getAttribute(aChild, "id");
					int value = getInt(aChild, "value");
					// A repeated id replaces the earlier donation value rather than adding to it.
					templeSystem.donations.put(id, value);
				}
				break;
			default:
				errUnknownTag(child);
			}
		}
		return templeSystem;
	}
	
	public static SaveState load(File file) throws Exception {
		// Any failure to read or parse the file propagates as an exception, and no partial
		// SaveState is returned.
		Document doc = StaticXML.loadXML(file);
		return createSaveState(doc);
	}
	
	// Each character is one cell, stored row by row; '0' means not visited
	public static boolean[][] readBinaryData(String str, int w, int h) {
		// Only leading and trailing whitespace is removed. Whitespace inside the text counts as a
		// cell, and since it is not '0', it marks that cell visited.
		str = str.strip();
		boolean[][] dataArray = new boolean[w][h];
		// With w = 0 or h = 0 no characters are read. A string shorter than w × h throws
		// StringIndexOutOfBoundsException, and extra characters are ignored.
		for (int idx = 0; idx < w*h; ++idx) {
			char c = str.charAt(idx);
			// Each run of h characters fills one x. For example, with w = 3 and h = 2, index 3
			// gives x = 3 / 2 = 1 and y = 3 % 2 = 1.
			int x = idx / h;
			int y = idx % h;
			dataArray[x][y] = (c != '0');
		}
		return dataArray;
	}

}
