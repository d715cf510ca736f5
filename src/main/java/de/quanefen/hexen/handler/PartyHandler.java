/*
 * Runs the party menu as a stack of int states: choose a member, choose an action for that member,
 * then an item, combat action, new name or target, plus message and stats screens. handleCommand
 * dispatches each input on the top state to a per-state handler. Those handlers store choices in
 * the selected* fields and push or pop states. Later states depend on fields set in earlier ones.
 * The update methods rebuild the buttons, both text panes and the portrait from the same state and
 * fields. A message is shown by setting leftText and pushing SHOW_MESSAGE, which is popped by any
 * CONFIRM or CANCEL.
 */
package de.quanefen.hexen.handler;

import de.quanefen.hexen.CommandEvent;
import de.quanefen.hexen.Documentation;
import de.quanefen.hexen.RPG;
import de.quanefen.hexen.StaticRPG;
import de.quanefen.hexen.StaticRPG.Result;
import de.quanefen.hexen.enums.Ability;
import de.quanefen.hexen.enums.Attribute;
import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.CombatAction;
import de.quanefen.hexen.model.CombatActions;
import de.quanefen.hexen.model.Inventory;
import de.quanefen.hexen.model.Item;
import de.quanefen.hexen.model.ItemType;
import de.quanefen.hexen.model.Party;
import de.quanefen.hexen.view.StaticView;

import java.util.Collections;
import java.util.List;

public class PartyHandler extends HandlerBase
{
	/**
	 * State values kept on the base class's state stack; handleCommand and every update method
	 * switch on the current one.
	 */
	private static final int PICK_CREATURE = 0, PICK_ACTION = 1, PICK_ITEM = 2, PICK_COMBAT_ACTION = 3, PICK_NAME = 4, PICK_TARGET = 5, SHOW_MESSAGE = 6, SHOW_CREATURE_STATS = 7, SHOW_PARTY_STATS = 8;
	/**
	 * Set when an action button is confirmed; it decides how PICK_ITEM, PICK_COMBAT_ACTION and
	 * PICK_TARGET read their input and list their buttons.
	 */
	private PartyHandler.Action selectedAction = null;
	/**
	 * In MoveAction mode a non-null value means that action is being carried and NEXT or PREVIOUS
	 * will move it.
	 */
	private CombatAction selectedCombatAction = null;
	private ClassCreature selectedCreature = null;
	private Item selectedItem = null;
	private ClassCreature selectedTarget = null;

	/**
	 * Maps each Action to its button label; the default branch falls back to the constant's own
	 * name, so a new constant still gets a button.
	 */
	private void addButton(PartyHandler.Action action)
	{
		String label = null;
		switch (action) {
		case Use:
			label = "Use item";
			break;
		case Equip:
			label = "Equip item";
			break;
		case Unequip:
			label = "Unequip item";
			break;
		case Unlearn:
			label = "Remove action";
			break;
		case MoveFront:
			label = "Move to front";
			break;
		case MoveBack:
			label = "Move to back";
			break;
		case Unparty:
			label = "Leave party";
			break;
		case Rename:
			label = "Rename";
			break;
		case UseAction:
			label = "Use action";
			break;
		case MoveAction:
			label = "Move action";
			break;
		case ShowStats:
			label = "Show stats";
			break;
		default:
			label = action.name();
		}
		super.addButton(label, action);
	}

	private void addButton(ClassCreature creature)
	{
		super.addButton(creature.name, creature);
	}

	private void addButton(CombatAction creature)
	{
		super.addButton(creature.getName(), creature);
	}

	private void addButton(Item item)
	{
		// Name left-aligned to 22 columns, then a space, then the count right-aligned in 3, so a
		// count of 5 shows as two spaces and "5"; this matches the column layout in
		// printPartyStats.
		super.addButton(String.format("%-22s %3d", item.getName(), item.count), item);
	}

	private void confirmEquipItem()
	{
		Result result = StaticRPG.equipItem(selectedCreature, selectedItem);
		// The item list is popped before checking the result, so a successful equip returns to the
		// action list and a failure message lands on top of the action list.
		popState();

		switch (result) {
		case OK:
			return;

		default:
			showMessage(result);
			return;
		}
	}

	/**
	 * Finds the current member's index by identity and selects the next one, wrapping around. With
	 * 3 members and index 2 selected, (2 + 1) % 3 = 0 gives the first member. It then moves the
	 * portrait to that member and calls update so the open screen is rebuilt for them.
	 */
	private void selectNextMember()
	{
		Party party = RPG.getInstance().party;
		int i = 0;
		for (ClassCreature c : party.getMembers()) {
			if (c == selectedCreature) {
				break;
			}
			i++;
		}

		selectedCreature = party.getMember((i + 1) % party.getMembers().size());
		scene.portrait = selectedCreature.portrait;
		scene.portraitTitle = selectedCreature.name;
		super.setScene(scene);

		super.update();
	}

	/**
	 * Works in place on the list returned by getMembers; removing first and then appending keeps
	 * the other members in their order.
	 */
	private void confirmMoveBack()
	{
		List<ClassCreature> member = RPG.getInstance().party.getMembers();
		member.remove(selectedCreature);
		// After the removal the size is one smaller, so index size appends at the end.
		member.add(member.size(), selectedCreature);
	}

	private void confirmMoveFront()
	{
		List<ClassCreature> member = RPG.getInstance().party.getMembers();
		member.remove(selectedCreature);
		member.add(0, selectedCreature);
	}

	private void confirmUnequipItem()
	{
		Result result = StaticRPG.unequip(selectedCreature);

		switch (result) {
		case OK:
			return;

		default:
			showMessage(result);
			return;
		}
	}

	private void confirmUnlearnCombatAction()
	{
		Result result = StaticRPG.unlearnCombatAction(selectedCreature, selectedCombatAction);

		switch (result) {
		case OK:
			return;

		default:
			showMessage(result);
			return;
		}
	}

	private void confirmUnparty()
	{
		// selectedCreature still refers to the member after removal, which lets the message below
		// use its name.
		RPG.getInstance().party.removeMember(selectedCreature);
		// The action list of the member who left is popped before the message is pushed.
		popState();
		showMessage("%s left the party.", selectedCreature.name);
	}

	private void confirmUseItem()
	{
		// The creature is passed as both user and target, so an item used from this menu always
		// acts on the member who uses it.
		Result result = StaticRPG.useItem(selectedCreature, selectedItem, selectedCreature);
		switch (result) {
		case OK:
			showMessage("%s used %s.", selectedCreature.name, selectedItem.getName());
			return;

		default:
			showMessage(result);
			return;
		}
	}

	/**
	 * In PICK_ITEM the input goes to the item handler for Use, Equip and Unequip and to the combat
	 * action handler for Unlearn; for any other action it is ignored.
	 */
	@Override
	public void handleCommand(CommandEvent code, Object args)
	{
		switch (state) {
		case PICK_CREATURE:
			handlePickCreature(code, args);
			break;

		case PICK_ACTION:
			handlePickAction(code, args);
			break;

		case PICK_ITEM:
			switch (selectedAction) {
			case Use:
			case Equip:
			case Unequip:
				handlePickItem(code, args);
				break;
			case Unlearn:
				handlePickCombatAction(code, args);
				break;
			default:
				return;
			}
			break;
		case PICK_COMBAT_ACTION:
			handlePickCombatAction(code, args);
			break;
		case PICK_NAME:
			handlePickName(code, args);
			break;
		case PICK_TARGET:
			handlePickTarget(code, args);
			break;
		case SHOW_MESSAGE:
			if (code == CommandEvent.CONFIRM || code == CommandEvent.CANCEL) {
				popState();
			}
			break;
		case SHOW_CREATURE_STATS:
			handleShowCreatureStats(code, args);
			break;
		case SHOW_PARTY_STATS:
			handleShowPartyStats(code, args);
			break;
		default:
			break;
		}
	}

	/**
	 * TAB_RIGHT switches to the next member while staying on the action list. CONFIRM runs the
	 * highlighted Action: Unequip, MoveFront, MoveBack and Unparty act at once, and the others
	 * push a follow-up state.
	 */
	private void handlePickAction(CommandEvent code, Object args)
	{
		switch (code) {

		case TAB_RIGHT:
			selectNextMember();
			break;

		case CONFIRM:
			if (buttons.isEmpty()) {
				return;
			}

			selectedAction = (PartyHandler.Action) super.getSelectedButton().data;
			switch (selectedAction) {
			case Use:
				pushState(PICK_ITEM);
				break;
			case Equip:
				pushState(PICK_ITEM);
				break;
			case Unequip:
				// The equipment is read before unequip so the message can still name it.
				// showMessage(Result) would use selectedItem, which is not set on this path.
				Item i = selectedCreature.equipment;
				Result result = StaticRPG.unequip(selectedCreature);
				switch (result) {
				case OK:
					break;
				case ITEM_NOT_UNEQUIPABLE:
					showMessage("%s cannot be unequipped.", i.getName());
					break;
				default:
					showMessage(result);
					break;
				}
				break;

			case Unlearn:
				pushState(PICK_COMBAT_ACTION);
				break;
			case MoveFront:
				confirmMoveFront();
				break;
			case MoveBack:
				confirmMoveBack();
				break;
			case Unparty:
				confirmUnparty();
				break;
			case Rename:
				pushState(PICK_NAME);
				// Rename switches the base into input mode with the current name prefilled;
				// handlePickName returns to Default mode on both confirm and cancel.
				super.setMode(HandlerBase.Mode.Input);
				super.setInput(selectedCreature.name);
				break;
			case UseAction:
				pushState(PICK_COMBAT_ACTION);
				break;
			case MoveAction:
				pushState(PICK_COMBAT_ACTION);
				break;
			case ShowStats:
				pushState(SHOW_CREATURE_STATS);
				break;
			default:
				break;
			}
			break;

		case CANCEL:
			popState();
			break;
		default:
			break;
		}
	}

	/**
	 * Serves Unlearn, UseAction and MoveAction. MoveAction treats CONFIRM as pick up and drop, and
	 * NEXT or PREVIOUS as moving the carried action.
	 */
	private void handlePickCombatAction(CommandEvent code, Object args)
	{
		switch (code) {

		case CONFIRM:
			if (buttons.isEmpty()) {
				return;
			}

			// in move mode the first confirm picks the action, the second one drops it
			if (selectedAction == PartyHandler.Action.MoveAction) {
				CombatAction a = (CombatAction) getSelectedButton().data;
				if (selectedCombatAction == null) {
					selectedCombatAction = a;
				} else {
					selectedCombatAction = null;
				}
				return;
			}

			selectedCombatAction = (CombatAction) super.getSelectedButton().data;
			switch (selectedAction) {
			case Unlearn:
				confirmUnlearnCombatAction();
				break;
			case UseAction:
				// The target kind decides the path. ALL kinds apply to the whole party list at
				// once, ONE kinds open the target list, and SELF applies to the user. Enemy kinds
				// are also resolved against the party members here.
				switch (selectedCombatAction.getTarget()) {
				case ENEMY_ALL:
				case ENEMY_GROUP_ALL:
				case PARTY_ALL:
					StaticRPG.doCombatAction(selectedCombatAction, selectedCreature,
						RPG.getInstance().party.getMembers());
					break;
				case ENEMY_GROUP_ONE:
				case ENEMY_ONE:
				case PARTY_ONE:
					pushState(PICK_TARGET);
					break;
				case SELF:
					StaticRPG.doCombatAction(selectedCombatAction, selectedCreature, selectedCreature);
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
			break;

		case CANCEL:
			// With UseAction or MoveAction and an action chosen, the first CANCEL only clears the
			// choice and stays on the list; a second CANCEL leaves the state.
			if ((selectedAction == Action.UseAction || selectedAction == Action.MoveAction) && selectedCombatAction != null) {
				selectedCombatAction = null;
			} else {
				popState();
			}
			break;

		case NEXT:
			if (selectedAction == Action.MoveAction && selectedCombatAction != null) {
				CombatActions combatActions = selectedCreature.combatActions;

				// Swaps the carried action with the one at the cursor. In MoveAction the buttons
				// list every combat action in list order, so buttonIndex is also a list index.
				// Carrying index 0 with the cursor on 2 swaps entries 0 and 2; update then redraws
				// the labels.
				int i = combatActions.indexOf(selectedCombatAction);
				int j = buttonIndex;
				Collections.swap(combatActions.list(), i, j);
				update();
			}
			break;

		case PREVIOUS:
			if (selectedAction == Action.MoveAction && selectedCombatAction != null) {
				CombatActions combatActions = selectedCreature.combatActions;
				int i = combatActions.indexOf(selectedCombatAction);
				int j = buttonIndex;
				Collections.swap(combatActions.list(), i, j);
				update();
			}
			break;

		case SHOW_DOCUMENTATION:
			// The guard keeps getSelectedButton from being called on an empty list.
			if (buttons.size() > 0)
				Documentation.showCombatAction(((CombatAction) super.getSelectedButton().data).getId());
			break;

		default:
			break;
		}
	}

	private void handlePickCreature(CommandEvent code, Object args)
	{
		switch (code) {
		case CANCEL:
			popState();
			break;

		case CONFIRM:
			// Only a ClassCreature button opens the action list; an empty list or other button
			// data is ignored.
			if (buttons.isEmpty() || !(super.getSelectedButton().data instanceof ClassCreature)) {
				return;
			}
			ClassCreature creature = (ClassCreature) super.getSelectedButton().data;
			selectedCreature = creature;
			pushState(PICK_ACTION);
			break;

		case TAB_RIGHT:
			pushState(SHOW_PARTY_STATS);
			break;
		default:
			break;
		}
	}

	private void handlePickItem(CommandEvent code, Object args)
	{
		switch (code) {

		case TAB_RIGHT:
			// Only Use lets the member change here. The item list comes from the shared party
			// inventory, so it stays valid for the next member.
			switch (selectedAction) {
			case Use:
				selectNextMember();
				break;
			default:
				break;
			}
			break;

		case CONFIRM:
			if (buttons.isEmpty()) {
				return;
			}

			selectedItem = (Item) super.getSelectedButton().data;
			switch (selectedAction) {
			case Use:
				confirmUseItem();
				break;
			case Equip:
				confirmEquipItem();
				break;
			case Unequip:
				confirmUnequipItem();
				break;
			default:
				break;
		}
			break;

		case CANCEL:
			popState();
			break;

		case SHOW_DOCUMENTATION:
			if (buttons.size() > 0)
				Documentation.showItem((Item) super.getSelectedButton().data);
			break;
		default:
			break;
		}
	}

	private void handlePickName(CommandEvent code, Object args)
	{
		switch (code) {
		case CONFIRM:
			// The input is trimmed and a blank name is rejected, which leaves input mode open so
			// the player can keep typing.
			String name = super.getInput().trim();
			if (name.isEmpty()) {
				return;
			}
			selectedCreature.name = name;
			super.setMode(Mode.Default);
			popState();

			break;

		case CANCEL:
			popState();
			super.setMode(HandlerBase.Mode.Default);
			break;

		default:
			return;
		}
	}

	private void handlePickTarget(CommandEvent code, Object args)
	{
		switch (code) {
		case CONFIRM:
			if (selectedAction != Action.UseAction || buttons.isEmpty()) {
				return;
			}

			// The action runs on the highlighted member, and "Done" is pushed over the target
			// list, so closing the message returns to the targets.
			selectedTarget = (ClassCreature) buttons.get(buttonIndex).data;
			StaticRPG.doCombatAction(selectedCombatAction, selectedCreature, selectedTarget);
			showMessage("Done");
			break;

		case CANCEL:
			popState();
			break;
		default:
			return;
		}
	}

	private void handleShowCreatureStats(CommandEvent code, Object args)
	{
		if (code == CommandEvent.CANCEL) {
			popState();
		} else if (code == CommandEvent.TAB_RIGHT) {
			selectNextMember();
		}
	}

	private void handleShowPartyStats(CommandEvent code, Object args)
	{
		if (code == CommandEvent.CANCEL) {
			popState();
		}
	}

	@Override
	public void init()
	{
		// Sets the default portrait title before the base init runs.
		scene.portraitTitle = "Party";
		super.init();
	}

	private boolean isValidChar(char c)
	{
		// Accepts only uppercase ASCII letters and digits: 'Q' and '7' pass, but 'q' and ' ' do
		// not.
		return 'A' <= c && c <= 'Z' || '0' <= c && c <= '9';
	}

	/**
	 * Builds the party stats text. Abilities show the party's maximum score and attributes the
	 * party's sum, and entries with a value of 0 are left out, so a party where no one has an
	 * ability lists no line for it.
	 */
	private String printPartyStats()
	{
		Party party = RPG.getInstance().party;
		StringBuffer s = new StringBuffer();
		int d;

		s.append("PARTY STATS\n");
		s.append("\nCan move? ").append(party.canMove());
		s.append("\nGuild     ");
		if (party.guild != null) {
			s.append(party.guild);
		} else {
			s.append("-");
		}
		s.append("\n");
		s.append("\nABILITIES              max");
		for (Ability i : Ability.sortedView()) {
			d = party.getAbilityScoreMax(i);
			if (d == 0) {
				continue;
			}
			s.append(String.format("\n%-22s %3d", i.name, d));
		}
		s.append("\n");
		s.append("\nATTRIBUTES             sum");
		for (Attribute i : Attribute.values()) {
			d = party.getAttributeScoreSum(i);
			if (d == 0) {
				continue;
			}
			s.append(String.format("\n%-22s %3d", i.name, d));
		}
		return s.toString();
	}

	private void reset()
	{
		selectedAction = null;
		// Clears the chosen action together with the base state.
		resetState();
	}

	/**
	 * Known item and skill results are turned into sentences that read selectedItem or
	 * selectedCreature, so these must be set for the matching result. Any other result is shown by
	 * its enum name.
	 */
	private void showMessage(Result result)
	{
		switch (result) {
		case ITEM_NOT_UNEQUIPABLE:
			leftText = String.format("%s cannot be unequipped.", selectedItem.getName());
			break;
		case ITEM_NOT_USABLE:
			leftText = String.format("%s cannot be used.", selectedItem.getName());
			break;
		case ITEM_NOT_EQUIPABLE:
			leftText = String.format("%s cannot be equipped.", selectedItem.getName());
			break;
		case ITEM_NOT_DROPABLE:
			leftText = String.format("%s cannot be dropped.", selectedItem.getName());
			break;
		case SKILL_CHECK_FAIL:
			leftText = String.format("%s does not have the required skill.", selectedCreature.name);
			break;
		default:
			leftText = result.name();
			break;
		}
		pushState(SHOW_MESSAGE);
	}

	private void showMessage(String message, Object... args)
	{
		leftText = String.format(message, args);
		pushState(SHOW_MESSAGE);
	}

	@Override
	public void updateButtons()
	{
		// Fills the buttons for the top state. The action list is built by updateButtonsActions;
		// the other states list members, filtered inventory items or the member's combat actions.
		switch (state) {
		case PICK_ACTION:
			updateButtonsActions(selectedCreature);
			break;

		case PICK_CREATURE:
			for (ClassCreature c : RPG.getInstance().party.getMembers()) {
				addButton(c);
			}
			break;

		case PICK_ITEM:
			Inventory inventory = RPG.getInstance().party.inventory;

			switch (selectedAction) {
			case Use:
				for (Item i : inventory.filter(i -> i.isUseable())) {
					addButton(i);
				}
				break;
			case Equip:
				for (Item i : inventory.listEquipable()) {
					addButton(i);
				}
				break;
			default:
			}
			break;

		case PICK_COMBAT_ACTION:
			switch (selectedAction) {
			case Unlearn:
				for (int i = 0; i < selectedCreature.combatActions.size(); i++) {
					CombatAction a = selectedCreature.combatActions.get(i);
					String s = a.getName();
					// From the seventh action on, names get a leading space, so "Fire" at index 6
					// shows as " Fire".
					if (i >= 6) {
						s = " " + s;
					}
					super.addButton(s, a);
				}
				break;

			case UseAction:
				for (CombatAction a : selectedCreature.combatActions) {
					// Only actions the member can pay for are listed: a cost of 3 with 2 action
					// points hides the action.
					if (selectedCreature.actionPoints < a.getActionPointCost()) {
						continue;
					}
					addButton(a);
				}
				break;

			case MoveAction:
				for (int i = 0; i < selectedCreature.combatActions.size(); i++) {
					CombatAction a = selectedCreature.combatActions.get(i);
					String s = a.getName();
					if (i >= 6) {
						// The carried action is marked with ">" and, from index 6 on, takes the
						// place of the leading space.
						if (selectedCombatAction == a) {
							s = ">" + s;
						} else {
							s = " " + s;
						}
					} else {
						if (selectedCombatAction == a) {
							s = ">" + s;
						}
					}
					super.addButton(s, a);
				}
				break;

			default:
				break;
			}
			break;

		case PICK_TARGET:
			if (selectedAction == Action.UseAction) {
				for (ClassCreature c : RPG.getInstance().party.getMembers()) {
					addButton(c);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Clears the buttons and rebuilds the action list for one member; the order of the addButton
	 * calls is the order on screen, with ShowStats always first.
	 */
	private void updateButtonsActions(ClassCreature creature)
	{
		RPG rpg = RPG.getInstance();
		Inventory inventory = rpg.party.inventory;

		buttons.clear();

		addButton(Action.ShowStats);

		// Non-playable members get only stats and, in a larger party, the move and leave options.
		if (creature.playable) {
			// Use is offered only when the party inventory holds items of the Consume type.
			if (inventory.size(ItemType.Consume) > 0) {
				addButton(Action.Use);
			}

			// Equip is offered only for an empty slot and only while something in the inventory
			// can be equipped.
			if (creature.equipment == null) {
				if (inventory.countEquipable() > 0) {
					addButton(Action.Equip);
				}
			} else {
				if (!creature.equipment.isUnequipable()) {
					addButton(Action.Unequip);
				}
			}

			if (!creature.combatActions.isEmpty()) {
				// UseAction needs a living member, but moving and removing actions do not.
				if (creature.isAlive()) {
					addButton(Action.UseAction);
				}
				addButton(Action.MoveAction);
				addButton(Action.Unlearn);
			}
			addButton(Action.Rename);
		}

		// Reordering and leaving need at least two members.
		if (rpg.party.getMembers().size() > 1) {
			addButton(Action.MoveFront);
			addButton(Action.MoveBack);
			addButton(Action.Unparty);
		}
	}

	@Override
	public void updateLeftText()
	{
		// leftText is cleared on every refresh except on a message screen, so a pushed message
		// survives the redraw.
		if (state != SHOW_MESSAGE) {
			leftText = null;
		}
		switch (state) {
		case PICK_CREATURE:
			if (buttons.isEmpty()) {
				leftText = "Party empty.";
			}
			break;
		case PICK_COMBAT_ACTION:
			if (buttons.isEmpty()) {
				leftText = "No actions.";
			}
			break;
		case PICK_ITEM:
			if (buttons.isEmpty()) {
				switch (selectedAction) {
				case Use:
					leftText = "No items to use.";
					break;
				case Equip:
					leftText = "No items to equip.";
					break;
				default:
					leftText = "No items.";
					break;
				}
			} else {
				leftText = null;
			}
			break;
		case SHOW_PARTY_STATS:
			leftText = printPartyStats();
			break;
		default:
			break;
		}

		// The stats screen puts stats, job, traits, slot modifiers and equipment on the left and
		// the rest on the right in updateRightText.
		if (state == SHOW_CREATURE_STATS) {
			StringBuilder sb = new StringBuilder();
			StaticView.printStats(sb, selectedCreature);
			sb.append("\n\nJOB\n").append(selectedCreature.job);
			sb.append("\n\n");
			StaticView.printTraits(sb, selectedCreature);
			sb.append("\n\n");
			StaticView.printSlotMods(sb, selectedCreature);
			sb.append("\n\nEQUIPMENT\n");
			if (selectedCreature.equipment == null) {
				sb.append("-");
			} else {
				sb.append(selectedCreature.equipment.getName());
			}
			leftText = sb.toString();
		}
	}

	@Override
	public void updateRightText()
	{
		rightText = null;
		if (state == SHOW_CREATURE_STATS) {
			StringBuilder sb = new StringBuilder();
			StaticView.printAbilities(sb, selectedCreature, true);
			sb.append("\n\n");
			StaticView.printAttributes(sb, selectedCreature, true);
			sb.append("\n\n");
			StaticView.printCombatActions(sb, selectedCreature);
			rightText = sb.toString();
		}

		// Every branch below reads the selected button, so an empty list stops here.
		if (buttons.isEmpty()) {
			return;
		}

		switch (state) {
		case PICK_CREATURE:
			rightText = null;
			break;

		case PICK_ITEM:
			Item selectedItem = (Item) super.getSelectedButton().data;
			StringBuilder sb = new StringBuilder();
			sb.append(selectedItem.getName()).append("\n");
			if (selectedItem.getDescription() != null) {
				sb.append("\n").append(selectedItem.getDescription()).append("\n");
			}
			// For an equippable item, the panel shows the difference between the member's current
			// equipment and the highlighted item.
			if (selectedItem.getType() == ItemType.Equip) {
				Item equip = selectedCreature.equipment;
				sb.append("\n");
				StaticView.printDiff(sb, selectedCreature, equip, selectedItem);
			}
			rightText = sb.toString();
			break;
		case PICK_ACTION:
			Action action = (Action) super.getSelectedButton().data;
			if (action == Action.Unequip) {
				Item equip = selectedCreature.equipment;
				StringBuilder sb2 = new StringBuilder();
				sb2.append(equip.getName()).append("\n");
				if (equip.getDescription() != null) {
					sb2.append("\n").append(equip.getDescription()).append("\n");
				}
				// Unequip preview: the difference from the current equipment to nothing.
				if (equip.getType() == ItemType.Equip) {
					ClassCreature creature = selectedCreature;
					Item item = null;
					Item showBonusAgainstItem = equip;
					sb2.append("\n");
					StaticView.printDiff(sb2, creature, showBonusAgainstItem, item);
				}
				rightText = sb2.toString();
			}
			break;
		case PICK_TARGET:
			if (selectedAction == PartyHandler.Action.UseAction && selectedCombatAction != null) {
				ClassCreature target = (ClassCreature) super.getSelectedButton().data;
				rightText = "Use " + selectedCombatAction.getName() + " on " + target.name;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void updateScene()
	{
		switch (state) {
		case PICK_CREATURE:
			if (buttons.isEmpty()) {
				return;
			}
			// In the member list the portrait follows the highlighted member.
			if (super.getSelectedButton().data instanceof ClassCreature) {
				ClassCreature creature = (ClassCreature) super.getSelectedButton().data;
				scene.portrait = creature.portrait;
				scene.portraitTitle = creature.name;
				super.setScene(scene);
			}
		default:
			break;
		}
	}

	/**
	 * Menu entries a member can choose; which ones appear, and in what order, is decided by
	 * updateButtonsActions, not by this order.
	 */
	private static enum Action
	{
		Use, Equip, Unequip, Unlearn, MoveFront, MoveBack, Unparty, Rename, UseAction, MoveAction, ShowStats;
	}

}
