package com.veltera.rts;

/**
 * Helpers of the file back ends: comma separated number lists and byte comparison.
 */
public class IOUtil {

	/**
	 * Parses comma separated decimals up to the first NUL, e.g. "512,80,3"; blanks around a value
	 * are ignored and an empty value is 0.
	 */
	public static int[] csv2Int(byte[] text) {
		int end = 0;
		while (end < text.length && text[end] != 0) {
			end++;
		}
		// Decoded with the platform default charset.
		String s = new String(text, 0, end).trim();
		if (s.length() == 0) {
			return new int[0];
		}
		// Limit -1 keeps trailing empty values, so "5," gives {5, 0}.
		String[] parts = s.split(",", -1);
		int[] result = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			String p = parts[i].trim();
			// A value that is not a decimal throws NumberFormatException.
			result[i] = p.length() == 0 ? 0 : Integer.parseInt(p);
		}
		return result;
	}

	/**
	 * Formats values joined by ",", each zero-padded to its width.
	 */
	public static byte[] int2Csv(int[] values, int[] widths) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			String v = Integer.toString(values[i]);
			// A value without a width entry is not padded, and a longer value is not cut. For
			// example, 7 with width 3 gives "007".
			int w = i < widths.length ? widths[i] : 0;
			for (int j = v.length(); j < w; j++) {
				sb.append('0');
			}
			sb.append(v);
		}
		return sb.toString().getBytes();
	}

	/**
	 * @return true when len bytes of a from aOff equal those of b from bOff
	 */
	public static boolean equals(byte[] a, int aOff, byte[] b, int bOff, int len) {
		for (int i = 0; i < len; i++) {
			if (a[aOff + i] != b[bOff + i]) {
				return false;
			}
		}
		return true;
	}
}
