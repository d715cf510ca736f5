/*
 * Keeps an ordered list of Item stacks and supports adding, counting, finding and removing them
 * either by item id or by object identity. Adding by id tops up existing stacks before creating
 * new ones. The removals that take a count, and removeAll, purge every stack whose count has
 * reached zero. The list returned by list() is the live internal list, so changes made through it
 * bypass that cleanup.
 */
package de.quanefen.hexen.model;

import de.quanefen.hexen.factory.ItemFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Container for item stacks. */
public class ItemStacks implements Iterable<Item> {
	protected List<Item> stacks = new ArrayList<>(0);

	public int add(Item stack) {
		stacks.add(stack);
		return stack.count;
	}

	/**
	 * Zero or negative counts add nothing. Only stackable kinds with a stackSize above 1 are
	 * merged into existing stacks of the same id. Whatever is left goes into new stacks of at most
	 * stackSize each; with no stack to top up, adding 12 with stackSize 5 creates stacks of 5, 5
	 * and 2.
	 */
	public int add(String itemID, int count) {
		if (count <= 0) {
			return 0;
		}

		final ItemData data = ItemFactory.createItemDesc(itemID);
		int leftOver = count;

		// fill existing stacks first
		if (data.stackable && data.stackSize > 1) {
			for (Item stack : stacks) {
				if (!stack.getId().equals(itemID)) {
					continue;
				}

				leftOver -= stack.add(leftOver);
				if (leftOver == 0) {
					break;
				}
			}
		}

		// add rest
		while (leftOver > 0) {
			final int add = Math.min(leftOver, data.stackSize);
			final Item stack = new Item(data);
			stack.count = add;
			stacks.add(stack);
			leftOver -= add;
		}

		// Once the loop ends, leftOver is zero, so this returns count.
		return count - leftOver;
	}

	public void clear() {
		stacks.clear();
	}

	/**
	 * Compares references, so an equal but distinct Item is not found; contains(String) below
	 * matches by id instead.
	 */
	public boolean contains(Item stack) {
		for (Item s : stacks) {
			if (s == stack) {
				return true;
			}
		}
		return false;
	}

	public boolean contains(String itemID) {
		for (Item stack : stacks) {
			if (stack.getId().equals(itemID)) {
				return true;
			}
		}
		return false;
	}

	private int count(Item stack) {
		return stack.count;
	}

	/**
	 * Sums the counts of all stacks with this id, because one id can be split across several
	 * stacks.
	 */
	public int count(String itemID) {
		int count = 0;
		for (Item stack : stacks) {
			if (stack.getId().equals(itemID)) {
				count += stack.count;
			}
		}
		return count;
	}

	/**
	 * Retrieves the first item stack with the provided item id.
	 * @param itemID The item prefab id.
	 * @return A {@link Item} with the provided item id, or null.
	 */
	public Item get(String itemID) {
		for (Item stack : stacks) {
			if (stack.getId().equals(itemID)) {
				return stack;
			}
		}
		return null;
	}

	public boolean isEmpty() {
		return stacks.isEmpty();
	}

	@Override
	public Iterator<Item> iterator() {
		return stacks.iterator();
	}

	public List<Item> list() {
		return stacks;
	}

	/**
	 * The assert only runs when assertions are enabled. The purge afterwards drops every
	 * zero-count stack, not just this one.
	 */
	public int remove(Item stack, int count) {
		assert (stacks.contains(stack));
		final int removed = stack.remove(count);

		// clear empty stacks
		stacks.removeIf(s -> s.count == 0);

		return removed;
	}

	/**
	 * Unlike the other removals, this returns the removed stack's whole count and purges nothing
	 * else.
	 */
	public int remove(Item stack) {
		if (stacks.remove(stack)){
			return stack.count;
		}
		return 0;
	}

	/**
	 * Drains matching stacks in list order and returns the amount actually removed, which is less
	 * than count when too few are held. Example: stacks of 4 and 3, remove 5, leaves the first at
	 * 0 (then purged) and the second at 2, and returns 5.
	 */
	public int remove(String itemID, int count) {
		int leftOver = count;
		for (Item stack : stacks) {
			if (!stack.getId().equals(itemID)) {
				continue;
			}

			final int remove = Math.min(stack.count, leftOver);
			stack.count -= remove;
			leftOver -= remove;
			if (leftOver == 0) {
				break;
			}
		}

		// clear empty stacks
		stacks.removeIf(s -> s.count == 0);

		return count - leftOver;
	}

	private int removeAll(String itemID) {
		int removed = 0;
		for (Item stack : stacks) {
			if (stack.getId().equals(itemID)) {
				removed += stack.count;
				stack.count = 0;
			}
		}

		// clear empty stacks
		stacks.removeIf(s -> s.count == 0);

		return removed;
	}

	/**
	 * Matches by reference, so it removes only this exact stack object and returns its count.
	 */
	public int removeAll(Item stack) {
		int removed = 0;
		for (Item s : stacks) {
			if (s == stack) {
				removed += s.count;
				s.count = 0;
			}
		}

		// clear empty stacks
		stacks.removeIf(s -> s.count == 0);

		return removed;
	}

	public int size() {
		return stacks.size();
	}
}
