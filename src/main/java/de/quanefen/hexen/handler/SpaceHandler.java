/*
 * Drives the exploration screen for the party's current map location. On SPACE_ON_ENTER or
 * SPACE_ON_LOAD messages it rebuilds the scene portrait, map renderers, textbox and the list of
 * clickable tile options from the party's tile. Keyboard, joystick and mouse input is turned into
 * CommandEvents and passed to handleCommand, which moves the party, runs object actions or pushes
 * other handlers. The option list, the fixed menu buttons, selectedButtonIndex, inputMode and the
 * text fields are shared state read by SpaceView when drawing. Only joystick input leaves the
 * Default input mode; keyboard and mouse input is ignored outside it.
 */
package de.quanefen.hexen.handler;

import de.quanefen.hexen.CommandEvent;
import de.quanefen.hexen.Hexen;
import de.quanefen.hexen.InputMapper;
import de.quanefen.hexen.RPG;
import de.quanefen.hexen.StaticLog;
import de.quanefen.hexen.StaticRPG;
import de.quanefen.hexen.action.Action;
import de.quanefen.hexen.bestiary.Bestiary;
import de.quanefen.hexen.deadpool.DeadpoolSystem;
import de.quanefen.hexen.enums.Direction;
import de.quanefen.hexen.map.Location;
import de.quanefen.hexen.map.MapObject;
import de.quanefen.hexen.map.Tile;
import de.quanefen.hexen.map.TileEdge;
import de.quanefen.hexen.map.TileObject;
import de.quanefen.hexen.message.EventBus;
import de.quanefen.hexen.message.ISubscriber;
import de.quanefen.hexen.message.Message;
import de.quanefen.hexen.message.MessageBus;
import de.quanefen.hexen.model.Party;
import de.quanefen.hexen.model.Scene;
import de.quanefen.hexen.renderer.Assets;
import de.quanefen.hexen.renderer.Map2DGridRenderer;
import de.quanefen.hexen.renderer.Map3DRenderer;
import de.quanefen.hexen.renderer.MapIsoRenderer;
import de.quanefen.hexen.renderer.MapRenderer;
import de.quanefen.hexen.ui.Button;
import de.quanefen.hexen.view.SpaceView;
import de.quanefen.opengl.Color;
import de.quanefen.opengl.Joystick;
import de.quanefen.opengl.JoystickEvent;
import de.quanefen.opengl.KeyboardEvent;
import de.quanefen.opengl.MouseEvent;
import de.quanefen.opengl.math.Rect2f;
import de.quanefen.opengl.renderer.Draw2D;
import de.quanefen.util.Strings;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements IHandler for drawing, input and updates, and ISubscriber so notify receives map and
 * description messages.
 */
public class SpaceHandler implements IHandler, ISubscriber {
    // ---------------------------------
    // Constants
    // ---------------------------------
    private final static char CHAR_EAST = 16;
    private final static char CHAR_WEST = 17;
    private final static char CHAR_NORTH = 30;
    private final static char CHAR_SOUTH = 31;
    /**
     * Sentinel for selectedButtonIndex, and the value InputMapper.getOptionIndex returns for
     * commands without an option hotkey.
     */
    private static final int NO_SELECTION = -1;

    // ---------------------------------
    // Constructor
    // ---------------------------------
    public SpaceHandler() {
        // Subscribing here means location messages reach notify from creation on; createButtons
        // reads SpaceView.menuRect, so that rect must be set before construction.
        MessageBus.subscribe(this);
        createButtons();
    }

    // ---------------------------------
    // Enums
    // ---------------------------------
    public enum ItemAction {EXAMINE, LOOK_AT, unknown}

    /**
     * Default runs hotkeys directly, OptionSelection cycles through options, and ButtonSelection
     * cycles through the menu buttons; only handleJoystick switches between them.
     */
    public enum InputMode {Default, OptionSelection, ButtonSelection}

    // ---------------------------------
    // Members
    // ---------------------------------
    // Scene/Portrait
    public Scene scene = new Scene();

    // All button types
    public List<Button> options = new ArrayList<>(0);
    public List<Button> buttons = new ArrayList<>(0);

    /**
     * One index shared by both lists: it tracks the hovered option for the mouse and the
     * highlighted entry in the joystick selection modes.
     */
    public int selectedButtonIndex = NO_SELECTION;

    // Textbox
    public String text = null;
    /**
     * textSpace holds the wrapped tile text; textHoverOption holds the wrapped description of the
     * hovered or selected option, and text points at whichever is shown.
     */
    private String textSpace = null;
    private String textHoverOption = null;

    /**
     * Set from the tile type in update(Location): true only on DARKNESS tiles.
     */
    public boolean hideMap = false;
    public boolean restrictView = false;
    /**
     * Toggled by Tab; while true, joystick d-pad and bumpers move and turn the party instead of
     * going through InputMapper.
     */
    public boolean draw2dMap = false;

    /**
     * Strings from SHOW_DESCRIPTION messages wait here until the next updateTextbox appends them
     * and empties the queue.
     */
    private LinkedList<String> showDescriptionList = new LinkedList<>();

    public InputMode inputMode = InputMode.Default;

    // ---------------------------------
    // Methods
    // ---------------------------------
    private void addEdge(TileEdge edge, Direction direction) {
        // A missing edge, an edge without an object, or an invisible object adds no option; e.g. a
        // visible object labelled "Door" on the north edge becomes CHAR_NORTH followed by " Door".
        if (edge == null) return;
        if (edge.object == null) return;
        if (!edge.object.visible) return;

        TileObject object = edge.object;
        Button button = new Button();
        setTex(button, object.type);
        button.label = getChar(direction) + " " + object.label;
        button.command = CommandEvent.OBJECT_ACTION;
        button.data = object;
        button.colorBackground = Color.GREY;
        options.add(button);
    }

    /**
     * Stacks the buttons in one column, 192 by 16 each, with the last row ending at rect.bottom();
     * e.g. three buttons with bottom 300 get y values 252, 268 and 284.
     */
    private void alignButtonsToRect(List<Button> buttons, Rect2f rect) {
        float slotWidth = 192.0f;
        float rowHeight = 16.0f;
        final float spaceY = 0.0f;

        float x = rect.x;
        float y = rect.bottom() - buttons.size() * rowHeight;

        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).rect = new Rect2f(x, y + i * (rowHeight + spaceY), slotWidth, rowHeight);
        }
    }

    /**
     * Quarter turn counterclockwise; a value outside the four cardinal cases comes back unchanged.
     */
    private Direction ccwDir(Direction direction) {
        switch (direction) {
            case NORTH:
                return Direction.WEST;
            case EAST:
                return Direction.NORTH;
            case SOUTH:
                return Direction.EAST;
            case WEST:
                return Direction.SOUTH;
            default:
                return direction;
        }
    }

    /**
     * Resets selection, both button lists and the shown text; inputMode and the textSpace field
     * are left as they are.
     */
    public void clear() {
        selectedButtonIndex = NO_SELECTION;
        options.clear();
        buttons.clear();
        text = null;
    }

    /**
     * Builds the five menu buttons in the order Inventory, Party, Quest, Rest, Save, which is also
     * the order ButtonSelection cycles through.
     */
    private void createButtons() {
        Button button;

        // Inventory
        button = new Button();
        button.command = CommandEvent.INVENTORY;
        button.label = "Inventory";
        // Texture x offset is 32 times the icon's column in Assets.button32, at y 32; e.g.
        // Inventory uses column 2, so x 64.
        button.setTexture(Assets.button32, 32 * 2, 32, 32, 32);
        buttons.add(button);

        // Party
        button = new Button();
        button.command = CommandEvent.PARTY;
        button.label = "Party";
        button.setTexture(Assets.button32, 32 * 0, 32, 32, 32);
        buttons.add(button);

        // Quest
        button = new Button();
        button.command = CommandEvent.QUESTS;
        button.label = "Quest";
        button.setTexture(Assets.button32, 32 * 1, 32, 32, 32);
        buttons.add(button);

        // Rest
        button = new Button();
        button.command = CommandEvent.REST;
        button.label = "Rest";
        button.setTexture(Assets.button32, 32 * 3, 32, 32, 32);
        buttons.add(button);

        // Save
        button = new Button();
        button.command = CommandEvent.SAVE_LOAD_GAME;
        button.label = "Save";
        button.setTexture(Assets.button32, 32 * 4, 32, 32, 32);
        buttons.add(button);

        // Align the buttons
        float left = SpaceView.menuRect.x;
        float top = SpaceView.menuRect.y;
        int height = 1;
        int width = 8;

        // Lays buttons into a grid of 1 row by 8 slots of 32 pixels from the menu corner; slots
        // past the fifth button stay empty, and Save (index 4) lands at left + 128.
        int dataIndex = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (dataIndex < buttons.size()) {
                    Button b = buttons.get(dataIndex);
                    b.rect = new Rect2f(left + x * 32f, top + y * 32f, 32f, 32f);
                }
                dataIndex++;
            }
        }

        for (Button b : buttons) {
            b.colorBackground = Color.GREY;
            b.colorSelected = Color.WHITE;
        }

    }

    /**
     * Quarter turn clockwise; applying it twice gives the opposite direction, which the backward
     * moves use.
     */
    private Direction cwDir(Direction direction) {
        switch (direction) {
            case NORTH:
                return Direction.EAST;
            case EAST:
                return Direction.SOUTH;
            case SOUTH:
                return Direction.WEST;
            case WEST:
                return Direction.NORTH;
            default:
                return direction;
        }
    }

    @Override
    public void draw(Draw2D g) {
        // SpaceView reads this handler's public fields to render.
        SpaceView.draw(g, this);
    }

    private char getChar(Direction direction) {
        switch (direction) {
            case EAST:
                return CHAR_EAST;
            case WEST:
                return CHAR_WEST;
            case SOUTH:
                return CHAR_SOUTH;
            case NORTH:
                return CHAR_NORTH;
            default:
                // Any direction outside the four cases shows '?'.
                return '?';
        }
    }

    /**
     * Returns the first entry whose selected flag is set, or null when none is.
     */
    public Button getSelected(List<Button> choices) {
        for (Button choice : choices) {
            if (choice.selected) return choice;
        }
        return null;
    }

    @Override
    public void handleCommand(CommandEvent command, Object data) {
        RPG rpg = RPG.getInstance();
        Party party = rpg.party;
        Direction moveDir = null;

        switch (command) {
            case MOVE_NORTH:
                moveDir = Direction.NORTH;
                party.direction = Direction.NORTH;
                break;

            case MOVE_EAST:
                moveDir = Direction.EAST;
                party.direction = Direction.EAST;
                break;

            case MOVE_SOUTH:
                moveDir = Direction.SOUTH;
                party.direction = Direction.SOUTH;
                break;

            case MOVE_WEST:
                moveDir = Direction.WEST;
                party.direction = Direction.WEST;
                break;

            case OBJECT_ACTION:
                // Data that is not a MapObject, or an object without actions, does nothing;
                // otherwise each action is performed in list order with the object as argument.
                if (!(data instanceof MapObject)) {
                    break;
                }
                MapObject obj = (MapObject) data;
                if (obj.actions == null) {
                    break;
                }
                for (Action action : obj.actions) {
                    action.perform(data);
                }
                break;

            case QUESTS:
                // These cases push another handler onto Hexen.game.handler; this handler stays
                // beneath it.
                Hexen.game.handler.pushQuestHandler();
                break;
            case PARTY:
                Hexen.game.handler.pushPartyHandler();
                break;
            case BESTIARY:
                Hexen.game.handler.pushBestiaryHandler(new Bestiary());
                break;
            case DEADPOOL:
                Hexen.game.handler.pushDeadpoolHandler();
                break;
            case REST:
                Hexen.game.handler.pushRestHandler();
                break;
            case INVENTORY:
                Hexen.game.handler.pushInventoryHandler();
                break;
            case SAVE_LOAD_GAME:
                Hexen.game.handler.pushSaveGameHandler();
                break;
            case QUICKSAVE:
                // The game is saved or loaded before the event is raised. A failed save raises
                // none.
                if (Hexen.game.quickSave()) EventBus.QuickSaved();
                break;
            case QUICKLOAD:
                Hexen.game.quickLoad();
                // QuickLoad is raised whether or not quickLoad succeeded, unlike QuickSaved above.
                EventBus.QuickLoad();
                break;

            default:
                // With assertions disabled, an unmatched command is silently ignored.
                assert (false) : "Unknown command: " + command;
                break;
        }

        if (moveDir != null) {
            // Facing has already changed even if the move fails.
            StaticRPG.Result result = StaticRPG.move(party, moveDir);
            if (result == StaticRPG.Result.PATH_BLOCKED) {
                // The blocking edge is read in the move direction on the party's current tile;
                // only locked doors and walls raise an event, other edge types stay silent.
                TileEdge edge = party.getLocation().getTile().getEdge(moveDir);
                switch (edge.type) {
                    case TileEdge.DOOR_LOCKED: // Locked door
                        EventBus.DoorLocked();
                        break;
                    case TileEdge.WALL: // Wall
                        EventBus.RunAgainstWall();
                        break;
                }
            }
        }
    }

    @Override
    public void handleJoystick(JoystickEvent event) {
        // Only button presses count; releases are dropped before any mapping.
        if (!event.down) return;

        if (inputMode == InputMode.Default && draw2dMap) {
            MapRenderer mapRenderer = MapRenderer.getInstance();
            Map2DGridRenderer map2DGridRenderer = Map2DGridRenderer.getInstance();
            Map3DRenderer map3DRenderer = Map3DRenderer.getInstance();
            MapIsoRenderer mapIsoRenderer = MapIsoRenderer.getInstance();

            RPG rpg = RPG.getInstance();
            Party party = rpg.party;
            Direction direction = party.direction;
            // These moves are relative to the facing: UP forward, DOWN backward, R1 to the right,
            // L1 to the left; they call StaticRPG.move directly, so facing is kept and no
            // blocked-path event is raised.
            switch (event.button) {
                case Joystick.UP: // D-pad up
                    StaticRPG.move(party, direction);
                    return;
                case Joystick.DOWN: // D-pad down
                    StaticRPG.move(party, cwDir(cwDir(direction)));
                    return;
                case Joystick.R1: // Right bumper
                    StaticRPG.move(party, cwDir(direction));
                    return;
                case Joystick.L1: // Left bumper
                    StaticRPG.move(party, ccwDir(direction));
                    return;
                // Turning refreshes each renderer for the new facing; the 3D rotator gains 90 for
                // a left turn and loses 90 for a right turn.
                case Joystick.LEFT: // D-pad left
                    party.direction = ccwDir(direction);
                    mapRenderer.update(party.getLocation());
                    mapIsoRenderer.update(party.getLocation());
                    map2DGridRenderer.update(party.getLocation(), party.direction);
                    map3DRenderer.rotator += 90;
                    return;
                case Joystick.RIGHT: // D-pad right
                    party.direction = cwDir(direction);
                    mapRenderer.update(party.getLocation());
                    mapIsoRenderer.update(party.getLocation());
                    map2DGridRenderer.update(party.getLocation(), party.direction);
                    map3DRenderer.rotator -= 90;
                    return;
            }
        }

        // Get the mapped user input (Command will be NULL if no key assigned)
        CommandEvent command = InputMapper.translate(event, this);
        if (command == null) return;

        // Get the optionIndex (Will be -1 if no hotkey assigned)
        int optionIndex = InputMapper.getOptionIndex(command);

        // Handle inputs
        if (inputMode == InputMode.Default) {
            if (optionIndex == NO_SELECTION) {
                switch (command) {
                    // Opens the menu with the first button (Inventory) highlighted.
                    case SHOW_SPACE_MENU:
                        inputMode = InputMode.ButtonSelection;
                        selectFirst(buttons);
                        break;
                    default:
                        handleCommand(command, null);
                        break;
                }
            } else {
                // An option hotkey past the end of the list is ignored.
                if (optionIndex >= options.size()) return;
                // With a single option the hotkey must be index 0, so it runs at once; with
                // several, selection mode starts at option 0 regardless of which index was
                // pressed, e.g. index 2 of 3 still highlights the first.
                if (options.size() == 1) {
                    Button button = options.get(optionIndex);
                    handleCommand(button.command, button.data);
                } else {
                    inputMode = InputMode.OptionSelection;
                    selectFirst(options);
                    updateText(options);
                }
            }
        } else if (inputMode == InputMode.ButtonSelection) {
            switch (command) {
                case PREVIOUS:
                    selectPrev(buttons);
                    break;
                case NEXT:
                    selectNext(buttons);
                    break;
                case CONFIRM:
                    // Mode stays ButtonSelection after confirming, so the menu is still active
                    // when the pushed handler returns.
                    Button button = getSelected(buttons);
                    handleCommand(button.command, button.data);
                    break;
                case CANCEL:
                    inputMode = InputMode.Default;
                    unselect(buttons);
                    break;
            }
        } else if (inputMode == InputMode.OptionSelection) {
            switch (command) {
                case PREVIOUS:
                    selectPrev(options);
                    updateText(options);
                    break;
                case NEXT:
                    selectNext(options);
                    updateText(options);
                    break;
                case CONFIRM:
                    // The selection is read before unselect clears the flags, and the mode is
                    // reset first so the command runs with Default input; updateText then falls
                    // back to the tile text.
                    Button button2 = getSelected(options);

                    inputMode = InputMode.Default;
                    unselect(options);
                    updateText(options);

                    handleCommand(button2.command, button2.data);
                    break;
                case CANCEL:
                    inputMode = InputMode.Default;
                    unselect(options);
                    updateText(options);
                    break;
            }
        }
    }

    @Override
    public void handleKeyboard(KeyboardEvent event) {
        // Keys are ignored in the joystick selection modes so they cannot disturb a highlighted
        // entry.
        if (inputMode != InputMode.Default) return;
        if (!event.down) return;

        if (event.down) {
            Map2DGridRenderer map2DGridRenderer = Map2DGridRenderer.getInstance();
            Map3DRenderer map3DRenderer = Map3DRenderer.getInstance();
            MapRenderer mapRenderer = MapRenderer.getInstance();
            MapIsoRenderer mapIsoRenderer = MapIsoRenderer.getInstance();

            RPG rpg = RPG.getInstance();
            Party party = rpg.party;
            Direction direction = party.direction;
            switch (event.key) {
                case 258: // Tab
                    draw2dMap = !draw2dMap;
                    // The 2D grid renderer is only refreshed when the map is switched on.
                    if (draw2dMap) map2DGridRenderer.update(party.getLocation(), direction);
                    return;

                // Keypad moves work whether or not the 2D map is shown, unlike the joystick path,
                // and bypass handleCommand's blocked feedback.
                case 328: // Keypad 8
                    StaticRPG.move(party, direction);
                    return;

                case 322: // Keypad 2
                    StaticRPG.move(party, cwDir(cwDir(direction)));
                    return;

                case 326: // Keypad 6
                    StaticRPG.move(party, cwDir(direction));
                    return;

                case 324: // Keypad 4
                    StaticRPG.move(party, ccwDir(direction));
                    return;

                case 327: // Keypad 7
                    party.direction = ccwDir(direction);
                    mapRenderer.update(party.getLocation());
                    mapIsoRenderer.update(party.getLocation());
                    map2DGridRenderer.update(party.getLocation(), party.direction);
                    map3DRenderer.rotator += 90;
                    return;

                case 329: // Keypad 9
                    party.direction = cwDir(direction);
                    mapRenderer.update(party.getLocation());
                    mapIsoRenderer.update(party.getLocation());
                    map2DGridRenderer.update(party.getLocation(), party.direction);
                    map3DRenderer.rotator -= 90;
                    return;
            }
        }

        // Get the mapped user input (Command will be NULL if no key assigned)
        CommandEvent command = InputMapper.translate(event, this);
        if (command == null) return;

        // Get the optionIndex (Will be -1 if no hotkey assigned)
        int optionIndex = InputMapper.getOptionIndex(command);

        // If we have no option index, use the command directly
        if (optionIndex == NO_SELECTION) {
            handleCommand(command, null);
        }
        // Otherwise get the button at the option index and handle its command
        else {
            // Unlike the joystick path, a keyboard option hotkey runs its option directly even
            // when several options exist.
            if (optionIndex >= options.size()) return;
            Button button = options.get(optionIndex);
            handleCommand(button.command, button.data);
        }
    }

    @Override
    public void handleMouse(MouseEvent event) {
        // Mouse input is ignored in the joystick selection modes.
        if (inputMode != InputMode.Default) return;

        // A non-press event is treated as hover: the option under the cursor becomes
        // selectedButtonIndex and its description is shown.
        if (!event.down) {
            for (int i = 0; i < options.size(); i++) {
                Button choice = options.get(i);
                if (choice.rect.contains(event.x, event.y)) {

                    // The button index changed
                    if (i != selectedButtonIndex) {
                        text = textSpace;

                        // If the button is an object with description text
                        if (choice.data instanceof TileObject) {
                            TileObject object = (TileObject) choice.data;
                            if (object.description != null && !object.description.isEmpty()) {

                                // Set textbox
                                textHoverOption = wrap(object.description);
                                text = textHoverOption;
                            }
                        }
                    }
                    selectedButtonIndex = i;
                    return;
                }
            }
            // The cursor is over no option, so the tile text returns and the selection is cleared.
            text = textSpace;
            selectedButtonIndex = NO_SELECTION;
            return;
        }

        // Check if we hit the movement buttons
        if (SpaceView.mapRect.contains(event.x, event.y)) {
            Rect2f rect = SpaceView.mapRect;
            // Cells are 32 pixels; the four move cells form a cross around cell (3,3), e.g. a
            // press at mapRect.x + 100, mapRect.y + 70 gives cell (3,2) and moves north.
            int buttonX = (int) ((event.x - rect.x) / 32);
            int buttonY = (int) ((event.y - rect.y) / 32);

            if (buttonX == 3 && buttonY == 2) handleCommand(CommandEvent.MOVE_NORTH, null);
            if (buttonX == 4 && buttonY == 3) handleCommand(CommandEvent.MOVE_EAST, null);
            if (buttonX == 2 && buttonY == 3) handleCommand(CommandEvent.MOVE_WEST, null);
            if (buttonX == 3 && buttonY == 4) handleCommand(CommandEvent.MOVE_SOUTH, null);
        }

        // Check if we hit an option
        for (Button option : options) {
            if (option.rect.contains(event.x, event.y)) {
                // Only the first mouse button triggers the option
                CommandEvent command = null;
                // A hit by another mouse button still returns, so it neither runs the option nor
                // reaches the menu buttons.
                if (event.button == 0) command = option.command;

                // Process the command
                if (command != null) handleCommand(command, option.data);
                return;
            }
        }

        // Menu buttons react to any mouse button and receive null data; every button containing
        // the point runs.
        for (Button b : buttons) {
            if (!b.rect.contains(event.x, event.y)) continue;
            handleCommand(b.command, null);
        }
    }

    @Override
    public void notify(Message message, Object data) {
        MapRenderer mapRenderer = MapRenderer.getInstance();
        switch (message) {
            case SHOW_DESCRIPTION:
                showDescriptionList.add((String) data);
                break;
            case UPDATE_MAP:
                RPG rpg = RPG.getInstance();
                mapRenderer.update(rpg.party.getLocation());
                MapIsoRenderer.getInstance().update(rpg.party.getLocation());
                break;
            case SPACE_ON_LOAD:
            // Loading and entering a location share the same full rebuild.
            case SPACE_ON_ENTER:
                update((Location) data);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean requestedClose() {
        return false;
    }

    @Override
    public boolean requestedPop() {
        return false;
    }

    /**
     * Looks up the selection in options whatever list is passed; every caller passes options.
     */
    private void updateText(List<Button> choices) {
        Button selected = getSelected(options);
        if (selected != null && selected.data instanceof TileObject) {
            TileObject object = (TileObject) selected.data;
            if (object.description != null && !object.description.isEmpty()) {
                textHoverOption = wrap(object.description);
                text = textHoverOption;
                return;
            }
        }
        text = textSpace;
    }

    /**
     * Highlights index 0; on an empty list the index is 0 but no entry is flagged.
     */
    private void selectFirst(List<Button> choices) {
        selectedButtonIndex = 0;
        for (int i = 0; i < choices.size(); i++) {
            choices.get(i).selected = (i == selectedButtonIndex);
        }
    }

    /**
     * Wraps past the end; e.g. with five buttons, index 4 advances to 0.
     */
    private void selectNext(List<Button> choices) {
        selectedButtonIndex++;
        if (selectedButtonIndex >= choices.size()) {
            selectedButtonIndex = 0;
        }
        for (int i = 0; i < choices.size(); i++) {
            choices.get(i).selected = (i == selectedButtonIndex);
        }
    }

    private void selectPrev(List<Button> choices) {
        selectedButtonIndex--;
        // Wraps below zero to the last entry, also when starting from NO_SELECTION; e.g. with five
        // buttons, 0 goes to 4.
        if (selectedButtonIndex < 0) selectedButtonIndex = choices.size() - 1;
        for (int i = 0; i < choices.size(); i++) {
            choices.get(i).selected = (i == selectedButtonIndex);
        }
    }

    /**
     * Picks the icon column by object type: Path 1, Item 2, Creature 3, any other type 0, all in
     * row 0; e.g. Creature uses x 96.
     */
    private void setTex(Button button, TileObject.Type type) {
        int x = 0, y = 0;
        switch (type) {
            case Path:
                x = 1;
                y = 0;
                break;
            case Item:
                x = 2;
                y = 0;
                break;
            case Creature:
                x = 3;
                y = 0;
                break;
        }
        button.setTexture(Assets.button32, x * 32, y * 32, 32, 32);
    }

    private void unselect(List<Button> buttons) {
        selectedButtonIndex = -1;
        for (Button button : buttons) {
            button.selected = false;
        }
    }

    @Override
    public void update() {
        updateScene();
    }

    private void update(Location location) {
        MapRenderer mapRenderer = MapRenderer.getInstance();

        // The textbox is built before the options, and updateTextbox empties the queued
        // descriptions.
        updateScene();
        SpaceView.update(this);
        mapRenderer.update(location);
        MapIsoRenderer.getInstance().update(location);
        Map3DRenderer.getInstance().location = location;
        updateTextbox(location.getTile());
        updateOptions(location.getTile());

        if (location.getTile().type == Tile.DARKNESS) {
            hideMap = true;
        } else {
            hideMap = false;
        }


        // updateOptions already aligned the options; this repeats it with the same rect.
        alignButtonsToRect(options, SpaceView.textRect);

        // Report dead party members lying on this tile
        DeadpoolSystem deadpoolSystem = RPG.getInstance().deadpoolSystem;
        // The message is singular for one corpse and plural above one, e.g. a count of 2 logs "You
        // find 2 party members."; zero logs nothing.
        int countCorpses = deadpoolSystem.count(location.mapId, location.level, location.x, location.y);
        if (countCorpses == 1) {
            StaticLog.log("You find %d party member.", countCorpses);
        } else if (countCorpses > 1) {
            StaticLog.log("You find %d party members.", countCorpses);
        }
    }

    /**
     * Refreshes the main and isometric renderers at the party location, as an UPDATE_MAP message
     * does.
     */
    public void updateMap() {
        RPG rpg = RPG.getInstance();
        MapRenderer.getInstance().update(rpg.party.getLocation());
        MapIsoRenderer.getInstance().update(rpg.party.getLocation());
    }

    public void updateOptions(Tile tile) {
        // The selection is cleared because indices into the old list no longer apply.
        selectedButtonIndex = NO_SELECTION;
        options.clear();

        // North, East, South, West
        addEdge(tile.edgeNorth, Direction.NORTH);
        addEdge(tile.edgeEast, Direction.EAST);
        addEdge(tile.edgeSouth, Direction.SOUTH);
        addEdge(tile.edgeWest, Direction.WEST);

        // Objects
        for (TileObject object : tile.objects) {
            if (!object.visible) continue;
            Button button = new Button();
            setTex(button, object.type);
            button.label = object.label;
            if (object.direction != null) {
                button.label = getChar(object.direction) + " " + button.label;
            }
            // Any non-null description, even an empty one, adds the marker suffix, while hover
            // text and the textbox skip empty descriptions.
            if (object.description != null) {
                button.label += " \u00f0";
            }
            button.data = object;
            button.command = CommandEvent.OBJECT_ACTION;
            button.colorBackground = Color.GREY;
            options.add(button);
        }
        alignButtonsToRect(options, SpaceView.textRect);
    }

    private void updateScene() {
        // When corpses lie on the tile, the grim reaper portrait replaces the location's own
        // portrait before publishing.
        scene.set(RPG.getInstance().party.getLocation().getScene());

        // Show reaper?
        DeadpoolSystem deadpoolSystem = RPG.getInstance().deadpoolSystem;
        Location location = RPG.getInstance().party.getLocation();
        if (deadpoolSystem.count(location.mapId, location.level, location.x, location.y) > 0) {
            scene.portrait = "grimreaper";
            scene.portraitTitle = "Grim Reaper";
        }

        MessageBus.push(Message.SCENE_CHANGED, scene);
    }

    /**
     * Joins the tile description and visible non-empty object descriptions with blank lines, then
     * appends queued descriptions each followed by one newline; e.g. tile "A cave." and object "A
     * chest." give "A cave.\n\nA chest.".
     */
    public void updateTextbox(Tile tile) {
        StringBuffer scene = new StringBuffer();
        if (tile.description != null && !tile.description.isEmpty()) {
            scene.append(tile.description);
        } else {
            textSpace = "";
            text = "";
        }

        // Add all object descriptions
        for (TileObject object : tile.objects) {
            if (!object.visible) continue;
            if (object.description == null || object.description.isEmpty()) continue;

            // The separator is skipped while the buffer is empty, so text starting with an object
            // has no leading blank lines.
            if (scene.length() > 0) {
                scene.append("\n\n");
            }
            scene.append(object.description);
        }

        // Add all the "ShowDescription" calls
        for (String desc : showDescriptionList) {
            scene.append(desc).append("\n");
        }
        showDescriptionList.clear();

        // Set textbox
        textSpace = wrap(scene.toString());
        text = textSpace;
    }

    private String wrap(String str) {
        // The cast applies to the width before dividing, so a width of 390.0 gives 390 / 8 = 48
        // characters per line.
        return Strings.wwrap(str, (int) SpaceView.textRect.width / 8);
    }
}
