/*
 * Shows the actions for one door and carries out the one the player picks. Which branch of
 * handleCommand runs depends on the inherited state field: the options menu, a message the player
 * dismisses, a message after which the door screen closes, or password entry. updateButtons uses
 * triedInspect and the door's lock flags to decide what to offer, so lock actions appear only
 * after an inspect has found a lock. Call init with the door first, because every path reads the
 * door field.
 */
package de.quanefen.hexen.handler;

import de.quanefen.hexen.CommandEvent;
import de.quanefen.hexen.StaticRPG;
import de.quanefen.hexen.door.Door;
import de.quanefen.hexen.door.StaticDoor;
import de.quanefen.hexen.message.Message;
import de.quanefen.hexen.message.MessageBus;

public class DoorHandler extends HandlerBase {
	/**
	 * Values for the inherited state field, which handleCommand and updateButtons switch on.
	 */
	private final static int SHOW_OPTIONS = 0;
	private final static int SHOW_MESSAGE = 1;
	private final static int QUIT_MESSAGE = 2;
	private final static int INPUT_PASSWORD = 3;

	private Door door = null;

	/**
	 * Set by the first Inspect and kept for the life of this instance, because init does not clear
	 * it. After it is set the Inspect button is no longer offered, so if the perception check
	 * fails, only Open remains.
	 */
	private boolean triedInspect = false;

	private enum Action {
		Open, Inspect, Unlock, Lockpick, Password, Cancel
	}

	/**
	 * Maps each action to its label and stores the action itself as the button's data, which
	 * handleShowOptions casts back on CONFIRM. Any constant without its own case falls back to its
	 * enum name.
	 */
	private void addButton(Action action) {
		String text = null;
		switch (action) {
			case Open: text = "Open"; break;
			case Inspect: text = "Inspect"; break;
			case Unlock: text = "Unlock with key"; break;
			case Lockpick: text = "Lockpick"; break;
			case Password: text = "Use password"; break;
			case Cancel: text = "Back"; break;
			default:
				text = action.name();
		}
		super.addButton(text, action);
	}

	@Override
	public void handleCommand(CommandEvent event, Object data) {
		switch(state) {
			case SHOW_OPTIONS: handleShowOptions(event, data); break;
			// Any command in this state, not just CONFIRM, posts STATE_POP, so the screen closes
			// after the success message.
			case QUIT_MESSAGE: MessageBus.push(Message.STATE_POP, null); break;
			case SHOW_MESSAGE: {
				switch (event) {
					// Only CONFIRM or CANCEL dismisses the message; other events leave it shown.
					case CONFIRM:
					case CANCEL:
						resetState();
						break;
				}
			} break;
			case INPUT_PASSWORD: handleInputPassword(event, data); break;
		}
	}

	private void handleInputPassword(CommandEvent event, Object data) {
		switch(event) {
			case CONFIRM: {
				// The input is lowercased before the comparison, so typing "Open" is checked as
				// "open", and a stored password with capitals never matches.
				String input = getInput().toLowerCase();
				if (input.equals(door._data.lock.password)) {
					door.state.lock_unlocked = true;
					super.setMode(Mode.Default);
					quitMessage("Unlocked door.");
				} else {
					// A wrong password shows no message: the state is reset and the mode goes back
					// to Default.
					resetState();
					super.setMode(Mode.Default);
				}
			} break;
			case CANCEL:
				popState();
				super.setMode(Mode.Default);
				break;
		}
	}

	private void handleShowOptions(CommandEvent event, Object data) {
		switch (event) {
			case CONFIRM: {
				Action action = (Action) buttons.get(buttonIndex).data;
				switch (action) {
					case Open: {
						if (door.isLocked()) {
							showMessage("Door is locked.");
						} else {
							// An open door leaves the door screen.
							popState();
						}
					} break;
					case Inspect: {
						triedInspect = true;
						if (door.hasLock()) {
							// A lock with no perception check is always detected. Otherwise the
							// check's result, called with null, sets lock_detected.
							if (door._data.lock.perceptionCheck != null) {
								boolean result = door._data.lock.perceptionCheck.check(null);
								if (result) {
									door.state.lock_detected = true;
								} else {
									door.state.lock_detected = false;
								}
							} else {
								door.state.lock_detected = true;
							}
						}
					} break;
					case Unlock: {
						// SUCCESS marks the lock unlocked here and leaves through quitMessage.
						// Every other result shows a message and stays on the door.
						StaticRPG.Result result = StaticDoor.unlockLock(door);
						switch (result) {
							case FAILURE:
								showMessage("Failed to unlock door.");
								break;
							case SUCCESS:
								door.state.lock_unlocked = true;
								quitMessage("Unlocked door.");
								break;
							case ITEM_NOT_EXIST:
								showMessage("You need a key.");
								break;
							default:
								showMessage("UNKNOWN RESULT " + result);
								break;
						}
					} break;
					case Lockpick: {
						StaticRPG.Result result = StaticDoor.lockpickLock(door);
						switch (result) {
							case FAILURE:
								// Plain FAILURE reports a broken lockpick without the check
								// details.
								showMessage("Your lockpick breaks.");
								break;
							case SKILL_CHECK_FAIL_ITEM_BREAK: {
								// Shows the check's ability name and DC. For example, ability
								// "DEX" with dc 12 gives "[DEX=12]".
								String ability = door._data.lock.lockpickingCheck.ability.name;
								int dc = door._data.lock.lockpickingCheck.dc;
								showMessage(String.format("Your lockpick breaks. [%s=%d]", ability, dc));
							} break;
							case SKILL_CHECK_FAIL: {
								String ability = door._data.lock.lockpickingCheck.ability.name;
								int dc = door._data.lock.lockpickingCheck.dc;
								showMessage(String.format("You fail to lockpick the lock. [%s=%d]", ability, dc));
							} break;
							case SUCCESS:
								door.state.lock_unlocked = true;
								quitMessage("Unlocked door.");
								break;
							case ITEM_NOT_EXIST:
								showMessage("You need a lockpick.");
								break;
							default:
								showMessage("UNKNOWN RESULT " + result);
								break;
						}
					} break;
					case Password: {
						// handleInputPassword sets the mode back to Default on confirm and on
						// cancel.
						pushState(INPUT_PASSWORD);
						setMode(Mode.Input);
					} break;
					case Cancel:
						popState();
						break;
				}
			} break;
			case CANCEL:
				super.popState();
				break;
		}
	}

	/**
	 * Initializes the handler.
	 */
	public void init(Door door) {
		this.door = door;
		// The state is set before super.init() so the base setup sees the options state.
		this.state = SHOW_OPTIONS;
		super.init();
	}

	/**
	 * Same as showMessage, except that the next command closes the door screen instead of
	 * returning to the options.
	 */
	private void quitMessage(String message) {
		leftText = message;
		pushState(QUIT_MESSAGE);
	}

	private void showMessage(String message) {
		leftText = message;
		pushState(SHOW_MESSAGE);
	}

	@Override
	public void updateButtons() {
		switch (state) {
			case SHOW_OPTIONS: {
				addButton(Action.Open);
				if (!triedInspect) {
					addButton(Action.Inspect);
				} else if (door.hasLock() && door.isLocked() && door.state.lock_detected) {
					addButton(Action.Lockpick);
					addButton(Action.Unlock);
					if (door.hasPassword()) {
						addButton(Action.Password);
					}
				}
			} break;
		}
	}

	@Override
	public void updateLeftText() {
		switch (state) {
			case SHOW_MESSAGE:
			// The two message states keep their text. Any other state clears it so no old message
			// stays on the options screen.
			case QUIT_MESSAGE: break;
			default:
				leftText = null;
		}
	}

	@Override
	public void updateScene() {
		// Uses the door's own scene if its data has one, otherwise a generic "door" portrait.
		if (door._data.scene != null) {
			super.setScene(door._data.scene);
		} else {
			scene.portrait = "door";
			scene.portraitTitle = "Door";
			super.setScene(scene);
		}
	}
}
