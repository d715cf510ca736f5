package de.quanefen.hexen.handler;

import de.quanefen.hexen.CommandEvent;
import de.quanefen.hexen.general.Ask;
import de.quanefen.hexen.general.StaticAsk;

/**
 * This scene handler handles the "Ask about"-section of the NPC dialogue.
 */
public class AskHandler extends HandlerBase {

	/**
	 * INPUT is the state for typing a topic. ANSWER shows the text found for it.
	 */
	private static final int INPUT = 0;
	private static final int ANSWER = 1;

	private Ask ask = null;
	private String answer = null;

	/**
	 * Create handler sharing the scene of the parent handler.
	 *
	 * @param parent Parent handler
	 */
	public AskHandler(HandlerBase parent) {
		super.setScene(parent.scene);
	}

	@Override
	public void handleCommand(CommandEvent cmd, Object param) {
		switch (super.state) {
			case INPUT:
				handleInput(cmd, param);
				break;

			case ANSWER:
				// Any command while an answer is shown closes it and reopens text input, so the
				// player can ask about another topic.
				super.popState();
				super.setMode(Mode.Input);
				break;
		}
	}

	private void handleInput(CommandEvent cmd, Object param) {
		switch (cmd) {
			case CONFIRM:
				// Trimming and lower-casing means " Gold " and "gold" are looked up with the same
				// key.
				String input = super.getInput().trim().toLowerCase();
				// Confirming an empty line leaves the ask section instead of looking anything up.
				if (input.isEmpty()) {
					super.popState();
					return;
				}

				answer = StaticAsk.findAnswer(ask._data, input);
				super.pushState(ANSWER);
				// Default mode displays the answer. The next command in ANSWER goes back to input.
				super.setMode(HandlerBase.Mode.Default);
				break;

			case CANCEL:
				super.popState();
				break;
		}
	}

	/**
	 * Initialize handler upon construction.
	 *
	 * @param ask Ask about object
	 */
	public void init(Ask ask) {
		this.ask = ask;
		super.init();

		super.setMode(HandlerBase.Mode.Input);
	}

	@Override
	public void updateButtons() {
		// This handler shows no buttons.
	}

	@Override
	public void updateLeftText() {
		switch (super.state) {
			case INPUT:
				leftText = "ASK ABOUT";
				break;

			case ANSWER:
				leftText = answer;
				break;

			default:
				leftText = null;
		}
	}

	@Override
	public void updateRightText() {
		rightText = null;
	}

	@Override
	public void updateScene() {
		// The scene changes only when the ask data defines one. Otherwise the parent's scene from
		// the constructor is kept.
		if (ask._data.scene != null) {
			super.setScene(ask._data.scene);
		}
	}
}
