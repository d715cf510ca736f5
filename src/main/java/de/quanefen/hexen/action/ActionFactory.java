/*
 * Builds action lists from XML. createActions reads the optional once flag, then maps each child
 * tag to a private creator that reads that child's attributes, text or sub-elements and returns a
 * concrete Action. IF blocks call createActions again for their THEN and ELSE children, so
 * conditional lists nest to any depth, each with its own once flag. Unknown tags go to StaticXML's
 * error helpers, while bad enum names or numbers surface as exceptions from the parsing calls.
 * Nothing here runs an action.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.check.CheckFactory;
import de.quanefen.hexen.chest.Chest;
import de.quanefen.hexen.chest.ChestFactory;
import de.quanefen.hexen.combat.CombatDescriptor;
import de.quanefen.hexen.combat.CombatFactory;
import de.quanefen.hexen.door.Door;
import de.quanefen.hexen.door.DoorFactory;
import de.quanefen.hexen.enums.Ability;
import de.quanefen.hexen.enums.Component;
import de.quanefen.hexen.factory.CombatActionFactory;
import de.quanefen.hexen.factory.Factory;
import de.quanefen.hexen.factory.ItemFactory;
import de.quanefen.hexen.map.Location;
import de.quanefen.hexen.model.DamageRange;
import de.quanefen.hexen.model.Item;
import de.quanefen.hexen.model.RestoreRange;
import de.quanefen.hexen.quest.QuestState;
import de.quanefen.util.StaticXML;

import org.w3c.dom.Element;

public class ActionFactory {

	/**
	 * Children are added in document order, which is the order Actions.performAll later runs them.
	 * An element with no children yields an empty list.
	 */
	public static Actions createActions(Element root) {
		Actions actions = new Actions();
		
		// once defaults to false when the attribute is absent, so a list repeats on every run
		// unless the XML sets it.
		actions.once = StaticXML.getBool(root, "once", false);
		
		for(Element e : StaticXML.getChildElements(root)) {
			switch(e.getTagName()) {
			case "addAbility": actions.add(createAddAbility(e)); break;
			case "addCombatAction": actions.add(createAddCombatAction(e)); break;
			case "addCondition": actions.add(createAddCondition(e)); break;
			case "addImmunity": actions.add(createAddImmunity(e)); break;
			case "addItem": actions.add(createAddItem(e)); break;
			case "addVim": actions.add(createAddVim(e)); break;
			case "addRecipe": actions.add(createAddRecipe(e)); break;
			case "addStat": actions.add(createAddStat(e)); break;
			case "dealDamage": actions.add(createDealDamage(e)); break;
			case "IF": actions.add(createIfElse(e)); break;
			case "instaKill": actions.add(createInstaKill(e)); break;
			case "learnCombatAction": actions.add(createLearnCombatAction(e)); break;
			case "openBank": actions.add(createOpenBank(e)); break;
			case "openBestiary": actions.add(createOpenBestiary(e)); break;
			case "openCamp": actions.add(createOpenCamp(e)); break;
			case "openChest": actions.add(createOpenChest(e)); break;
			case "openCombat": actions.add(createOpenCombat(e)); break;
			case "openDocument": actions.add(createOpenDocument(e)); break;
			case "openDoor": actions.add(createOpenDoor(e)); break;
			case "openEvent": actions.add(createOpenEvent(e)); break;
			case "openGuild": actions.add(createOpenGuild(e)); break;
			case "openInn": actions.add(createOpenInn(e)); break;
			case "openModder": actions.add(createOpenModder(e)); break;
			case "openShop": actions.add(createOpenShop(e)); break;
			case "openTemple": actions.add(createOpenTemple(e)); break;
			case "openWorkbench": actions.add(createOpenWorkbench(e)); break;
			case "openTravel": actions.add(createOpenTravel(e)); break;
			case "passTime": actions.add(createPassTime(e)); break;
			case "pickRandomMember": actions.add(createPickRandomMember(e)); break;
			// printMessage and print are aliases that build the same action.
			case "printMessage": case "print": actions.add(createPrintMessage(e)); break;
			case "removeAP": actions.add(createRemoveAp(e)); break;
			case "removeCondition": actions.add(createRemoveCondition(e)); break;
			case "removeItem": actions.add(createRemoveItem(e)); break;
			case "removeVim": actions.add(createRemoveVim(e)); break;
			case "restoreAP": actions.add(createRestoreAp(e)); break;
			case "restoreHP": actions.add(createRestoreHp(e)); break;
			case "revealLevel": actions.add(createRevealLevel(e)); break;
			case "revealLevelSegment": actions.add(createRevealLevelSegment(e)); break;
			case "revive": actions.add(createRevive(e)); break;
			case "script": actions.add(createRunScript(e)); break;
			case "setAbility": actions.add(createSetAbility(e)); break;
			case "setDoorLocked": actions.add(createSetDoorLocked(e)); break;
			case "setEquipment": actions.add(createSetEquipment(e)); break;
			case "setEventState": actions.add(createSetEventState(e)); break;
			case "setQuest": actions.add(createSetQuest(e)); break;
			case "setState": actions.add(createSetState(e)); break;
			case "setVim": actions.add(createSetVim(e)); break;
			case "showDescription": actions.add(createShowDescription(e)); break;
			case "stealHP": actions.add(createStealHp(e)); break;
			case "stealItem": actions.add(createStealItem(e)); break;
			case "summonCreature": actions.add(createSummonCreature(e)); break;
			case "teleport": actions.add(createTeleport(e)); break;
			// Unknown tags are handed to StaticXML.errUnknownTag and add nothing to the list.
			default: StaticXML.errUnknownTag(e);
			}
		}
		
		return actions;
	}
	
	/**
	 * ref must spell an Ability constant exactly, or Enum.valueOf throws IllegalArgumentException.
	 * value is the signed amount AddAbility adds to the current score.
	 */
	private static Action createAddAbility(Element e) {
		Ability a = Ability.valueOf(StaticXML.getAttribute(e, "ref"));
		int val = StaticXML.getInt(e, "value");
		return new AddAbility(a, val);
	}
	
	private static Action createAddCombatAction(Element e) {
		return new AddCombatAction(CombatActionFactory.createCombatAction(e));
	}
	
	/**
	 * Only ref is an attribute. Duration, chance and type come from child elements and keep the
	 * AddCondition defaults when absent; a repeated child overwrites the earlier one.
	 */
	private static Action createAddCondition(Element e) {
		AddCondition action = new AddCondition(StaticXML.getAttribute(e, "ref"));
		for(Element child : StaticXML.getChildElements(e)) {
			switch(child.getTagName()) {
			case "duration": action.duration = Factory.parseDuration(child); break;
			// Float.valueOf throws NumberFormatException on non-numeric text. For example, 0.5
			// gives each roll an even chance.
			case "chance": action.chance = Float.valueOf(StaticXML.getText(child)); break;
			// Type names are case-sensitive, so only All or Random match.
			case "type": action.type = AddCondition.Type.valueOf(StaticXML.getText(child)); break;
			default: StaticXML.errUnknownTag(child);
			}
		}
		return action;
	}
	
	private static Action createAddImmunity(Element e) {
		return new AddImmunity(Factory.createImmunity(e));
	}
	
	private static Action createAddItem(Element e) {
		return new AddItem(StaticXML.getAttribute(e, "ref"), StaticXML.getInt(e, "count"));
	}
	
	private static Action createAddRecipe(Element e) {
		return new AddRecipe(e.getAttribute("ref"));
	}
	
	private static Action createAddStat(Element e) {
		return new AddStat(StaticXML.getAttribute(e, "name"), StaticXML.getInt(e, "value"));
	}
	
	private static Action createAddVim(Element e) {
		return new AddVim(StaticXML.getInt(e, "value"));
	}
	
	private static Action createDealDamage(Element e) {
		// The damage range is read from this element itself. Children are scanned only for object,
		// and any other tag is skipped without being reported.
		DealDamage action = new DealDamage(Factory.createDamageRange(e));
		for(Element child : StaticXML.getChildElements(e)) {
			switch(child.getTagName()) {
			// object names the EventState variable that holds the creature to damage when the
			// action runs against an event state.
			case "object": action.varObject = StaticXML.getText(child); break;
			default:
			}
		}
		return action;
	}
	
	/**
	 * TEST, THEN and ELSE may appear in any order. A missing child leaves that field as
	 * IfElseAction initialises it, a repeated one replaces the earlier, and other tags are
	 * ignored.
	 */
	private static Action createIfElse(Element e) {
		IfElseAction action = new IfElseAction();
		
		for(Element child : StaticXML.getChildElements(e)) {
			switch(child.getTagName()) {
			case "TEST": action.condition = CheckFactory.createChecks(child); break;
			// Recursing through createActions lets THEN and ELSE carry their own nested actions
			// and once flags.
			case "THEN": action.trueActions = createActions(child); break;
			case "ELSE": action.falseActions = createActions(child); break;
			default:
			}
		}
		
		return action;
	}
	
	private static Action createInstaKill(Element e) {
		return new InstaKill();
	}
	
	private static Action createLearnCombatAction(Element e) {
		return new LearnCombatAction(StaticXML.getAttribute(e, "ref"));
	}
	
	private static Action createOpenBank(Element e) {
		return new OpenBank();
	}
	
	private static Action createOpenBestiary(Element e) {
		return new OpenBestiary();
	}
	
	private static Action createOpenCamp(Element e) {
		return new OpenCamp(StaticXML.getAttribute(e, "ref"));
	}
	
	private static Action createOpenChest(Element e) {
		// The whole element is passed on, so ChestFactory parses the chest's own settings. Combat
		// and door below work the same way.
		Chest.Data desc = ChestFactory.createChestDesc(e);
		return new OpenChest(desc);
	}
	
	private static Action createOpenCombat(Element e) {
		CombatDescriptor desc = CombatFactory.createCombatDescriptor(e);
		return new OpenCombat(desc);
	}
	
	private static Action createOpenDocument(Element e) {
		return new OpenDocument(StaticXML.getAttribute(e, "ref"));
	}
	
	private static Action createOpenDoor(Element e) {
		Door.Data desc = DoorFactory.createDoorDesc(e);
		return new OpenDoor(desc);
	}
	
	private static Action createOpenEvent(Element e) {
		String ref = StaticXML.getAttribute(e, "ref");
		return new OpenEvent(ref);
	}
	
	private static Action createOpenGuild(Element e) {
		String guildName = StaticXML.getAttribute(e, "ref");
		return new OpenGuild(guildName);
	}
	
	private static Action createOpenInn(Element e) {
		String innName = StaticXML.getAttribute(e, "ref");
		return new OpenInn(innName);
	}
	
	private static Action createOpenModder(Element e) {
		String place = StaticXML.getAttribute(e, "ref");
		return new OpenModder(place);
	}
	

	private static Action createOpenShop(Element e) {
		String shopName = StaticXML.getAttribute(e, "ref");
		return new OpenShop(shopName);
	}
	
	private static Action createOpenTemple(Element e) {
		String templeName = StaticXML.getAttribute(e, "ref");
		return new OpenTemple(templeName);
	}
	
	private static Action createOpenTravel(Element e) {
		String placeName = StaticXML.getAttribute(e, "ref");
		return new OpenTravel(placeName);
	}
	
	private static Action createOpenWorkbench(Element e) {
		return new OpenWorkbench(StaticXML.getAttribute(e, "ref"));
	}
	
	private static Action createPassTime(Element e) {
		// The element itself holds the duration, parsed by the same Factory.parseDuration used for
		// addCondition's duration child.
		return new PassTime(Factory.parseDuration(e));
	}
	
	private static Action createPickRandomMember(Element e) {
		PickRandomMember action = new PickRandomMember();
		// The object and name attribute values are stored as variable names, not as creatures.
		action.varCreature = StaticXML.getAttribute(e, "object");
		action.varCreatureName = StaticXML.getAttribute(e, "name");
		return action;
	}
	
	private static Action createPrintMessage(Element e) {
		// The text content passes through Factory.unformatMD before storing, so the action keeps
		// the converted form, not the raw XML text.
		String message = Factory.unformatMD(StaticXML.getText(e));
		return new PrintMessage(message);
	}
	
	private static Action createRemoveAp(Element e) {
		int min = StaticXML.getInt(e, "min");
		int max = StaticXML.getInt(e, "max");
		return new RemoveAP(min, max);
	}
	
	private static Action createRemoveCondition(Element e) {
		String id = StaticXML.getAttribute(e, "ref");
		// chance is optional and defaults to 1f, the full-chance case.
		float chance = StaticXML.getFloat(e, "chance", 1f);
		return new RemoveCondition(id, chance);
	}
	
	private static Action createRemoveItem(Element e) {
		String itemId = StaticXML.getAttribute(e, "ref");
		int count = StaticXML.getInt(e, "count");
		return new RemoveItem(itemId, count);
	}
	
	private static Action createRemoveVim(Element e) {
		int min = StaticXML.getInt(e, "min");
		int max = StaticXML.getInt(e, "max");
		return new RemoveVim(min, max);
	}
	
	private static Action createRestoreAp(Element e) {
		int min = StaticXML.getInt(e, "min");
		int max = StaticXML.getInt(e, "max");
		// The AP restore wraps its bounds in a RestoreRange tagged Component.AP, while restoreHP
		// below passes raw min and max.
		RestoreRange range = new RestoreRange(Component.AP, min, max);
		
		return new RestoreAP(range);
	}
	
	private static Action createRestoreHp(Element e) {
		int min = StaticXML.getInt(e, "min");
		int max = StaticXML.getInt(e, "max");
		
		return new RestoreHP(min, max);
	}
	
	private static Action createRevealLevel(Element e) {
		return new RevealLevel();
	}
	
	private static Action createRevealLevelSegment(Element e) {
		return new RevealLevelSegment();
	}
	
	private static Action createRevive(Element e) {
		return new Revive();
	}
	
	private static Action createRunScript(Element e) {
		// The script source is the element's text content.
		return new RunScript(StaticXML.getText(e));
	}
	
	private static Action createSetAbility(Element e) {
		// Same Ability lookup as addAbility, so an unknown ref throws IllegalArgumentException.
		Ability a = Ability.valueOf(StaticXML.getAttribute(e, "ref"));
		int val = StaticXML.getInt(e, "value");
		return new SetAbility(a, val);
	}
	
	private static Action createSetDoorLocked(Element e) {
		// Defaults are an empty Location, a null door id and unlocked. Each child overrides one of
		// them, and a repeat overwrites the earlier value.
		Location location = new Location();
		String door = null;
		boolean locked = false;
		for(Element child : StaticXML.getChildElements(e)) {
			switch(child.getTagName()) {
			case "location": 
				location.mapId = StaticXML.getAttribute(child, "mapId");
				location.level = StaticXML.getInt(child, "level");
				break;
			case "door":
				door = StaticXML.getAttribute(child, "id");
				break;
			// Boolean.valueOf yields true only for text equal to true, ignoring case. Any other
			// text, such as yes or 1, gives unlocked.
			case "locked": locked = Boolean.valueOf(StaticXML.getText(child)); break;
			default: StaticXML.errUnknownTag(child);
			}
		}
		
		return new SetDoorLocked(location, door, locked);
	}
	
	private static Action createSetEquipment(Element e) {
		// The Item is obtained from ItemFactory while parsing, not each time the action runs.
		Item item = ItemFactory.createItem(StaticXML.getAttribute(e, "ref"));
		
		return new SetEquipment(item);
	}
	
	private static Action createSetEventState(Element e) {
		String name = StaticXML.getAttribute(e, "name");
		// value is optional and is null when absent, as for setState.
		String value = StaticXML.getAttribute(e, "value", null);
		return new SetEventState(name, value);
	}
	
	private static Action createSetQuest(Element e) {
		String quest = StaticXML.getAttribute(e, "ref");
		// The state attribute is upper-cased before lookup, so the XML may write the constant in
		// any letter case. A name with no matching QuestState throws IllegalArgumentException.
		QuestState state = QuestState.valueOf(StaticXML.getAttribute(e, "state").toUpperCase());
		return new SetQuest(quest, state);
	}
	
	private static Action createSetState(Element e) {
		String name = StaticXML.getAttribute(e, "name");
		String value = StaticXML.getAttribute(e, "value", null);
		return new SetState(name, value);
	}
	
	private static Action createSetVim(Element e) {
		int value = StaticXML.getInt(e, "value");
		return new SetVim(value);
	}
	
	private static Action createShowDescription(Element e) {
		return new ShowDescription(StaticXML.getText(e));
	}
	
	private static Action createStealHp(Element e) {
		// stealHP reads its damage range the same way as dealDamage but takes no object child.
		DamageRange range = Factory.createDamageRange(e);
		return new StealHP(range);
	}
	
	private static Action createStealItem(Element e) {
		// name, min and max are all read as attributes.
		return new StealItem(StaticXML.getAttribute(e, "name"), StaticXML.getInt(e, "min"), StaticXML.getInt(e, "max"));
	}
	
	private static Action createSummonCreature(Element e) {
		return new SummonCreature(Factory.createSummonDescription(e));
	}
	
	private static Action createTeleport(Element e) {
		
		// The presence of the map and level attributes chooses among the Teleport constructors. x
		// and y are read in every branch that builds one.
		boolean hasMap = StaticXML.hasAttribute(e, "map");
		boolean hasLvl = StaticXML.hasAttribute(e, "level");
		// Both present: map, level, x and y go to the four-argument constructor.
		if(hasMap && hasLvl) {
			return new Teleport(StaticXML.getAttribute(e, "map"),
					StaticXML.getInt(e, "level"), 
					StaticXML.getInt(e, "x"), 
					StaticXML.getInt(e, "y") );
		}
		// Level without map: the three-argument form.
		if(!hasMap && hasLvl) {
			return new Teleport(
					StaticXML.getInt(e, "level"), 
					StaticXML.getInt(e, "x"), 
					StaticXML.getInt(e, "y") );
		}
		// A map without a level is reported as a missing level attribute. If that call returns,
		// control falls through to the final throw.
		if(hasMap && !hasLvl) {
			StaticXML.errAttributeMissing(e, "level");
		}
		// Neither present: only x and y, the two-argument form.
		if(!hasMap && !hasLvl) {
			return new Teleport(
					StaticXML.getInt(e, "x"), 
					StaticXML.getInt(e, "y") );
		}
		
		// The four branches above cover every combination, so only the map-without-level case gets
		// here.
		throw new RuntimeException("Undefined");
	}
}
