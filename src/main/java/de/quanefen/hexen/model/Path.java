/*
 * Mutable holder for a map id, level and x/y position; set overwrites all four fields at once, so
 * one Path can be reused.
 */
package de.quanefen.hexen.model;

public class Path
{
	public String mapId = null;
	public int level;
	public int x;
	public int y;

	public Path()
	{
	}

	public Path(String mapId, int level, int x, int y)
	{
		this.mapId = mapId;
		this.level = level;
		this.x = x;
		this.y = y;
	}

	public void set(String mapId, int level, int x, int y)
	{
		this.mapId = mapId;
		this.level = level;
		this.x = x;
		this.y = y;
	}
}
