/*
 * Holds everything restored from one save file as public fields that Loader.createSaveState fills
 * from the matching root children, so any field whose section was missing stays null or 0.
 */
package de.quanefen.hexen.persistence;

import de.quanefen.hexen.bank.BankSystem;
import de.quanefen.hexen.bestiary.BestiarySystem;
import de.quanefen.hexen.chest.ChestSystem;
import de.quanefen.hexen.deadpool.DeadpoolSystem;
import de.quanefen.hexen.door.DoorSystem;
import de.quanefen.hexen.guild.GuildSystem;
import de.quanefen.hexen.map.Location;
import de.quanefen.hexen.model.Party;
import de.quanefen.hexen.quest.QuestSystem;
import de.quanefen.hexen.shop.ShopSystem;
import de.quanefen.hexen.temple.TempleSystem;
import de.quanefen.hexen.workbench.RecipeSystem;

import java.util.HashMap;

public class SaveState {

	public String pak = null;
	public long timeSeconds = 0;
	public Location location = null;
	public Party party = null;
	/**
	 * Indexed as [x][y], with width as the first dimension, as built by Loader.readBinaryData.
	 */
	public boolean[][] levelVisited = null;
	
	public BankSystem bankSystem = null;
	public BestiarySystem bestiarySystem = null;
	public ChestSystem chestSystem = null;
	public DeadpoolSystem deadpoolSystem = null;
	public DoorSystem doorSystem = null;
	public GuildSystem guildSystem = null;
	public ShopSystem shopSystem = null;
	public QuestSystem questSystem = null;
	public RecipeSystem recipeSystem = null;
	public TempleSystem templeSystem = null;
	/**
	 * Values are Boolean, Integer, String, or null, as chosen in Loader.createStateMap.
	 */
	public HashMap<String, Object> stateMap = null;
	
}
