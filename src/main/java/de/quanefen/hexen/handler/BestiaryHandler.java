/*
 * Shows the bestiary as pages of up to 25 buttons, one per entry in the bestiary system's list.
 * Discovered creatures are labeled by name and the rest are shown as placeholders. init computes
 * the page count, and the tab commands move between pages with wrap-around. The button, text and
 * scene updates all read the current page and the selected button's Bestiary.State. Stats and
 * description for the right panel are built on demand from the creature and bestiary factories.
 */
package de.quanefen.hexen.handler;

import de.quanefen.hexen.CommandEvent;
import de.quanefen.hexen.RPG;
import de.quanefen.hexen.bestiary.Bestiary;
import de.quanefen.hexen.bestiary.BestiaryFactory;
import de.quanefen.hexen.bestiary.BestiarySystem;
import de.quanefen.hexen.factory.CreatureFactory;
import de.quanefen.hexen.model.ClassCreature;

/**
 * This handler shows a summary of all discovered monsters.
 */
public class BestiaryHandler extends HandlerBase {

	private static final int PICK_CREATURE = 0;
	private static final int SHOW_MESSAGE = 1;

	private final int maxCreaturesPerPage = 25;
	private int numCreatures = 0;
	private int numPages = 0;
	private int currPage = 0;

	@Override
	public void handleCommand(CommandEvent cmd, Object param) {
		switch (state) {
			case PICK_CREATURE:
				handlePickCreature(cmd, param);
				break;

			case SHOW_MESSAGE:
				// Any command while a message is shown clears the state stack and reinitializes,
				// which returns to page selection.
				reset();
				break;
		}
	}

	private void handlePickCreature(CommandEvent cmd, Object param) {

		switch (cmd) {
			case TAB_LEFT:
				// Moving left from the first page wraps to the last; with 3 pages, page 0 goes to
				// page 2.
				currPage--;
				if (currPage < 0) {
					currPage = numPages - 1;
				}
				break;

			case TAB_RIGHT:
				// numPages is at least 1 after init, so the modulo never divides by zero; with 3
				// pages, page 2 goes back to page 0.
				currPage = (currPage + 1) % numPages;
				break;

			case CANCEL:
				popState();
				break;
		}
	}

	/**
	 * Initialize handler for initial usage.
	 *
	 * @param bestiary Bestiary object containing description of bestiary scene
	 */
	public void init(Bestiary bestiary) {

		BestiarySystem bestiarySystem = RPG.getInstance().bestiarySystem;

		// The page count comes from all entries in list, which the buttons walk over.
		numCreatures = bestiarySystem.list.size();
		// Division rounded up gives the page count. For example, 30 creatures give 2 pages, 25
		// give 1 page, and 0 creatures still give 1 page.
		numPages = Math.max(1, (numCreatures + maxCreaturesPerPage - 1) / maxCreaturesPerPage);

		super.init();
	}

	private void reset() {
		resetState();
		super.init();
	}

	private void showMessage(String message) {
		leftText = message;
		pushState(SHOW_MESSAGE);
	}

	@Override
	public void updateButtons() {
		BestiarySystem bestiarySystem = RPG.getInstance().bestiarySystem;

		switch (state) {
			case PICK_CREATURE:
				// The page selects a window of the list: page 1 shows indices 25 to 49, and the
				// loop stops early on a last, partial page.
				int base = currPage * maxCreaturesPerPage;

				for (int i = 0; i < maxCreaturesPerPage; i++) {
					if (base + i >= bestiarySystem.list.size()) {
						break;
					}

					// Get creature data
					String creatureId = bestiarySystem.list.get(base + i);
					Bestiary.State creatureState = bestiarySystem.map.get(creatureId);

					// Creature was discovered, create button
					if (creatureState != null) {
						super.addButton(creatureState.creatureName, creatureState);

					// Creature was not discovered, create placeholder
					} else {
						// Placeholders get no data, which updateRightText and updateScene treat as
						// an unknown creature.
						super.addButton("???");
					}
				}
				break;
		}
	}

	@Override
	public void updateLeftText() {

		// A message set by showMessage is kept while in SHOW_MESSAGE; every other state starts
		// from no text.
		if (state != SHOW_MESSAGE) {
			leftText = null;
		}

		switch (state) {
			case PICK_CREATURE :

				StringBuilder builder = new StringBuilder();
				// Page numbers are shown one-based, so the first of two pages reads Page 1/2.
				builder.append("Page ").append(currPage + 1).append("/").append(numPages).append("\n");

				leftText = builder.toString();
				break;
		}
	}

	@Override
	public void updateRightText() {
		rightText = null;

		switch (state) {
			case PICK_CREATURE:

				if (buttons.isEmpty()) {
					return;
				}

				Bestiary.State creatureState = (Bestiary.State) getSelectedButton().data;
				// Undiscovered entries carry null data and show no details.
				if (creatureState == null) {
					return;
				}

				Bestiary.Data creatureData = BestiaryFactory.createBestiaryData(creatureState.creatureId);
				ClassCreature creature = CreatureFactory.createCreature(creatureState.creatureId);

				StringBuilder builder = new StringBuilder();
				builder.append(creature.name).append("\n");
				builder.append("\n     Defeated ").append(creatureState.recorded);
				builder.append("\n   Hit Points ").append(creature.calcMaxHitPoints());
				builder.append("\nAction Points ").append(creature.calcMaxActionPoints());
				builder.append("\n   Group Size ");

				// A range of 0 to 0 is shown as unknown, a real range as for example 2-4, and
				// equal bounds as the single number.
				if (creatureData.groupSizeMin == 0 && creatureData.groupSizeMax == 0) {
					builder.append("?");
				} else if (creatureData.groupSizeMin < creatureData.groupSizeMax) {
					builder.append(creatureData.groupSizeMin).append("-").append(creatureData.groupSizeMax);
				} else {
					builder.append(creatureData.groupSizeMin);
				}

				builder.append("\n\n");
				builder.append(creatureData.description);

				rightText = builder.toString();
				break;
		}
	}

	@Override
	public void updateScene() {
		switch (state) {

			case PICK_CREATURE :
				if (buttons.isEmpty()) {
					return;
				}

				Bestiary.State creatureState = (Bestiary.State) getSelectedButton().data;

				// Recorded creature
				if (creatureState != null) {
					ClassCreature creature = CreatureFactory.createCreature(creatureState.creatureId);
					scene.portrait = creature.portrait;
					scene.portraitTitle = creature.name;

					// Unknown creature
				} else {
					scene.portrait = null;
					scene.portraitTitle = "???";
				}
		}
	}
}
