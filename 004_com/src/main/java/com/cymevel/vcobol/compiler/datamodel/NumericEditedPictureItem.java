package com.cymevel.vcobol.compiler.datamodel;

import com.veltera.compiler.VariableDeclaration;
import com.cymevel.vcobol.compiler.Accuracy;

/**
 * A numeric edited item. Its format string is the expanded picture; the digit counts and the
 * decimal point position are read from it, with the currency sign and decimal point that
 * SPECIAL-NAMES gives.
 */
public class NumericEditedPictureItem extends PictureItem {

	private final String formatString;
	private final int numDigits;
	private final int numDecimals;
	private final int decimalPointPosition;

	public NumericEditedPictureItem(GroupItem parent, ChunkDescriptor cd, VariableDeclaration var, boolean sync,
			char currency, boolean decimalPointIsComma) {
		super(parent, cd, var, sync);
		formatString = getExpandedPicture();
		char point = decimalPointIsComma ? ',' : '.';
		// Without a point or V every digit is an integer digit.
		int dp = formatString.length();
		for (int i = 0; i < formatString.length(); i++) {
			char c = formatString.charAt(i);
			// The first point or V wins; with a comma as the point, '.' is an insertion character.
			if (c == point || c == 'V') {
				dp = i;
				break;
			}
		}
		decimalPointPosition = dp;
		char cur = Character.toUpperCase(currency);
		// a sign or currency sign written more than once floats: all but the first stand for digits
		boolean floatPlus = count(formatString, '+') > 1;
		boolean floatMinus = count(formatString, '-') > 1;
		boolean floatCurrency = count(formatString, cur) > 1;
		int digits = 0;
		int decimals = 0;
		for (int i = 0; i < formatString.length(); i++) {
			char c = formatString.charAt(i);
			boolean digit = c == '9' || c == 'Z' || c == '*'
					|| (c == '+' && floatPlus) || (c == '-' && floatMinus) || (c == cur && floatCurrency);
			if (digit) {
				digits++;
				if (i > dp) {
					decimals++;
				}
			}
		}
		// One symbol of a floating string is the sign or currency sign itself, not a digit:
		// "+++9.99" gives 6 - 1 = 5 digits, 2 of them decimals.
		if (floatPlus) {
			digits--;
		}
		if (floatMinus) {
			digits--;
		}
		if (floatCurrency) {
			digits--;
		}
		numDigits = digits;
		numDecimals = decimals;
	}

	private static int count(String s, char c) {
		int n = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == c) {
				n++;
			}
		}
		return n;
	}

	public Accuracy getAccuracy() {
		return new Accuracy(numDigits, numDecimals);
	}

	/**
	 * @return the index in the format string of the decimal point (or V), or its length if
	 *         there is none.
	 */
	public int getDecimalPointPosition() {
		return decimalPointPosition;
	}

	public String getFormatString() {
		return formatString;
	}

	public int getNumDecimals() {
		return numDecimals;
	}

	public int getNumDigits() {
		return numDigits;
	}
}
