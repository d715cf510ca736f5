/*
 * Builds a Map from an XML file: createMap reads the root map element, each level element becomes
 * a Level through createLevel, and helpers fill in tiles, edges, textures, scenes, encounters and
 * tile properties. The tile grid comes from a hex string in the map element, and later sections
 * index into it, so within a level map must come before edges, tiles and tex. Layout texts and
 * binary arrays are read row by row, ignoring blanks, placing the i-th kept character at x = i %
 * width, y = i / width.
 */
package de.quanefen.hexen.map;

import de.quanefen.hexen.action.ActionFactory;
import de.quanefen.hexen.check.CheckFactory;
import de.quanefen.hexen.encounter.Encounter;
import de.quanefen.hexen.encounter.EncounterFactory;
import de.quanefen.hexen.encounter.Encounters;
import de.quanefen.hexen.enums.Direction;
import de.quanefen.hexen.factory.Factory;
import de.quanefen.hexen.factory.SceneFactory;
import de.quanefen.hexen.model.Scene;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import static de.quanefen.hexen.factory.Factory.parseDuration;
import static de.quanefen.hexen.factory.Factory.unformatMD;
import static de.quanefen.util.StaticXML.errUnknownTag;
import static de.quanefen.util.StaticXML.getAttribute;
import static de.quanefen.util.StaticXML.getChildElements;
import static de.quanefen.util.StaticXML.getElement;
import static de.quanefen.util.StaticXML.getElements;
import static de.quanefen.util.StaticXML.getInt;
import static de.quanefen.util.StaticXML.getText;
import static de.quanefen.util.StaticXML.hasAttribute;
import static de.quanefen.util.StaticXML.hasText;
import static de.quanefen.util.StaticXML.loadXML;

public class MapFactory {

    /**
     * Fills a TileEdge from an edge element: passable checks, actions and at most one object; each
     * item child replaces edge.object, so the last item wins. Neighbouring tiles share one
     * TileEdge, so these settings apply from both sides.
     */
    private static void createEdge(Element node, TileEdge edge) {
        for (Element n : getChildElements(node)) {
            String cmd = n.getTagName();
            switch (cmd) {
                case "passable":
                    edge.passableChecks = CheckFactory.createChecks(n);
                    break;
                case "objects":
                    for (Element o : getChildElements(n)) {
                        cmd = o.getTagName();
                        switch (cmd) {
                            case "item":
                                TileObject to = new TileObject(edge);
                                createTileObject(o, to);
                                to.type = TileObject.Type.Item;
                                edge.object = to;
                                break;
                            default:
                                errUnknownTag(o);
                        }
                    }
                    break;
                case "actions":
                    edge.actions = ActionFactory.createActions(n);
                    break;
                default:
                    errUnknownTag(n);
                    break;
            }
        }
    }

    /**
     * Create Encounters from XML <pre>{@code
     * <encounters id="....">
     *     <encounter>....</encounter>
     *     <encounter id=".">
     *         ...
     *     </encounter>
     *     <layout>
     *         ...
     *     </layout>
     * </encounters>
     * }</pre>
     *
     * @param node  XML Node.
     * @param level level to add encounters to.
     */
    private static void createEncounters(Element node, Level level) {
        Encounters encounters = new Encounters();
        for (Element n : getChildElements(node)) {
            String cmd = n.getTagName();
            switch (cmd) {
                case "encounter":
                    // An encounter with an id is keyed by its single character, which the layout
                    // cells refer to; without an id it becomes the level-wide encounter, and a
                    // second one without id replaces the first.
                    if (hasAttribute(n, "id")) {
                        String k = getAttribute(n, "id");
                        Encounter e = EncounterFactory.createEncounter(n);
                        assert k.length() == 1;
                        encounters.map.put(k.charAt(0), e);
                    } else {
                        encounters.global = EncounterFactory.createEncounter(n);
                    }
                    break;
                case "layout":
                    // Skipped here because the layout is read separately below with getElement.
                    break;
                default:
                    errUnknownTag(n);
                    break;
            }
        }

        // Build layout array.
        Element layout = getElement(node, "layout");
        int w = level.width, h = level.height;
        assert w == level.width;
        assert h == level.height;

        int i = 0;
        encounters.array = new char[w][h];
        // Only spaces and tabs are skipped and split removes newlines, so every other character
        // fills the next cell in row order; with width 4 the sixth kept character (i = 5) lands at
        // x = 1, y = 1. The layout must hold at most w * h such characters, or the write goes past
        // the array.
        for (String line : getText(layout).split("\n")) {
            for (char c : line.toCharArray()) {
                if (c != ' ' && c != '\t') {
                    int x = i % w, y = i / w;
                    encounters.array[x][y] = c;
                    i++;
                }
            }
        }
        level.encounters = encounters;
    }

    /**
     * Works like createEncounters for tile properties: each property element has a one-character
     * id and an optional actions list. Other tags at either level are ignored without error.
     */
    private static void createProperties(Element node, Level level) {
        TileProperties properties = new TileProperties();
        for (Element n : getChildElements(node)) {
            String cmd = n.getTagName();
            switch (cmd) {
                case "property":
                    String k = getAttribute(n, "id");
                    TileProperty p = new TileProperty();
                    for (Element m : getChildElements(n)) {
                        cmd = m.getTagName();
                        switch (cmd) {
                            case "actions":
                                p.actions = ActionFactory.createActions(m);
                                break;
                        }
                    }
                    assert k.length() == 1;
                    properties.map.put(k.charAt(0), p);
                    break;
            }
        }

        // Build layout array.
        Element layout = getElement(node, "layout");
        int w = level.width, h = level.height;
        assert w == level.width;
        assert h == level.height;

        int i = 0;
        // Same row-order fill as the encounter layout; cells past the end of the text keep char 0.
        properties.array = new char[w][h];
        for (String line : getText(layout).split("\n")) {
            for (char c : line.toCharArray()) {
                if (c != ' ' && c != '\t') {
                    int x = i % w, y = i / w;
                    properties.array[x][y] = c;
                    i++;
                }
            }
        }
        level.properties = properties;
    }

    /**
     * Reads a level element: width and height come from attributes and size the visited and
     * resting arrays, then child elements are applied in document order.
     */
    private static Level createLevel(Element node) {
        assert hasAttribute(node, "id");

        Level level = new Level();
        level.__id__ = getAttribute(node, "id");
        level.width = getInt(node, "width");
        level.height = getInt(node, "height");
        // Allocated before any child is read, so visited and resting are all false unless a
        // section replaces them.
        level.visited = new boolean[level.width][level.height];
        level.resting = new boolean[level.width][level.height];

        Element mapElem = null;
        for (Element n : getChildElements(node)) {
            String cmd = n.getTagName();
            switch (cmd) {
                case "scene":
                    level.scene = SceneFactory.createScene(getAttribute(n, "ref"));
                    break;
                case "scale":
                    level.timeScale = parseDuration(n);
                    break;
                case "edges":
                    // Edges index level.tiles, so the map element must already have been read; the
                    // assert only runs with assertions enabled.
                    assert mapElem != null;
                    for (Element m : getElements(n, "edge")) {
                        int x = getInt(m, "x"), y = getInt(m, "y");
                        // The d attribute must match a Direction constant name exactly, or valueOf
                        // throws IllegalArgumentException.
                        Direction d = Direction.valueOf(getAttribute(m, "d"));
                        TileEdge edge = level.tiles[x][y].getEdge(d);
                        createEdge(m, edge);
                    }
                    break;
                case "tiles":
                    assert mapElem != null;
                    for (Element m : getElements(n, "tile")) {
                        int x = getInt(m, "x"), y = getInt(m, "y");
                        Tile tile = level.tiles[x][y];
                        createTile(m, tile);
                    }
                    break;
                case "map":
                    mapElem = n;
                    // Also creates a new all-false visibility array, so a visibility section
                    // placed before map would be replaced.
                    createTileGrid(mapElem, level);
                    level.showMapTiles = true;
                    break;
                case "tex":
                    assert level.tiles != null;
                    level.texId = n.getAttribute("id");
                    // Textures only take over from the tile view when the tex text is non-blank;
                    // an empty tex element leaves showMapTiles as map set it.
                    if (createTexGrid(n, level)) {
                        level.showMapTextures = true;
                        level.showMapTiles = false;
                    }
                    break;
                case "encounters":
                    createEncounters(n, level);
                    break;
                case "scenes":
                    createScenes(n, level);
                    break;
                case "properties":
                    createProperties(n, level);
                    break;
                case "visibility":
                    level.visibility = readBinaryArray(getText(n), level.width, level.height);
                    // Cells loaded as visible are also marked visited, so the visited record
                    // starts from the loaded visibility.
                    for (int x = 0; x < level.width; x++) {
                        for (int y = 0; y < level.height; y++) {
                            level.visited[x][y] = level.visibility[x][y];
                        }
                    }
                    break;
                case "resting":
                    // Replaces the preallocated array; blank text yields null.
                    level.resting = readBinaryArray(getText(n), level.width, level.height);
                    break;
                default:
                    errUnknownTag(n);
            }
        }
        return level;
    }

    /**
     * Levels keep document order, so a level's list position is the index Location.level refers
     * to.
     */
    private static List<Level> createLevels(Element node) {
        List<Level> levels = new ArrayList<>();
        for (Element n : getChildElements(node)) {
            String cmd = n.getTagName();
            switch (cmd) {
                case "level":
                    levels.add(createLevel(n));
                    break;
                default:
                    errUnknownTag(n);
            }
        }
        return levels;
    }

    /**
     * Builds a Location from the map, level, x and y attributes; only mapId is set, and map stays
     * null until something assigns it.
     */
    public static Location createLocation(Element node) {
        Location location = new Location();
        location.mapId = getAttribute(node, "map");
        location.level = getInt(node, "level");
        location.x = getInt(node, "x");
        location.y = getInt(node, "y");
        return location;
    }

    /**
     * Only a root tag named map is read, and anything else is passed to errUnknownTag. The id
     * attribute is optional and stays null when absent.
     */
    private static Map createMap(Element node) {
        Map map = new Map();
        map.__id__ = getAttribute(node, "id", null);
        String cmd = node.getTagName();
        switch (cmd) {
            case "map":
                for (Element n : getChildElements(node)) {
                    cmd = n.getTagName();
                    switch (cmd) {
                        case "levels":
                            map.levels.addAll(createLevels(n));
                            break;
                        default:
                            errUnknownTag(n);
                    }
                }
                break;
            default:
                errUnknownTag(node);
        }
        return map;
    }

    public static Map createMap(File xml) throws SAXException, IOException {
        Document document = loadXML(xml);
        Map result = createMap(document.getDocumentElement());
        if (result.__id__ == null) {
            // Without an id attribute the file name minus its last four characters is used, so
            // forest.xml gives forest.
            result.__id__ = xml.getName().substring(0, xml.getName().length() - 4);
        }
        return result;
    }

    public static Map createMap(String mapName) throws Exception {
        // Resolves the file as Factory.MAP_PATH + mapName + ".xml"; the given name is also the
        // default id.
        Document document = loadXML(new File(Factory.MAP_PATH + mapName + ".xml"));
        Map result = createMap(document.getDocumentElement());
        if (result.__id__ == null) {
            result.__id__ = mapName;
        }
        return result;
    }

    /**
     * Maps single-character ids to scenes and fills a layout grid the same way as encounters.
     * Level.getScene uses this grid and falls back to the level scene when a cell's character has
     * no entry.
     */
    private static void createScenes(Element node, Level level) {
        Scenes scenes = new Scenes();
        for (Element n : getChildElements(node)) {
            String cmd = n.getTagName();
            switch (cmd) {
                case "scene":
                    String k = getAttribute(n, "id");
                    Scene s = SceneFactory.createScene(n);
                    assert k.length() == 1;
                    scenes.map.put(k.charAt(0), s);
                    break;
            }
        }

        // Build layout array.
        Element layout = getElement(node, "layout");
        int w = level.width, h = level.height;
        scenes.array = new char[w][h];
        int i = 0;
        for (String line : getText(layout).split("\n")) {
            for (char c : line.toCharArray()) {
                if (c != ' ' && c != '\t') {
                    int x = i % w, y = i / w;
                    scenes.array[x][y] = c;
                    i++;
                }
            }
        }

        level.scenes = scenes;
    }

    /**
     * Adds description, objects and actions to a tile already built by createTileGrid; objects are
     * appended, so repeated tile entries for one cell add to the same list.
     */
    private static void createTile(Element node, Tile tile) {
        for (Element n : getChildElements(node)) {
            String cmd = n.getTagName();
            switch (cmd) {
                case "description":
                    // Without text the description becomes an empty string rather than null.
                    if (hasText(n)) {
                        tile.description = unformatMD(getText(n));
                    } else {
                        tile.description = "";
                    }
                    break;
                case "objects":
                    for (Element m : getChildElements(n)) {
                        TileObject.Type type = null;
                        cmd = m.getTagName();
                        switch (cmd) {
                            case "creature":
                                type = TileObject.Type.Creature;
                                break;
                            case "item":
                                type = TileObject.Type.Item;
                                break;
                            case "path":
                                type = TileObject.Type.Path;
                                break;
                            default:
                                errUnknownTag(m);
                        }
                        TileObject obj = new TileObject(tile);
                        createTileObject(m, obj);
                        obj.type = type;
                        tile.objects.add(obj);
                    }
                    break;
                case "actions":
                    tile.actions = ActionFactory.createActions(n);
                    break;
                default:
                    errUnknownTag(n);
            }
        }
    }

    /**
     * Reads six bytes per tile from hex text: floor and room textures, then the north, east, south
     * and west edge textures. Returns false for missing or blank text, so the caller keeps the
     * tile view.
     */
    private static boolean createTexGrid(Element node, Level level) {
        int w = level.width, h = level.height;
        String txt = getText(node);
        if (txt == null) {
            return false;
        }
        txt = txt.strip();
        if (txt.isEmpty()) {
            return false;
        }
        // parseHex needs an even count of hex digits with no separators inside, so each tile takes
        // 12 digits; a 2 by 2 level needs 48.
        byte[] data = HexFormat.of().parseHex(txt);
        assert data.length == w * h * 6;

        int i = 0;
        // Bytes run row by row, all x for y = 0 first, matching createTileGrid.
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                byte texFloor = data[i++];
                byte texRoom = data[i++];
                byte texNorth = data[i++];
                byte texEast = data[i++];
                byte texSouth = data[i++];
                byte texWest = data[i++];
                Tile tile = level.tiles[x][y];
                tile.texFloor = texFloor;
                tile.texRoom = texRoom;
                // Edges are shared between neighbours, so a later tile's write wins: tile (0, 1)
                // setting its north texture overwrites the south texture set by tile (0, 0).
                tile.edgeNorth.texEdge = texNorth;
                tile.edgeEast.texEdge = texEast;
                tile.edgeSouth.texEdge = texSouth;
                tile.edgeWest.texEdge = texWest;
            }
        }
        assert i == data.length;
        return true;
    }

    /**
     * Builds the tile array from five bytes per tile, the tile type followed by the north, east,
     * south and west edge types. Each tile is linked to its neighbours' existing edge objects, so
     * one TileEdge sits between two adjacent tiles.
     */
    private static void createTileGrid(Element node, Level level) {
        int w = level.width, h = level.height;
        String txt = getText(node).strip();

        level.tiles = new Tile[w][h];
        // img is optional, and loop is a flag set by the attribute's presence, whatever its value.
        level.image = getAttribute(node, "img", null);
        level.loop = hasAttribute(node, "loop");
        level.visibility = new boolean[w][h];

        // Initialize Map.
        byte[] data = HexFormat.of().parseHex(txt);
        // A 3 by 2 level needs 30 bytes, or 60 hex digits; strip removes only outer whitespace.
        assert data.length == w * h * 5;

        int i = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                byte type = data[i++];
                byte edgeNorth = data[i++];
                byte edgeEast = data[i++];
                byte edgeSouth = data[i++];
                byte edgeWest = data[i++];

                Tile newTile = null;
                Tile tile = new Tile();
                tile.type = type;

                // Fill Tile with Edges.
                Tile tmpTile;
                // Cells are filled row by row, left to right, so only the north (y - 1) and west
                // (x - 1) neighbours exist yet and supply shared edges. East and south lookups
                // find unfilled null cells, so new edges are made there and reused by later tiles;
                // for tile (1, 0) the west edge is the east edge of (0, 0).
                if ((tmpTile = getTile(level.tiles, x, y - 1)) != null && tmpTile.edgeSouth != null) {
                    // With assertions on, both tiles must declare the same edge type; the
                    // neighbour's edge object is kept either way.
                    assert tmpTile.edgeSouth.type == edgeNorth;
                    tile.edgeNorth = tmpTile.edgeSouth;
                } else {
                    tile.edgeNorth = new TileEdge(edgeNorth);
                }
                if ((tmpTile = getTile(level.tiles, x + 1, y)) != null && tmpTile.edgeWest != null) {
                    assert tmpTile.edgeWest.type == edgeEast;
                    tile.edgeEast = tmpTile.edgeWest;
                } else {
                    tile.edgeEast = new TileEdge(edgeEast);
                }
                if ((tmpTile = getTile(level.tiles, x, y + 1)) != null && tmpTile.edgeNorth != null) {
                    assert tmpTile.edgeNorth.type == edgeSouth;
                    tile.edgeSouth = tmpTile.edgeNorth;
                } else {
                    tile.edgeSouth = new TileEdge(edgeSouth);
                }
                if ((tmpTile = getTile(level.tiles, x - 1, y)) != null && tmpTile.edgeEast != null) {
                    assert tmpTile.edgeEast.type == edgeWest;
                    tile.edgeWest = tmpTile.edgeEast;
                } else {
                    tile.edgeWest = new TileEdge(edgeWest);
                }
                level.tiles[x][y] = tile;
            }
        }
    }

    /**
     * Copies an optional id and the child sections onto the object; a visible element sets visible
     * to false and stores the element's checks.
     */
    private static void createTileObject(Element o, TileObject to) {
        String cmd;
        if (o.hasAttribute("id")) {
            to.id = o.getAttribute("id");
        }
        for (Element n : getChildElements(o)) {
            cmd = n.getTagName();
            switch (cmd) {
                case "label":
                    to.label = getText(n);
                    break;
                case "description":
                    to.description = getText(n);
                    break;
                case "visible":
                    to.visible = false;
                    to.visibleChecks = CheckFactory.createChecks(n);
                    break;
                case "actions":
                    to.actions = ActionFactory.createActions(n);
                    break;
                case "direction":
                    // The text must be exactly a Direction constant name, with no surrounding
                    // whitespace, or valueOf throws.
                    to.direction = Direction.valueOf(getText(n));
                    break;
                default:
                    errUnknownTag(n);
                    break;
            }
        }
    }

    /**
     * Returns null outside the grid or for a cell not yet filled; reading tiles[0] requires at
     * least one column.
     */
    private static Tile getTile(Tile[][] tiles, int x, int y) {
        int mapWidth = tiles.length, mapHeight = tiles[0].length;
        if (0 <= x && x < mapWidth) {
            if (0 <= y && y < mapHeight) {
                return tiles[x][y];
            }
        }
        return null;
    }

    /**
     * Converts indented Strings into binary array.
     */
    public static boolean[][] readBinaryArray(String str, int w, int h) {
        // Null or blank text gives null rather than an all-false array.
        if (str == null) {
            return null;
        }
        str = str.strip();
        if (str.isEmpty()) {
            return null;
        }
        boolean[][] b = new boolean[w][h];
        int i = 0;
        // Only 0 and 1 characters count, placed in row order; indentation and newlines are
        // skipped. With w = 2, the text 10 and 01 on two lines sets (0,0) and (1,1) true; more
        // than w * h digits would go past the array.
        for (char c : str.toCharArray()) {
            if (c == '0' || c == '1') {
                int x = i % w, y = i / w;
                b[x][y] = c == '1' ? true : false;
                i++;
            }
        }
        return b;
    }
}
