package de.quanefen.hexen.enums;

/**
 * Health or action character points.
 */
public enum Component {

    /**
     * Declaration order fixes ordinal() and values() order, so reordering changes both.
     */
    HP,
    AP

}
