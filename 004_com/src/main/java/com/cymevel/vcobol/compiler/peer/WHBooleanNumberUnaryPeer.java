/*
 * Declares three methods that return a String from a chunk name and from position and size
 * formulas, one each for signed display, unsigned display and packed data. The signed display and
 * packed forms take extra sign strings.
 */
package com.cymevel.vcobol.compiler.peer;

import com.cymevel.vcobol.compiler.datamodel.formula.Formula;

public interface WHBooleanNumberUnaryPeer {

	String getAsStringSignedDisplay(String chunkName, Formula position, Formula size, String semisegno, String bySegno,
			String multByMinus1);

	String getAsStringUnsignedDisplay(String chunkName, Formula position, Formula size);

	String getAsStringPacked(String chunkName, Formula position, Formula size, String sign, String notSign);

}
