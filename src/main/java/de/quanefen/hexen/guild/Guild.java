/*
 * Describes one guild in two parts: Data holds the fixed description read from XML (label, who may
 * be left there, map location), while State holds the creatures currently left in it. GuildSystem
 * keeps one State per guild id, and StaticGuild edits it.
 */
package de.quanefen.hexen.guild;

import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.Scene;

import java.util.ArrayList;
import java.util.List;

public class Guild
{
	public static class Location
	{
		public String map;
		public int    level;
		public int    x;
		public int    y;
	}

	public static class State
	{
		public String             __id__;
		public List<ClassCreature> entries = new ArrayList<>();
	}

	public static class Data
	{
		public       String   __id__;
		public       Scene    scene;
		public       String   label     = "Guild";
		public       boolean  canJoin   = false;
		/**
		 * By default living creatures are accepted and dead ones refused. StaticGuild.moveToGuild
		 * checks these two flags before anything else.
		 */
		public       boolean  takesLiving = true;
		public       boolean  takesDead   = false;
		public       String   name;
		public       Location location  = null;
	}

	public Data  _data = null;
	public State state = null;

	public Guild(Data data, State state)
	{
		_data = data;
		this.state = state;
	}

}
