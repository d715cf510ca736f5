/*
 * Turns raw keyboard key codes and joystick buttons into CommandEvent values. One mapping serves
 * menus and dialogs and a separate one serves the map view. The compiler picks the translate
 * overload from the handler argument's declared type: an IHandler gets the menu mapping, while a
 * SpaceHandler gets the map mapping, which also depends on its current inputMode. Both keyboard
 * mappings try number keys 1 to 9 first, and unmapped input yields null.
 */
package de.quanefen.hexen;

import de.quanefen.hexen.handler.IHandler;
import de.quanefen.hexen.handler.SpaceHandler;
import de.quanefen.opengl.Joystick;
import de.quanefen.opengl.JoystickEvent;
import de.quanefen.opengl.KeyboardEvent;

public class InputMapper {
    /**
     * Maps a zero-based option index to OPTION_1..OPTION_9, so 2 gives OPTION_3; indices outside
     * 0..8 give null. getOptionIndex is the inverse.
     */
    public static CommandEvent getOption(final int optionIndex) {
        switch(optionIndex) {
            case 0: return CommandEvent.OPTION_1;
            case 1: return CommandEvent.OPTION_2;
            case 2: return CommandEvent.OPTION_3;
            case 3: return CommandEvent.OPTION_4;
            case 4: return CommandEvent.OPTION_5;
            case 5: return CommandEvent.OPTION_6;
            case 6: return CommandEvent.OPTION_7;
            case 7: return CommandEvent.OPTION_8;
            case 8: return CommandEvent.OPTION_9;
            default: return null;
        }
    }

    // Key codes 49..57 are the number keys 1..9.
    public static CommandEvent getOption(final KeyboardEvent event) {
        switch(event.key) {
            case 49: return CommandEvent.OPTION_1;
            case 50: return CommandEvent.OPTION_2;
            case 51: return CommandEvent.OPTION_3;
            case 52: return CommandEvent.OPTION_4;
            case 53: return CommandEvent.OPTION_5;
            case 54: return CommandEvent.OPTION_6;
            case 55: return CommandEvent.OPTION_7;
            case 56: return CommandEvent.OPTION_8;
            case 57: return CommandEvent.OPTION_9;
            default: return null;
        }
    }

    /**
     * Any command other than the nine options, such as CONFIRM, gives -1. A null command throws,
     * as a switch on a null enum does.
     */
    public static int getOptionIndex(final CommandEvent command) {
        switch(command) {
            case OPTION_1: return 0;
            case OPTION_2: return 1;
            case OPTION_3: return 2;
            case OPTION_4: return 3;
            case OPTION_5: return 4;
            case OPTION_6: return 5;
            case OPTION_7: return 6;
            case OPTION_8: return 7;
            case OPTION_9: return 8;
            default: return -1;
        }
    }

    // Key codes 49..57 are the number keys 1..9.
    public static int getOptionIndex(final KeyboardEvent event) {
        switch(event.key) {
            case 49: return 0;
            case 50: return 1;
            case 51: return 2;
            case 52: return 3;
            case 53: return 4;
            case 54: return 5;
            case 55: return 6;
            case 56: return 7;
            case 57: return 8;
            default: return -1;
        }
    }

    /**
     * Menu layout: A confirms, B cancels, the shoulder buttons switch tabs, and D-pad up and down
     * step through entries. X, Y and D-pad left and right do nothing.
     */
    public static CommandEvent translate(final JoystickEvent event, final IHandler handler) {
        switch(event.button) {
            case Joystick.A: return CommandEvent.CONFIRM; // A
            case Joystick.B: return CommandEvent.CANCEL; // B
            case Joystick.X: return null; // X
            case Joystick.Y: return null; // Y
            case Joystick.L1: return CommandEvent.TAB_LEFT; // LB
            case Joystick.R1: return CommandEvent.TAB_RIGHT; // RB
            case Joystick.UP: return CommandEvent.PREVIOUS; // DPAD up
            case Joystick.RIGHT: return null; // DPAD right
            case Joystick.DOWN: return CommandEvent.NEXT; // DPAD down
            case Joystick.LEFT: return null; // DPAD left
            default: return null;
        }
    }

    /**
     * The same button means different things in each input mode. For example, A picks the first
     * option while walking but confirms inside a selection.
     */
    public static CommandEvent translate(JoystickEvent event, SpaceHandler handler) {
        // Walking: the D-pad moves in the four compass directions and Y opens the space menu.
        if(handler.inputMode == SpaceHandler.InputMode.Default) {
            switch (event.button) {
                case Joystick.A: return CommandEvent.OPTION_1; // A
                case Joystick.B: return null; // B
                case Joystick.X: return null; // X
                case Joystick.Y: return CommandEvent.SHOW_SPACE_MENU; // Y
                case Joystick.L1: return null; // LB
                case Joystick.R1: return null; // RB
                case Joystick.UP: return CommandEvent.MOVE_NORTH; // DPAD up
                case Joystick.RIGHT: return CommandEvent.MOVE_EAST; // DPAD right
                case Joystick.DOWN: return CommandEvent.MOVE_SOUTH; // DPAD down
                case Joystick.LEFT: return CommandEvent.MOVE_WEST; // DPAD left
                default: return null;
            }
        } else if (handler.inputMode == SpaceHandler.InputMode.OptionSelection) {
            switch (event.button) {
                case Joystick.A: return CommandEvent.CONFIRM; // A
                case Joystick.B: return CommandEvent.CANCEL; // B
                case Joystick.X: return null; // X
                case Joystick.Y: return null; // Y
                case Joystick.L1: return null; // LB
                case Joystick.R1: return null; // RB
                case Joystick.UP: return CommandEvent.PREVIOUS; // DPAD up
                case Joystick.RIGHT: return null; // DPAD right
                case Joystick.DOWN: return CommandEvent.NEXT; // DPAD down
                case Joystick.LEFT: return null; // DPAD left
                default: return null;
            }
        } else if (handler.inputMode == SpaceHandler.InputMode.ButtonSelection) {
            switch (event.button) {
                case Joystick.A: return CommandEvent.CONFIRM; // A
                case Joystick.B: return CommandEvent.CANCEL; // B
                case Joystick.X: return null; // X
                case Joystick.Y: return null; // Y
                case Joystick.L1: return null; // LB
                case Joystick.R1: return null; // RB
                case Joystick.UP: return null; // DPAD up
                case Joystick.RIGHT: return CommandEvent.NEXT; // DPAD right
                case Joystick.DOWN: return null; // DPAD down
                case Joystick.LEFT: return CommandEvent.PREVIOUS; // DPAD left
                default: return null;
            }
        }

        // Any other input mode maps no button.
        return null;
    }

    public static CommandEvent translate(final KeyboardEvent event, final IHandler handler) {
        // first get the options out of the way if they happen here
        CommandEvent option = getOption(event);
        // Options are checked first, so number keys always yield an option whichever handler is
        // passed.
        if(option != null) return option;

        // Tab only ever produces TAB_RIGHT; no key in this mapping gives TAB_LEFT.
        switch(event.key) {
            case 257: return CommandEvent.CONFIRM; // Enter
            case 256: return CommandEvent.CANCEL; // Escape
            case 265: return CommandEvent.PREVIOUS; // Up
            case 258: return CommandEvent.TAB_RIGHT; // Tab
            case 264: return CommandEvent.NEXT; // Down
            case 290: return CommandEvent.SHOW_DOCUMENTATION; // F1
        }
        return null;
    }

    public static CommandEvent translate(final KeyboardEvent event, final SpaceHandler handler) {
        // first get the options out of the way if they happen here
        CommandEvent option = getOption(event);
        if(option != null) return option;

        // On the map the keyboard only moves, opens screens, saves and loads; no key here gives
        // CONFIRM or CANCEL. Diagonal, up and down moves and SHOW_SPACE_MENU are not produced by
        // any key.
        switch(event.key) {
            case 265: return CommandEvent.MOVE_NORTH; // Up
            case 262: return CommandEvent.MOVE_EAST; // Right
            case 264: return CommandEvent.MOVE_SOUTH; // Down
            case 263: return CommandEvent.MOVE_WEST; // Left
            case 73: return CommandEvent.INVENTORY; // I
            case 81: return CommandEvent.QUESTS; // Q
            case 82: return CommandEvent.REST; // R
            case 80: return CommandEvent.PARTY; // P
            case 66: return CommandEvent.BESTIARY; // B
            case 68: return CommandEvent.DEADPOOL; // D
            case 294: return CommandEvent.QUICKSAVE; // F5
            case 298: return CommandEvent.QUICKLOAD; // F9
            case 300: return CommandEvent.SAVE_LOAD_GAME; // F11
            default: return null;
        }
    }
}
