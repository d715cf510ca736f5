package de.quanefen.hexen.handler;

import de.quanefen.hexen.CommandEvent;
import de.quanefen.hexen.RPG;
import de.quanefen.hexen.event.Event;
import de.quanefen.hexen.event.EventData;
import de.quanefen.hexen.event.EventOption;
import de.quanefen.hexen.event.EventState;
import de.quanefen.hexen.struct.Vars;

/**
 * Shows a running EventState: its text, its options as buttons, or a text input when the event
 * asks for one.
 */
public class EventHandler extends HandlerBase {

	public EventState eventState = null;

	public EventState getEvent() {
		return eventState;
	}

	@Override
	public void handleCommand(CommandEvent event, Object data) {
		if (mode == Mode.Default) {
			// With no options there are no buttons, so confirm ends the event through handleEOF
			// and returns before any button is read.
			if (!eventState.hasOptions()) {
				assert buttons.isEmpty();
				if (event == CommandEvent.CONFIRM) {
					eventState.handleEOF(null);
					return;
				}
			}
			switch (event) {
				case CONFIRM: {
					EventOption option = (EventOption) super.getSelectedButton().data;
					if (option != null) {
						eventState.pick(option);
					}
				} break;
			}
		} else if (mode == Mode.Input) {
			switch(event) {
				case CONFIRM: {
					// Input is lowercased before it reaches the event.
					String input = super.getInput().toLowerCase();
					eventState.input(input);
				} break;
			}
		}
		// The mode follows the node the event is on now, so option and input nodes may alternate.
		if (event == CommandEvent.CONFIRM) setMode(eventState.input != null ? Mode.Input : Mode.Default);
	}

	public void init(EventData eventData) {
		// Saved state is looked up by event id and the event is run before init, so its scene and
		// input request already exist.
		Event.State saveData = RPG.getInstance().eventSystem.getState(eventData.id);
		EventState newEventState = new EventState(eventData, saveData);
		newEventState.run();
		init(newEventState);
	}

	public void init(EventState eventState) {
		this.eventState = eventState;
		scene = eventState.scene;
		// Input mode is entered only when the event currently expects input.
		if (eventState.input != null) {
			setMode(Mode.Input);
		} 
		super.init();
	}

	/**
	 * @param text a string with variable substitution template %var%.
	 * @param vars an instance of a Vars structure.
	 * @return a string with variable substitution template %var% replaced with string representation of their value.
	 * 
	 * @note If no matching variable exists then template remains unchanged.
	 */
	public String resolveArgs(String text, Vars vars) {
		// Steps:
		// Search for '%' prefix
		// Check for '%' suffix
		// Check for known variable name
		// Render template variable

		// Optimization, return unchanged if argument tag does not exist
		if (text.indexOf('%') == -1) {
			return text;
		}

		StringBuilder newText = new StringBuilder();

		// Example: "Hi %name%!" with name = "Bob" gives "Hi Bob!". An unknown "%x%" is copied back
		// unchanged.
		boolean hasName = false;
		int symbolStartPosition = 0;

		// Modify text
		for (int i = 0; i < text.length(); ++i) {
			char ch = text.charAt(i);

			if (ch == '%') {
				if (hasName) {
					// Complete variable
					String name = text.substring(symbolStartPosition+1, i);
					if (vars.has(name)) {
						newText.append(vars.get(name).toString());
					} else {
						newText.append('%');
						newText.append(name);
						newText.append('%');
					}
					hasName = false;
					// Skip the append below so the closing '%' is not written twice.
					continue;
				} else {
					// Start variable
					symbolStartPosition = i;
					hasName = true;
				}
			}

			if (!hasName) {
				// append common text
				newText.append(ch);
			}
		}
		if (hasName) {
			newText.append(text.substring(symbolStartPosition));
		}
		text = newText.toString();

		return text;
	}

	@Override
	public void updateButtons() {
		if (mode == Mode.Default) {
			// Numbering counts visible options only, but disabled ones still use up a number. A
			// enabled, B disabled and C enabled give "1. A", "-. B", "3. C".
			int i = 1;
			for (EventOption option : eventState.options) {
				if (!option.visible) continue;

				String text = resolveArgs(option.text, eventState.vars);
				String buttonText = null;
				if (option.enabled) {
					buttonText = String.format("%d. %s", i, text);
				} else {
					buttonText = String.format("-. %s", text);
				}
				super.addButton(buttonText, option);

				++i;
			}
		}
	}

	@Override
	public void updateLeftText() {
		// The trailing newline is added after substitution, even to empty text.
		leftText = resolveArgs(eventState.text, eventState.vars)+"\n";
	}
}
