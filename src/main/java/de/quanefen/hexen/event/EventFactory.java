/*
 * Builds event structures from XML. createEventData(String) loads Factory.EVENT_PATH + id + ".xml"
 * and fills an EventData through createEventNodes. That method reads the optional scene and
 * selections, then each node with its actions, input tests, options, scene and text. Options and
 * selector entries hand their checks to CheckFactory and their actions to ActionFactory.
 * createEventDescriptor reads a "ref" attribute and "var" children, which createVars types. The
 * overloads that take a descriptor or an element both resolve to the file loader, so each call
 * parses the file anew.
 */
package de.quanefen.hexen.event;

import de.quanefen.hexen.action.ActionFactory;
import de.quanefen.hexen.check.CheckFactory;
import de.quanefen.hexen.factory.Factory;
import de.quanefen.hexen.factory.SceneFactory;
import de.quanefen.hexen.struct.Vars;
import de.quanefen.util.StaticXML;

import java.io.File;

import org.w3c.dom.Element;

/**
 * Factory for events.
 */
public class EventFactory {

    /**
     * Every child element becomes one entry, whatever its tag, kept in document order. A missing
     * success or failure attribute leaves that id null, and EventState.run then falls through to
     * the next entry.
     */
    static public EventNodeSelector createEventNodeSelector(Element xmlElement) {
        EventNodeSelector selector = new EventNodeSelector();
        for ( Element element : StaticXML.getChildElements(xmlElement) ) {
            EventNodeSelector.Entry entry = new EventNodeSelector.Entry();
            entry.successId = StaticXML.getAttribute(element, "success", null);
            entry.failureId = StaticXML.getAttribute(element, "failure", null);
            entry.checks = CheckFactory.createChecks(element);
            selector.list.add(entry);
        }
        return selector;
    }

    /**
     * The ref attribute becomes eventID, and the var children become typed vars through
     * createVars.
     */
    static public EventDescriptor createEventDescriptor(Element xmlElement) {
        EventDescriptor descriptor = new EventDescriptor();
        descriptor.eventID = StaticXML.getAttribute(xmlElement, "ref");
        descriptor.vars = createVars(xmlElement);
        return descriptor;
    }

    static public EventData createEventData(EventDescriptor eventDescriptor) {
        // Only the event id is used here; EncounterSystem hands the descriptor's vars to the
        // EventState.
        return createEventData(eventDescriptor.eventID);
    }

    static public EventData createEventData(String eventId) {
        EventData eventData = new EventData();
        eventData.id = eventId;
        // Event ids map directly to file names; for example, id "inn" loads EVENT_PATH +
        // "inn.xml".
        File eventFile = new File(Factory.EVENT_PATH + eventId + ".xml");
        assert eventFile.exists() : "File does not exist: " + eventFile.getAbsolutePath();
        // With assertions disabled, a missing file raises no error, and the returned EventData has
        // no nodes, scene or selector.
        if ( eventFile.exists() ) {
            try {
                Element xmlEvent = StaticXML.loadXML(eventFile).getDocumentElement();
                createEventNodes(xmlEvent, eventData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return eventData;
    }

    /**
     * Resolves the element's ref attribute through the file loader; without a ref, it returns null
     * once assertions are off.
     */
    static public EventData createEventData(Element xml) {
        String eventId = StaticXML.getAttribute(xml, "ref");
        if ( eventId != null ) {
            return createEventData(eventId);
        }
        assert false;
        return null;
    }

    // Event data

    private static EventInput createEventInput(Element xmlInput) {
        EventInput input = new EventInput();
        // Only test children count, and other tags are skipped without a report, unlike the option
        // and node parsers, which report unknown tags.
        for ( Element xmlElement : StaticXML.getChildElements(xmlInput) ) {
            switch ( xmlElement.getTagName() ) {
                case "test" -> {
                    EventInput.Test test = new EventInput.Test();
                    test.next = StaticXML.getAttribute(xmlElement, "next");
                    for ( Element xmlText : StaticXML.getChildElements(xmlElement) ) {
                        switch ( xmlText.getTagName() ) {
                            case "text" -> {
                                // Words are trimmed when they are read; EventInput.Test compares
                                // them with equals, so matching is exact and case-sensitive.
                                String text = StaticXML.getText(xmlText).trim();
                                test.words.add(text);
                            }
                        }
                    }
                    input.tests.add(test);
                }
            }
        }
        return input;
    }

    /**
     * Creates an option.
     * @return Eventoption.
     */
    private static EventOption createEventOption(Element xmlOption) {
        EventOption option = new EventOption();
        option.id = StaticXML.getAttribute(xmlOption, "id", null);
        option.next = StaticXML.getAttribute(xmlOption, "next", null);
        // A next attribute and a nested next element may both appear; EventState.pick uses the
        // attribute first and consults nextChecks only when the attribute is absent.
        for ( Element element : StaticXML.getChildElements(xmlOption) ) {
            switch ( element.getTagName() ) {
                case "actions" -> {
                    option.actions = ActionFactory.createActions(element);
                }
                // Builds a conditional jump: if the checks pass it goes to success, otherwise to
                // failure, and a repeated next element replaces the earlier one.
                case "next" -> {
                    EventOptionCheck next = new EventOptionCheck();
                    next.successId = StaticXML.getAttribute(element, "success");
                    next.failureId = StaticXML.getAttribute(element, "failure");
                    next.checks = CheckFactory.createChecks(element);
                    option.nextChecks = next;
                }
                case "text" -> {
                    option.text = StaticXML.getText(element);
                }
                case "visible" -> {
                    option.visibleChecks = CheckFactory.createChecks(element);
                }
                default -> {
                    StaticXML.errUnknownTag(element);
                }
            }
        }
        // Every option is expected to carry display text.
        assert option.text != null;
        return option;
    }

    /**
     * Creates the nodes of an event.
     * @param xmlEvent The xml-element.
     * @param eventData The data-object.
     */
    private static void createEventNodes(Element xmlEvent, EventData eventData) {
        // The event-level scene is the fallback that EventState uses for nodes that declare no
        // scene of their own.
        Element eventScene = StaticXML.getElement(xmlEvent, "scene");
        if ( eventScene != null ) {
            eventData.scene = SceneFactory.createScene(eventScene);
        }
        Element selections = StaticXML.getElement(xmlEvent, "selections");
        if ( selections != null ) {
            eventData.selector = createEventNodeSelector(selections);
        }
        for ( Element xmlNode : StaticXML.getElements(xmlEvent, "node") ) {
            EventNode node = new EventNode();
            node.id = StaticXML.getAttribute(xmlNode, "id");
            for ( Element element : StaticXML.getChildElements(xmlNode) ) {
                switch ( element.getTagName() ) {
                    case "actions" -> {
                        node.actions = ActionFactory.createActions(element);
                    }
                    case "input" -> {
                        node.input = createEventInput(element);
                    }
                    case "option" -> {
                        EventOption option = createEventOption(element);
                        // Options are appended in document order, and this order fixes the
                        // positions that getOption(int) indexes.
                        node.options.add(option);
                    }
                    case "scene" -> {
                        node.scene = SceneFactory.createScene(element);
                    }
                    case "text" -> {
                        // Node text passes through Factory.unformatMD before it is stored, while
                        // option text is kept as read.
                        node.text = Factory.unformatMD(StaticXML.getText(element));
                    }
                    default -> {
                        StaticXML.errUnknownTag(element);
                    }
                }
            }
            assert node.id != null;
            // Node ids must be unique; with assertions off, a later duplicate overwrites the
            // earlier node through put.
            assert !eventData.nodes.containsKey(node.id) : "Dialog node with id=" + node.id + " already exists";
            eventData.nodes.put(node.id, node);
        }
    }

    /**
     * Creates the local variables of an event.
     */
    private static Vars createVars(Element xml) {
        // Values are typed by their content: "true" and "false" become Boolean, digit-only strings
        // become Integer, and anything else stays a String. For example, "12" gives 12, while "-3"
        // and "True" stay strings.
        Vars localVars = new Vars();
        for ( Element element : StaticXML.getElements(xml, "var") ) {
            String name = StaticXML.getAttribute(element, "name");
            String value = StaticXML.getAttribute(element, "value");
            // The value attribute takes precedence, and the element text is used only when that
            // attribute is absent.
            if ( value == null ) {
                value = StaticXML.getText(element);
            }
            assert name != null;
            assert value != null;

            Object v = null;

            if ( isBoolean(value) ) {
                v = Boolean.parseBoolean(value);
            } else if ( isInteger(value) ) {
                v = Integer.parseInt(value);
            } else {
                v = value;
            }

            if ( v != null ) {
                localVars.set(name, v);
            }
        }
        return localVars;
    }

    /**
     * Checks if string could represent a boolean value.
     * @return true if string could represent a boolean.
     */
    private static boolean isBoolean(String value) {
        return value.equals("true") || value.equals("false");
    }

    /**
     * Checks if string could represent an integer number.
     * @return true if string could represent an integer.
     */
    private static boolean isInteger(String value) {
        // Only ASCII digits are accepted, so signs, spaces and decimal points fail, and the final
        // check rejects an empty string.
        for ( int i = 0; i < value.length(); i++ ) {
            char c = value.charAt(i);
            if ( !('0' <= c && c <= '9') ) {
                return false;
            }
        }
        return !value.isEmpty();
    }

}
