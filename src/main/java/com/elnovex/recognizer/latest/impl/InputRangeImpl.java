/*
 * Array-backed InputRange whose count and parallel arrays are filled by subclasses or classes in
 * this package. The getters do not check index against count, so an index past count but within an
 * array returns whatever that array holds, and one beyond the array throws.
 */
package com.elnovex.recognizer.latest.impl;

import com.elnovex.recognizer.latest.InputRange;

public class InputRangeImpl implements InputRange {

	protected int count;
	protected int[] starts;
	protected int[] ends;
	protected int[] lefts;
	protected int[] tops;

	public final int getCount() {
		return this.count;
	}
	
	public final int getStart(int index) {
		return this.starts[index];
	}
	
	public final int getEnd(int index) {
		return this.ends[index];
	}
	
	public final int getLeft(int index) {
		return this.lefts[index];
	}
	
	public final int getTop(int index) {
		return this.tops[index];
	}
}
