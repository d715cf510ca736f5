/*
 * Stages a Quest's State passes through, in order.
 */
package de.quanefen.hexen.quest;

public enum QuestState {
    unknown, OPEN, CLOSED
}
