/*
 * Names the abstract commands that raw keyboard and joystick input are turned into. They fall into
 * three groups: menu commands, commands for moving and acting on the map, and a final group of
 * mapping values that no translation in InputMapper returns.
 */
package de.quanefen.hexen;

public enum CommandEvent {
    //
    // Global and menu commands.
    //
    PREVIOUS,
    NEXT,
    CONFIRM,
    CANCEL,
    TAB_RIGHT,
    TAB_LEFT,
    OPTION_1,
    OPTION_2,
    OPTION_3,
    OPTION_4,
    OPTION_5,
    OPTION_6,
    OPTION_7,
    OPTION_8,
    OPTION_9,
    //
    // Space Mode commands.
    //
    BESTIARY,
    DEADPOOL,
    INVENTORY,
    QUESTS,
    PARTY,
    REST,
    SAVE_LOAD_GAME,
    QUICKSAVE,
    QUICKLOAD,
    SHOW_DOCUMENTATION,
    MOVE_NORTH,
    MOVE_EAST,
    MOVE_SOUTH,
    MOVE_WEST,
    MOVE_NORTH_EAST,
    MOVE_SOUTH_EAST,
    MOVE_SOUTH_WEST,
    MOVE_NORTH_WEST,
    MOVE_DOWN,
    MOVE_UP,
    SHOW_SPACE_MENU,
    //
    // Mapping.
    //
    ANY,
    KEYBOARD_INPUT,
    OBJECT_ACTION,
    UPDATE_SELECTION,
}
