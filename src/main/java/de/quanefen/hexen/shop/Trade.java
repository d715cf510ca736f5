/*
 * Trade offer: a scene and a list of entries, each exchanging input item groups for output item
 * groups.
 */
package de.quanefen.hexen.shop;

import de.quanefen.hexen.model.ItemGroup;
import de.quanefen.hexen.model.Scene;

import java.util.ArrayList;
import java.util.List;

public class Trade {
    public Data _data;

    public Trade(Data data) {
        this._data = data;
    }

    public static class Data {
        public Scene scene = null;
        public List<Entry> entries = new ArrayList<>();

        public static class Entry {
            /**
             * The lists start empty, so an entry missing a tag simply has no groups.
             */
            public List<ItemGroup> input = new ArrayList<>();
            public List<ItemGroup> output = new ArrayList<>();
        }
    }
}
