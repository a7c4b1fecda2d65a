/*
 * Picks the five largest numeric map keys and turns them into chart arrays. postProcess parses
 * each key as a long and keeps a descending top five, then fills x positions, labels, threshold y
 * values, iteration counts and per-key page totals. The page totals are summed from each Data's
 * buckets and then replaced by differences between neighbouring keys.
 */
package com.bravoria.blackwidow.result;

import java.util.Iterator;

final public class ResponseMeanLoadData extends ResponseMeanData {
	private static int numberToShow = 5;

	public ResponseMeanLoadData() {
		pagesPerUserLoad = new long[numberToShow];
	}

	protected final String makeName(String name, InstructionResult i) {
		return name;
	}

	final void postProcess(DrillingCriteria criteria) {
		long[] values = new long[numberToShow];
		String[] keys = new String[numberToShow];

		Iterator keysIterator = mapIterator();
		Object o = null;

		while (keysIterator.hasNext()) {
			String key = (String) keysIterator.next();
			long value = 0;
			try {
				// A key that does not parse keeps value 0, and since empty slots also hold 0 and
				// the test below is strict, it is never ranked.
				value = Long.parseLong(key);
			} catch (Exception e) {
				System.err.println("ResponseMeanLoadData.postProcess(): "
						+ e.getMessage());
			}
			// The key goes into the first slot holding a smaller value, and lower entries shift
			// down with the last dropped: {9,5,0,0,0} plus 7 gives {9,7,5,0,0}.
			for (int i = 0; i < numberToShow; ++i) {
				if (value > values[i]) {
					for (int j = numberToShow - 1; j > i; --j) {
						values[j] = values[j - 1];
						keys[j] = keys[j - 1];
					}
					values[i] = value;
					keys[i] = key;
					break;
				}
			}
		}

		// how many keys have values
		int counter = 0;
		// Slots fill from the front, so the first null ends the count.
		for (int i = 0; i < numberToShow; ++i) {
			if (keys[i] == null)
				break;
			else
				++counter;
		}

		if (counter > 0) {
			xDataArray = new double[counter];
			xLabelArray = new String[counter];
			yDataArray = new double[counter];
			iterations = new long[counter];
			for (int i = 0; i < counter; ++i) {
				try {
					String key = keys[i];
					Data data = (Data) map.get(key);
					xDataArray[i] = (i * 20) + 10;
					xLabelArray[i] = String.valueOf(values[i]);
					yDataArray[i] = data.getPercentThreshold();
					iterations[i] = data.iterations;
					pagesPerUserLoad[i] = 0;
					for (int j = 0; j < data.buckets.length; ++j) {
						pagesPerUserLoad[i] += data.buckets[j];
					}
				} catch (Exception e) {
					System.err.println(e.getMessage());
				}
			}

			// Each total loses the next smaller key's total, and the last stays whole: {40,25,10}
			// becomes {15,15,10}.
			for (int i = 0; i < counter - 1; ++i) {
				pagesPerUserLoad[i] -= pagesPerUserLoad[i + 1];
			}

		}
	}
}
