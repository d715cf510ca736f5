/*
 * Loads inn data from the inn definitions path through GeneralFactory and parses Rest data from
 * the child elements of an XML element.
 */
package de.quanefen.hexen.inn;

import de.quanefen.hexen.factory.Factory;
import de.quanefen.hexen.general.General;
import de.quanefen.hexen.general.GeneralFactory;
import de.quanefen.util.StaticXML;

import org.w3c.dom.Element;

public class InnFactory {

	public static General.Data createInnDesc(String id) {
		return GeneralFactory.createGenericData(Factory.INN_PATH, id);
	}

	public static Rest.Data createRestData(Element e) {
		Rest.Data d = new Rest.Data();

		for (Element node : StaticXML.getChildElements(e)) {
			switch (node.getTagName()) {
				case "cost": {
					// Integer.valueOf throws NumberFormatException on text that is not a number; a
					// missing cost leaves 0, and with a repeated tag the last value wins.
					d.cost = Integer.valueOf(StaticXML.getText(node));
					break;
				}

				default: {
					StaticXML.errUnknownTag(node);
				}
			}
		}

		return d;
	}
}
