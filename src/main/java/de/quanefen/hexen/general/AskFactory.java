/*
 * Builds Ask.Data from an ask element: topic children become Topics, and each answer child becomes
 * an Answer. Answer text passes through Util.unformatMD, and requirements come from CheckFactory.
 * The topics and answers lists are always created, so they are empty rather than null when there
 * are no children.
 */
package de.quanefen.hexen.general;

import de.quanefen.hexen.Util;
import de.quanefen.hexen.check.CheckFactory;
import de.quanefen.util.StaticXML;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class AskFactory {
	private static Ask.Data.Answer createAnswer(Element answer) {
		Ask.Data.Answer data = new Ask.Data.Answer();
		
		for(Element e : StaticXML.getChildElements(answer)) switch(e.getTagName()) {
			case "text":
				data.text = Util.unformatMD(StaticXML.getText(e));
				break;
			case "requirements":
				data.requirements = CheckFactory.createChecks(e);
				break;
			default: StaticXML.errUnknownTag(e);
		}
		
		return data;
	}
	
	private static Ask.Data.Topic createTopic(Element topic) {
		Ask.Data.Topic data = new Ask.Data.Topic();
		
		// Created before the loop so that a topic with no answer children has an empty list
		// instead of null.
		data.answers = new ArrayList<Ask.Data.Answer>();
		
		for(Element e : StaticXML.getChildElements(topic)) switch(e.getTagName()) {
			case "dict":
				// The split does not trim, so "hello, name" gives "hello" and " name". StaticAsk
				// compares words exactly, so the leading space stays part of the second word. A
				// topic without a dict tag keeps a null dictionary, which findAnswer treats as a
				// catch-all.
				data.dictionary = StaticXML.getText(e).split(",");
				break;
			case "answer":
				data.answers.add(createAnswer(e));
				break;
			default: StaticXML.errUnknownTag(e);
		}
		
		return data;
	}
	
	public static Ask.Data createAskData(Element ask) {
		Ask.Data data = new Ask.Data();
		
		data.topics = new ArrayList<Ask.Data.Topic>();
		
		for(Element e : StaticXML.getChildElements(ask)) switch(e.getTagName()) {
			case "topic":
				data.topics.add(createTopic(e));
				break;
			default: StaticXML.errUnknownTag(e);
		}
		
		return data;
	}
}
