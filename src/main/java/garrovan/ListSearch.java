/*
 * Binary-searches a list of SortableEntry items, ordered by the unsigned bytes of prefix plus
 * suffix, for an item's index or its insertion point, and reports a match through found[0].
 */
package garrovan;

import java.util.List;

import entity.SortableEntry;

public abstract class ListSearch {
	/**
	 * Compares bytes as unsigned values. When one array is a prefix of the other it returns ±2
	 * rather than ±1, so callers should use only the sign.
	 */
	private static int compareBytes(byte[] left, byte[] right) {
		int shortest = left.length;

		if (shortest > right.length) {
			shortest = right.length;
		}

		for (int i = 0; i < shortest; i++) {
			int leftInt = left[i] & 0xFF;
			int rightInt = right[i] & 0xFF;

			if (leftInt > rightInt)
				return 1;
			if (leftInt < rightInt)
				return (-1);
		}

		if (left.length > right.length)
			return 2;
		if (left.length < right.length)
			return (-2);
		return 0;
	}

	/**
	 * Requires the list to be sorted ascending by the same key and found to have at least one
	 * slot. Returns the index of the match or the position that keeps the order.
	 */
	public static int findInsertionIndex(List array, SortableEntry newItem,
											boolean[] found) {
		int size = array.size();

		if (size == 0) {
			found[0] = false;
			return 0;
		}

		int end = size - 1;
		int start = 0;
		int g_position = 0;
		int second;

		// Example: with keys [b, d] and new key c, mid 0 gives c > b, so start becomes 1. Mid 1
		// gives c < d with mid equal to start, so the result is 1 with found false.
		for (;;) {
			g_position = (start + end) / 2;
			second = compareBytes((newItem.getPrefix() + newItem.getSuffix())
							.getBytes(), (((SortableEntry) array.get(g_position))
							.getPrefix()
							+ ((SortableEntry) array.get(g_position))
									.getSuffix()).getBytes());

			if (second > 0) {
				// If search is bigger than this node.
				if (g_position == end) {
					g_position++;
					found[0] = false;
					return g_position;
				} else {
					start = g_position + 1;
				}
			} else if (second < 0) {
				// If search is less than this node.
				if (g_position == start) {
					found[0] = false;
					return g_position;
				} else {
					end = g_position - 1;
				}
			} else {
				found[0] = true;
				return g_position;
			}
		}
	}
}
