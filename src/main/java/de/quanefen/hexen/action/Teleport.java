package de.quanefen.hexen.action;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.StaticRPG;
import de.quanefen.hexen.model.Party;

/**
 * Moves the party to x, y: on another map and level, on another level of this map, or on this
 * level. The target is ignored; the party moves.
 */
public class Teleport extends Action {
	private String map = null;
	private Integer level = null;
	private int x;
	private int y;

	public Teleport(String map, int level, int x, int y) {
		this(level, x, y);
		this.map = map;
	}

	public Teleport(int level, int x, int y) {
		this(x, y);
		this.level = level;
	}

	public Teleport(int x, int y) {
		super();
		this.x = x;
		this.y = y;
	}

	@Override
	public void perform(Object target) {
		RPG rpg = RPG.getInstance();
		Party party = rpg.party;

		if (map != null && !map.equals(rpg.map.__id__)) {
			StaticRPG.move(party, map, level, x, y);
			return;
		}
		// StaticRPG.move keeps the level on the loaded map, so the level changes here first.
		if (level != null) party.getLocation().level = level;
		StaticRPG.move(party, x, y);
	}
}
