/*
 * Holds at most one min/max range per damage kind. add accumulates into the existing entry, and
 * set overwrites it. The first time a kind appears, a copy is stored, so later changes mutate that
 * copy and not the caller's object. For example, adding fire 1–3 and then fire 2–4 leaves fire
 * 3–7, while set(fire 2–4) afterwards leaves fire 2–4. Iteration goes over the stored ranges in
 * HashMap order, which is unspecified.
 */
package de.quanefen.hexen.model;

import java.util.HashMap;
import java.util.Iterator;

public class DamageRanges implements Iterable<DamageRange>
{
	private HashMap<Damage, DamageRange> damageRanges;
	
	public DamageRanges()
	{
		this.damageRanges = new HashMap<Damage, DamageRange>();
	}
	
	public void add(DamageRange damageRange)
	{
		if(this.damageRanges.containsKey(damageRange.damage))
		{
			// Sums both bounds into the stored range in place, so earlier callers holding it
			// through get see the change.
			DamageRange mapped = this.damageRanges.get(damageRange.damage);
			mapped.min += damageRange.min;
			mapped.max += damageRange.max;
		}
		else
		{
			// Stores a copy so later accumulation never alters the range the caller passed in.
			this.damageRanges.put(damageRange.damage, new DamageRange(damageRange));
		}
		
	}
	
	/**
	 * Merges each range of the other collection by summing, one damage kind at a time.
	 */
	public void add(DamageRanges damageRanges)
	{
		for(final DamageRange damageRange : damageRanges)
		{
			this.add(damageRange);
		}
	}
	
	/**
	 * Returns the stored object itself, or null if the kind is absent; changing it changes this
	 * collection.
	 */
	public DamageRange get(Damage damage)
	{
		return this.damageRanges.get(damage);
	}
	
	public boolean isEmpty()
	{
		return this.damageRanges.isEmpty();
	}
	
	@Override
	public Iterator<DamageRange> iterator()
	{
		return this.damageRanges.values().iterator();
	}
	
	/**
	 * Replaces both bounds of an existing entry, and otherwise stores a copy just as add does.
	 */
	public void set(DamageRange damageRange)
	{
		if(this.damageRanges.containsKey(damageRange.damage))
		{
			DamageRange mapped = this.damageRanges.get(damageRange.damage);
			mapped.min = damageRange.min;
			mapped.max = damageRange.max;
		}
		else
		{
			this.damageRanges.put(damageRange.damage, new DamageRange(damageRange));
		}
		
	}
	
	public void set(DamageRanges damageRanges)
	{
		for(final DamageRange damageRange : damageRanges)
		{
			this.set(damageRange);
		}
	}
}
