/*
 * Zoned decimal numeric item: one byte per digit, with an optional sign kept either as its own
 * '+'/'-' byte or folded into the first or last digit byte through one of three tables selected by
 * compOption. Writes go through putLongToMem or putBDToMem, and reads through getLongFromMem or
 * getBDFromMem, taking the long path when intLen+decLen is at most 18. Both directions share one
 * layout: digits fill curOffset..end, and a separate sign byte sits at curOffset or end-1.
 */
package com.veltera.types;

import com.veltera.math.BigCobolDec;
import com.veltera.rts.Factory;

public class PicDisplay extends NumericVar implements EncBytes {

	public static final String rcsid = "$Id: PicDisplay.java,v 1.8 2009/04/16 13:14:37 jdoe Exp $";
    private static final long serialVersionUID = 123L;

	boolean signSeparated = false;
	boolean signLeading = false;

	static final int DCA = 0; 
	static final int DCI = 1; 
	static final int DCM = 2; 

	/**
	 * Picks the table that encodeSign, decodeSign and myIsNegative consult. In each table, row n
	 * holds digit n with column 0 the positive form and column 1 the negative form. Any other
	 * value makes encodeSign and decodeSign fall back to the low nibble.
	 */
	int compOption = DCA;

	// decodifying table of the sign
	static final byte[][] dca_encoded_sign = {
	{ C_0, C_BC }, // 0-pos/neg
			{ C_1, C_J }, // 1-pos/neg
			{ C_2, C_K }, // 2-pos/neg
			{ C_3, C_L }, // 3-pos/neg
			{ C_4, C_M }, // 4-pos/neg
			{ C_5, C_N }, // 5-pos/neg
			{ C_6, C_O }, // 6-pos/neg
			{ C_7, C_P }, // 7-pos/neg
			{ C_8, C_Q }, // 8-pos/neg
			{ C_9, C_R }, // 9-pos/neg
	};

	static final byte[][] dci_encoded_sign = {
	{ C_BO, C_BC }, // 0-pos/neg
			{ C_A, C_J }, // 1-pos/neg
			{ C_B, C_K }, // 2-pos/neg
			{ C_C, C_L }, // 3-pos/neg
			{ C_D, C_M }, // 4-pos/neg
			{ C_E, C_N }, // 5-pos/neg
			{ C_F, C_O }, // 6-pos/neg
			{ C_G, C_P }, // 7-pos/neg
			{ C_H, C_Q }, // 8-pos/neg
			{ C_I, C_R }, // 9-pos/neg
	};

	static final byte[][] dcm_encoded_sign = {
	{ C_0, C_p }, // 0-pos/neg
			{ C_1, C_q }, // 1-pos/neg
			{ C_2, C_r }, // 2-pos/neg
			{ C_3, C_s }, // 3-pos/neg
			{ C_4, C_t }, // 4-pos/neg
			{ C_5, C_u }, // 5-pos/neg
			{ C_6, C_v }, // 6-pos/neg
			{ C_7, C_w }, // 7-pos/neg
			{ C_8, C_x }, // 8-pos/neg
			{ C_9, C_y }, // 9-pos/neg
	};

	private void init(int opt, boolean sSeparated, boolean sLeading) {
		this.compOption = opt;
		this.signSeparated = sSeparated;
		this.signLeading = sLeading;
	}

	public PicDisplay(byte[] mem, int offs, int intLen, int decLen,
			boolean signed, int[] dimSize, int[] dim, String name, int opt,
			boolean sSeparated, boolean sLeading, boolean pComma) {
		// The physical length adds one byte only when the item is both signed and sign-separated;
		// an embedded sign costs no byte.
		super(mem, offs, intLen, decLen, signed, intLen + decLen
				+ ((sSeparated && signed) ? 1 : 0), dimSize, dim, name, pComma);
		init(opt, sSeparated, sLeading);
	}

	public PicDisplay(CobolVar parent, int offs, int intLen, int decLen,
			boolean signed, int[] dimSize, int[] dim, String name, int opt,
			boolean sSeparated, boolean sLeading, boolean pComma) {
		super(parent, offs, intLen, decLen, signed, intLen + decLen
				+ ((sSeparated && signed) ? 1 : 0), dimSize, dim, name, pComma);
		init(opt, sSeparated, sLeading);
	}

	private void putBDToMem(byte[] mem, BigCobolDec _bcd) {
		// Digits are peeled from this new value, lowest first, by getDecDigit(0) and shift(-1).
		// The sign placement follows the same rules as putLongToMem.
		BigCobolDec val = new BigCobolDec(_bcd);
		int i = end - 1;
		int loffs = curOffset;
		boolean minus = val.isNegative() ? signed : false;
		byte digit = (byte) ('0' + val.getDecDigit(0));
		val.shift(-1);

		if (signed) {
			if (signSeparated) {
				if (signLeading) {
					loffs++;
				} else
					mem[i--] = minus ? C_MINUS : C_PLUS;
				mem[i--] = digit;
			} else {
				if (signLeading) {
					mem[i--] = digit;
				} else {
					mem[i--] = encodeSign(minus, digit);
				}
			}
		} else {
			mem[i--] = digit;
		}

		while (i >= loffs) {
			digit = (byte) ('0' + val.getDecDigit(0));
			val.shift(-1);
			mem[i--] = digit;
		}
		if (signed) {
			if (signSeparated) {
				if (signLeading)
					mem[curOffset] = (minus ? C_MINUS : C_PLUS);
			} else {
				if (signLeading) {
					mem[curOffset] = encodeSign(minus, digit);
				}
			}
		}
	}

	/**
	 * Writes digits right to left from end-1, and digits that do not fit before loffs are dropped.
	 * Example: a signed item with a trailing separate sign and 3 digits storing -42 becomes 0,4,2
	 * then '-', giving "042-".
	 */
	private void putLongToMem(byte[] mem, long val) {
		int i = end - 1;
		int loffs = curOffset;
		boolean minus;
		// An unsigned item stores the magnitude, since minus is set only when signed.
		if (val < 0L) {
			val = -val;
			minus = signed;
		} else
			minus = false;

		byte digit = (byte) ('0' + (val % 10L));
		val /= 10L;

		if (signed) {
			if (signSeparated) {
				if (signLeading) {
					// Reserves curOffset for the leading sign byte, which is written after the
					// digit loop.
					loffs++;
				} else
					mem[i--] = minus ? C_MINUS : C_PLUS;
				mem[i--] = digit;
			} else {
				if (signLeading) {
					mem[i--] = digit;
				} else {
					mem[i--] = encodeSign(minus, digit);
				}
			}
		} else {
			mem[i--] = digit;
		}

		while (i >= loffs) {
			digit = (byte) ('0' + (val % 10L));
			val /= 10L;
			mem[i--] = digit;
		}
		if (signed) {
			if (signSeparated) {
				if (signLeading)
					mem[curOffset] = (minus ? C_MINUS : C_PLUS);
			} else {
				// digit now holds the leftmost digit, which the loop wrote at curOffset, so that
				// byte is re-encoded in place with the sign.
				if (signLeading) {
					mem[curOffset] = encodeSign(minus, digit);
				}
			}
		}
	}

	@Override
	void updateMemory(byte[] mem, CobolNum cn) {
		if (intLen + decLen <= 18) {
			putLongToMem(mem, cn.getUnscaledLong());
		} else {
			putBDToMem(mem, cn.bigCobDecValue());
		}
	}

	@Override
	void updateMemory(byte[] mem) {
		if (intLen + decLen <= 18) {
			putLongToMem(mem, num().getUnscaledLong());
		} else {
			putBDToMem(mem, num().bigCobDecValue());
		}
	}

	@Override
	public void defaultInitialize() {
		byte[] mem = getMemory();
		// Sets every byte to C_0, then sets the sign position to positive zero: '+' when separate,
		// or row 0 column 0 of the selected table when embedded.
		Factory.myFill(mem, curOffset, end, C_0);
		if (signed) {
			if (signLeading) {
				if (signSeparated) {
					mem[curOffset] = C_PLUS;
				} else {
					switch (compOption) {
					case DCA:
						mem[curOffset] = dca_encoded_sign[0][0];
						break;
					case DCI:
						mem[curOffset] = dci_encoded_sign[0][0];
						break;
					case DCM:
						mem[curOffset] = dcm_encoded_sign[0][0];
					}
				}
			} else {
				if (signSeparated) {
					mem[end - 1] = C_PLUS;
				} else {
					switch (compOption) {
					case DCA:
						mem[end - 1] = dca_encoded_sign[0][0];
						break;
					case DCI:
						mem[end - 1] = dci_encoded_sign[0][0];
						break;
					case DCM:
						mem[end - 1] = dcm_encoded_sign[0][0];
					}
				}
			}
		}
	}

	public boolean isNumeric() {
		byte[] mem = getMemory();
		for (int i = curOffset; i < end; i++) {
			byte c = mem[i];
			// An embedded sign byte is decoded to its digit first. A byte missing from the table
			// decodes to its low nibble, which may land above C_9 and fail the test below.
			if (i == curOffset && signed && signLeading && !signSeparated)
				c = (byte) (C_0 + decodeSign(myIsNegative(mem), c));
			if (i == end - 1 && signed && !signLeading && !signSeparated)
				c = (byte) (C_0 + decodeSign(myIsNegative(mem), c));
			if (c < C_0 || c > C_9) {
				if (c != C_PLUS && c != C_MINUS) {
					return false;
				} else {
					// A '+' or '-' byte is accepted only in the sign position of a signed item.
					if (!signed || i != (signLeading ? curOffset : end - 1)) {
						return false;
					}
				}
			}
		}
		return true;
	}

	public boolean isNegative() {
		return isNumeric() && num().isNegative();
	}

	@Override
	void updateCache(byte[] mem, CobolNum cn) {
		if (checkNC)
			checkNumericContent();
		if (intLen + decLen <= 18) {
			cn.set(getLongFromMem(mem), decLen);
		} else {
			cn.set(getBDFromMem(mem));
		}
	}

	private boolean myIsNegative(byte[] mem) {
		if (signed) {
			if (signSeparated) {
				if (signLeading) {
					return mem[curOffset] == C_MINUS;
				} else {
					return mem[end - 1] == C_MINUS;
				}
			} else {
				if (signLeading) {
					return myIsNegative(mem[curOffset]);
				} else {
					return myIsNegative(mem[end - 1]);
				}
			}
		}
		return false;
	}

	private long getLongFromMem(byte[] mem) {
		long Return = 0;
		int i = end - 1;
		boolean negative = myIsNegative(mem);
		// A one-digit field has no interior bytes, so getLong1 reads the single digit directly
		// instead of the general walk below.
		if (intLen + decLen == 1) {
			return getLong1(mem, negative);
		}
		// The rightmost digit comes first. With a leading sign it is a plain digit, a trailing
		// separate sign byte is stepped over, and a trailing embedded sign is decoded.
		if (signed) {
			if (signLeading) {
				Return = (long) (mem[i--] & 0xF);
			} else if (signSeparated) {
				i--;
				Return = (long) (mem[i--] & 0xF);
			} else {
				Return = decodeSign(negative, mem[end - 1]);
				i--;
			}
		} else {
			Return = (long) (mem[i--] & 0xF);
		}

		int k = 1;
		// Interior bytes get weight CobolNum.fact[k] for the k-th position from the right.
		// curOffset is left out because it may hold the sign. Unsigned bytes 1,2,3 give 3 +
		// 2*fact[1] + 1*fact[2].
		while (i > curOffset) {
			Return += ((long) (mem[i] & 0xF)) * CobolNum.fact[k];
			i--;
			k++;
		}
		long decFact = CobolNum.fact[k];
		// curOffset holds a plain digit unless the sign is leading. An embedded leading sign is
		// decoded; a separate one is the sign byte and adds nothing.
		if (signed) {
			if (signLeading) {
				if (!signSeparated)
					Return += decodeSign(negative, mem[curOffset]) * decFact;
			} else {
				Return += ((long) (mem[i] & 0xF)) * decFact;
			}
		} else {
			Return += ((long) (mem[i] & 0xF)) * decFact;
		}
		if (negative)
			return -Return;
		else
			return Return;
	}

	private BigCobolDec getBDFromMem(byte[] mem) {
		int i = end - 1;
		boolean negative = myIsNegative(mem);
		// Digit values, not characters, are stored right-aligned, and cnIdx ends at the leftmost
		// filled slot. getBD receives that start with the sign and scale; the walk mirrors
		// getLongFromMem.
		char[] cNum = new char[intLen + decLen + 2];
		int cnIdx = cNum.length;

		if (signed) {
			if (signLeading) {
				cnIdx--;
				cNum[cnIdx] = (char) (mem[i--] & 0xF);
			} else if (signSeparated) {
				i--;
				cnIdx--;
				cNum[cnIdx] = (char) (mem[i--] & 0xF);
			} else {
				cnIdx--;
				cNum[cnIdx] = (char) decodeSign(negative, mem[end - 1]);
				i--;
			}
		} else {
			cnIdx--;
			cNum[cnIdx] = (char) (mem[i--] & 0xF);
		}

		int k = 1;
		while (i > curOffset) {
			cnIdx--;
			cNum[cnIdx] = (char) (mem[i] & 0xF);
			i--;
			k++;
		}

		if (signed) {
			if (signLeading) {
				if (!signSeparated) {
					cnIdx--;
					cNum[cnIdx] = (char) decodeSign(negative, mem[curOffset]);
				}
			} else {
				cnIdx--;
				cNum[cnIdx] = (char) (mem[i] & 0xF);
			}
		} else {
			cnIdx--;
			cNum[cnIdx] = (char) (mem[i] & 0xF);
		}

		return getBD(cNum, cnIdx, negative, decLen);
	}

	private long getLong1(byte[] mem, boolean negative) {
		long Return = 0;
		// With a separate sign, the digit sits after a leading sign byte or before a trailing one.
		// An embedded sign is decoded from the single byte.
		if (signed) {
			if (signSeparated) {
				if (signLeading) {
					Return = (long) (mem[curOffset + 1] & 0xF);
				} else {
					Return = (long) (mem[curOffset] & 0xF);
				}
			} else {
				Return = decodeSign(negative, mem[curOffset]);
			}
		} else {
			Return = (long) (mem[curOffset] & 0xF);
		}
		if (negative)
			return -Return;
		else
			return Return;
	}

	/**
	 * The row is the low nibble of the digit byte and the column is the negative flag. For
	 * example, DCA with m true and digit '3' gives C_L.
	 */
	private byte encodeSign(boolean m, byte c) {
		int j = (m ? 1 : 0);
		int i = (((int) c) & 0xF);
		switch (compOption) {
		case DCA:
			return dca_encoded_sign[i][j];
		case DCI:
			return dci_encoded_sign[i][j];
		case DCM:
			return dcm_encoded_sign[i][j];
		}
		return (byte) (c & 0xF);
	}

	/**
	 * Reverse lookup that searches only the column for the given sign and returns the row index. A
	 * positive byte checked with m true is therefore not found and falls back to its low nibble.
	 */
	private byte decodeSign(boolean m, byte d) {
		int j = (m ? 1 : 0);
		int i;
		switch (compOption) {
		case DCA:
			for (i = 0; i < dca_encoded_sign.length; i++)
				if (dca_encoded_sign[i][j] == d)
					return (byte) i;
			break;
		case DCI:
			for (i = 0; i < dci_encoded_sign.length; i++)
				if (dci_encoded_sign[i][j] == d)
					return (byte) i;
			break;
		case DCM:
			for (i = 0; i < dcm_encoded_sign.length; i++)
				if (dcm_encoded_sign[i][j] == d)
					return (byte) i;
		}
		return (byte) (d & 0xF);
	}

	/**
	 * True only when the byte appears in the negative column of the selected table.
	 */
	private boolean myIsNegative(byte d) {
		int j = 1;
		int i;
		switch (compOption) {
		case DCA:
			for (i = 0; i < dca_encoded_sign.length; i++)
				if (dca_encoded_sign[i][j] == d)
					return true;
			break;
		case DCI:
			for (i = 0; i < dci_encoded_sign.length; i++)
				if (dci_encoded_sign[i][j] == d)
					return true;
			break;
		case DCM:
			for (i = 0; i < dcm_encoded_sign.length; i++)
				if (dcm_encoded_sign[i][j] == d)
					return true;
		}
		return false;
	}

	public boolean isSignLeading() {
		return signLeading;
	}

	public boolean isSignSeparated() {
		return signSeparated;
	}

}
