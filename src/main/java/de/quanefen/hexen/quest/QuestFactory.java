/*
 * Builds a Quest from the XML file named by its id under Factory.QUEST_PATH. createQuest loads the
 * file, hands its root element to createQuestData, and then stamps the id on the result. Any
 * failure prints the trace and ends the process with exit code -1.
 */
package de.quanefen.hexen.quest;

import de.quanefen.hexen.factory.AttributeFactory;
import de.quanefen.hexen.factory.Factory;
import de.quanefen.util.StaticXML;

import java.io.File;

import org.w3c.dom.Element;

public class QuestFactory {
    public static Quest createQuest(String id) {
        File file = new File(Factory.QUEST_PATH + id + ".xml");

        Quest.Data data = null;
        try {
            data = createQuestData(StaticXML.loadXML(file).getDocumentElement());
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(-1);
        }
        // The returned quest carries only Data; its state field stays null until a caller assigns
        // one.
        data.__id__ = id;
        Quest q = new Quest();
        q._data = data;
        return q;
    }

    private static Quest.Data createQuestData(Element elem) {
        Quest.Data data = new Quest.Data();
        // Each known child tag fills one field. A repeated tag overwrites the earlier value, and a
        // missing tag leaves its field null.
        for(Element child : StaticXML.getChildElements(elem)) {
            switch (child.getTagName()) {
                case "name" : data.name = StaticXML.getText(child); break;
                case "description" : data.description = Factory.unformatMD(StaticXML.getText(child)); break;
                case "attributes" : data.attributes = AttributeFactory.createAttributes(child); break;
                default : StaticXML.errUnknownTag(child); break;
            }
        }
        return data;
    }
}
