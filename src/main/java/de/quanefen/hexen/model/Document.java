/*
 * Builds a readable view from an item. The item's portrait and name become the scene's portrait
 * and title, and the item's text becomes the body. The values are taken once at construction, so
 * later changes to the item's data do not reach this document.
 */
package de.quanefen.hexen.model;

public class Document
{
	private Scene	scene	= new Scene();
	private String	text;
	
	public Document(Item item)
	{
		this.scene.portrait			= item._data.portrait;
		this.scene.portraitTitle	= item.getName();
		// Null when the item has no text, the same case in which Item.isReadable returns false.
		this.text					= item._data.text;
	}
	
	public Scene getScene()
	{
		return this.scene;
	}
	public String getText()
	{
		return this.text;
	}
}
