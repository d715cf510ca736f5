/*
 * Runs a guild screen: pick an action, then, for add, remove or retire, pick a creature and move
 * or retire it through StaticGuild. selectedAction is set on confirm in the action state and read
 * by updateButtons, updateLeftText and handlePickCreature, so all three use the same source list:
 * the guild roster for add and retire, the party members for remove. JoinGuild skips the creature
 * step and writes the guild id into the party. init needs a guild whose state is non-null.
 */
package de.quanefen.hexen.handler;

import de.quanefen.hexen.CommandEvent;
import de.quanefen.hexen.RPG;
import de.quanefen.hexen.guild.Guild;
import de.quanefen.hexen.guild.StaticGuild;
import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.view.StaticView;

import java.util.List;

public class GuildHandler extends HandlerBase {
	final static private int PICK_ACTION = 0;
	final static private int PICK_CREATURE = 1;
	final static private int SHOW_MESSAGE = 2;

	/**
	 * Stored as button data and cast back in handlePickAction.
	 */
	private enum Action {
		AddToParty, 
		RemoveFromParty,
		Retire,
		JoinGuild,
	}
	private Action selectedAction = null;
	private Guild guild = null;

	/**
	 * Copies the caller's scene. updateScene replaces it only if the guild data has a scene of its
	 * own.
	 */
	public GuildHandler(HandlerBase prev) {
		super.setScene(prev.scene);
	}

	@Override
	public void handleCommand(CommandEvent event, Object data) {
		switch (state) {
			case PICK_ACTION: handlePickAction(event, data); break;
			case PICK_CREATURE: handlePickCreature(event, data); break;
			case SHOW_MESSAGE: super.popState(); break;
		}
	}

	public void handleJoinGuild(CommandEvent event, Object data) {
		switch(event) {
			case CANCEL:
				popState();
				break;
			case CONFIRM:
				selectedAction = (Action) super.getSelectedButton().data;
				pushState(PICK_CREATURE);
				break;
		}
	}

	private void handlePickAction(CommandEvent event, Object data) {
		switch(event) {
			case CANCEL: popState(); break;
			case CONFIRM: {
				selectedAction = (Action) super.getSelectedButton().data;
				switch (selectedAction) {
					case AddToParty:
					case RemoveFromParty:
					case Retire:
						pushState(PICK_CREATURE);
						break;
					case JoinGuild: {
						// Only a guild with canJoin sets the party's guild. Otherwise the confirm
						// does nothing and shows no message.
						if (guild._data.canJoin) {
							RPG g = RPG.getInstance();
							g.party.guild = guild._data.__id__;
							showMessage("Joined guild.");
						}
					} break;
				}
			} break;
		}
	}

	private void handlePickCreature(CommandEvent event, Object data) {
		// With an empty list there is no creature to pick, since getSelectedCreature would give
		// null, so CONFIRM or CANCEL just resets the state.
		if (buttons.isEmpty()) {
			switch (event) {
				case CANCEL:
				case CONFIRM: 
					resetState();
					break;
			}
			return;
		}
		switch (event) {
			case CANCEL: popState(); break;
			case CONFIRM: {
				List<ClassCreature> entries = null;
				switch (selectedAction) {
					case AddToParty:
					case Retire:
						entries = guild.state.entries;
						break;
					case RemoveFromParty: {
						RPG g = RPG.getInstance();
						entries = g.party.getMembers();
					} break;
				}
				switch (selectedAction) {
					case AddToParty: {
						ClassCreature cc = getSelectedCreature();
						if (StaticGuild.moveToParty(guild, cc)) {
							// For add and retire, entries is guild.state.entries itself, the list
							// updateButtons builds the buttons from, so the moved creature's
							// button is gone on the next build.
							entries.remove(cc);
						}
					} break;
					case RemoveFromParty: {
						// The party must keep at least one member. With a size of 1, removal is
						// refused with a message.
						if (entries.size() <= 1) {
							showMessage("You need at least one member in your party.");
							break;
						}
						// Verify can join
						ClassCreature cc = getSelectedCreature();

						// A living member needs takesLiving and a dead one needs takesDead.
						if (cc.isAlive() && !guild._data.takesLiving) {
							showMessage("Only dead members are accepted.");
							break;
						} else if (cc.isDead() && !guild._data.takesDead) {
							showMessage("Only living members are accepted.");
							break;
						}

						// Only this branch reports a failed move. Add and retire stay silent when
						// StaticGuild returns false.
						if (StaticGuild.moveToGuild(getSelectedCreature(), guild)) {
							entries.remove(cc);
						} else {
							showMessage("Failed to move member.");
						}
					} break;
					case Retire: {
						ClassCreature cc = getSelectedCreature();
						if (StaticGuild.retire(guild, cc)) {
							entries.remove(cc);
						}
					} break;
				}
			} break;
		}
	}

	public void init(Guild guild) {
		assert guild.state != null;
		this.guild = guild;
		reset();
	}

	private void reset() {
		// Resets the state first, then runs the base init.
		resetState();
		super.init();
	}

	/**
	 * Pushes the show message state and updates the presented text.
	 */
	private void showMessage(String text) {
		leftText = text;
		pushState(SHOW_MESSAGE);
	}

	@Override
	public void updateButtons() {
		switch (state) {
			case PICK_ACTION: {
				super.addButton("Add to party", Action.AddToParty);
				super.addButton("Remove from party", Action.RemoveFromParty);
				super.addButton("Retire", Action.Retire);
				// Join is offered only when the guild has a location. canJoin is checked on
				// confirm.
				if (guild._data.location != null) {
					super.addButton("Join guild", Action.JoinGuild);
				}
			} break;
			case PICK_CREATURE: {
				List<ClassCreature> entries = null;
				switch (selectedAction) {
					case AddToParty:
					case Retire:
						entries = guild.state.entries;
						break;
					case RemoveFromParty: {
						RPG g = RPG.getInstance();
						entries = g.party.getMembers();
					} break;
				}
				for (ClassCreature cc : entries) {
					// Names are left-aligned and padded to 21 characters, so "Ann" gets 18
					// trailing spaces.
					super.addButton(String.format("%-21s", cc.name), cc);
				}
			} break;
		}
	}

	@Override
	public void updateLeftText() {
		// The message state keeps its text and every other state clears it. After that, an empty
		// source list in the creature state shows a notice, e.g. label "Mages Guild" gives "No
		// members in mages guild."
		switch (state) {
			case SHOW_MESSAGE: break;
			default:
				leftText = null;
				break;
		}
		switch (state) {
			case PICK_CREATURE: {
				switch (selectedAction) {
					case AddToParty: 
						if (guild.state.entries.isEmpty()) {
							leftText = String.format("No members in %s.", guild._data.label.toLowerCase());
						}
						break;
					case Retire:
						if (guild.state.entries.isEmpty()) {
							leftText = String.format("No members in %s.", guild._data.label.toLowerCase());
						}
						break;
					case RemoveFromParty: {
						RPG g = RPG.getInstance();
						if (g.party.getMembers().isEmpty()) {
							leftText = "No members in party.";
						}
					} break;
				}
			} break;
		}
	}

	@Override
	public void updateRightText() {
		rightText = null;
		// No details are shown while a message is up.
		if (state == SHOW_MESSAGE) return;
		switch (state) {
			case PICK_CREATURE: {
				// With no buttons there is no creature to describe.
				if (buttons.isEmpty()) break;
				ClassCreature cc = getSelectedCreature();
				StringBuilder sb = new StringBuilder();
				StaticView.printCharacterShort(sb, cc);
				rightText = sb.toString();
			} break;
			default: {
				// Outside the creature state, a roster that is not empty is listed as "MEMBERS"
				// followed by one name per line.
				if (guild.state.entries.isEmpty()) {
					rightText = null;
					break;
				}
				StringBuilder sb = new StringBuilder();
				sb.append("MEMBERS");
				for (ClassCreature cc : guild.state.entries) {
					sb.append("\n").append(cc.name);
				}
				rightText = sb.toString();
			}
		}
	}

	@Override
	public void updateScene() {
		// There is no fallback here, so without a guild scene the one copied in the constructor
		// stays.
		if (guild._data.scene != null) {
			super.setScene(guild._data.scene);
		}
	}

	private ClassCreature getSelectedCreature() {
		// buttonIndex is range-checked against the buttons, so an empty list or a stale index
		// gives null.
		if (0 <= buttonIndex && buttonIndex < buttons.size()) {
			return (ClassCreature) buttons.get(buttonIndex).data;
		}
		return null;
	}
}
