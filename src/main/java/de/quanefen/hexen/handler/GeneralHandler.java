/*
 * Builds a menu from a General's entries and, on confirm, opens a sub-handler picked by the
 * runtime type of the selected entry's data. createHandler tests the data against each known type
 * in turn, builds the matching handler, initializes it (most with a model object wrapping the
 * data) and returns it. Data of no listed type gives null, and the menu stays as it is. CANCEL
 * pops the state. Call init before any update method, because buttons, right text and scene all
 * read general._data.
 */
package de.quanefen.hexen.handler;

import de.quanefen.hexen.CommandEvent;
import de.quanefen.hexen.RPG;
import de.quanefen.hexen.bank.Bank;
import de.quanefen.hexen.event.EventData;
import de.quanefen.hexen.general.Ask;
import de.quanefen.hexen.general.General;
import de.quanefen.hexen.guild.Guild;
import de.quanefen.hexen.guild.Hire;
import de.quanefen.hexen.guild.Retire;
import de.quanefen.hexen.guild.Train;
import de.quanefen.hexen.inn.Rest;
import de.quanefen.hexen.shop.Buy;
import de.quanefen.hexen.shop.Identify;
import de.quanefen.hexen.shop.Sell;
import de.quanefen.hexen.shop.Trade;
import de.quanefen.hexen.temple.Donate;
import de.quanefen.hexen.temple.Heal;
import de.quanefen.hexen.temple.Pray;
import de.quanefen.hexen.travel.Travel;

public class GeneralHandler extends HandlerBase {
	/**
	 * Set by init. The update methods dereference it.
	 */
	private General general = null;

	/**
	 * @return a handler for the entry's data, or null if no handler matches.
	 */
	private IHandler createHandler(General.Entry entry) {
		{
			// The checks run top to bottom and the first instanceof match returns. If a data
			// object fits more than one listed type, the order decides which handler is built.
			General.Entry _entry = entry;
			if (_entry.data instanceof Ask.Data) {
				AskHandler _handler = new AskHandler(this);
				_handler.init(new Ask((Ask.Data) _entry.data));
				return _handler;
			}
		}
		{
			General.Entry _entry = entry;
			// BankHandler, like RetireHandler further down, is initialized without the entry's
			// data. BankHandler is also built without this handler as its predecessor.
			if (_entry.data instanceof Bank) {
				BankHandler _handler = new BankHandler();
				_handler.init();
				return _handler;
			}
		}
		{
			General.Entry _entry = entry;
			if (_entry.data instanceof Buy.Data) {
				BuyHandler _handler = new BuyHandler(this);
				_handler.init(new Buy((Buy.Data) _entry.data));
				return _handler;
			}
		}
		{
			General.Entry _entry = entry;
			if (_entry.data instanceof Donate.Data) {
				DonateHandler _handler = new DonateHandler(this);
				_handler.init(new Donate((Donate.Data) _entry.data));
				return _handler;
			}
		}
		{
			General.Entry _entry = entry;
			if (_entry.data instanceof Guild.Data) {
				// A guild state is created from the guild system by the data's __id__ before
				// GuildHandler.init, which asserts that guild.state is non-null.
				Guild.State state = RPG.getInstance().guildSystem.createState(((Guild.Data) _entry.data).__id__);
				GuildHandler _handler = new GuildHandler(this);
				_handler.init(new Guild((Guild.Data) _entry.data, state));
				return _handler;
			}
		}
		{
			General.Entry _entry = entry;
			if (_entry.data instanceof Heal.Data) {
				HealHandler _handler = new HealHandler(this);
				_handler.init(new Heal((Heal.Data) _entry.data));
				return _handler;
			}
		}
		{
			General.Entry _entry = entry;
			if (_entry.data instanceof Hire.Data) {
				HireHandler _handler = new HireHandler(this);
				_handler.init(new Hire((Hire.Data) _entry.data));
				return _handler;
			}
		}
		{
			General.Entry _entry = entry;
			if (_entry.data instanceof Identify.Data) {
				IdentifyHandler _handler = new IdentifyHandler(this);
				_handler.init(new Identify((Identify.Data) _entry.data));
				return _handler;
			}
		}
		{
			General.Entry _entry = entry;
			if (_entry.data instanceof Pray.Data) {
				PrayHandler _handler = new PrayHandler(this);
				_handler.init(new Pray((Pray.Data) _entry.data));
				return _handler;
			}
		}
		{
			General.Entry _entry = entry;
			if (_entry.data instanceof Rest.Data) {
				RestHandler _handler = new RestHandler(this);
				_handler.init(new Rest((Rest.Data) _entry.data));
				return _handler;
			}
		}
		{
			General.Entry _entry = entry;
			if (_entry.data instanceof Retire.Data) {
				RetireHandler _handler = new RetireHandler(this);
				_handler.init();
				return _handler;
			}
		}
		{
			General.Entry _entry = entry;
			if (_entry.data instanceof Sell.Data) {
				SellHandler _handler = new SellHandler(this);
				_handler.init(new Sell((Sell.Data) _entry.data));
				return _handler;
			}
		}
		{
			General.Entry _entry = entry;
			// EventHandler's init looks up saved state by the event id and runs the event itself,
			// so no model object is built here.
			if (_entry.data instanceof EventData) {
				EventHandler _handler = new EventHandler();
				_handler.init((EventData) _entry.data);
				return _handler;
			}
		}
		{
			General.Entry _entry = entry;
			if (_entry.data instanceof Trade.Data) {
				TradeHandler _handler = new TradeHandler(this);
				_handler.init(new Trade((Trade.Data) _entry.data));
				return _handler;
			}
		}
		{
			General.Entry _entry = entry;
			if (_entry.data instanceof Train.Data) {
				TrainHandler _handler = new TrainHandler(this);
				_handler.init(new Train((Train.Data) _entry.data));
				return _handler;
			}
		}
		{
			General.Entry _entry = entry;
			if (_entry.data instanceof Travel.Data) {
				TravelHandler _handler = new TravelHandler(this);
				_handler.init(new Travel((Travel.Data) _entry.data));
				return _handler;
			}
		}
		// Unknown data types end here. handleCommand then opens nothing and the menu stays.
		return null;
	}

	@Override
	public void handleCommand(CommandEvent event, Object data) {
		switch (event) {
			case CONFIRM: {
				// Create a handler for the selected entry and open it.
				General.Entry entry = (General.Entry) super.getSelectedButton().data;
				// The selected button's data is the General.Entry that updateButtons stored.
				IHandler handler = createHandler(entry);
				if (handler != null) {
					super.open(handler);
				}
			} break;
			case CANCEL:
				super.popState();
				break;
		}
	}


	/**
	 * Intializes the handler.
	 */
	public void init(General general) {
		this.general = general;
		super.init();
	}

	@Override
	public void updateButtons() {
		// One button per entry, in list order, with the entry's label as its text and the entry as
		// its data.
		for (General.Entry entry : general._data.entries) {
			super.addButton(entry.label, entry);
		}
	}

	@Override
	public void updateLeftText() {
		leftText = null;
	}

	@Override
	public void updateRightText() {
		final String NEW_LINE = "\n";

		StringBuilder sb = new StringBuilder();

			if (general._data.description != null) {
				// The description is followed by a blank line. Without a description the right
				// text is the empty string, not null.
				sb.append(general._data.description).append(NEW_LINE+NEW_LINE);
			}

		rightText = sb.toString();
	}

	@Override
	public void updateScene() {
		// Uses the data's own scene if it has one, otherwise a generic "handler" portrait.
		if (general._data.scene != null) {
			super.setScene(general._data.scene);
		} else {
			scene.portrait = "handler";
			scene.portraitTitle = "Handler";
			super.setScene(scene);
		}
	}
}
