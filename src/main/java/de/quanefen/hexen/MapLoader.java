package de.quanefen.hexen;

import de.quanefen.hexen.factory.Factory;
import de.quanefen.hexen.map.Map;
import de.quanefen.hexen.map.MapFactory;

import java.io.File;

public class MapLoader {

    /**
     * Exceptions from MapFactory propagate to the caller. The elapsed time is printed only on
     * success.
     */
    public static Map load(final String mapId) throws Exception {
        long start = System.currentTimeMillis();

        Map map = MapFactory.createMap(mapId);
        // The map's Lua script sits beside it as <mapId>.lua. Where that file is missing, LuaMap
        // prints the load error to stderr and turns the script off: no step calls on_move.
        map.loadScript(new File(Factory.MAP_PATH + mapId + ".lua"));

        long end = System.currentTimeMillis();
        System.out.println("MapLoader: " + mapId + " " + (end - start) + "ms");
        return map;
    }

}
