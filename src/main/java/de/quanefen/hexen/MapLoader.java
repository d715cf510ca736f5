package de.quanefen.hexen;

import de.quanefen.hexen.map.Map;
import de.quanefen.hexen.map.MapFactory;

public class MapLoader {

    /**
     * Exceptions from MapFactory propagate to the caller. The elapsed time is printed only on
     * success.
     */
    public static Map load(final String mapId) throws Exception {
        long start = System.currentTimeMillis();

        Map map = MapFactory.createMap(mapId);

        long end = System.currentTimeMillis();
        System.out.println("MapLoader: " + mapId + " " + (end - start) + "ms");
        return map;
    }

}
