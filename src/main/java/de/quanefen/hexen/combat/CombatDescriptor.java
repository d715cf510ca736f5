/*
 * Holds a combat setup as read from XML, before any creatures exist; each Group names a creature
 * id with an optional size range and range value.
 */
package de.quanefen.hexen.combat;

import de.quanefen.hexen.action.Actions;
import de.quanefen.hexen.model.ItemLoot;

import java.util.ArrayList;
import java.util.List;

public class CombatDescriptor 
{
	public static class Group
	{
		public String creature;
		public int range = 0;
		/**
		 * Zero means unset; createCombatModel uses min and max only when both are positive.
		 */
		public int min = 0;
		public int max = 0;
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
