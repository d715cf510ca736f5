/*
 * Lets the party pick one of the travel's destinations, attempts the trip through
 * StaticTravel.travel and shows the result as a message. PICK_OPT lists the destinations and
 * SHOW_MESSAGE is pushed on top of it; leaving the message closes the handler after a successful
 * trip and otherwise pops back to the list.
 */
package de.quanefen.hexen.handler;

import de.quanefen.hexen.view.StaticView;
import de.quanefen.hexen.CommandEvent;
import de.quanefen.hexen.RPG;
import de.quanefen.hexen.StaticRPG;
import de.quanefen.hexen.model.Duration;
import de.quanefen.hexen.model.Party;
import de.quanefen.hexen.travel.StaticTravel;
import de.quanefen.hexen.travel.Travel;
import de.quanefen.util.Strings;

public class TravelHandler extends HandlerBase {
	private static final int PICK_OPT = 0;
	private static final int SHOW_MESSAGE = 1;


	private Travel travel = null;
	/**
	 * Set only on an OK result; it decides whether leaving the message closes the handler or
	 * returns to the list.
	 */
	private boolean arrived = false;


	public TravelHandler(HandlerBase ip) {
		super.setScene(ip.scene);
	}

	private Travel.Data.Entry getSelectedDestination() {
		return (Travel.Data.Entry) super.getSelectedButton().data;
	}

	@Override
	public void handleCommand(CommandEvent ce, Object argument) {

		switch (state) {
			case PICK_OPT: {
				handlePickOpt(ce, argument);
				break;
			}

			case SHOW_MESSAGE: {
				if (ce == CommandEvent.CONFIRM || ce == CommandEvent.CANCEL) {
					if (arrived)
						super.close();
					else
						super.popState();
				}
				break;
			}
		}
	}

	private void handlePickOpt(CommandEvent ce, Object argument) {
		switch (ce) {
			case CONFIRM: {
				StaticRPG.Result r = StaticTravel.travel(getSelectedDestination());

				switch (r) {
					case OK: {
						arrived = true;
						showMessage("You have arrived at the new location.");
						break;
					}

					case NOT_ENOUGH_CURRENCY: {
						showMessage("Not enough currency.");
						break;
					}

					default: {
						// Any other result is shown by its enum constant name.
						showMessage(r.name());
					}
				}
				break;
			}

			case CANCEL: {
				super.popState();
				break;
			}
		}
	}

	public void init(Travel travel) {
		// Assigned before super.init() because updateButtons, updateRightText and updateScene all
		// dereference travel.
		this.travel = travel;
		super.init();
	}

	private void showMessage(String message) {
		leftText = message;
		pushState(SHOW_MESSAGE);
	}

	@Override
	public void updateButtons() {
		switch (state) {
			case PICK_OPT: {
				Party p = RPG.getInstance().party;
				for (Travel.Data.Entry e : travel._data.destinations) {
					// A destination whose visibleChecks fail for the current party gets no button;
					// a null visibleChecks means it is always listed.
					if (e.visibleChecks != null && !e.visibleChecks.checkAll(p))
						continue;

					super.addButton(e.label, e);
				}

				break;
			}
		}
	}

	@Override
	public void updateRightText() {
		rightText = null;

		switch (state) {
			case PICK_OPT: {
				Travel.Data.Entry e = getSelectedDestination();

				int cost = StaticTravel.calcCost(e);
				// Puts the total from StaticTravel.calcCost beside the entry's own cost, then the
				// formatted travel time and the description.
				rightText = String.format("Cost: %d (%d/member)\nTime: %s\n\n%s", cost, e.cost, Duration.toString(e.timeSeconds), e.description);
				rightText = Strings.wwrap(rightText, StaticView.WRAP_COLUMN_RIGHT);

				break;
			}
		}
	}

	@Override
	public void updateScene() {
		if (travel._data.scene != null)
			super.setScene(travel._data.scene);
	}
}
