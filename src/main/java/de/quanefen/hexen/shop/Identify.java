/*
 * Holds an identify service's settings: the scene it belongs to and the abilities loaded for it.
 */
package de.quanefen.hexen.shop;

import de.quanefen.hexen.model.Abilities;
import de.quanefen.hexen.model.Scene;

public class Identify {
    public Data _data;

    public Identify(Data data) {
        _data = data;
    }

    public static class Data {
        public Scene scene = null;
        public Abilities abilities = null;
    }
}
