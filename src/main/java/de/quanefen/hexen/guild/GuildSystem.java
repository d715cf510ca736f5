/*
 * Keeps one Guild.State per guild id and creates states on demand. It also answers whether a
 * creature sits in any guild, which hire checks rely on.
 */
package de.quanefen.hexen.guild;

import de.quanefen.hexen.model.ClassCreature;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class GuildSystem
{
	private HashMap<String, Guild.State> map = new HashMap<>();

	public Guild.State createState(String id)
	{
		// Repeated calls for the same id return the same State, so callers share one entries list.
		if (map.containsKey(id)) return map.get(id);

		Guild.State state = new Guild.State();
		map.put(id, state);

		return state;
	}

	public boolean contains(ClassCreature creature)
	{
		for (Map.Entry<String, Guild.State> entry : map.entrySet())
		{
			if (entry.getValue().entries.contains(creature)) return true;

			// The fallback compares by __id__, so a separate copy with the same id also counts as
			// present.
			for (ClassCreature it : entry.getValue().entries)
				if (it.__id__.equals(creature.__id__)) return true;
		}

		return false;
	}

	public Set<Map.Entry<String, Guild.State>> entrySet()
	{
		return map.entrySet();
	}

	public Guild.State getState(String guildId)
	{
		return map.get(guildId);
	}

	public boolean hasState(String guildId)
	{
		return map.containsKey(guildId);
	}

	public Guild.State setState(String guildId, Guild.State state)
	{
		// Returns the state previously stored under the id, or null if there was none.
		return map.put(guildId, state);
	}
}
