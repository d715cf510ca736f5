/*
 * Parses a travel element into Travel.Data. createTravelData passes the element to
 * createDestinations, which sends each destination child to createDestination to fill one Entry
 * from its child tags. Fields with no matching tag keep their Entry defaults, and unknown tags are
 * reported without stopping the parse. createTravelerData reads general data under the travel
 * path.
 */
package de.quanefen.hexen.travel;

import de.quanefen.hexen.check.CheckFactory;
import de.quanefen.hexen.encounter.Encounter;
import de.quanefen.hexen.encounter.EncounterFactory;
import de.quanefen.hexen.factory.Factory;
import de.quanefen.hexen.general.General;
import de.quanefen.hexen.general.GeneralFactory;
import de.quanefen.util.StaticXML;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class TravelFactory
{
    /**
     * Repeated tags overwrite earlier ones, so the last one wins. An entry without a path tag
     * keeps path null.
     */
    private static Travel.Data.Entry createDestination(Element element)
    {
        Travel.Data.Entry entry = new Travel.Data.Entry();

        List<Element> elements = StaticXML.getChildElements(element);
        for (Element e : elements)
        {
            String id = e.getTagName();

            switch (id)
            {
                case "label":
                    entry.label = StaticXML.getText(e);
                    break;
                case "description":
                    entry.description = StaticXML.getText(e);
                    break;
                case "cost":
                    // Integer.valueOf throws NumberFormatException on text that is not an integer,
                    // which aborts the whole parse.
                    entry.cost = Integer.valueOf(StaticXML.getText(e));
                    break;
                case "duration":
                    // Stored as seconds, the unit StaticTravel later passes to passTime.
                    entry.timeSeconds = Factory.parseDuration(e);
                    break;
                case "path":
                    entry.path = Factory.createPath(e);
                    break;
                case "requirements":
                    entry.requirementChecks = CheckFactory.createChecks(e);
                    break;
                case "visible":
                    entry.visibleChecks = CheckFactory.createChecks(e);
                    break;
                case "encounter":
                    // Only the always field is filled, with 1 as the second argument; no condition
                    // is assigned here.
                    entry.encounter = new Encounter();
                    entry.encounter.always = EncounterFactory.createEncounterType(e, 1);
                    break;
                default:
                    StaticXML.errUnknownTag(e);
                    break;
            }
        }

        return entry;
    }

    /**
     * Keeps destinations in document order. An element with no destination children yields an
     * empty list, not null.
     */
    private static List<Travel.Data.Entry> createDestinations(Element element)
    {
        List<Travel.Data.Entry> entries = new ArrayList<>();

        List<Element> elements = StaticXML.getChildElements(element);
        for (Element e : elements)
        {
            String id = e.getTagName();
            switch (id)
            {
                case "destination":
                    entries.add(createDestination(e));
                    break;
                default:
                    StaticXML.errUnknownTag(e);
                    break;
            }
        }

        return entries;
    }

    /**
     * The scene field is left null here.
     */
    public static Travel.Data createTravelData(Element element)
    {
        Travel.Data data = new Travel.Data();
        data.destinations = createDestinations(element);
        return data;
    }

    /**
     * Delegates to GeneralFactory with the travel base path and the given relative path.
     */
    public static General.Data createTravelerData(String path)
    {
        return GeneralFactory.createGenericData(Factory.TRAVEL_PATH, path);
    }
}
