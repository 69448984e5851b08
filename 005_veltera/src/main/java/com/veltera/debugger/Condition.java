/*
 * Parses a debugger condition from tokens (always, never, =, !=, >, <, >=, <=, then a value) and
 * tests runtime objects against it. The operand is kept as right-trimmed text; when it is not
 * hexadecimal and parses as a decimal, it is also kept as a CobolNum. That number then wins in
 * both evaluate and getValue. evaluate turns each comparison into a compareTo-style sign and maps
 * that sign through the condition type.
 */
package com.veltera.debugger;

import com.veltera.gui.ScreenUtility;
import com.veltera.rts.ICobolVar;
import com.veltera.types.CobolNum;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;

public class Condition implements Serializable {
	public final transient String rcsid = "$Id: Condition.java,v 1.12 2008/06/20 15:07:11 jdoe Exp $";

	private static final long serialVersionUID = 1L;
	public static final int ALWAYS = 0;
	public static final int NEVER = 1;
	public static final int EQUAL = 2;
	public static final int NOT_EQUAL = 3;
	public static final int GREATER = 4;
	public static final int LESS = 5;
	public static final int GREATER_OR_EQUAL = 6;
	public static final int LESS_OR_EQUAL = 7;
	public static final String WHEN = "when";
	public static final String ALWAYS_STR = "always";
	public static final String NEVER_STR = "never";
	public static final String EQUAL_STR = "=";
	public static final String NOT_EQUAL_STR = "!=";
	public static final String GREATER_STR = ">";
	public static final String LESS_STR = "<";
	public static final String GREATER_OR_EQUAL_STR = ">=";
	public static final String LESS_OR_EQUAL_STR = "<=";
	/**
	 * Entries are in display order and do not line up with the type codes: index 4 holds "<" while
	 * GREATER is 4. Use getTypeStr to turn a type into text.
	 */
	public static final String[] conditionStrings = {
		ALWAYS_STR,
		NEVER_STR,
		EQUAL_STR,
		NOT_EQUAL_STR,
		LESS_STR,
		LESS_OR_EQUAL_STR,
		GREATER_STR,
	    GREATER_OR_EQUAL_STR
	};
	
	// Type of condition
	private int type = -1;

	/**
	 * Operand text, right-trimmed by setValue; empty when the parsed condition had no value.
	 */
	private String stringValue;
	private boolean isHex;
	/**
	 * Set only by setValue for a non-hex operand that parses as a decimal; while non-null,
	 * evaluate compares ICobolVar values numerically.
	 */
	private CobolNum numericValue;

	/**
	 * Creates a condition by decoding tokens.
	 * 
	 * @param tm
	 *            Token source.
	 * @param hex
	 *            Flag, is hexadecimal.
	 * @exception DebuggerException
	 *                Thrown exception.
	 */
	Condition(DebugTM tm, boolean hex) throws DebuggerException {
		// The token source delivers "!", ">" and "<" on their own, so "!=", ">=" and "<=" are
		// rebuilt from two tokens below.
		this.isHex = hex;
		String token = tm.getToken();

		if (token == null) {
			throw new DebuggerException(DebuggerConstants.SYNTAX_ERROR);
		}

		if (token.equalsIgnoreCase(ALWAYS_STR)) {
			type = ALWAYS;
		} else if (token.equalsIgnoreCase(NEVER_STR)) {
			type = NEVER;
		} else if (token.equals(EQUAL_STR)) {
			type = EQUAL;
		} else if (token.equals("!")) {
			token = tm.getToken();

			// A lone "!" not followed by "=" is a syntax error.
			if (token == null || token.equals(EQUAL_STR) == false) {
				throw new DebuggerException(DebuggerConstants.SYNTAX_ERROR);
			}

			type = NOT_EQUAL;
		} else if (token.equals(GREATER_STR)) {
			type = GREATER;
		} else if (token.equals(LESS_STR)) {
			type = LESS;
		} else {
			throw new DebuggerException(DebuggerConstants.SYNTAX_ERROR);
		}

		// always and never take no operand, so no further tokens are read.
		if (type == ALWAYS || type == NEVER) {
			return;
		}

		// After ">" or "<", an "=" token upgrades the type and the next token starts the value,
		// which must exist. After any other operator, an "=" stays in the value, so "= = 5"
		// compares against "=5".
		token = tm.getToken();

		if (token != null) {
			if (token.equals(EQUAL_STR)) {
				if (type == GREATER) {
					type = GREATER_OR_EQUAL;
					token = tm.getToken();
	
					if (token == null) {
						throw new DebuggerException(DebuggerConstants.SYNTAX_ERROR);
					}
				} else if (type == LESS) {
					type = LESS_OR_EQUAL;
					token = tm.getToken();
	
					if (token == null) {
						throw new DebuggerException(DebuggerConstants.SYNTAX_ERROR);
					}
				}
			}

			// The value is the first token plus everything getAllToken returns until it yields
			// null.
			StringBuffer buffer = new StringBuffer(token);
			while ((token = tm.getAllToken()) != null) {
				buffer.append(token);
			}
			setValue(hex, buffer.toString());
		} else {
			stringValue = "";
		}
	}

	/**
	 * Creates a new instance of Condition.
	 */
	public Condition(int type, boolean hex, String value) {
		// The value is stored as given, without setValue, so numericValue stays null, comparisons
		// are textual and a hex value is not checked.
		this.type = type;
		this.isHex = hex;
		stringValue = value;
	}

	/**
	 * Evaluate a condition
	 * 
	 * @param obj
	 *            Object to be evaluated against the condition.
	 * @return True if the condition is true, otherwise false.
	 */
	public boolean evaluate(Object obj) {
		// Sign of object versus value: negative, zero or positive, as from compareTo.
		int result;
		if (type == ALWAYS) {
			return true;
		} else if (type == NEVER) {
			return false;
		}

		if (obj instanceof ICobolVar) {
			ICobolVar cv = (ICobolVar) obj;
			if (numericValue != null) {
				result = compareNumeric(cv);
			} else {
				result = compareString(cv);
			}
		} else if (obj instanceof Level88) {
			// A level-88 item compares the text "true" or "false" with the value, so "= true"
			// holds only while the condition is set.
			result = (Boolean.toString(((Level88) obj).getValue()))
					.compareTo(stringValue);
		} else {
			result = obj.toString().compareTo(stringValue);
		}
		switch (type) {
		case EQUAL:
			return result == 0;
		case NOT_EQUAL:
			return result != 0;
		case GREATER:
			return result > 0;
		case LESS:
			return result < 0;
		case GREATER_OR_EQUAL:
			return result >= 0;
		case LESS_OR_EQUAL:
			return result <= 0;
		}
		// Reached for type codes outside the switch, such as the initial -1.
		return false;
	}

	private int compareNumeric(ICobolVar cv) {
		return cv.compareTo(numericValue);
	}

	private int compareString(ICobolVar cv) {
		try {
			// Both sides are read as hex numbers, so "0A" and "A" compare equal at 10.
			if (isHex) {
				return hexValue(DebugUtilities.toHexString(cv))
						.compareTo(hexValue(stringValue));
			} else {
				// Trailing spaces in the variable are ignored on both sides, so "ABC  " equals a
				// value of "ABC".
				return ScreenUtility.rightTrim(cv.toString()).compareTo(
						stringValue);
			}
		} catch (Exception ex) {
		}
		// Any exception during the comparison yields -1, which makes =, > and >= false and !=, <
		// and <= true.
		return -1;
	}

	private static BigInteger hexValue(String s) {
		// An empty string counts as zero instead of making BigInteger throw.
		return s.length() == 0 ? BigInteger.ZERO : new BigInteger(s, 16);
	}

	/**
	 * Sets value of condition.
	 * 
	 * @param hex
	 *            Is value expressed in hexadecimal format.
	 * @param val
	 *            Condition value.
	 * @exception DebuggerException
	 *                Thrown exception.
	 */
	public void setValue(boolean hex, String val) throws DebuggerException {
		stringValue = ScreenUtility.rightTrim(val);
		
		if (hex) {

			// A hex value that fails the check is rejected as a syntax error; a hex value never
			// sets numericValue.
			if (DebugUtilities.checkHexString(stringValue) == false) {
				throw new DebuggerException(DebuggerConstants.SYNTAX_ERROR);
			}
		} else {
			// A comma is read as the decimal point, so "3,5" becomes 3.5. Text that is not a
			// number leaves the condition textual.
			try {
				numericValue = new CobolNum(new BigDecimal(
						stringValue.trim().replace(',', '.')));
			} catch (NumberFormatException nfe) {
			}
		}
	}

	/**
	 * Gets the condition value.
	 * 
	 * @return String Condition value.
	 */
	public String getValue() {
		// When a number was parsed, its CobolNum form is shown instead of the text as typed.
		if (numericValue != null) {
			return numericValue.toString();
		} else {
			return stringValue;
		}
	}

	/**
	 * Gets string representing the condition.
	 * 
	 * @return String Condition string value.
	 */
	public String toString() {
		switch (type) {
		case EQUAL:
		case NOT_EQUAL:
		case GREATER:
		case LESS:
		case GREATER_OR_EQUAL:
		case LESS_OR_EQUAL:
			// Operators print with their operand, e.g. ">= 10"; always and never print alone.
			return new StringBuffer().append(getTypeStr()).append(" ").append(
					getValue()).toString();
		}

		return getTypeStr();
	}

	/**
	 * Get type of condition, as string.
	 * 
	 * @return Condition type string.
	 */
	public String getTypeStr() {
		switch (type) {
		case ALWAYS:
			return ALWAYS_STR;
		case NEVER:
			return NEVER_STR;
		case EQUAL:
			return EQUAL_STR;
		case NOT_EQUAL:
			return NOT_EQUAL_STR;
		case GREATER:
			return GREATER_STR;
		case LESS:
			return LESS_STR;
		case GREATER_OR_EQUAL:
			return GREATER_OR_EQUAL_STR;
		case LESS_OR_EQUAL:
			return LESS_OR_EQUAL_STR;
		}
		// Unknown codes, including -1, are reported as "always".
		return ALWAYS_STR;
	}

	/**
	 * Gets type of condition.
	 * 
	 * @return int Type of condition.
	 */
	public int getType() {
		return type;
	}
	
	/**
	 * Returns the shared array itself, so writes to its elements affect every caller.
	 */
	public static final String [] getConditionStrings(){
		return conditionStrings;
	}

}
