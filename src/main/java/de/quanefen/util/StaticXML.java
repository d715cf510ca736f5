package de.quanefen.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Static helpers for building and reading DOM elements. Read errors are raised as AssertionError
 * with the tag and the document URI in the message.
 */
public class StaticXML {
	
	/**
	 * Always throws, so code after a call runs only when the attribute exists. The URI is printed
	 * as "null" for a document that has none, such as one built in memory.
	 */
	public static void errAttributeMissing(Element e_element, String s_attribute)
	{
		throw new AssertionError("tag '" + e_element.getTagName() + "' missing attribute '" + s_attribute + "' in " + e_element.getOwnerDocument().getDocumentURI());
	}
	
	public static void errUnknownTag(Element e_element)
	{
		throw new AssertionError("Unknown tag: '" + e_element.getTagName() + "' in " + e_element.getOwnerDocument().getDocumentURI());
	}
	
	public static void errInvalidAttributeValue(Element e_element, String s_attribute, String s_value)
	{
		throw new AssertionError("Invalid value for attribute " + s_attribute + "='" + s_value + "' in " + e_element.getOwnerDocument().getDocumentURI() );
	}
	
	/**
	 * Returns an empty document, or null if the parser cannot be configured; that error is only
	 * printed.
	 */
	public static Document createDocument()
	{
		DocumentBuilderFactory factory;
		DocumentBuilder builder;
		Document doc;
		
		try {
			factory = DocumentBuilderFactory.newInstance();
			factory.setValidating(true);
			builder = factory.newDocumentBuilder();
			doc = builder.newDocument();
			return doc;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Serializes without indentation. Transform errors are printed and not rethrown; false tells
	 * the caller that the save failed.
	 */
	public static boolean saveXML(Document doc, File target_file)
	{
		try {
			DOMSource domSource = new DOMSource(doc);
			StreamResult streamResult = new StreamResult(target_file);
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer serializer = tf.newTransformer();
			serializer.setOutputProperty(OutputKeys.INDENT, "no");
			serializer.transform(domSource, streamResult);
			return true;
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}	
		return false;
	}
	
	/**
	 * Creates prototype.XML of the form <tag>content</tag>
	 * @param doc The prototype.XML document
	 * @param tag Name of the tag
	 * @param b Content of the tag
	 * @return the created tag
	 */
	static public Element createTextElement(Document doc, String tag, boolean b)
	{
		return createTextElement(doc, tag, String.valueOf(b));
	}
	
	/**
	 * Creates prototype.XML of the form <tag>content</tag>
	 * @param doc The prototype.XML document
	 * @param tag Name of the tag
	 * @param f Content of the tag
	 * @return the created tag
	 */
	static public Element createTextElement(Document doc, String tag, float f)
	{
		// String.valueOf never yields an empty string, so the boolean and number overloads never
		// return null. For example, 1.5f gives "1.5".
		return createTextElement(doc, tag, String.valueOf(f));
	}
	
	/**
	 * Creates prototype.XML of the form <tag>content</tag>
	 * @param doc The prototype.XML document
	 * @param tag Name of the tag
	 * @param d Content of the tag
	 * @return the created tag
	 */
	static public Element createTextElement(Document doc, String tag, int d)
	{
		return createTextElement(doc, tag, String.valueOf(d));
	}
	
	/**
	 * Creates prototype.XML of the form <tag>content</tag>
	 * @param doc The prototype.XML document
	 * @param tag Name of the tag
	 * @param l Content of the tag
	 * @return the created tag
	 */
	static public Element createTextElement(Document doc, String tag, long l)
	{
		return createTextElement(doc, tag, String.valueOf(l));
	}
	
	/**
	 * Creates prototype.XML of the form <tag>content</tag>
	 * @param doc The prototype.XML document
	 * @param tag Name of the tag
	 * @param content Content of the tag
	 * @return the created tag, or null if the content is null or empty
	 */
	static public Element createTextElement(Document doc, String tag, final String content)
	{
		// Null or empty content creates no element, so callers must check for null before
		// appending. Whitespace-only content still creates one.
		if (content != null && !content.isEmpty()) {
			Element e = doc.createElement(tag);
			e.setTextContent(content);
			return e;
		} else {
			return null;
		}
	}
	
	static public String getAttribute(Element e, String s_attributeTag)
	{
		// The check is needed because getAttribute returns "" both for a missing attribute and for
		// an empty value.
		if(!e.hasAttribute(s_attributeTag))
			errAttributeMissing(e, s_attributeTag);
		return e.getAttribute(s_attributeTag);			
	}
	
	/**
	 * The default covers only absence; an empty value "" is returned as is.
	 */
	static public String getAttribute(Element e, String s_attributeTag, String s_default)
	{
		if(e.hasAttribute(s_attributeTag))
		   return e.getAttribute(s_attributeTag);
		else
			return s_default;
	}
	/**
	 * Retrieves the value of the attribute s_attributeTag from the node e.
	 * If the node doesn't contain such an attribute, an error will be thrown.
	 */
	static public boolean getBool(Element e, String s_attributeTag)
	{
		// Gives true only for "true" in any case; other text, such as "yes" or "1", gives false
		// rather than an error.
		return Boolean.valueOf(getAttribute(e, s_attributeTag));
	}
	
	/**
	 * Retrieves the value of the attribute s_attributeTag from the node e.
	 * If the node doesn't contain such an attribute, the default value is returned.
	 * @param b_default Default value to return
	 */
	static public boolean getBool(Element e, String s_attributeTag, boolean b_default)
	{
		return hasAttribute(e, s_attributeTag) ? getBool(e, s_attributeTag) : b_default;			
	}
	
	static public List<Attr> getAttributes(Element e)
	{
		NamedNodeMap a = e.getAttributes();
		List<Attr> v = new ArrayList<Attr>();
		for(int i=0;i<a.getLength();++i)
		{
			Node attr = a.item(i);
			if(attr.getNodeType() == Node.ATTRIBUTE_NODE)
				v.add((Attr)attr);
		}
		return v;
	}
	
	/**
	 * Keeps only direct element children and skips text, comments and other nodes. The list is a
	 * new ArrayList, so later DOM changes don't alter its membership.
	 */
	static public List<Element> getChildElements(Element e)
	{
		NodeList a = e.getChildNodes();		
		List<Element> v = new ArrayList<Element>();
		for(int i=0;i<a.getLength();++i)
		{
			Node child = a.item(i);			
			if(child.getNodeType() == Node.ELEMENT_NODE)
				v.add((Element)child);
		}
		return v;
	}
	
	/**
	 * Returns one child node of e_target with the tag s_tag
	 * If no such a node exists, null is returned
	 */
	static public Element getElement(Element e_target, String s_tag)
	{
		 List<Element> l_children =  getChildElements(e_target);
		 for(Element e_child : l_children)
		 {		
			 if(e_child.getTagName().equals(s_tag))
				 return e_child;					 		 
		 }
		 
		 return null;
	}
	
	/**
	 * Returns all child node of e_target with the tag s_tag
	 * If no such a node exists, an empty list is returned
	 */
	static public List<Element> getElements(Element e_target, String s_tag)
	{
		List<Element> l_temp = new ArrayList<Element>();
		 List<Element> l_children =  getChildElements(e_target);
		 for(Element e_child : l_children)
		 {		
			 if(e_child.getTagName().equals(s_tag))
				 l_temp.add(e_child);			 		 
		 }
		 
		 return l_temp;
	}
	
	/**
	 * Retrieves the value of the attribute s_attributeTag from the node e.
	 * If the node doesn't contain such an attribute, an error will be thrown.
	 */
	static public float getFloat(Element e, String s_attributeTag)
	{
		// Non-numeric text, including "", throws NumberFormatException. Surrounding whitespace is
		// trimmed.
		return Float.valueOf(getAttribute(e, s_attributeTag));
	}
	
	/**
	 * Retrieves the value of the attribute s_attributeTag from the node e.
	 * If the node doesn't contain such an attribute, the default value is returned.
	 * @param f_default Default value to return
	 */
	static public float getFloat(Element e, String s_attributeTag, float f_default)
	{
		// The default covers only absence; a malformed value still throws.
		return hasAttribute(e, s_attributeTag) ? Float.valueOf(getAttribute(e, s_attributeTag)) : f_default;	
	}
	
	/**
	 * Retrieves the value of the attribute s_attributeTag from the node e.
	 * If the node doesn't contain such an attribute, an error will be thrown.
	 */
	static public int getInt(Element e, String s_attributeTag)
	{
		// Accepts an optional sign but no surrounding whitespace, so " 5" throws
		// NumberFormatException, as do values outside int range.
		return Integer.valueOf(getAttribute(e, s_attributeTag));
	}

	/**
	 * Retrieves the value of the attribute s_attributeTag from the node e.
	 * If the node doesn't contain such an attribute, the default value is returned.
	 * @param i_default Default value to return
	 */
	static public int getInt(Element e, String s_attributeTag, int i_default)
	{
		return hasAttribute(e, s_attributeTag) ? getInt(e, s_attributeTag) : i_default;		 
	}

	/**
	 * Retrieves the value of the attribute s_attributeTag from the node e.
	 * If the node doesn't contain such an attribute, an error will be thrown.
	 */
	static public long getLong(Element e, String s_attributeTag)
	{
		return Long.valueOf(getAttribute(e, s_attributeTag));
	}	
	
	/**
	 * Retrieves the value of the attribute s_attributeTag from the node e.
	 * If the node doesn't contain such an attribute, the default value is returned.
	 * @param l_default Default value to return
	 */
	static public long getLong(Element e, String s_attributeTag, long l_default)
	{
		return hasAttribute(e, s_attributeTag) ? Long.valueOf(getAttribute(e, s_attributeTag)) : l_default;		 
	}
   
    /**
     * Returns only the first text node, or null if there is none. For "a<b/>c" this gives "a".
     * CDATA sections are a different node type and are skipped.
     */
    static public String getText(Element e)
	{
    	NodeList a = e.getChildNodes();
		for (int i = 0; i < a.getLength(); ++i) {
			Node child = a.item(i);
			if (child.getNodeType() == Node.TEXT_NODE)
				return child.getNodeValue();
		}

		return null;
	}
    
   static public boolean hasAttribute(Element e, String s_attributeTag)
   {
    	return e.hasAttribute(s_attributeTag);    	
   }
   
   /**
    * Whitespace between child elements counts as text, so an indented element holding only
    * children returns true.
    */
   static public boolean hasText(Element e)
   {
	   NodeList a = e.getChildNodes();
	   for(int i=0;i<a.getLength();++i)
	   {
		   Node child = a.item(i);
		   if(child.getNodeType() == Node.TEXT_NODE)
			   return true;
	   }
	   
	   return false;
   }
   
   static public boolean hasText(Element e, String s_tag)
   {
	   Element e_child = getElement(e, s_tag);
	   if(e_child == null)
		   return false;
	   NodeList a = e_child.getChildNodes();
	   for(int i=0;i<a.getLength();++i)
	   {
		   Node child = a.item(i);
		   if(child.getNodeType() == Node.TEXT_NODE)
			   return true;
	   }
	   
	   return false;
   }
   
	/**
	 * Parse and I/O errors propagate, unlike the stream overload. Null is returned only when the
	 * parser cannot be configured. The text is not normalized, so adjacent text nodes may stay
	 * separate.
	 */
	public static Document loadXML(File file) throws SAXException, IOException {
		Document doc;
		DocumentBuilderFactory factory;
		DocumentBuilder builder;

		try {
			factory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder = factory.newDocumentBuilder();
			doc = builder.parse(file);
			return doc;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		return null;
	}
    
  	/**
  	 * Every failure is printed and yields null.
  	 */
  	public static Document loadXML(InputStream filecontent_stream)
	{
		Document doc = null;
		DocumentBuilderFactory factory;
		DocumentBuilder builder;
		
		try {
			factory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder = factory.newDocumentBuilder();
			doc = builder.parse(filecontent_stream);
			// Merges adjacent text nodes so that getText sees the whole text of an element.
			doc.getDocumentElement().normalize();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		return doc;
	}
	
	public static Document loadXML(String s_stream)
	{
		// The string is encoded as UTF-8. A prolog declaring another encoding makes non-ASCII
		// characters decode differently.
		return loadXML(new ByteArrayInputStream(s_stream.getBytes(StandardCharsets.UTF_8)));
	}    
    
	/**
	 * Remove all children
	 * @return List of elements that were children before
	 */
	static public List<Element> removeChildren(Element e)
	{
		// Children are copied first because the NodeList is live; removing while indexing it would
		// skip every other node.
		List<Node> l = new ArrayList<Node>();
		NodeList list = e.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			l.add(list.item(i));
		}
		
		List<Element> l_ret = new ArrayList<Element>(); 
		for (Node node : l) {
			if(node.getNodeType() == Node.ELEMENT_NODE)
				l_ret.add((Element)node);
			// Text and comment nodes are removed as well, but only elements are returned.
			e.removeChild(node);
		}
		return l_ret;
	}
}
