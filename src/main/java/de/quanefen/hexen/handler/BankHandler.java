/*
 * Runs the bank scene as a two-step flow. The player picks Deposit or Withdraw from buttons, then
 * types an integer amount that moves currency between the party inventory and the bank balance.
 * The picked action is kept in selectedAction between the two states, and the right text always
 * shows the current bank balance.
 */
package de.quanefen.hexen.handler;

import de.quanefen.hexen.CommandEvent;
import de.quanefen.hexen.RPG;
import de.quanefen.hexen.bank.BankSystem;

/**
 * This handler takes care of the bank scene.
 */
public class BankHandler extends HandlerBase {

	private static final int STATE_PICK = 0;
	private static final int STATE_INPUT = 1;
	private static final int SHOW_MESSAGE = 2;

	private Action selectedAction = null;

	private final BankSystem bank = RPG.getInstance().bankSystem;

	@Override
	public void handleCommand(CommandEvent cmd, Object param) {
		switch (super.state) {
			case STATE_PICK:
				handlePick(cmd, param);
				break;

			case STATE_INPUT:
				handleInput(cmd, param);
				break;

		}
	}


	private void handlePick(CommandEvent cmd, Object param) {
		switch (cmd) {
			case CONFIRM:
				// Each button carries its Action as data, so this selection decides which branch
				// the later integer input runs.
				selectedAction = (Action) getSelectedButton().data;
				pushState(STATE_INPUT);
				setMode(Mode.Input, InputType.Integer);
				break;

			case CANCEL:
				popState();
				break;
		}
	}

	private void handleInput(CommandEvent cmd, Object param) {
		switch (cmd) {
			case CONFIRM :
				String input = super.getInput();
				// An empty confirm is ignored, and the handler stays in the input state.
				if (input.isEmpty()) {
					return;
				}

				int number = Integer.valueOf(input);

				switch (selectedAction) {
					case Deposit:
						// The amount is capped by what the giving side holds. With 30 in the
						// inventory, a deposit of 50 moves only 30; a withdrawal is capped the
						// same way by the bank balance.
						number = Math.min(number, RPG.getInstance().party.inventory.countCurrency());
						RPG.getInstance().party.inventory.removeCurrency(number);
						bank.currency += number;
						break;
					case Withdraw:
						number = Math.min(number, bank.currency);
						bank.currency -= number;
						RPG.getInstance().party.inventory.addCurrency(number);
						break;
				}
				popState();
				setMode(Mode.Default);
				break;

			case CANCEL:
				popState();
				setMode(Mode.Default);
				break;
		}
	}

	@Override
	public void updateButtons() {
		switch (super.state) {
			case STATE_PICK:
				super.addButton("Deposit", Action.Deposit);
				super.addButton("Withdraw", Action.Withdraw);
				break;
		}
	}

	@Override
	public void updateLeftText() {
		switch (state) {
			case STATE_INPUT:
				switch (selectedAction) {
					case Deposit:
						leftText = "DEPOSIT";
						break;
					case Withdraw:
						leftText = "WITHDRAW";
						break;
					default:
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
		rightText = "BALANCE\n$" + bank.currency;
	}

	@Override
	public void updateScene() {
		scene.portrait = "bank";
		scene.portraitTitle = "Bank";
	}


	private enum Action {
		Deposit,
		Withdraw
	}
}
