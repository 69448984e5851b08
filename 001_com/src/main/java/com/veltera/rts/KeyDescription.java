package com.veltera.rts;

import java.io.Serializable;

/**
 * Key of an indexed file: duplicates flag and segments (size and offset in the record). The text
 * form is "nSegs,dup,size1,offset1,size2,offset2,...", with dup 0 or 1.
 */
public class KeyDescription implements Serializable {

	/**
	 * One segment of a key.
	 */
	public static class Segs implements Serializable {
		public int offset;
		public int size;
	}

	public Segs[] segment;
	private boolean dup;

	public KeyDescription(int nSegments, boolean dups) {
		dup = dups;
		segment = new Segs[nSegments];
		for (int i = 0; i < nSegments; i++) {
			segment[i] = new Segs();
		}
	}

	/**
	 * Parses the text form, NUL-terminated or padded.
	 */
	public KeyDescription(byte[] text) {
		int[] v = IOUtil.csv2Int(text);
		// An empty text gives a key with no segments and no duplicates.
		int n = v.length > 0 ? v[0] : 0;
		dup = v.length > 1 && v[1] != 0;
		segment = new Segs[n];
		for (int i = 0; i < n; i++) {
			segment[i] = new Segs();
			// A segment whose pair is missing from the text stays at size 0, offset 0. For
			// example, "2,1,4,0,6,10" gives size 4 at offset 0 and size 6 at offset 10, duplicates
			// allowed.
			if (3 + 2 * i < v.length) {
				segment[i].size = v[2 + 2 * i];
				segment[i].offset = v[3 + 2 * i];
			}
		}
	}

	public int getNumSegments() {
		return segment.length;
	}

	public boolean isDup() {
		return dup;
	}

	public Segs getSegment(int idx) {
		return segment[idx];
	}

	public void setSegment(int idx, int size, int offset) {
		segment[idx].size = size;
		segment[idx].offset = offset;
	}

	/**
	 * @return the key length, the sum of the segment sizes
	 */
	public int length() {
		int len = 0;
		for (int i = 0; i < segment.length; i++) {
			len += segment[i].size;
		}
		return len;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Produces the text form that the byte[] constructor parses.
		sb.append(segment.length).append(',').append(dup ? 1 : 0);
		for (int i = 0; i < segment.length; i++) {
			sb.append(',').append(segment[i].size).append(',').append(segment[i].offset);
		}
		return sb.toString();
	}

	/**
	 * Keys are equal when their segments are; the duplicates flag is not compared, because the
	 * keys a program declares are matched against the keys read from the file.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof KeyDescription)) {
			return false;
		}
		KeyDescription k = (KeyDescription) o;
		if (k.segment.length != segment.length) {
			return false;
		}
		for (int i = 0; i < segment.length; i++) {
			if (k.segment[i].size != segment[i].size || k.segment[i].offset != segment[i].offset) {
				return false;
			}
		}
		return true;
	}

	public int hashCode() {
		// Uses only the segments, like equals, so keys that differ only in dup hash alike.
		int h = segment.length;
		for (int i = 0; i < segment.length; i++) {
			h = h * 31 + segment[i].size;
			h = h * 31 + segment[i].offset;
		}
		return h;
	}
}
