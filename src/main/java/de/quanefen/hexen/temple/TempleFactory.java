/*
 * Builds temple data objects from XML: the heal service settings, the donate and pray options, and
 * the temple description read under the temple path. Each parser walks the element's direct
 * children and fills a fresh Data object by tag name. An unrecognised tag is reported through
 * StaticXML.errUnknownTag and the remaining tags are still read. The scene field is never set here
 * and stays null.
 */
package de.quanefen.hexen.temple;

import de.quanefen.hexen.factory.Factory;
import de.quanefen.hexen.general.General;
import de.quanefen.hexen.general.GeneralFactory;
import de.quanefen.util.StaticXML;

import java.util.List;

import org.w3c.dom.Element;

public class TempleFactory
{
    /**
     * Starts from the Heal.Data defaults (label "Heal", no service offered, all costs 0) and
     * overrides only what the XML states.
     */
    public static Heal.Data createHealData(Element xml)
    {
        Heal.Data data = new Heal.Data();

        if (StaticXML.hasAttribute(xml, "label"))
            data.label = StaticXML.getAttribute(xml, "label");

        // A service is offered exactly when its child tag appears; e.g. <revive cost="50"/> sets
        // canRevive and reviveCost 50, and a bare <heal/> offers healing at cost 0. A later repeat
        // of a tag with a cost overwrites the earlier cost.
        List<Element> elements = StaticXML.getChildElements(xml);
        for (Element element : elements)
        {
            String id = element.getTagName();
            switch (id)
            {
                case "heal":
                    data.canHeal = true;
                    if (StaticXML.hasAttribute(element, "cost"))
                        data.healCost = StaticXML.getInt(element, "cost");
                    break;
                case "removeCondition":
                    data.canRemoveConditions = true;
                    if (StaticXML.hasAttribute(element, "cost"))
                        data.removeConditionsCost = StaticXML.getInt(element, "cost");
                    break;
                case "revive":
                    data.canRevive = true;
                    if (StaticXML.hasAttribute(element, "cost"))
                        data.reviveCost = StaticXML.getInt(element, "cost");
                    break;
                // Unknown tags are reported, but parsing continues, so later valid children still
                // take effect.
                default:
                    StaticXML.errUnknownTag(element);
                    break;
            }
        }

        return data;
    }

    /**
     * Delegates to GeneralFactory with the temple base path and the given relative path.
     */
    public static General.Data createTempleDesc(String path)
    {
        return GeneralFactory.createGenericData(Factory.TEMPLE_PATH, path);
    }

    /**
     * Reads the id attribute into donationId and takes label and text from child elements. A
     * missing child leaves its field null, and a repeated child keeps the last text.
     */
    public static Donate.Data createDonateData(Element xml)
    {
        Donate.Data data = new Donate.Data();

        data.donationId = StaticXML.getAttribute(xml, "id");

        List<Element> elements = StaticXML.getChildElements(xml);
        for (Element element : elements)
        {
            String id = element.getTagName();
            switch (id)
            {
                case "label":
                    data.label = StaticXML.getText(element);
                    break;
                case "text":
                    data.text = StaticXML.getText(element);
                    break;
                default:
                    StaticXML.errUnknownTag(element);
                    break;
            }
        }

        return data;
    }

    /**
     * Uses the same tag set and rules as createDonateData but fills a Pray.Data instead.
     */
    public static Pray.Data createPrayData(Element xml)
    {
        Pray.Data data = new Pray.Data();

        data.donationId = StaticXML.getAttribute(xml, "id");

        List<Element> elements = StaticXML.getChildElements(xml);
        for (Element element : elements)
        {
            String id = element.getTagName();
            switch (id)
            {
                case "label":
                    data.label = StaticXML.getText(element);
                    break;
                case "text":
                    data.text = StaticXML.getText(element);
                    break;
                default:
                    StaticXML.errUnknownTag(element);
                    break;
            }
        }

        return data;
    }
}
