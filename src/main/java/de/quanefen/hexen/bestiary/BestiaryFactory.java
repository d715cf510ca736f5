/*
 * Reads bestiary information from the creature XML files under Factory.CREATURE_PATH. listIds
 * scans every file there and keeps the base name of each one whose root holds a bestiary element.
 * createBestiaryData loads one such file by ID and copies its description and group size into a
 * Bestiary.Data. SAX and IO errors are printed and swallowed. As a result a failing file is left
 * out of the list, and if it fails while loading, its data comes back null.
 */
package de.quanefen.hexen.bestiary;

import de.quanefen.hexen.factory.Factory;
import de.quanefen.util.StaticXML;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class BestiaryFactory
{
    public static class FileDesc
    {
        public String creatureId;
        public String creatureName;
    }

    public static List<String> listIds()
    {
        File path         = new File(Factory.CREATURE_PATH);
        List<String> list = new ArrayList<>();
        // The directory must exist, since listFiles returns null otherwise.
        for (File file : path.listFiles())
        {
            try
            {
                Document doc = StaticXML.loadXML(file);
                Element bestiaryElement = StaticXML.getElement(doc.getDocumentElement(), "bestiary");
                if (bestiaryElement != null)
                {
                    // E.g. wolf.xml becomes the ID wolf, the same name createBestiaryData uses to
                    // rebuild the path.
                    String id = file.getName().replace(".xml", "");
                    list.add(id);
                }
            }
            catch (SAXException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return list;
    }

    public static Bestiary.Data createBestiaryData(String id)
    {
        // A null ID returns null without touching the disk.
        if (id == null)
        {
            return null;
        }

        File file        = new File(Factory.CREATURE_PATH + id + ".xml");
        Document doc     = null;
        Bestiary.Data data = null;
        try
        {
            doc = StaticXML.loadXML(file);
            Element bestiary = StaticXML.getElement(doc.getDocumentElement(), "bestiary");

            // A file without a bestiary element also returns null.
            if (bestiary != null)
            {
                data = new Bestiary.Data();

                for (Element child : StaticXML.getChildElements(bestiary))
                {
                    switch (child.getTagName())
                    {
                        case "description":
                            data.description = Factory.unformatMD(StaticXML.getText(child));
                            break;
                        case "groupSize":
                            data.groupSizeMin = StaticXML.getInt(child, "min");
                            data.groupSizeMax = StaticXML.getInt(child, "max");
                            break;
                        default:
                            // Unknown child tags are reported through StaticXML and otherwise
                            // skipped.
                            StaticXML.errUnknownTag(child);
                            break;
                    }
                }
            }
        }
        catch (SAXException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return data;
    }
}
