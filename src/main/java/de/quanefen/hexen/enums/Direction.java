package de.quanefen.hexen.enums;

// MARK: - Movement direction

/**
 * Compass direction and stairs.
 */
public enum Direction {

    /**
     * Declaration order fixes ordinal() and values(), so reordering changes both.
     */
    EAST,
    NORTH,
    SOUTH,
    WEST,
    DOWN,
    UP,
    ENTER

}
