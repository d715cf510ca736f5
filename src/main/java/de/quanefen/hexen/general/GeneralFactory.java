/*
 * Loads database + id + ".xml" and turns its root into General.Data. The scene and description
 * children fill those fields, and every other child becomes an Entry, in document order.
 * createEntry sends each tag to the factory for its feature and keeps the resulting object as the
 * entry's data. Any failure while loading or parsing is printed, and null is returned.
 */
package de.quanefen.hexen.general;

import de.quanefen.hexen.bank.Bank;
import de.quanefen.hexen.event.EventFactory;
import de.quanefen.hexen.factory.Factory;
import de.quanefen.hexen.factory.SceneFactory;
import de.quanefen.hexen.guild.GuildFactory;
import de.quanefen.hexen.inn.InnFactory;
import de.quanefen.hexen.shop.ShopFactory;
import de.quanefen.hexen.temple.TempleFactory;
import de.quanefen.hexen.travel.TravelFactory;
import de.quanefen.util.StaticXML;

import java.io.File;

import org.w3c.dom.Element;

public class GeneralFactory {

	/**
	 * For a tag no case matches, the call to errUnknownTag is all that happens. If it returns, the
	 * entry comes back with type and data still null and is added to the list anyway.
	 */
	private static General.Entry createEntry(Element child) {
		General.Entry entry = new General.Entry();
		
		switch(child.getTagName()) {
			case "ask":
				entry.set(General.Type.Ask, AskFactory.createAskData(child));
				break;
			case "bank":
				// The bank element's content is not read. Every bank entry gets a fresh Bank.
				entry.set(General.Type.Bank, new Bank());
				break;
			case "buy":
				entry.set(General.Type.Buy, ShopFactory.createBuyData(child));
				break;
			case "donate":
				entry.set(General.Type.Donate, TempleFactory.createDonateData(child));
				break;
			case "guild":
				entry.set(General.Type.Guild, GuildFactory.createGuildData(child));
				break;
			case "heal":
				entry.set(General.Type.Heal, TempleFactory.createHealData(child));
				break;
			case "hire":
				entry.set(General.Type.Hire, GuildFactory.createHireData(child));
				break;
			case "identify":
				entry.set(General.Type.Identify, ShopFactory.createIdentifyData(child));
				break;
			case "pray":
				entry.set(General.Type.Pray, TempleFactory.createPrayData(child));
				break;
			case "rest":
				entry.set(General.Type.Rest, InnFactory.createRestData(child));
				break;
			case "retire":
				entry.set(General.Type.Retire, GuildFactory.createRetireData(child));
				break;
			case "sell":
				entry.set(General.Type.Sell, ShopFactory.createSellData(child));
				break;
			case "trade":
				entry.set(General.Type.Trade, ShopFactory.createTradeData(child));
				break;
			case "train":
				entry.set(General.Type.Train, GuildFactory.createTrainData(child));
				break;
			case "talk":
				entry.set(General.Type.Talk, EventFactory.createEventData(child));
				break;
			case "travel":
				entry.set(General.Type.Travel, TravelFactory.createTravelData(child));
				break;
			default:
				StaticXML.errUnknownTag(child);
		}
		
		// Runs after the switch, so a label attribute replaces the type name that set() wrote.
		if(StaticXML.hasAttribute(child, "label"))
			entry.label = StaticXML.getAttribute(child, "label");
		
		return entry;
	}
	
	private static General.Data createGenericData(Element root) {
		General.Data data = new General.Data();
		
		for(Element child : StaticXML.getChildElements(root)) switch(child.getTagName()) {
			case "scene":
				data.scene = SceneFactory.createScene(child);
				break;
			case "description":
				data.description = Factory.unformatMD(StaticXML.getText(child));
				break;
			
			default:
				// Every tag other than scene and description is treated as a menu entry, so
				// unknown tags are reported by createEntry.
				data.entries.add(createEntry(child));
		}
		
		
		return data;
	}
	
	public static General.Data createGenericData(String database, String id) {
		try {
			// The path is built by plain concatenation, so database must end with a separator. For
			// example, "db/" + "inn" + ".xml" gives "db/inn.xml".
			General.Data data = createGenericData( StaticXML.loadXML(new File(database+id+".xml")).getDocumentElement() );
			// __id__ is set only after parsing succeeds. A failure returns null instead of partial
			// data.
			data.__id__ = id;
			return data;
		} catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
