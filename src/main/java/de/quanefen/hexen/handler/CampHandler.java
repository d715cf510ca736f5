/*
 * Runs the camp menu, where the player picks Rest, Craft or Identify. Each choice pushes a
 * sub-state whose buttons, texts and commands are handled by the matching methods. Results are
 * reported through a SHOW_MESSAGE state that any following command pops. The Camp object from init
 * decides whether resting can trigger encounters. Crafting, resting and identifying act on the
 * party, recipe and shop systems of the RPG instance.
 */
package de.quanefen.hexen.handler;

import de.quanefen.hexen.CommandEvent;
import de.quanefen.hexen.Documentation;
import de.quanefen.hexen.RPG;
import de.quanefen.hexen.StaticRPG;
import de.quanefen.hexen.camp.Camp;
import de.quanefen.hexen.camp.StaticCamp;
import de.quanefen.hexen.factory.ItemFactory;
import de.quanefen.hexen.model.Item;
import de.quanefen.hexen.model.ItemData;
import de.quanefen.hexen.model.ItemType;
import de.quanefen.hexen.model.Party;
import de.quanefen.hexen.model.Recipe;
import de.quanefen.hexen.shop.ShopSystem;
import de.quanefen.hexen.shop.StaticIdentify;
import de.quanefen.hexen.view.StaticView;
import de.quanefen.hexen.workbench.RecipeSystem;
import de.quanefen.hexen.workbench.StaticWorkbench;
import de.quanefen.hexen.workbench.WorkbenchFactory;

/**
 * This handler provides functionality during camp.
 */
public class CampHandler extends HandlerBase {

	private static final int STATE_PICK = 0;
	private static final int STATE_CRAFT = 1;
	private static final int STATE_REST = 2;
	private static final int STATE_IDENTIFY = 3;
	private static final int SHOW_MESSAGE = 4;

	private Camp camp = null;

	@Override
	public void handleCommand(CommandEvent cmd, Object param) {

		// Any command dismisses a shown message before the state-specific handlers run.
		if (state == SHOW_MESSAGE) {
			popState();

		} else {
			switch (state) {
				case STATE_PICK:
					handlePick(cmd, param);
					break;

				case STATE_CRAFT:
					handleCraft(cmd, param);
					break;

				case STATE_REST:
					handleRest(cmd, param);
					break;

				case STATE_IDENTIFY:
					handleIdentify(cmd, param);
					break;
			}
		}
	}

	private void handleCraft(CommandEvent cmd, Object param) {

		switch (cmd) {
			case CONFIRM:
				if (buttons.size() > 0) {
					Recipe recipe = (Recipe) getSelectedButton().data;
					// Crafting uses a factor of 1, the same value the recipe view in
					// updateRightText uses for its printout.
					StaticWorkbench.craft(recipe, 1f);
				}
				break;

			case CANCEL:
				popState();
				break;

			case SHOW_DOCUMENTATION:
				if (!buttons.isEmpty()) {
					Recipe r = (Recipe) buttons.get(buttonIndex).data;
					Documentation.showItem(r.__id__);
				}
				break;
		}
	}

	private void handleIdentify(CommandEvent cmd, Object param) {
		switch (cmd) {
			case CONFIRM:
				if (buttons.isEmpty()) {
					return;
				}

				Party party = RPG.getInstance().party;

				Item itemUnidentified = (Item) getSelectedButton().data;
				// An item type that was identified before is turned into its identified form
				// without the check or the time cost.
				boolean wasIdentified = RPG.getInstance().shopSystem.isIdentified(itemUnidentified);

				if (wasIdentified || StaticIdentify.canIdentify(itemUnidentified, party)) {
					Item itemIdentified = StaticIdentify.getIdentifiedItem(itemUnidentified);
					// Without an identified counterpart nothing changes and no message is shown.
					if (itemIdentified == null) {
						return;
					}

					// The unidentified entry is removed through removeAll before the identified
					// item is added, so the inventory swaps one for the other.
					party.inventory.removeAll(itemUnidentified);

					// Only a first identification passes game time and records the item in the
					// shop system, so later copies of that type are instant.
					if (!wasIdentified) {
						long duration = StaticIdentify.calcDurationSeconds(itemUnidentified);
						RPG.getInstance().passTime(duration);
						RPG.getInstance().shopSystem.addIdentified(itemUnidentified);
					}

					party.inventory.add(itemIdentified);
					showMessage(String.format("You identified:\n%s", itemIdentified.getName()));

				} else {
					showMessage("Failed to identify object.");
				}
				break;

			case CANCEL:
				popState();
				break;
		}
	}

	private void handlePick(CommandEvent cmd, Object param) {
		switch (cmd) {
			case CONFIRM:
				// Pick buttons carry the target state constant as data, so confirming pushes that
				// sub-state directly.
				pushState((int) buttons.get(buttonIndex).data);
				break;

			case CANCEL:
				popState();
				break;
		}
	}

	private void handleRest(CommandEvent cmd, Object param) {

		switch (cmd) {
			case CONFIRM:
				if (buttons.isEmpty()) {
					return;
				}

				assert StaticCamp.canRest();

				boolean triggerEncount = true;
				// Encounters default to on, and a camp passed to init can turn them off.
				if (camp != null) {
					triggerEncount = camp.triggerEncounters;
				}

				// Rest buttons carry their hour count as data, for example 12 for the 12 Hours
				// button.
				int hours = (int) buttons.get(buttonIndex).data;
				StaticRPG.Result result = StaticCamp.restHours(hours, triggerEncount);
				if (result == StaticRPG.Result.SUCCESS) {
					// The label is trimmed for the message, so " 1 Hour" gives "Party rested for 1
					// Hour."
					showMessage("Party rested for %s.", buttons.get(buttonIndex).label.trim());
				} else {
					showMessage("Party failed to rest.");
				}
				break;

			case CANCEL:
				popState();
				break;
		}
	}

	@Override
	public void init() {
		state = STATE_PICK;
		// A plain init uses a fresh Camp, so that camp's own default decides whether encounters
		// trigger.
		camp = new Camp();

		super.init();
	}

	/**
	 * Called when pushed on stack with a specific Camp event.
	 *
	 * @param camp Camp event
	 */
	public void init(Camp camp) {
		state = STATE_PICK;
		this.camp = camp;

		super.init();
	}

	private void showMessage(String text, Object... args) {
		leftText = String.format(text, args);
		pushState(SHOW_MESSAGE);
	}

	@Override
	public void updateButtons() {

		switch (state) {
			case STATE_PICK:
				super.addButton("Rest", STATE_REST);
				super.addButton("Craft", STATE_CRAFT);
				super.addButton("Identify", STATE_IDENTIFY);
				break;

			case STATE_CRAFT:
				RecipeSystem book = RPG.getInstance().recipeSystem;
				if (book.recipes != null) {
					for (String id : book.recipes) {
						// Recipe data
						Recipe recipe = WorkbenchFactory.createCraftData(id).assemble;

						// Item information
						ItemData item = ItemFactory.createItemDesc(id);

						// Button
						String label = RPG.getInstance().party.inventory.count(id) + " " + item.name;
						// Craft labels show how many of the product the party already holds, for
						// example 3 Potion, and the button carries the recipe.
						super.addButton(label, recipe);
					}
				}
				break;

			case STATE_REST:
				// When resting is not allowed, no buttons are added, and updateLeftText turns the
				// empty list into the cannot-rest message.
				if (StaticCamp.canRest()) {
					super.addButton(" 1 Hour", 1);
					super.addButton(" 2 Hours", 2);
					super.addButton(" 6 Hours", 6);
					super.addButton("12 Hours", 12);
					super.addButton("24 Hours", 24);
				}
				break;

			case STATE_IDENTIFY:
				Party party = RPG.getInstance().party;
				ShopSystem book2 = RPG.getInstance().shopSystem;
				for (Item itemEntry : party.inventory.list(ItemType.Unidentified)) {

					boolean identified = book2.isIdentified(itemEntry);
					// Items of a type not yet identified are prefixed with a question mark.
					String id = identified ? "" : "?";

					String label = id + itemEntry.getName();
					super.addButton(label, itemEntry);
				}

				super.sortButtons();
				break;
		}
	}

	@Override
	public void updateLeftText() {

		switch (state) {
			case STATE_REST:
				if (buttons.isEmpty()) {
					leftText = "Party cannot rest here.";

				} else {
					leftText = null;
				}
				break;

			case STATE_IDENTIFY:
				if (buttons.isEmpty()) {
					leftText = "Nothing to identify.";

				} else {
					leftText = null;
				}
				break;

			// The message text set by showMessage is left in place.
			case SHOW_MESSAGE:
				break;

			case STATE_CRAFT:
				if (buttons.isEmpty()) {
					leftText = "No recipies";

				} else {
					leftText = null;
				}
				break;

			default:
				leftText = null;
				break;
		}
	}

	@Override
	public void updateRightText() {

		rightText = null;

		switch (state) {
			case STATE_CRAFT:
				if (!buttons.isEmpty()) {
					Recipe recipe = (Recipe) getSelectedButton().data;

					StringBuilder sb = new StringBuilder();
					StaticView.printRecipe(sb, recipe, 1f);
					rightText = sb.toString();
				}
				break;

			case STATE_IDENTIFY:
				if (buttons.isEmpty()) {
					rightText = null;
					return;
				}

				Item item = (Item) getSelectedButton().data;
				rightText = item.getDescription();
				break;
		}
	}

	@Override
	public void updateScene() {
		scene.portrait = "camp";
		scene.portraitTitle = "Camp";
		super.setScene(scene);
	}
}
