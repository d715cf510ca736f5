/*
 * A parsed event: its nodes keyed by id, an optional default scene and an optional start-node
 * selector.
 */
package de.quanefen.hexen.event;

import de.quanefen.hexen.model.Scene;

import java.util.HashMap;

public class EventData {

    public String id;
    public HashMap<String, EventNode> nodes = new HashMap<String, EventNode>(0);
    public Scene scene = null;
    public EventNodeSelector selector = null;

}
