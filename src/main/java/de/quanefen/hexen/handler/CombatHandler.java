/*
 * Drives the player's side of a turn-based fight as a state machine held in `state`. Keyboard and
 * joystick input becomes CommandEvents, which go to the handler for the current state; the button
 * list is then rebuilt for whatever state results. Each round, nextCombatant walks the allies in
 * order. combatState.combatAI chooses for non-playable allies, and the walk stops at playable ones
 * so the player can pick an option and, when needed, a creature, group or item target. Every
 * choice is appended to actionQueue, which is printed for confirmation and run through
 * combatState.runCombat on Yes. After the log, combatState.state decides whether a new round
 * starts, loot is offered or the fight ends, and each exit path calls combatState.exit and pushes
 * STATE_POP. init must be given a CombatState before input arrives, because the handlers and
 * updateButtons read it.
 */
package de.quanefen.hexen.handler;

import de.quanefen.hexen.CommandEvent;
import de.quanefen.hexen.Documentation;
import de.quanefen.hexen.InputMapper;
import de.quanefen.hexen.RPG;
import de.quanefen.hexen.combat.CombatLog;
import de.quanefen.hexen.combat.CombatState;
import de.quanefen.hexen.combat.CombatState.Action;
import de.quanefen.hexen.combat.CombatState.Stat;
import de.quanefen.hexen.combat.Combatant;
import de.quanefen.hexen.combat.CombatantGroup;
import de.quanefen.hexen.combat.StaticCombat;
import de.quanefen.hexen.message.Message;
import de.quanefen.hexen.message.MessageBus;
import de.quanefen.hexen.model.CombatAction;
import de.quanefen.hexen.model.Item;
import de.quanefen.hexen.model.ItemLoot;
import de.quanefen.hexen.model.ItemType;
import de.quanefen.hexen.ui.Button;
import de.quanefen.hexen.view.CombatView;
import de.quanefen.hexen.view.StaticView;
import de.quanefen.opengl.JoystickEvent;
import de.quanefen.opengl.KeyboardEvent;
import de.quanefen.opengl.MouseEvent;
import de.quanefen.opengl.renderer.Draw2D;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CombatHandler implements IHandler {

	/**
	 * The ally whose action is being chosen. It becomes null once every eligible ally has queued
	 * an action, which is what sends nextCombatant() to TURN_CONFIRMER and makes the next walk
	 * start from the first ally.
	 */
	public Combatant currCombatant = null;
	/**
	 * Actions chosen this round in ally order, including AI-chosen ones. The whole list is handed
	 * to combatState.runCombat and then cleared; cancelPickOpt trims it from the tail.
	 */
	public LinkedList<Action> actionQueue = new LinkedList<Action>();
	/**
	 * Option index from the last keyboard command, or -1 after a joystick command. A value that is
	 * a valid button index makes any pick handler select that button and behave as if CONFIRM was
	 * pressed.
	 */
	private int keyboardOption = -1;

	// Buttons
	private CombatAction mCombatAction = null;
	private List<Combatant> mCombatants = new ArrayList<Combatant>(0);
	private List<CombatantGroup> mCombatantGroups = new ArrayList<CombatantGroup>(0);
	/**
	 * Rebuilt from scratch by updateButtons after every command. Each button's data is the object
	 * its handler casts back: a CombatAction, Combatant, CombatantGroup, Item or State depending
	 * on the state.
	 */
	public List<Button> buttons = new ArrayList<Button>();
	/**
	 * The pick handlers wrap this at both ends, and updateButtons reduces it modulo the new button
	 * count, so 4 with three buttons becomes 1.
	 */
	public int buttonIndex = 0;

	public CombatState combatState = null;
	/**
	 * Starting in INIT_CONFIRMER means the first buttons are Fight and, if allowed, Run.
	 */
	public State state = State.INIT_CONFIRMER;

	/**
	 * Number of draw calls that pass before input is accepted. draw counts it down and clears
	 * inputLock at zero, so the first 20 frames of a fight ignore keys and joystick.
	 */
	private int ignoreCommands = 20;
	private boolean inputLock = true;
	/**
	 * Set by close() and reported through requestedClose(); the exit paths shown here leave combat
	 * through STATE_POP instead.
	 */
	private boolean requestedClose = false;

	// Button methods.
	private void addButton(CombatAction action) {
		StaticView.addButton(buttons, action.getName(), action);
	}

	private void addButton(Combatant combatant) {
		StaticView.addButton(buttons, combatant.getName(), combatant);
	}

	private void addButton(CombatantGroup group) {
		StaticView.addButton(buttons, group.getName(), group);
	}

	private void addButton(Item item) {
		StaticView.addButton(buttons, item.getName(), item);
	}

	/**
	 * The label is the constant's name, so State.Run shows as "Run". The overload below takes its
	 * own label, such as "Fight!".
	 */
	private void addButton(State state) {
		StaticView.addButton(buttons, state.name(), state);
	}

	private void addButton(String name, State state) {
		StaticView.addButton(buttons, name, state);
	}

	// Other stuff.
	private void cancelPickOpt() {
		// Steps the round back to the most recent playable ally; with an empty queue there is
		// nothing to undo.
		if (this.actionQueue.isEmpty()) {
			return;
		}

		// Now, remove the previous Actions until we hit a new Combatant.
		Combatant target = null;
		// Scans from the front, stopping early at an action of the current ally, and remembers the
		// last playable subject seen as the ally to return to.
		for (int i = 0; i < this.actionQueue.size(); i++) {
			Action action = this.actionQueue.get(i);
			Combatant c = action.subject;

			if (c == this.currCombatant) {
				break;
			}

			if (c.isPlayable) {
				target = c;
			}
		}

		if (target == null) {
			// We reached the end. Nothing found.
			return;
		}

		// Substract Actions.
		do {
			// Pops from the tail up to and including the target's own action, so the target
			// chooses again. AI actions popped on the way are re-chosen when the walk passes those
			// allies again. Example: queue [A playable, B AI] with no current ally gives target A;
			// popping B and then A leaves currCombatant A and an empty queue.
			Action action = actionQueue.removeLast();
			this.currCombatant = action.subject;
		} while (this.currCombatant != target);

		// resetUI puts the restored ally back into PICK_OPT.
		this.resetUI();
	}

	private void close() {
		this.requestedClose = true;
	}

	@Override
	public void draw(Draw2D d) {
		// Counts frames, not commands: input unlocks on the draw call that brings the counter to
		// zero.
		if (this.ignoreCommands > 0) {
			this.ignoreCommands--;

			if (this.ignoreCommands == 0) {
				this.inputLock = false;
			}
		}

		CombatView.draw(d, this);
	}

	// ############
	// ### Input ##
	// ############
	@Override
	public void handleCommand(CommandEvent event, Object args) {
		// Each state has its own handler; EXIT and the option constants take no input.
		switch (this.state) {

		case INIT_CONFIRMER:
			handlePickInit(event, args);
			break;

		case TURN_CONFIRMER:
			handlePickTurn(event, args);
			break;

		case LOG_CONFIRMER:
			handleConfirmLog(event, args);
			break;

		case LOOT_CONFIRMER:
			handlePickLoot(event, args);
			break;

		case EXIT_CONFIRMER:
			handleConfirmExit(event, args);
			break;

		case PICK_OPT:
			handlePickOpt(event, args);
			break;

		case PICK_CREATURE:
			handlePickCreature(event, args);
			break;

		case PICK_GROUP:
			handlePickGroup(event, args);
			break;

		case PICK_ITEM:
			handlePickItem(event, args);
			break;

		case EXIT:
			// The combat has exited and its pop is queued: keys before the pop do nothing.
			break;

		default:
			assert false;
		}

		// Runs after every handler, because most of them change state or pending targets without
		// rebuilding the list themselves.
		this.updateButtons();
	}

	private void handleConfirmExit(CommandEvent event, Object args) {
		// Reached after the end text was printed; only CONFIRM, and only while combatState reports
		// EXIT, closes the fight.
		switch (this.combatState.state) {

		case EXIT:
			if (event == CommandEvent.CONFIRM) {
				this.state = State.EXIT;
				this.combatState.exit();
				MessageBus.push(Message.STATE_POP, null);
			}

			break;

		default:
			// NOP
			break;
		}
	}

	private void handleConfirmLog(CommandEvent event, Object args) {
		// Paging happens before the outcome switch, so PREVIOUS and NEXT scroll the log whatever
		// the outcome.
		if (event == CommandEvent.PREVIOUS) {
			CombatView.text.prevPage();
		} else if (event == CommandEvent.NEXT) {
			CombatView.text.nextPage();
		}

		// combatState.state, of type Stat and updated by runCombat, decides what follows the log.
		switch (this.combatState.state) {

		case EXIT:
			if (event == CommandEvent.CONFIRM) {
				// With no end text, combat ends at once. Otherwise the end text is shown first
				// and exit waits for another confirm.
				if (this.combatState.model.endText == null) {
					this.state = State.EXIT;
					this.combatState.exit();
					MessageBus.push(Message.STATE_POP, null);
				} else {
					CombatView.print(this.combatState.model.endText);
					this.state = State.EXIT_CONFIRMER;
				}
			}
			break;

		case RUN:
			if (event == CommandEvent.CONFIRM) {
				// The combat goes on, so a new round of choices starts. currCombatant is null
				// after a confirmed round or a failed escape, so the walk begins at the first
				// ally.
				this.resetUI();
				this.nextCombatant();
			}
			break;

		case LOOT:
			if (event == CommandEvent.CONFIRM) {
				// End text and loot share one page. Example: no end text and an empty loot list
				// leave goToExit true and combat ends without a LOOT_CONFIRMER screen.
				boolean goToExit = true;
				StringBuilder sb = new StringBuilder();

				// Print description if any.
				if (this.combatState.model.endText != null) {
					sb.append(this.combatState.model.endText + "\n\n");
					goToExit = false;
				}

				// Print loot if any.
				List<ItemLoot> items = this.combatState.getLoot();
				if (items != null && !items.isEmpty()) {
					CombatLog.Loot(sb, items);
					goToExit = false;
				}

				if (goToExit) {
					// With nothing to show, combatState is moved from LOOT to EXIT and combat ends
					// at once, as in the EXIT case without end text.
					this.combatState.state = Stat.EXIT;
					this.state = State.EXIT;
					this.combatState.exit();
					MessageBus.push(Message.STATE_POP, null);
				} else {
					// Show log.
					CombatView.print(sb);
					this.state = State.LOOT_CONFIRMER;
				}
			}
			break;

		default:
			// NOP
			break;
		}
	}

	@Override
	public void handleJoystick(JoystickEvent event) {
		if (this.inputLock) {
			return;
		}

		// Only key-down events count, so one press gives one command.
		if (!event.down) {
			return;
		}

		CommandEvent cmd = InputMapper.translate(event, this);
		if (cmd == null) {
			return;
		}

		// Clears any earlier keyboard option so a joystick command never triggers a direct pick.
		this.keyboardOption = -1;
		this.handleCommand(cmd, event);
	}

	@Override
	public void handleKeyboard(KeyboardEvent event) {
		if (this.inputLock) {
			return;
		}

		if (!event.down) {
			return;
		}

		CommandEvent cmd = InputMapper.translate(event, this);
		if (cmd == null) {
			return;
		}

		// Number-style keys map to an option index, which the pick handlers treat as
		// select-and-confirm.
		this.keyboardOption = InputMapper.getOptionIndex(cmd);
		this.handleCommand(cmd, event);
	}

	@Override
	public void handleMouse(MouseEvent event) {
		// NOP
	}

	private void handlePickCreature(CommandEvent event, Object args) {
		// A valid option index selects that button directly and turns the event into CONFIRM.
		if (0 <= this.keyboardOption && this.keyboardOption < this.buttons.size()) {
			this.buttonIndex = this.keyboardOption;
			event = CommandEvent.CONFIRM;
		}

		switch (event) {
		case PREVIOUS:
			this.buttonIndex--;
			if (this.buttonIndex < 0) {
				this.buttonIndex = this.buttons.size() - 1;
			}
			break;

		case NEXT:
			// The modulo relies on a non-empty button list in this state.
			this.buttonIndex = (this.buttonIndex + 1) % this.buttons.size();
			break;

		case CONFIRM:
			Button btn = this.buttons.get(this.buttonIndex);
			// In PICK_CREATURE the buttons come from mCombatants, so the data is a Combatant.
			Combatant targetCombatant = (Combatant) btn.data;

			this.actionQueue.add(Action.Attack(this.mCombatAction, this.currCombatant, targetCombatant));
			this.nextCombatant();
			break;

		case CANCEL:
			// Goes back to the ally's option list without queueing anything; updateButtons lists
			// the options again.
			this.state = State.PICK_OPT;
			break;

		default:
			// NOP: Do nothing.
			break;
		}
	}

	private void handlePickGroup(CommandEvent event, Object args) {
		if (0 <= this.keyboardOption && this.keyboardOption < this.buttons.size()) {
			this.buttonIndex = this.keyboardOption;
			event = CommandEvent.CONFIRM;
		}

		switch (event) {

		case PREVIOUS:
			this.buttonIndex--;
			if (this.buttonIndex < 0) {
				this.buttonIndex = this.buttons.size() - 1;
			}
			break;

		case NEXT:
			this.buttonIndex = (this.buttonIndex + 1) % this.buttons.size();
			break;

		case CONFIRM:
			Button button = this.buttons.get(this.buttonIndex);
			CombatantGroup group = (CombatantGroup) button.data;
			int combatRangeFrom = this.mCombatAction.getRangeFrom().ordinal();
			int combatRangeTo = this.mCombatAction.getRangeTo().ordinal();
			// The distance is the attacker's row range plus the group's row range plus one,
			// compared with the ordinals of the action's range bounds. Example: ranges 0 and 1
			// give distance 2. An action with bound ordinals 1 and 2 accepts it; one with 0 and 1
			// ignores the confirm, and the state stays PICK_GROUP.
			int distance = this.currCombatant.range + group.range + 1;

			if (combatRangeFrom <= distance && distance <= combatRangeTo) {
				this.actionQueue.add(Action.Attack(this.mCombatAction, this.currCombatant, group));
				this.nextCombatant();
			}
			break;

		case CANCEL:
			this.state = State.PICK_OPT;
			break;

		default:
			// NOP
			break;
		}
	}

	private void handlePickInit(CommandEvent event, Object args) {
		if (0 <= this.keyboardOption && this.keyboardOption < this.buttons.size()) {
			this.buttonIndex = this.keyboardOption;
			event = CommandEvent.CONFIRM;
		}

		switch (event) {

		case PREVIOUS:
			this.buttonIndex--;
			if (this.buttonIndex < 0) {
				this.buttonIndex = this.buttons.size() - 1;
			}
			break;

		case NEXT:
			this.buttonIndex = (this.buttonIndex + 1) % this.buttons.size();
			break;

		case CONFIRM:
			State state = (State) this.buttons.get(this.buttonIndex).data;

			switch (state) {

			case Fight:
				// An ambushed party gets no choices: the queue runs as it stands and the log
				// follows.
				if (this.combatState.model.ambushed) {
					this.runCombat();
				} else {
					this.state = State.PICK_OPT;
				}
				break;

			case Run:
				// tryRunAway settles the escape at once. On success the fight ends; otherwise a
				// round runs as in an ambush, and currCombatant is cleared so the next round
				// starts at the first ally.
				boolean escaped = this.combatState.tryRunAway();
				if (escaped) {
					assert this.combatState.state == Stat.EXIT;

					this.state = State.EXIT;
					this.combatState.exit();
					MessageBus.push(Message.STATE_POP, null);
				} else {
					this.runCombat();
					this.currCombatant = null;
				}
				break;

			default:
				// NOP
				break;
			}

			break;

		case CANCEL:
			// NOP.
			break;

		default:
			// NOP.
			break;

		}
	}

	public void handlePickItem(CommandEvent event, Object args) {
		if (0 <= this.keyboardOption && this.keyboardOption < this.buttons.size()) {
			this.buttonIndex = this.keyboardOption;
			event = CommandEvent.CONFIRM;
		}

		switch (event) {

		case PREVIOUS:
			this.buttonIndex--;
			if (this.buttonIndex < 0) {
				this.buttonIndex = this.buttons.size() - 1;
			}
			break;

		case NEXT:
			// Unlike the other pick states, this one checks for an empty list, since the buttons
			// list only consumable, usable inventory items and may be empty.
			if (this.buttons.size() > 0) {
				this.buttonIndex = (this.buttonIndex + 1) % this.buttons.size();
			}
			break;

		case CONFIRM:
			if (this.buttons.size() > 0) {
				Item item = (Item) this.buttons.get(this.buttonIndex).data;
				// The item action joins the queue like any other choice and runs with the round.
				this.actionQueue.addLast(Action.UseItem(item, this.currCombatant));
				this.nextCombatant();
			}
			break;

		case CANCEL:
			this.state = State.PICK_OPT;
			break;

		case SHOW_DOCUMENTATION:
			if (this.buttons.size() > 0) {
				Item item = (Item) this.buttons.get(this.buttonIndex).data;
				Documentation.showItem(item);
			}
			break;

		default:
			// NOP.
			break;

		}
	}

	private void handlePickLoot(CommandEvent event, Object args) {
		if (0 <= this.keyboardOption && this.keyboardOption < this.buttons.size()) {
			this.buttonIndex = this.keyboardOption;
			event = CommandEvent.CONFIRM;
		}

		switch (event) {

		case PREVIOUS:
			this.buttonIndex--;
			if (this.buttonIndex < 0) {
				this.buttonIndex = this.buttons.size() - 1;
			}
			break;

		case NEXT:
			this.buttonIndex = (this.buttonIndex + 1) % this.buttons.size();
			break;

		case CONFIRM:
			// LOOT_CONFIRMER buttons carry Take or Leave as data.
			State state = (State) this.buttons.get(this.buttonIndex).data;

			// Determine the loot.
			switch (state) {

			case Take:
				this.combatState.loot(true);
				break;

			case Leave:
				this.combatState.loot(false);
				break;

			default:
				// NOP
				break;
			}

			// Whichever button was chosen, combat ends after the loot decision.
			this.combatState.exit();
			this.state = State.EXIT;
			MessageBus.push(Message.STATE_POP, null);
			break;

		case CANCEL:
			// CANCEL and SHOW_DOCUMENTATION do nothing here, so the player must take or leave the
			// loot.
			break;

		case SHOW_DOCUMENTATION:
			break;

		default:
			break;
		}
	}

	private void handlePickOpt(CommandEvent event, Object args) {
		if (0 <= this.keyboardOption && this.keyboardOption < this.buttons.size()) {
			this.buttonIndex = this.keyboardOption;
			event = CommandEvent.CONFIRM;
		}

		switch (event) {

		case PREVIOUS:
			this.buttonIndex--;
			if (this.buttonIndex < 0) {
				this.buttonIndex = this.buttons.size() - 1;
			}
			break;

		case NEXT:
			this.buttonIndex = (this.buttonIndex + 1) % this.buttons.size();
			break;

		case CONFIRM:
			Button button = this.buttons.get(this.buttonIndex);
			Object data = button.data;

			if (data instanceof CombatAction) {

				// The next step depends on the target-type of the combat
				// action. Most obvious case: If the target type implies only
				// a single target, the target can be deduced immediately and
				// we can move on to the next state.
				// Otherwise, we need to set the combat action
				// action and the range in which we search for targets. And,
				// switch to a state in which the player can select the
				// target.

				CombatAction combatAction = (CombatAction) data;
				List<Combatant> tmpTargets = null;
				CombatantGroup tmpTargetGroup = null;
				// Clears any pending target choice from an earlier option before the new action
				// sets its own.
				this.mCombatAction = null;
				this.mCombatants.clear();
				this.mCombatantGroups.clear();

				switch (combatAction.getTarget()) {

				case ENEMY_ALL:
					// Every enemy in range is targeted at once, and the action is queued even if
					// the filtered list is empty.
					tmpTargets = StaticCombat.filterRangeCombatants(combatAction, this.currCombatant,
							this.combatState.enemies);
					tmpTargetGroup = new CombatantGroup(tmpTargets);

					this.actionQueue.add(Action.Attack(combatAction, this.currCombatant, tmpTargetGroup));
					this.nextCombatant();
					break;

				case ENEMY_GROUP_ALL:
					List<CombatantGroup> tmpTargetGroups = StaticCombat.filterRangeGroups(combatAction,
							this.currCombatant, this.combatState.enemyGroups);

					// Exactly one group in range is targeted at once, several lead to PICK_GROUP,
					// and none leaves the player in PICK_OPT with nothing queued.
					if (tmpTargetGroups.size() == 1) {
						this.actionQueue.add(Action.Attack(combatAction, this.currCombatant, tmpTargetGroups.get(0)));
						this.nextCombatant();
					} else if (tmpTargetGroups.size() > 1) {
						this.mCombatAction = combatAction;
						this.mCombatantGroups.addAll(tmpTargetGroups);

						this.state = State.PICK_GROUP;
					}

					break;

				// Handled the same way as ENEMY_GROUP_ALL; the two differ only in how
				// printActionQueue and later code read the target type.
				case ENEMY_GROUP_ONE:
					tmpTargetGroups = StaticCombat.filterRangeGroups(combatAction, this.currCombatant,
							this.combatState.enemyGroups);

					if (tmpTargetGroups.size() == 1) {
						this.actionQueue.add(Action.Attack(combatAction, this.currCombatant, tmpTargetGroups.get(0)));
						this.nextCombatant();
					} else if (tmpTargetGroups.size() > 1) {
						this.mCombatAction = combatAction;
						this.mCombatantGroups.addAll(tmpTargetGroups);

						this.state = State.PICK_GROUP;
					}
					break;

				case ENEMY_ONE:
					tmpTargets = StaticCombat.filterRangeCombatants(combatAction, this.currCombatant,
							this.combatState.enemies);
					tmpTargetGroup = new CombatantGroup(tmpTargets);

					// Same one, several or none rule as for groups, but the choice is among single
					// creatures in PICK_CREATURE.
					if (tmpTargetGroup.size() == 1) {
						this.actionQueue.add(Action.Attack(combatAction, this.currCombatant, tmpTargetGroup));
						this.nextCombatant();
					} else if (tmpTargetGroup.size() > 1) {
						this.mCombatAction = combatAction;
						this.mCombatants.addAll(tmpTargetGroup.list());

						this.state = State.PICK_CREATURE;
					}

					break;

				case PARTY_ALL:
					// Targets every ally in combatState.allies, without filtering dead or fled
					// ones.
					tmpTargetGroup = new CombatantGroup(this.combatState.allies);

					this.actionQueue.add(Action.Attack(combatAction, this.currCombatant, tmpTargetGroup));
					this.nextCombatant();
					break;

				case PARTY_GROUP_ALL:
					// Expects exactly two ally groups, at indices 0 and 1, which printActionQueue
					// names front row and back row. If only one is active it is chosen at once.
					CombatantGroup group0 = this.combatState.allyGroups.get(0);
					CombatantGroup group1 = this.combatState.allyGroups.get(1);

					if (group0.isActive() && !group1.isActive()) {
						this.actionQueue.add(Action.Attack(combatAction, this.currCombatant, group0));
						this.nextCombatant();
					} else if (!group0.isActive() && group1.isActive()) {
						this.actionQueue.add(Action.Attack(combatAction, this.currCombatant, group1));
						this.nextCombatant();
					} else if (group0.isActive() && group1.isActive()) {
						this.mCombatAction = combatAction;
						this.mCombatantGroups.addAll(this.combatState.allyGroups);

						this.state = State.PICK_GROUP;
					} else {
						// One of the groups needs to be active!
						assert false;
					}

					break;

				case PARTY_ONE:
					tmpTargetGroup = new CombatantGroup(this.combatState.allies);
					// Allies that ran away cannot be targeted. A lone remaining ally is targeted
					// at once, which may be the acting ally itself.
					tmpTargetGroup.removeIf(c -> c.hasRunAway());
					if (tmpTargetGroup.size() == 1) {
						this.actionQueue.add(Action.Attack(combatAction, this.currCombatant, tmpTargetGroup));
						this.nextCombatant();
					} else if (tmpTargetGroup.size() > 1) {
						this.mCombatAction = combatAction;
						this.mCombatants.addAll(tmpTargetGroup.list());

						this.state = State.PICK_CREATURE;
					}
					break;

				case SELF:
					tmpTargetGroup = new CombatantGroup();
					tmpTargetGroup.add(this.currCombatant);

					this.actionQueue.add(Action.Attack(combatAction, this.currCombatant, tmpTargetGroup));
					this.nextCombatant();
					break;

				default:
					break;
				}

			} else if (data instanceof State) {
				switch ((State) data) {

				case Item:
					// Switches to item selection; updateButtons lists the usable consumables.
					this.state = State.PICK_ITEM;
					break;

				case Run:
					// Here running away is queued as a round action, unlike the Run button in
					// INIT_CONFIRMER, which is resolved immediately.
					this.actionQueue.add(Action.RunAway(this.currCombatant));
					this.nextCombatant();
					break;

				case Pass:
					this.actionQueue.add(Action.Pass(this.currCombatant));
					this.nextCombatant();
					break;

				case MoveForward:
					this.actionQueue.add(Action.MoveForward(this.currCombatant));
					this.nextCombatant();
					break;

				case MoveBackward:
					this.actionQueue.add(Action.MoveBackward(this.currCombatant));
					this.nextCombatant();
					break;

				default:
					// NOP
					break;
				}
			} else {
				assert false;
			}
			break;

		case CANCEL:
			// Undoes back to the last playable ally that already chose.
			this.cancelPickOpt();
			break;

		case SHOW_DOCUMENTATION:
			// Shows documentation only for combat-action buttons; State buttons have none.
			data = this.buttons.get(this.buttonIndex).data;
			if (data instanceof CombatAction) {
				Documentation.showCombatAction((CombatAction) data);
			}
			break;

		default:
			// NOP.
			break;
		}
	}

	private void handlePickTurn(CommandEvent event, Object args) {
		if (0 <= this.keyboardOption && this.keyboardOption < this.buttons.size()) {
			this.buttonIndex = this.keyboardOption;
			event = CommandEvent.CONFIRM;
		}

		switch (event) {

		case PREVIOUS:
			this.buttonIndex--;
			if (this.buttonIndex < 0) {
				this.buttonIndex = this.buttons.size() - 1;
			}
			break;

		case NEXT:
			this.buttonIndex = (this.buttonIndex + 1) % this.buttons.size();
			break;

		case CONFIRM:
			State state = (State) this.buttons.get(this.buttonIndex).data;

			switch (state) {

			case Yes:
				// Executes the queued round and moves on to the log.
				this.runCombat();
				break;

			case No:
				// Discards every choice of the round and restarts the walk at the first ally; AI
				// allies choose again too.
				this.resetUI();
				this.actionQueue.clear();
				this.currCombatant = null;
				this.nextCombatant(); // That should reset the UI.
				break;

			default:
				// NOP
				break;
			}

			break;

		case CANCEL:
			// Reopens the choice of the last playable ally in the queue, which resetUI leaves in
			// PICK_OPT.
			this.cancelPickOpt();
			assert this.state == State.PICK_OPT;
			break;

		case SHOW_DOCUMENTATION:
			break;

		default:
			// NOP
			break;
		}
	}

	public void init(CombatState combatState) {
		this.combatState = combatState;

		// currCombatant is null on a fresh handler, so this finds the first eligible ally.
		this.currCombatant = this.nextCombatant(this.currCombatant);
		CombatView.init(this);
		this.updateButtons();
		// Shows the entries combatState's log already holds before any input.
		this.printCombatLog();
	}

	public boolean isPartyDead() {
		RPG rpg = RPG.getInstance();

		return rpg.party.isDead();
	}

	private void nextCombatant() {
		// resetUI sets PICK_OPT and clears pending targets before the next ally is chosen.
		this.resetUI();
		this.currCombatant = this.nextCombatant(this.currCombatant);

		// Non-playable allies get their action from combatState.combatAI and are passed over
		// without input.
		while (this.currCombatant != null && !this.currCombatant.isPlayable) {
			// We've reached an enemy creature, choose an action for it.
			Action action = this.combatState.combatAI.handle(this.currCombatant);
			this.actionQueue.add(action);

			this.currCombatant = this.nextCombatant(this.currCombatant);
		}

		// Finished with queueing all allies.
		if (this.currCombatant == null) {
			// Every eligible ally has queued an action; the player now confirms the printed queue
			// with Yes or No.
			this.printActionQueue();
			this.state = State.TURN_CONFIRMER;
		} else {
			// Update buttons.
			this.updateButtons();
		}
	}

	// Finds the next possible ally.
	private Combatant nextCombatant(Combatant current) {
		List<Combatant> list = this.combatState.allies;

		// Default: Start from beginning.
		int offset = 0;

		// Combatant already set? Skip to the next combatant.
		if (current != null) {
			// Finds current's index by identity; offset++ then starts the search after it. If
			// current is absent, offset ends at size+1 and the method returns null.
			for (offset = 0; offset < list.size(); offset++) {
				if (list.get(offset) == current) {
					break;
				}
			}
			offset++;
		}

		// Skip over combatants that are ambushed, dead or have run away.
		for (int i = offset; i < list.size(); i++) {
			Combatant comb = list.get(i);

			// Example: allies [A, B dead, C] with current A give offset 1; B is skipped and C is
			// returned, while current C yields null.
			if (comb.ambushed == false && comb.isDead() == false && comb.hasRunAway() == false) {
				return comb;
			}
		}

		// No other combatant exists, we reached the end of the list.
		return null;
	}

	private void printActionQueue() {
		StringBuilder sb = new StringBuilder();

		for (Action action : this.actionQueue) {
			switch (action.action) {

			case ATTACK:
				String subjName = action.subject.getName();
				// Attack lines describe the action by its first target object.
				String objectName = action.objects.get(0).getName();
				String actionName = action.combatAction.getName();
				// Ranges are 0-based in the code but shown 1-based, so range 0 prints as "(1)".
				int clientRange = action.objects.get(0).range + 1;

				switch (action.combatAction.getTarget()) {

				case ENEMY_ALL:
					sb.append(String.format("%s uses %s on enemies.", subjName, actionName));
					break;

				case ENEMY_GROUP_ALL:
				case ENEMY_GROUP_ONE:
					sb.append(String.format("%s uses %s on group %s (%d).", subjName, actionName, objectName,
							clientRange));
					break;

				case ENEMY_ONE:
					sb.append(String.format("%s uses %s on %s (%d).", subjName, actionName, objectName, clientRange));
					break;

				case PARTY_ALL:
					sb.append(String.format("%s uses %s on party.", subjName, actionName));
					break;

				case PARTY_GROUP_ALL:
					// Ally group range 0 is named the front row, any other the back row.
					String groupName = (action.objects.range == 0) ? "front row" : "back row";
					sb.append(String.format("%s uses %s on %s (%d).", subjName, actionName, groupName, clientRange));
					break;

				case PARTY_ONE:
					if (subjName == objectName) {
						sb.append(String.format("%s uses %s on self.", subjName, actionName));
					} else {
						sb.append(String.format("%s uses %s on %s (%d).", subjName, actionName, objectName, clientRange));
					}
					break;

				case SELF:
					sb.append(String.format("%s uses %s on self.", subjName, actionName));
					break;

				default:
					break;
				}

				break;

			case RUN_AWAY:
				// "<creature> tries to run away."
				subjName = action.subject.getName();

				sb.append(String.format("%s tries to run away.", subjName));
				break;

			case USE_ITEM:
				// "<creature> uses <item>."
				subjName = action.subject.getName();
				String itemName = action.item.getName();

				sb.append(String.format("%s uses %s.", subjName, itemName));
				break;

			case PASS:
				subjName = action.subject.getName();

				sb.append(String.format("%s passes.", subjName));
				break;

			default:
				// Other action kinds print their own toString.
				sb.append(action.toString());
				break;
			}

			sb.append("\n");
		}

		CombatView.print(sb);
	}

	private void printCombatLog() {
		StringBuilder sb = new StringBuilder();

		// Entries are separated by a blank line.
		for (String str : this.combatState.combatLog.list()) {
			sb.append(str);
			sb.append("\n\n");
		}

		CombatView.print(sb);
	}

	@Override
	public boolean requestedClose() {
		return this.requestedClose;
	}

	@Override
	public boolean requestedPop() {
		// Leaving combat goes through STATE_POP on the MessageBus, not through this flag.
		return false;
	}

	private void resetUI() {
		this.buttonIndex = 0;
		this.buttons.clear();
		this.mCombatAction = null;
		this.mCombatants.clear();
		this.mCombatantGroups.clear();
		// resetUI also forces PICK_OPT, so callers that need another state set it afterwards.
		this.state = State.PICK_OPT;
	}

	private void runCombat() {
		// The whole round goes to combatState, which executes it and fills combatLog and
		// combatState.state for handleConfirmLog.
		this.combatState.runCombat(this.actionQueue);
		this.printCombatLog();

		this.actionQueue.clear();
		this.state = State.LOG_CONFIRMER;
	}

	@Override
	public void update() {
		// NOP.
	}

	@SuppressWarnings("incomplete-switch")
	private void updateButtons() {
		this.buttons.clear();

		switch (this.state) {

		case INIT_CONFIRMER:
			this.addButton("Fight!", State.Fight);
			// Run is offered only when the encounter allows it and the party was not ambushed.
			if (this.combatState.model.canRunAway && !this.combatState.model.ambushed) {
				this.addButton(State.Run);
			}
			break;

		case TURN_CONFIRMER:
			this.addButton(State.Yes);
			this.addButton(State.No);
			break;

		case LOOT_CONFIRMER:
			assert this.combatState.loot != null && !this.combatState.loot.isEmpty();
			// The Leave label shows combatState.calcValue of the loot at factor 0.5.
			int value = this.combatState.calcValue(this.combatState.loot, 0.5f);

			this.addButton(State.Take);
			this.addButton("Leave ($" + value + ")", State.Leave);
			break;

		case PICK_OPT:
			Combatant currCombatant = this.currCombatant;

			// An ally that is skipping its turn can only pass.
			if (currCombatant.isSkippingTurn()) {
				// Only pass is available.
				this.addButton(State.Pass);
			} else {
				if (currCombatant.isPlayable) {
					List<CombatAction> combatActions = this.combatState.filterCombatActions(currCombatant,
							currCombatant.getCombatActions());

					for (CombatAction combatAction : combatActions) {
						this.addButton(combatAction);
					}

					// The combat actions that combatState lets this ally use come first, then
					// Item. Run comes last and is also offered to allies that are not playable.
					this.addButton(State.Item);
				}

				this.addButton(State.Run);
			}
			break;

		case PICK_CREATURE:
			for (Combatant combatant : this.mCombatants) {
				this.addButton(combatant);
			}
			break;

		case PICK_GROUP:
			for (CombatantGroup group : this.mCombatantGroups) {
				this.addButton(group);
			}
			break;

		case PICK_ITEM:
			for (Item item : RPG.getInstance().party.inventory) {
				// Only consumable items that report themselves usable are listed.
				if (item.getType() == ItemType.Consume && item.isUseable()) {
					this.addButton(item);
				}
			}
			break;

		}

		// With no buttons the index is left as it is; the handlers that index into the list then
		// depend on a non-empty list.
		if (this.buttons.size() > 0) {
			// We have found a valid set of items. Make sure the index
			// is within bounds.
			this.buttonIndex = this.buttonIndex % this.buttons.size();
		}
	}

	/**
	 * The first group are handler states switched on in handleCommand and updateButtons. The
	 * second group are option values carried as button data and matched by the pick handlers.
	 */
	public static enum State {
		// States.
		INIT_CONFIRMER, TURN_CONFIRMER, LOG_CONFIRMER, LOOT_CONFIRMER, EXIT_CONFIRMER, PICK_OPT, PICK_CREATURE,
		PICK_GROUP, PICK_ITEM, EXIT, END_TEXT,

		// Options.
		Item, Fight, Run, Pass, Take, Leave, Yes, No, MoveForward, MoveBackward,
	}
}
