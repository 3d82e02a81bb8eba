/*
 * Tests that ListSpliter.accept hands the list to the lambda in consecutive batches of at most the
 * given size.
 */
package org.eu.vooo.commons.lang.util.collections;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class ListSpliterTest {

	@Test
	void splitsIntoConsecutiveBatchesCoveringListOnce() {
		List<Integer> items = new ArrayList<>();
		for (int i = 0; i < 1200; i++) {
			items.add(i);
		}
		List<Integer> sizes = new ArrayList<>();
		List<Integer> seen = new ArrayList<>();
		((ListSpliter<Integer>) batch -> {
			sizes.add(batch.size());
			seen.addAll(batch);
		}).accept(items, 500);
		// 1200 items at 500 give 500, 500 and a remainder of 200, and joining the batches restores
		// items exactly, so nothing is skipped, repeated or reordered.
		assertEquals(Arrays.asList(500, 500, 200), sizes);
		assertEquals(items, seen);
	}

	@Test
	void shortListIsPassedWhole() {
		List<List<Integer>> batches = new ArrayList<>();
		((ListSpliter<Integer>) batches::add).accept(Arrays.asList(1, 2), 2);
		assertEquals(Arrays.asList(Arrays.asList(1, 2)), batches);
	}
}
