/*
 * Caches textures by key and owns them: set and remove delete the textures they displace, and
 * clear deletes all of them. get treats the key as a file path and loads it on first request; when
 * the file is absent it stores null, so later requests return null without touching the disk.
 */
package de.quanefen.hexen.renderer;

import de.quanefen.opengl.Texture;
import de.quanefen.opengl.TextureFactory;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

public class TextureManager {
   private HashMap<String, Texture> textureMap = new HashMap<String, Texture>();
   
   public Texture get(String key, int wrap) {
   	String path = key;
   	if (textureMap.containsKey(path)) {
   		return textureMap.get(path);
   	}
   	else {
   		try {
   			Texture texture = null;
   			File file = new File(key);
   			if (file.exists()) {
   				texture = TextureFactory.createTexture(new File(key), wrap);
   			}
   			// A null entry is cached on purpose, so absent files are not checked again.
   			textureMap.put(path, texture);
   			return texture;
   		}
   		catch (IOException e) {
   			System.err.println("Error creating texture: " + key);
   			e.printStackTrace();
   			System.exit(-1);
   			// The compiler can't tell that System.exit never returns, so this return is needed.
   			return null;
   		}
   	}
   }
   
   /**
    * This is also true for keys that were cached as null.
    */
   public boolean has(String key) {
   	return textureMap.containsKey(key);
   }
   
   public void set(String key, Texture texture) {
      if (textureMap.containsKey(key)) {
         Texture existing = textureMap.remove(key);
         TextureFactory.deleteTexture(existing);
      }
   	textureMap.put(key, texture);
   }
   
   public void remove(String key) {
      String path = key;
      if (textureMap.containsKey(path)) {
         TextureFactory.deleteTexture(textureMap.get(path));
         textureMap.remove(path);
      }
   }
   
   public void clear() {
   	Iterator<String> iterator = textureMap.keySet().iterator();
   	while (iterator.hasNext()) {
   		String key = iterator.next();
   		Texture texture = textureMap.get(key);
   		// Null entries from absent files are skipped; the map is emptied only after all the
   		// deletes.
   		if (texture != null) {
   			TextureFactory.deleteTexture(texture);
   		}
   	}
   	textureMap.clear();
   }
}
