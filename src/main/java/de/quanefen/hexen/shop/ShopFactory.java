/*
 * Builds shop data objects from XML elements through StaticXML helpers. Buy and sell settings come
 * from attributes plus one child per offered item, whose ref attribute names an item. Identify and
 * trade settings come from nested tags, and any unexpected tag is reported through errUnknownTag.
 * Shop models are loaded by name through GeneralFactory under the shop path.
 */
package de.quanefen.hexen.shop;

import de.quanefen.hexen.factory.AbilityFactory;
import de.quanefen.hexen.factory.Factory;
import de.quanefen.hexen.factory.ItemFactory;
import de.quanefen.hexen.general.General;
import de.quanefen.hexen.general.GeneralFactory;
import de.quanefen.hexen.model.Item;
import de.quanefen.util.StaticXML;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class ShopFactory {
    public static Buy.Data createBuyData(Element item) {
        Buy.Data data = new Buy.Data();

        // optional ratio
        data.buyRatio = StaticXML.getFloat(item, "ratio", 1.0f);

        // optional currency
        if (StaticXML.hasAttribute(item, "currency"))
            data.currency = StaticXML.getAttribute(item, "currency");

        // buyList starts null in Buy.Data, so a fresh list is created here before children are
        // added.
        if (data.buyList == null)
            data.buyList = new ArrayList<>();

        // Every child is read whatever its tag name, and each ref is resolved to an Item at once,
        // so buyList holds item objects.
        for (Element itm : StaticXML.getChildElements(item)) {
            String itemId = StaticXML.getAttribute(itm, "ref");
            Item item1 = ItemFactory.createItem(itemId);
            data.buyList.add(item1);
        }

        return data;
    }

    public static Sell.Data createSellData(Element item) {
        Sell.Data data = new Sell.Data();

        // optional ratio
        data.sellRatio = StaticXML.getFloat(item, "ratio", 0.5f);

        // optional currency
        if (StaticXML.hasAttribute(item, "currency"))
            data.currency = StaticXML.getAttribute(item, "currency");

        if (data.sellList == null)
            data.sellList = new ArrayList<>();

        // Unlike buy, sell keeps the raw ref strings, which are matched later by item id.
        for (Element itm : StaticXML.getChildElements(item)) {
            String itemId = StaticXML.getAttribute(itm, "ref");
            data.sellList.add(itemId);
        }

        return data;
    }

    public static Identify.Data createIdentifyData(Element element) {
        Identify.Data data = new Identify.Data();

        for (Element xml : StaticXML.getChildElements(element)) {
            switch (xml.getTagName()) {
                // A second abilities tag replaces the first rather than merging with it.
                case "abilities" -> data.abilities = AbilityFactory.createAbilities(xml);
                default -> StaticXML.errUnknownTag(xml);
            }
        }

        return data;
    }

    public static General.Data createShopModel(String name) {
        return GeneralFactory.createGenericData(Factory.SHOP_PATH, name);
    }

    private static Trade.Data.Entry createTradeEntry(Element xml) {
        Trade.Data.Entry entry = new Trade.Data.Entry();

        // A repeated input or output tag replaces the earlier groups.
        for (Element element : StaticXML.getChildElements(xml)) {
            switch (element.getTagName()) {
                case "input" -> entry.input = Factory.createItemGroups(element);
                case "output" -> entry.output = Factory.createItemGroups(element);
                default -> StaticXML.errUnknownTag(element);
            }
        }

        return entry;
    }

    public static Trade.Data createTradeData(Element xml){
        var data = new Trade.Data();

        // Each child element becomes one entry whatever its tag, in document order.
        for (Element element : StaticXML.getChildElements(xml))
            data.entries.add(createTradeEntry(element));

        return data;
    }
}
