/*
 * Checks the parsing helpers the data files rest on: durations, times of day, markdown text and
 * required attributes. It also checks the key mapping, whose result depends on whether the handler
 * argument's static type is SpaceHandler or IHandler.
 */
package de.quanefen.hexen;

import de.quanefen.hexen.factory.Factory;
import de.quanefen.hexen.handler.SpaceHandler;
import de.quanefen.opengl.KeyboardEvent;
import de.quanefen.util.StaticXML;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.ByteArrayInputStream;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Rules of the data format and the input mapping that every job rests on.
 */
class RulesTest {

    /**
     * Parses the text and returns its root element. The bytes use the platform's default charset.
     */
    private static Element xml(String text) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(text.getBytes())).getDocumentElement();
    }

    @Test
    void durationsAndTimesOfDay() throws Exception {
        // A year counts as 365 days. The total is 31536000 + 86400 + 7200 + 180 + 4 = 31629784
        // seconds, and an element without attributes gives 0.
        assertEquals(365L * 86400 + 86400 + 7200 + 180 + 4,
                Factory.parseDuration(xml("<d years='1' days='1' hours='2' minutes='3' seconds='4'/>")));
        assertEquals(0, Factory.parseDuration(xml("<d/>")));
        // The parts are hours and minutes, with optional seconds: 1*3600 + 30*60 = 5400, and 15
        // more seconds gives 5415.
        assertEquals(5400, Factory.parseTime("1:30"));
        assertEquals(5415, Factory.parseTime("1:30:15"));
    }

    @Test
    void markdownJoinsSoftWrapsAndKeepsBreaks() {
        // A single newline becomes a space, and a blank line stays as a paragraph break. Outer
        // spaces are trimmed. Two spaces before a newline keep that newline as a hard break, and
        // null passes through as null.
        assertEquals("a b\n\nc", Util.unformatMD("  a\nb\n\nc  "));
        assertEquals("hard\nnext", Util.unformatMD("hard  \nnext"));
        assertNull(Util.unformatMD(null));
    }

    @Test
    void missingRequiredAttributeIsFatal() throws Exception {
        Element e = xml("<addItem ref='potion'/>");
        // A missing attribute throws AssertionError from getInt rather than giving a default.
        assertThrows(AssertionError.class, () -> StaticXML.getInt(e, "count"));
    }

    /**
     * down=true makes the event a key press.
     */
    private static KeyboardEvent key(int code) {
        KeyboardEvent event = new KeyboardEvent();
        event.key = code;
        event.down = true;
        return event;
    }

    @Test
    void keysMapToMapAndMenuCommands() {
        // The null variables exist only for their static types, which choose the translate
        // overload at compile time, so no handler instance is needed.
        SpaceHandler space = null;
        de.quanefen.hexen.handler.IHandler menu = null;
        // The same code maps to a map command on the space overload and to a menu command on the
        // other.
        assertEquals(CommandEvent.MOVE_NORTH, InputMapper.translate(key(265), space));
        assertEquals(CommandEvent.PREVIOUS, InputMapper.translate(key(265), menu));
        assertEquals(CommandEvent.OPTION_3, InputMapper.translate(key(51), space));
        assertEquals(CommandEvent.OPTION_3, InputMapper.translate(key(51), menu));
        assertEquals(CommandEvent.REST, InputMapper.translate(key(82), space));
        assertEquals(CommandEvent.TAB_RIGHT, InputMapper.translate(key(258), menu));
        // This code has no command on the map overload and gives null.
        assertNull(InputMapper.translate(key(257), space));
        // Option indexes start at zero, so OPTION_5 gives 4. A command that is not an option gives
        // -1.
        assertEquals(4, InputMapper.getOptionIndex(CommandEvent.OPTION_5));
        assertEquals(-1, InputMapper.getOptionIndex(CommandEvent.CONFIRM));
    }
}
