/*
 * Counts items of one ItemData kind with a ceiling taken from its stackSize. add and remove clamp
 * each request to the free room or the current size, return the amount actually moved, and do
 * nothing for zero or negative counts.
 */
package de.quanefen.hexen.model;

/** An item stack of an {@link ItemData} prototype to represent a number of items. */
public class ItemStack {
	public final ItemData _data;
	private int size = 0;
	private int capacity = Integer.MAX_VALUE;

	public ItemStack(ItemData data) {
		this._data = data;
		this.size = 1;
		this.capacity = data.stackSize;
	}

	public String getId() {
		return _data.__id__;
	}

	public ItemStack(ItemData data, int size) {
		assert (size <= data.stackSize);
		this._data = data;
		this.size = size;
		this.capacity = data.stackSize;
	}

	public int add(int count) {
		if (count <= 0) {
			return 0;
		}
		// Example: capacity 10, size 7, add(5) adds only 3 and returns 3, so the caller must
		// handle the remaining 2.
		final int add = Math.min(capacity - size, count);
		size += add;
		return add;
	}

	public void clear() {
		size = 0;
	}

	public int remove(int count) {
		if (count <= 0) {
			return 0;
		}
		final int remove = Math.min(size, count);
		size -= remove;
		return remove;
	}

	public int capacity() {
		return capacity;
	}

	public int size() {
		return size;
	}

	public boolean isEmpty() {
		return size == 0;
	}
}
