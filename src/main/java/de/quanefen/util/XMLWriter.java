package de.quanefen.util;

import java.io.File;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Wraps a single document; elements from createElement belong to it. StaticXML has static
 * counterparts.
 */
@Deprecated
public class XMLWriter {
	/**
	 * Stays null if the parser cannot be configured, and every method using it then throws
	 * NullPointerException.
	 */
	private Document	doc		= null;

	public XMLWriter() {

		DocumentBuilderFactory factory;
		DocumentBuilder builder;

		try {
			factory = DocumentBuilderFactory.newInstance();
			factory.setValidating(true);
			builder = factory.newDocumentBuilder();
			doc = builder.newDocument();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
	}

	public void appendChild(Element e_parent, Element e_child)
	{
		// A null child is ignored, so a null result from createTextElement can be passed in
		// directly.
		if(e_child!=null)
		   e_parent.appendChild(e_child);
	}
	
	/**
	 * Creates prototype.XML of the form <tagName />
	 * @param tagName Name of the tag
	 * @return Element the created element
	 */
	public Element createElement(String tagName)
	{
		return doc.createElement(tagName);
	}	
	
	/**
	 * Creates prototype.XML of the form <name />
	 * @param e parent Element
	 * @param name Name of the tag
	 * @return Element the created element
	 */
	public Element createElement(Element e, String name)
	{
		// The name must be a valid XML name, or createElement throws DOMException.
		Element el = doc.createElement(name);
		e.appendChild(el);
		return el;		
	}
	
	/**
	 * Creates prototype.XML of the form <name>content</name>
	 * @param e parent Element
	 * @param name Name of the tag
	 * @param content Content of the tag
	 * @return Element the created element
	 */
	public Element createTextElement(Element e, String name, int content)
	{
		return createTextElement(e, name, String.valueOf(content));
	}
	
	/**
	 * Creates prototype.XML of the form <name>content</name>
	 * @param e parent Element
	 * @param name Name of the tag
	 * @param content Content of the tag
	 * @return Element the created element, or null if the content is null or empty
	 */
	public Element createTextElement(Element e, String name, String content)
	{	
		// Empty content appends nothing and returns null, so callers must not chain on the result.
		if(content != null && !content.isEmpty())
		{
				Element el = doc.createElement(name);
				el.setTextContent(content);
				e.appendChild(el);
				return el;			
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Failures are printed and return false.
	 */
	public boolean save(File f_out) {
		Source source;
		Result result;
		TransformerFactory factory;
		Transformer transformer;

		try {
			source = new DOMSource(doc);
			result = new StreamResult(f_out);
			factory = TransformerFactory.newInstance();
			transformer = factory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "no");
			transformer.transform(source, result);
			return true;
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public void setAttribute(Element e, String name, boolean val){
		e.setAttribute(name, String.valueOf(val));
	}

	public void setAttribute(Element e, String name, int val){
		e.setAttribute(name, String.valueOf(val));
	}
	

	public void setAttribute(Element e, String name, long val){
		e.setAttribute(name, String.valueOf(val));
	}
	
	public void setAttribute(Element e, String name, float val){
		e.setAttribute(name, String.valueOf(val));
	}
	
	public void setAttribute(Element e, String name, String val){
		e.setAttribute(name, val);
	}
	
	public void setRoot(Element e)
	{
		// The assert runs only with -ea. Without it, a second root makes appendChild throw
		// DOMException, since a document holds one element child.
		assert (!doc.hasChildNodes());		
		doc.appendChild(e);		
	}

	@Override
	public String toString() {
		Source source;
		StringWriter sw;
		Result sr;
		TransformerFactory factory;
		Transformer transformer;

		try {
			source = new DOMSource(doc);
			sw = new StringWriter();
			sr = new StreamResult(sw);
			factory = TransformerFactory.newInstance();
			transformer = factory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// The indent-amount key is understood by the JDK's built-in transformer; other
			// transformers may ignore it.
			transformer.setOutputProperty(
					"{http://xml.apache.org/xslt}indent-amount", "4");
			transformer.transform(source, sr);
			return sw.getBuffer().toString();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}

		// Reached only when serialization fails.
		return null;
	}
}
