package de.quanefen.hexen.handler;

import de.quanefen.hexen.CommandEvent;
import de.quanefen.hexen.Hexen;
import de.quanefen.hexen.RPG;
import de.quanefen.hexen.deadpool.StaticDeadpool;

/**
 * Game over screen offering what to do with the lost party.
 */
public class GameOverHandler extends HandlerBase {
	final static private int STATE_PICK = 0;
	final static private int SHOW_MESSAGE = 1;

	public enum Action {
		LoadSave, AbandonParty, LeaveParty
	}

	@Override
	public void handleCommand(CommandEvent event, Object data) {
		switch (state) {
			// A shown message is dismissed by any command before the event itself is looked at.
			case SHOW_MESSAGE: super.popState(); return;
		}
		switch(event) {
			case CONFIRM: {
				switch (state) {
					case STATE_PICK: {
						Action action = (Action) super.getSelectedButton().data;
						switch (action) {
							case AbandonParty: {
								RPG g = RPG.getInstance();
								// Check if party is in a guild
								String guild = g.party.guild;
								// A party outside any guild cannot be abandoned. Confirm then does
								// nothing.
								if (guild == null) {
									break;
								}
								{
									// The old party is left in the deadpool and abandoned there, so its
									// members count as lost souls, and a new party of the guild starts
									// at the guild's location before the screen closes.
									if (StaticDeadpool.leaveParty()) {
										StaticDeadpool.abandonParty();
										close();
									}
								}
							} break;
							case LoadSave:
								Hexen.game.handler.pushSaveGameHandler();
								break;
							case LeaveParty:
								// The old party stays in the deadpool to be recovered. Without a
								// guild nothing happens.
								if (StaticDeadpool.leaveParty()) close();
								break;
						}
					} break;
				}
			} break;
		}
	}

	/**
	 * Pushes the show message state and updates the presented text.
	 */
	private void showMessage(String format, Object ...args) {
		leftText = String.format(format, args);
		pushState(SHOW_MESSAGE);
	}

	@Override
	public void updateButtons() {
		switch (state) {
			case STATE_PICK: {
				super.addButton("Load Save", Action.LoadSave);
				super.addButton("Abandon party", Action.AbandonParty);
				super.addButton("Leave party", Action.LeaveParty);
			} break;
		}
	}

	@Override
	public void updateLeftText() {
		leftText = null;
	}

	@Override
	public void updateRightText() {
		rightText = null;
	}

	@Override
	public void updateScene() {
		scene.portrait = "gameover";
		scene.portraitTitle = "Game Over";
		super.setScene(scene);
	}
}
