/*
 * Represents a literal as a byte range. The literal's text is stored with its enclosing quotes
 * removed and doubled quotes collapsed. That text is the key for looking up the literal item in
 * the data model, which gives the chunk, position and size. Position and size must be constant
 * integer formulas.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Token;
import com.cymevel.vcobol.compiler.datamodel.AlphaNumLiteralItem;
import com.cymevel.vcobol.compiler.datamodel.DataModel;
import com.cymevel.vcobol.compiler.datamodel.formula.ConstantIntegerFormula;
import com.cymevel.vcobol.compiler.datamodel.formula.Formula;

public class WHBytesConstant extends WHBytesBase {

	/**
	 * The literal text without delimiters; it is also the lookup key for AlphaNumLiteralItem.
	 */
	private final String tokenString;
	
	public WHBytesConstant(Token t) {
		if (t == null) {
			throw new IllegalArgumentException("Need a non-null argument");
		}
		tokenString = determineTokenString(t);
	}
	
	public WHBytesConstant(String tokenString) {
		if (tokenString == null) {
			throw new IllegalArgumentException("Need a non-null argument");
		}
		this.tokenString = tokenString;
	}
	
	/**
	 * For a word starting with ' or ", this drops the first and last characters and collapses each
	 * doubled delimiter; words of length 0 or 1, or without a leading quote, come back unchanged.
	 */
	private String determineTokenString(Token t) {
		String source = t.getWord();
		
		int sourceLength = source.length();
		if (sourceLength <= 1) {
			return source;
		}
		char delimiter = source.charAt(0);
		boolean delimiterRemovalRequired = false;
		switch (delimiter) {
		case '\'':
		case '\"':
			delimiterRemovalRequired = true;
			break;
		}
		if (delimiterRemovalRequired) {
			StringBuilder ret = new StringBuilder();
			// Trace for 'IT''S' (length 7): i runs over 1..5; at i=3 the quote is appended and i
			// skips to 4, then S follows, giving IT'S.
			for (int i = 1; i < sourceLength-1; i++) {
				char c = source.charAt(i);
				ret.append(c);
				if (c == delimiter) {
					// i+1 stays in range because i < sourceLength-1.
					if (source.charAt(i+1) == delimiter) {
						i++;
					}
				}
			}
			return ret.toString();
		}
		return source;		
	}

	public String getChunkName() {
		AlphaNumLiteralItem anli = DataModel.getDataModel().getAlphaNumLiteralItem(tokenString);
		return anli.getChunkDescriptor().getName();
	}

	public WHNumber getPosition() {
		AlphaNumLiteralItem anli = DataModel.getDataModel().getAlphaNumLiteralItem(tokenString);
		Formula f = anli.getPositionFormula();
		// Literal items must have fixed offsets; any other formula kind stops compilation with an
		// Error.
		if (!(f instanceof ConstantIntegerFormula)) {
			throw new Error("Something went very wrong");
		}
		ConstantIntegerFormula cif = (ConstantIntegerFormula) f;
		return new WHNumberConstant(cif.getValue());
	}

	public WHNumber getSize() {
		AlphaNumLiteralItem anli = DataModel.getDataModel().getAlphaNumLiteralItem(tokenString);
		Formula f = anli.getSizeFormula();
		if (!(f instanceof ConstantIntegerFormula)) {
			throw new Error("Something went very wrong");
		}
		ConstantIntegerFormula cif = (ConstantIntegerFormula) f;
		return new WHNumberConstant(cif.getValue());
	}

	public byte[] getBytes() {
		// Each char is narrowed to its low 8 bits, so characters above 255 lose their high bits.
		byte[] ret = new byte[tokenString.length()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = (byte) tokenString.charAt(i);
		}
		return ret;
	}

	public String getTokenString() {
		return tokenString;
	}
}
