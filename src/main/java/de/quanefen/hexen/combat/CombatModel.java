/*
 * Runtime form of a combat setup built by CombatFactory.createCombatModel: it carries the same
 * settings as the descriptor, but each Group holds created creatures and a maximum size instead of
 * a creature id and min/max.
 */
package de.quanefen.hexen.combat;

import de.quanefen.hexen.action.Actions;
import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.ItemLoot;

import java.util.ArrayList;
import java.util.List;

public class CombatModel 
{
	public static class Group
	{
		public int maxSize = 0;
		public int range = 0;
		public List<ClassCreature> creatures = new ArrayList<>();
	}
	
	public List<Group> enemyGroups = new ArrayList<>();
	public List<ItemLoot> customLoot = null;
	public float runAwayChance = 0.95f;
	public boolean canRunAway = true;
	public boolean ambushed = false;
	public boolean ambushing = false;
	public String beginText = null;
	public Actions beginActions = null;
	public String endText = null;
	public Actions endActions = null;
}
