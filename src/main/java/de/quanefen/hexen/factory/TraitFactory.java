/*
 * Keeps a static cache of Trait objects keyed by file name. load() parses each .xml file in
 * TRAIT_PATH into the cache. createTrait and createTraits only look up ref attributes in that
 * cache, so load() has to run before any element that refers to a trait is parsed. A file that
 * fails to parse is printed and skipped, and the rest still load.
 */
package de.quanefen.hexen.factory;

import de.quanefen.hexen.model.Trait;
import de.quanefen.hexen.model.Traits;
import de.quanefen.hexen.struct.CacheMap;
import de.quanefen.util.StaticXML;

import java.io.File;
import java.util.Collection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TraitFactory {
	private static CacheMap<Trait> cache = new CacheMap<Trait>();
	
	public static void clear() {
		cache.clear();
	}
	
	/**
	 * Fills the cache from every .xml file in TRAIT_PATH. The id is the file name before ".xml". The
	 * assert only runs with assertions enabled, so call clear() before reloading.
	 */
	public static void load() {
		assert(cache.isEmpty());
		
		File[] f = (new File(Factory.TRAIT_PATH)).listFiles();
		
		for(int i = 0;i < f.length;i++) {
			String name = f[i].getName();
			// For "goblin.xml", index is 6 and the id becomes "goblin". Names without ".xml" are
			// skipped.
			int index = name.indexOf(".xml");
			if(index < 0)
				continue;
			String id = name.substring(0, index);
			
			try {
				Document traitDoc = StaticXML.loadXML(f[i]);
				
				Trait data = new Trait();
				data.id = id;
				initTrait(traitDoc.getDocumentElement(), data);
				
				// The trait is cached only after initTrait returns, so a file that throws leaves
				// no entry under its id.
				cache.put(id, data);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * The ref attribute is the trait's file name. The trait is not parsed here, and an id that was
	 * never loaded makes getTrait throw.
	 */
	public static Trait createTrait(Element trait) {
		return getTrait(StaticXML.getAttribute(trait, "ref"));
	}
	
	public static Traits createTraits(Element traits) {
		Traits data = new Traits();
		
		// Only children named trait are read. Each one must resolve in the cache, or the whole
		// call throws.
		for(Element e : StaticXML.getElements(traits, "trait"))
			data.add(createTrait(e));
		
		return data;
	}
	
	
	/**
	 * Throws a RuntimeException for an unknown id instead of returning null. Callers must only use
	 * ids that load() has cached.
	 */
	public static Trait getTrait(String id) {
		if(cache.containsKey(id))
			return cache.get(id);
		else
			throw new RuntimeException("No trait with id: "+id);
	}
	
	private static Trait initTrait(Element trait, Trait data) {
		for(Element e : StaticXML.getChildElements(trait)) switch(e.getTagName()) {
			case "name":
					data.name = StaticXML.getText(e);
				break;
			case "description":
				data.description = StaticXML.getText(e);
				break;
			case "modifiers":
				data.modifiers = ModifierFactory.createModifiers(e);
				break;
			default:
				StaticXML.errUnknownTag(e);
		}
		
		return data;
	}
	
	public static Collection<Trait> listTraits() {
		return cache.values();
	}
}
