/*
 * Runs a workbench menu that first offers Build and Disassemble, each pushing a state that lists
 * recipes and crafts the confirmed one through StaticWorkbench.craft. Building uses the assemble
 * duration ratio and disassembling the disassemble ratio, both when crafting and when printing
 * recipe details. CANCEL pops back one state, and SHOW_DOCUMENTATION opens the documentation for
 * the selected recipe.
 */
package de.quanefen.hexen.handler;

import de.quanefen.hexen.CommandEvent;
import de.quanefen.hexen.Documentation;
import de.quanefen.hexen.RPG;
import de.quanefen.hexen.model.Item;
import de.quanefen.hexen.model.Recipe;
import de.quanefen.hexen.view.StaticView;
import de.quanefen.hexen.workbench.Craft;
import de.quanefen.hexen.workbench.StaticWorkbench;
import de.quanefen.hexen.workbench.Workbench;
import de.quanefen.hexen.workbench.WorkbenchFactory;

import java.util.List;

public class WorkbenchHandler extends HandlerBase {
	/**
	 * The states are ints kept in the inherited state field and changed through pushState and
	 * popState.
	 */
	private static final int STATE_CRAFT = 0;
	private static final int STATE_BUILD = 1;
	private static final int STATE_DISASSEMBLE = 2;
	private static final int SHOW_MESSAGE = 3;


	private enum Action {
		Build,
		Disassemble
	}

	private Workbench workbench = null;


	@Override
	public void handleCommand(CommandEvent ce, Object argument) {
		// Special state
		if (state == SHOW_MESSAGE) {
			// In SHOW_MESSAGE every command only pops the state, before ce is looked at.
			super.popState();
			return;
		}

		switch (ce) {
			case CONFIRM: {
				if (state == STATE_CRAFT) {
					Action a = (Action) super.getSelectedButton().data;
					switch (a) {
						case Build: {
							super.pushState(STATE_BUILD);
							break;
						}

						case Disassemble: {
							super.pushState(STATE_DISASSEMBLE);
							break;
						}
					}
				} else if (state == STATE_BUILD) {
					// Button data is read only when the list has buttons, because an empty recipe
					// list leaves nothing selected.
					if (buttons.size() > 0) {
						Recipe r = (Recipe) super.getSelectedButton().data;
						if (r != null) {
							StaticWorkbench.craft(r, workbench._data.assemble.durationRatio);
						}
					}
					break;
				} else if (state == STATE_DISASSEMBLE) {
					if (buttons.size() > 0) {
						Recipe r = (Recipe) super.getSelectedButton().data;
						if (r != null) {
							StaticWorkbench.craft(r, workbench._data.disassemble.durationRatio);
						}
					}
				}
				break;
			}

			case CANCEL: {
				popState();
				break;
			}

			case SHOW_DOCUMENTATION: {
				if ((state == STATE_BUILD || state == STATE_DISASSEMBLE) && !buttons.isEmpty()) {
					Recipe r = (Recipe) buttons.get(buttonIndex).data;
					if (r != null)
						Documentation.showItem(r.__id__);
				}
				break;
			}
		}
	}

	public void init(Workbench workbench) {
		// Reset to STATE_CRAFT before super.init() so every init starts at the Build/Disassemble
		// menu; workbench is set before super.init() as well because every update method reads it.
		state = STATE_CRAFT;
		this.workbench = workbench;
		super.init();
	}


	@Override
	public void updateButtons() {
		List<Recipe> r1 = workbench._data.assemble.recipes;
		List<Recipe> r2 = workbench._data.disassemble.recipes;

		switch (state) {
			case STATE_CRAFT: {
				// A menu entry appears when its recipe list is non-null, so an empty list still
				// shows the entry.
				if (r1 != null)
					super.addButton("Build", Action.Build);
				if (r2 != null)
					super.addButton("Disassemble", Action.Disassemble);

				break;
			}

			case STATE_BUILD: {
				if (r1 != null)
					for (Recipe r : r1)
						super.addButton(r.name, r);
				break;
			}

			case STATE_DISASSEMBLE: {
				// Check recipes
				if (r2 != null && !r2.isEmpty()) {
					for (Recipe r : r2)
						super.addButton(r.name, r);

					// No recipes? Check if items are craftable
				} else {
					// When the bench lists no disassemble recipes, each craftable inventory item
					// whose craft data has a disassemble recipe gets a button labeled with the
					// item's name. That recipe is then crafted with the bench's disassemble ratio,
					// like a listed recipe.
					for (Item item : RPG.getInstance().party.inventory) {
						if (!item._data.craftable)
							continue;

						Craft.Data cd = WorkbenchFactory.createCraftData(item.getId());
						if (cd.disassemble == null)
							continue;

						super.addButton(item.getName(), cd.disassemble);
					}
				}
				break;
			}
		}

	}

	@Override
	public void updateLeftText() {
		switch (state) {
			case STATE_BUILD: {
				// leftText is set only when the list is empty; when buttons exist it keeps its
				// earlier value, and only the default branch clears it.
				if (buttons.isEmpty())
					leftText = "No recipies.";
				break;
			}

			case STATE_DISASSEMBLE: {
				if (buttons.isEmpty())
					leftText = "No recipies.";
				break;
			}

			default: {
				leftText = null;
				break;
			}
		}
	}

	@Override
	public void updateRightText() {
		rightText = null;
		switch (state) {
			case STATE_CRAFT: {
				if (workbench._data.description != null) {
					rightText = workbench._data.description;
				}
				break;
			}

			case STATE_BUILD: {
				// With no buttons rightText stays null, as set above.
				if (buttons.isEmpty())
					break;

				Recipe r = (Recipe) super.getSelectedButton().data;
				if (r != null) {
					StringBuilder sb = new StringBuilder();
					StaticView.printRecipe(sb, r, workbench._data.assemble.durationRatio);
					rightText = sb.toString();
				} else
					rightText = "No recipe";
				break;
			}

			case STATE_DISASSEMBLE: {
				if (buttons.isEmpty())
					break;

				Recipe r = (Recipe) super.getSelectedButton().data;
				if (r != null) {
					StringBuilder sb = new StringBuilder();
					StaticView.printRecipe(sb, r, workbench._data.disassemble.durationRatio);
					rightText = sb.toString();
				} else
					rightText = "No recipe";
				break;
			}
		}
	}

	@Override
	public void updateScene() {
		if (workbench._data.scene != null) {
			super.setScene(workbench._data.scene);
		} else {
			// Without a scene of its own, the bench changes the current scene's portrait and title
			// and applies that scene again.
			scene.portrait = "workbench";
			scene.portraitTitle = "Workbench";
			super.setScene(scene);
		}
	}
}
