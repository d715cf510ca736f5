/*
 * Adds a signed amount to a class creature's vim with no bound. Other targets fail an assertion
 * when assertions are enabled.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.model.ClassCreature;

public class AddVim extends Action {

	public int vim;
	
	public AddVim(int vim) {
		this.vim = vim;
	}
	@Override
	public void perform(Object target) {
		if(target instanceof ClassCreature) {
			ClassCreature creature = (ClassCreature) target;
			creature.vim += this.vim;
		} else {
			assert(false);
		}
	}
}
