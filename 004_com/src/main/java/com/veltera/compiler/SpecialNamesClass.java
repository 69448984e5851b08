/*
 * Parses a class definition from the SPECIAL-NAMES paragraph into single characters and character
 * ranges, then generates the Java test that checks a data item against that class. The constructor
 * reads tokens from the TokenManager until it meets a token that is not a literal, and pushes that
 * token back for the caller. Each entry becomes a Values pair. getCode calls a generated object
 * named by uniqueName, using isOk for national classes and isOkB otherwise.
 */
package com.veltera.compiler;

import java.util.Vector;

public class SpecialNamesClass implements CobolToken, ErrorsNumbers {

	/**
	 * One entry of the class. A lone literal leaves thruValue null, while a range stores its lower
	 * character in fromValue and its higher character in thruValue.
	 */
	public static class Values {
		public Token fromValue;
		public Token thruValue;
	}

	/**
	 * Holds Values entries in source order. The constructor's local variable of the same name
	 * shadows this field, so inside the loop the list is reached as this.values.
	 */
	private Vector values = new Vector();
	private Token name;
	private Errors error;
	private Pcc pc;
	private TokenManager tm;
	private boolean isNational;
	public final String uniqueName;

	public SpecialNamesClass(Pcc pc, TokenManager tm, Errors error, Token name)
			throws GeneralErrorException, EndOfProgramException {

		this.error = error;
		this.pc = pc;
		this.tm = tm;
		this.name = name;
		Token t;

		t = tm.getToken();
		// Optional leading tokens are skipped. The word NATIONAL marks every literal of this class
		// as national.
		if (t.getToknum() == 487)
			t = tm.getToken();
		if (t.getWord().equals("NATIONAL")) {
			isNational = true;
			t = tm.getToken();
		} else
			if (t.getToknum() == 269)
				t = tm.getToken();
		if (t.getToknum() == 537)
			t = tm.getToken();
		boolean goOn = true;
		while (goOn) {
			Values values = new Values();
			int i;
			switch (t.getToknum()) {
			case Token.NONNUMERIC:
				break;
			case Token.INTEGER:
				// numeric literal: ordinal position converted to the character
				i = Integer.parseInt(t.getWord());
				if (i < 1)
					throw new GeneralErrorException(E_INVALID_VALUE, S_S_ERROR, t, t.getWord(),
							error);
				// The integer 66, for example, becomes the literal 'A' (character 65). That is
				// three characters long, the same shape as a quoted one-character literal, which
				// the range checks below rely on.
				t.setWord("'" + (char) (i - 1) + "'");
				t.setToknum(Token.NONNUMERIC);
				t.setNational(isNational);
				break;
			// The first token that is neither a literal nor an integer ends the list and is pushed
			// back. If no value was collected yet, that token is reported as an error.
			default:
				tm.ungetToken();
				goOn = false;
				if (this.values.size() == 0) {
					throw new GeneralErrorException(E_INVALID_VALUE, S_S_ERROR, t, t
							.getWord(), error);
				}
				continue;
			}
			values.fromValue = t;
			// A quoted literal's own national flag must match the class. Converted integers were
			// already given the class's flag above.
			if (t.isNational() != isNational)
				throw new GeneralErrorException(E_INVALID_VALUE, S_S_ERROR, t, t.getWord(),
						error);

			t = tm.getToken();
			if ((t.getToknum() == 781) || (t.getToknum() == 780)) {
				t = tm.getToken();
				switch (t.getToknum()) {
				case Token.NONNUMERIC:
					break;
				case Token.INTEGER:
					i = Integer.parseInt(t.getWord());
					if (i < 1)
						throw new GeneralErrorException(E_INVALID_VALUE, S_S_ERROR, t, t
								.getWord(), error);
					t.setWord("'" + (char) (i - 1) + "'");
					t.setToknum(Token.NONNUMERIC);
					t.setNational(isNational);
					break;
				default:
					throw new GeneralErrorException(E_INVALID_VALUE, S_S_ERROR, t, t
							.getWord(), error);
				}
				// Both ends of a range must be one-character quoted literals, so charAt(1) is the
				// character itself. Reversed or equal ends are swapped, so fromValue always holds
				// the smaller end.
				if (values.fromValue.getToknum() != Token.NONNUMERIC
						|| t.isNational() != isNational)
					throw new GeneralErrorException(E_INVALID_VALUE, S_S_ERROR, t, t
							.getWord(), error);
				if (values.fromValue.getWord().length() > 3) {
					throw new GeneralErrorException(E_INVALID_VALUE, S_S_ERROR, values.fromValue,
							values.fromValue.getWord(), error);

				}
				if (t.getWord().length() > 3)
					throw new GeneralErrorException(E_INVALID_VALUE, S_S_ERROR, t, t
							.getWord(), error);
				if (values.fromValue.getWord().charAt(1) < t.getWord().charAt(1)) {
					values.thruValue = t;
				} else {
					values.thruValue = values.fromValue;
					values.fromValue = t;
				}
				t = tm.getToken();
			}
			this.values.addElement(values);

		}
		// getName returns the name token's code, so the generated object is called snc$ followed
		// by that code.
		uniqueName = "snc$" + getName();
	}

	public String getName() {
		return name.getCode();
	}

	public void check() throws GeneralErrorException {

	}

	public boolean isNational() {
		return isNational;
	}

	public String getCode(VariableName vn) {

		values.elements();

		StringBuffer Return = new StringBuffer();
		Return.append(uniqueName);
		if (isNational)
			Return.append(".isOk(");
		else
			Return.append(".isOkB(");

		Return.append(vn.getCode());
		Return.append(")");
		return Return.toString();
	}

	public Vector getValues() {
		return values;
	}
}
