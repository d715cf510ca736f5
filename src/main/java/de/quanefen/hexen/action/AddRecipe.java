/*
 * Teaches the game-wide recipe system one recipe by item id, then reports it. The target is
 * ignored.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.message.EventBus;

public class AddRecipe extends Action {

	public String itemId;
	
	public AddRecipe(String item) {
		this.itemId = item;
	}
	
	@Override
	public void perform(Object target) {
		RPG.getInstance().recipeSystem.addRecipe(itemId);
		EventBus.RecipeLearned(itemId);
	}
}
