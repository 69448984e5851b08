/*
 * Holds a set of accepted characters or byte values, each entry a single value or an inclusive
 * range. The set is built with chained add calls and queried with isOk on a variable's text or
 * isOkB on its raw bytes. A variable passes only when every position matches some entry.
 */
package com.veltera.rts_n;

import com.veltera.rts.Memory;
import com.veltera.types_n.CobolVar;

/**
 * This class provides a way to check if a variable has a specified
 * content . It is used internally in SPECIAL NAMES Class declaration
 *  and IS CLASS condition
 */
public class SNClass {
	/**
	 * Each row is {from, thru}; a thru of -1 marks a single value, otherwise from is at most thru
	 * after swapping.
	 */
	private int[][] classes;
	private int cnt;

	/**
	 * The argument is only the initial capacity; further rows come from growing the array in add.
	 */
	public SNClass(int i) {
		classes = new int[i][2];
		cnt = 0;
	}

	public SNClass addB(CobolVar from) {
		if (from != null) {
			Memory mem = from.getMemory();
			for (int i = from.getOffset(), j = i + from.length(); i < j; i++)
				add(mem.get(i) & 0xff, -1);
		}
		return this;
	}

	public SNClass addB(CobolVar from, CobolVar thru) {
		if (from != null) {
			if (thru != null)
				return add(from.getMemory().get(from.getOffset()) & 0xff, thru
						.getMemory().get(thru.getOffset()) & 0xff);
			else
				return addB(from);
		} else {
			return this;
		}
	}

	public SNClass add(CobolVar from) {
		if (from != null)
			for (int i = from.toString().length() - 1; i >= 0; i--) {
				add(from.toString().charAt(i), -1);
			}
		return this;
	}

	public SNClass add(CobolVar from, CobolVar thru) {
		if (from != null) {
			if (thru != null)
				return add(from.toString().charAt(0), thru.toString()
						.charAt(0));
			else
				return add(from);
		} else {
			return this;
		}
	}

	public SNClass add(int from, int thru) {
		// When full, the array grows by ten rows, so a capacity of 0 still works.
		if (cnt >= classes.length) {
			// Re-alloc buffer
			int[][] newClasses = new int[classes.length + 10][2];
			for (int i = 0; i < cnt; i++) {
				newClasses[i][0] = classes[i][0];
				newClasses[i][1] = classes[i][1];
			}
			classes = newClasses;
		}
		// A negative from is ignored, and a reversed range is swapped, e.g. add('Z','A') stores
		// {65, 90}.
		if (from >= 0) {
			classes[cnt][0] = from;
			classes[cnt][1] = thru;
			if (thru >= 0 && classes[cnt][0] > classes[cnt][1]) {
				int swap = classes[cnt][0];
				classes[cnt][0] = classes[cnt][1];
				classes[cnt][1] = swap;
			}
			cnt++;
		}
		return this;
	}

	public boolean isOkB(CobolVar v) {
		int vpos = v.getOffset();
		int vlen = v.getLength();
		com.veltera.rts.Memory mem = v.getMemory();
		int val[] = new int[vlen];
		int i;
		int j;
		for (i = vpos + vlen - 1, j = 0; i >= vpos; i--, j++)
			val[j] = mem.get(i) & 0xff;
		for (i = 0; i < val.length; i++) {
			for (j = 0; j < cnt; j++) {
				if (classes[j][1] == -1) {
					if (val[i] == classes[j][0])
						break;
				} else {
					if (val[i] >= classes[j][0] && val[i] <= classes[j][1])
						break;
				}
			}
			// No entry matched this byte, so the variable fails; a variable of length zero passes.
			if (j == cnt)
				return false;
		}
		return true;
	}

	public boolean isOk(CobolVar v) {
		char val[] = v.toString().toCharArray();
		for (int i = 0; i < val.length; i++) {
			int j;
			for (j = 0; j < cnt; j++) {
				if (classes[j][1] == -1) {
					if (val[i] == classes[j][0])
						break;
				} else {
					if (val[i] >= classes[j][0]
							&& val[i] <= classes[j][1])
						break;
				}
			}
			if (j == cnt)
				return false;
		}
		return true;
	}
}
