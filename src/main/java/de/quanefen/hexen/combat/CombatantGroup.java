/*
 * Holds an ordered list of combatants that combat code iterates, filters and picks from. The list
 * is exposed directly through list() and iterator(), so changes made through them alter the group
 * itself. The group counts as active while any member is alive and has not run away, and its range
 * is compared in the range filtering done in StaticCombat.
 */
package de.quanefen.hexen.combat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.function.Predicate;

public class CombatantGroup implements Iterable<Combatant>
{
	private List<Combatant> list = new ArrayList<>();


	public int maxSize = 0;
	public int range  = 0;


	public CombatantGroup(){}
	public CombatantGroup(CombatantGroup other)
	{
		// Copies the members and the range.
		this.list.addAll(other.list);
		this.range = other.range;
	}
	public CombatantGroup(Combatant combatant)
	{
		list.add(combatant);
	}
	public CombatantGroup(List<Combatant> group)
	{
		list.addAll(group);
	}


	/**
	 * Draws a uniform index, so the group must not be empty, or nextInt(0) throws.
	 */
	public Combatant pickRandom(final Random rand)
	{
		return list.get(rand.nextInt(list.size()));
	}


	public boolean add(Combatant combatant)
	{
		return list.add(combatant);
	}
	public boolean contains(Combatant combatant)
	{
		return list.contains(combatant);
	}
	public void clear()
	{
		list.clear();
	}


	public Combatant get(final int idx)
	{
		return list.get(idx);
	}
	/**
	 * Takes the first member's name, so an empty group throws.
	 */
	public String getName()
	{
		return list.get(0).getName();
	}




	public boolean isActive()
	{
		for(Combatant combatant : list)
			if(combatant.isAlive() && !combatant.hasRunAway())
				return true;
		return false;
	}
	public boolean isEmpty()
	{
		return list.isEmpty();
	}




	/**
	 * Returns the backing list itself, not a copy.
	 */
	public List<Combatant> list()
	{
		return list;
	}
	public boolean remove(Combatant combatant)
	{
		return list.remove(combatant);
	}

	public boolean removeIf(Predicate<Combatant> markedForDeletion)
	{
		return list.removeIf(markedForDeletion);
	}




	public int size()
	{
		return list.size();
	}




	@Override
	public Iterator<Combatant> iterator()
	{
		return list.iterator();
	}
}
