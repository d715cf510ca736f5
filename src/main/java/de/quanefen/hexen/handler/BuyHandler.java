/*
 * Lists the shop's buy list as buttons labeled with the owned quantity, a name and the unit price.
 * Each confirm buys one of the selected item through StaticShop. The right panel shows the party's
 * balance in the shop's currency when one is set, followed by the selected item's details. The
 * shop data can replace the shared scene.
 */
package de.quanefen.hexen.handler;

import de.quanefen.hexen.CommandEvent;
import de.quanefen.hexen.Documentation;
import de.quanefen.hexen.RPG;
import de.quanefen.hexen.model.Inventory;
import de.quanefen.hexen.model.Item;
import de.quanefen.hexen.shop.Buy;
import de.quanefen.hexen.shop.StaticShop;
import de.quanefen.hexen.ui.Button;
import de.quanefen.hexen.view.StaticView;

public class BuyHandler extends HandlerBase {

	private static final int PICK_ITEM = 0x00;

	private Buy buy = null;

	public BuyHandler(HandlerBase parent) {
		super.setScene(parent.scene);
	}


	private void handleBuyItem(CommandEvent cmd, Object param) {
		// With an empty list every command except CANCEL is ignored.
		if (buttons.isEmpty() && cmd != CommandEvent.CANCEL) {
			return;
		}

		switch (cmd) {
			case CONFIRM :
				Item item = (Item) getSelectedButton().data;
				// Each confirm buys exactly one unit, so buying more means confirming repeatedly.
				StaticShop.buyItem(buy._data, item, 1);
				break;

			case CANCEL :
				popState();
				break;

			case SHOW_DOCUMENTATION :
				Item selectedItem = (Item) getSelectedButton().data;
				Documentation.showItem(selectedItem);
				break;
		}
	}

	@Override
	public void handleCommand(CommandEvent cmd, Object param) {
		switch (super.state) {
			case PICK_ITEM:
				handleBuyItem(cmd, param);
				break;
		}
	}

	public void init(Buy buy) {
		this.buy = buy;
		super.init();
	}

	@Override
	public void updateButtons() {
		Inventory inventory = RPG.getInstance().party.inventory;

		switch (state) {
			case PICK_ITEM:
				for (Item i : buy._data.buyList) {
					int quantity = inventory.count(i.getId());
					int price = buy._data.getBuyPrice(i, 1);

					String label = i.getName();
					if (label.length() > 19) {
						// Names longer than 19 characters are cut to 19 so the fixed-width columns
						// stay aligned.
						label = i.getName().substring(0, Math.min(i.getName().length(), 19));
					}

					// The columns are quantity left-aligned in 3, name in 21 and price
					// right-aligned in 4; quantity 2, Dagger and price 15 give a 28-character row.
					label = String.format("%-3d%-21s%4d", quantity, label, price);
					super.addButton(label, i);
				}
		}
	}

	@Override
	public void updateLeftText() {
		leftText = null;

		switch (state) {
			case PICK_ITEM:
				if (buttons.isEmpty()) {
					leftText = "No items to buy.";
				}
				break;
		}
	}

	@Override
	public void updateRightText() {
		rightText = null;

		switch (state) {
			case PICK_ITEM:
				StringBuilder sb = new StringBuilder();

				Inventory inventory = RPG.getInstance().party.inventory;
				inventory.getCurrency();

				// The balance line appears only when the shop names a currency, which is counted
				// as an item id in the inventory.
				if (buy._data.currency != null) {
					int balance = inventory.count(buy._data.currency);
					sb.append("Payment:\n").append(balance).append(" ").append(buy._data.currency).append("\n\n");
				}

				Button btn = super.getSelectedButton();
				if (btn != null) {
					Item item = (Item) btn.data;
					StaticView.printItem(sb, item);
				}

				rightText = sb.toString();

				break;
		}
	}

	@Override
	public void updateScene() {
		if (buy._data.scene != null) {
			super.setScene(buy._data.scene);
		}
	}
}
