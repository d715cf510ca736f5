/*
 * Builds workbench and recipe data from XML files. Loading a workbench by id parses its root, and
 * each item under an assemble or disassemble section names an item file. createCraftData loads
 * that file and reads the recipes from its craft element through createRecipe, and only the recipe
 * for the matching direction is kept. Unknown tags go to errUnknownTag, and any exception while
 * loading prints a stack trace and returns null.
 */
package de.quanefen.hexen.workbench;

import de.quanefen.hexen.check.CheckFactory;
import de.quanefen.hexen.factory.Factory;
import de.quanefen.hexen.factory.SceneFactory;
import de.quanefen.hexen.model.Recipe;
import de.quanefen.util.StaticXML;

import java.io.File;

import org.w3c.dom.Element;

public class WorkbenchFactory {

	static public Workbench.Data createWorkbenchData(Element element) {
		Workbench.Data data = new Workbench.Data();
		for (Element it : StaticXML.getChildElements(element)) {
			switch (it.getTagName()) {
				case "description" : {
					data.description = Factory.unformatMD(StaticXML.getText(it));
				} break;
				case "scene" : {
					data.scene = SceneFactory.createScene(it);
				} break;
				// Repeated assemble sections merge into one category, and a later ratio attribute
				// overrides an earlier one.
				case "assemble" : {
					if (data.assemble == null) {
						data.assemble = new Workbench.Category();
					} 
					if (StaticXML.hasAttribute(it, "ratio")) {
						data.assemble.durationRatio = StaticXML.getFloat(it, "ratio");
					}
					for (Element cit : StaticXML.getChildElements(it)) {
						switch (cit.getTagName()) {
							case "item" : {
								Craft.Data cdata = createCraftData(StaticXML.getAttribute(cit, "ref"));
								// Items without a craft element or without a recipe in this
								// direction are skipped; each reference reloads and reparses the
								// item file, even when the same item appears in both sections.
								if (cdata != null && cdata.assemble != null) {
									data.assemble.recipes.add(cdata.assemble);
								}
							} break;
							default : StaticXML.errUnknownTag(cit); 
						}
					}
				} break;
				case "disassemble" : {
					if (data.disassemble == null) {
						data.disassemble = new Workbench.Category();
					} 
					if (StaticXML.hasAttribute(it, "ratio")) {
						data.disassemble.durationRatio = StaticXML.getFloat(it, "ratio");
					}
					for (Element cit : StaticXML.getChildElements(it)) {
						switch (cit.getTagName()) {
							case "item" : {
								Craft.Data cdata = createCraftData(StaticXML.getAttribute(cit, "ref"));
								if (cdata != null && cdata.disassemble != null) {
									data.disassemble.recipes.add(cdata.disassemble);
								}
							} break;
							default : StaticXML.errUnknownTag(cit); 
						}
					}
				} break;
				default : StaticXML.errUnknownTag(it);
			}
		}
		return data;
	}
	
	static public Workbench.Data createWorkbenchData(String id) {
		try {
			// The path is plain concatenation of the constant, the id and ".xml"; callers must
			// handle the null returned on any failure.
			Workbench.Data data = createWorkbenchData(StaticXML.loadXML(new File(Factory.WORKBENCH_PATH+id+".xml")).getDocumentElement());
			data.__id__ = id;
			return data;
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Tags that are absent leave the Recipe's defaults in place, and a repeated tag replaces the
	 * earlier value.
	 */
	static public Recipe createRecipe(Element element) {
		Recipe recipe = new Recipe();
		for (Element it : StaticXML.getChildElements(element)) {
			switch (it.getTagName()) {
				case "requirements" : {
					recipe.requirements = CheckFactory.createChecks(it);
				} break;
				case "duration" : {
					recipe.duration = Factory.parseDuration(it);
				} break;
				case "input"  : {
					recipe.input = Factory.createItemGroups(it);
				} break;
				case "output" : {
					recipe.output = Factory.createItemGroups(it);
				} break;
				default: StaticXML.errUnknownTag(it);
			}
		}
		return recipe;
	}
	
	static public Craft.Data createCraftData(String id) {
		try {
			Element element = StaticXML.loadXML(new File(Factory.ITEM_PATH+id+".xml")).getDocumentElement();
			Element workbench = StaticXML.getElement(element,"craft");
			// A null here means the item cannot be crafted; callers treat it the same as an item
			// with no recipe.
			if (workbench == null) return null;
			
			// The item's id and name are copied into each recipe it defines, so a recipe carries
			// the identity of its item; the assert only runs when assertions are enabled.
			String name = StaticXML.getText(StaticXML.getElement(element, "name"));
			assert !name.isEmpty();
			Craft.Data data = new Craft.Data();
			data.__id__ = id;
			for (Element it : StaticXML.getChildElements(workbench)) {
				switch (it.getTagName()) {
					case "assemble" : {
						data.assemble = createRecipe(it);
						data.assemble.__id__ = id;
						data.assemble.name = name;
					} break;
					case "disassemble" : {
						data.disassemble = createRecipe(it);
						data.disassemble.__id__ = id;
						data.disassemble.name = name;
					} break;
					default : StaticXML.errUnknownTag(it);
				}
			}
			return data;
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		return null;
	}

}
