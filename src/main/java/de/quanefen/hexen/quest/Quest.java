/*
 * Keeps a quest's loaded content in Data and its changing progress in State, and moves State from
 * unknown to OPEN to CLOSED. open() and close() check the prior state only when assertions are
 * enabled, and all four methods need state to be assigned first.
 */
package de.quanefen.hexen.quest;

import de.quanefen.hexen.model.Attributes;

public class Quest {
    public static class Data {
        public String __id__ = null;
        public String name = null;
        public String description = null;
        public Attributes attributes = null;
    }

    public static class State {
        public QuestState state = QuestState.unknown;
        public long started = 0L;
    }

    public Data _data;
    public State state;

    public void close() {
        assert state.state == QuestState.OPEN;
        state.state = QuestState.CLOSED;
    }

    public boolean isClosed() {
        return state.state == QuestState.CLOSED;
    }

    public boolean isOpen() {
        return state.state == QuestState.OPEN;
    }

    public void open() {
        assert state.state == QuestState.unknown;
        state.state = QuestState.OPEN;
    }
}
