/*
 * Builds Scene objects either from their own file, named SCENE_PATH + id + ".xml", or from an
 * inline element. An inline element with a ref attribute is loaded from that file instead.
 * initScene reads the portrait and collects music and effect sounds in document order.
 */
package de.quanefen.hexen.factory;

import de.quanefen.hexen.model.Scene;
import de.quanefen.hexen.model.Scene.Sound;
import de.quanefen.util.StaticXML;

import java.io.File;
import java.util.ArrayList;

import org.w3c.dom.Element;

public class SceneFactory {
	private static Sound createSound(String id, boolean loop, String layer) {
		Sound sound = new Sound();
		sound.id = id;
		sound.loop = loop;
		sound.layer = layer;
		return sound;
	}
	
	public static Scene createScene(String id) {
		Scene scene = new Scene();
		// Only scenes loaded from a file get an id. Inline scenes keep whatever __id__ a new Scene
		// starts with.
		scene.__id__ = id;
		
		try {
			initScene(StaticXML.loadXML(new File(Factory.SCENE_PATH+id+".xml")).getDocumentElement(), scene);
		} catch(Exception e) {
			e.printStackTrace();
			scene.portraitTitle = "ERR "+id;
		} 
		
		return scene;
	}
	
	public static Scene createScene(Element scene) {
		if(StaticXML.hasAttribute(scene, "ref")) 
			return createScene(StaticXML.getAttribute(scene, "ref"));
		else
			return initScene(scene, new Scene());
	}
	
	private static Scene initScene(Element scene, Scene data) {
		ArrayList<Sound> sounds = new ArrayList<Sound>();
		
		for(Element e : StaticXML.getChildElements(scene)) switch(e.getTagName()) {
			case "portrait":
				data.portrait = StaticXML.getAttribute(e, "img");
				data.portraitTitle = StaticXML.getAttribute(e, "title");
				break;
			case "music":
				sounds.add(createSound(StaticXML.getAttribute(e, "id"), StaticXML.getBool(e, "loop"), "Music"));
				break;
			case "effect":
				sounds.add(createSound(StaticXML.getAttribute(e, "id"), StaticXML.getBool(e, "loop"), "Effect"));
				break;
			default:
				StaticXML.errUnknownTag(e);
		}
		
		// sounds is always replaced, by an empty array when there are no music or effect children,
		// so callers can iterate it without a null check.
		data.sounds = sounds.toArray(new Sound[0]);
		
		return data;
	}
}
