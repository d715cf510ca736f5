/*
 * Holds the scene, donation id, label and text of a prayer option; TempleFactory.createPrayData
 * fills it from XML.
 */
package de.quanefen.hexen.temple;

import de.quanefen.hexen.model.Scene;

public class Pray
{
    public static class Data
    {
        public Scene scene = null;
        public String donationId;
        public String label;
        public String text;
    }

    public Data _data;
    public Pray(Data data) { this._data = data; }
}
