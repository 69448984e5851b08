/*
 * Builds the runtime call text that checks whether a numeric field's bytes hold a valid number,
 * for signed display, unsigned display and packed layouts. The variant details are folded into the
 * method name: if separateSign, leadingSign and symbol are A, B and C, the call is
 * isNumericDSABC(...).
 */
package com.cymevel.vcobol.compiler.java;

import com.cymevel.vcobol.compiler.datamodel.formula.Formula;
import com.cymevel.vcobol.compiler.peer.WHBooleanNumberUnaryPeer;

public class JavaWHBooleanNumberUnaryPeer implements WHBooleanNumberUnaryPeer {
    /**
     * The Formula arguments are spliced in through their toString, so that text must already be
     * valid Java.
     */
    public String getAsStringSignedDisplay(String chunkName, Formula positionFormula, Formula sizeFormula, String separateSign, String leadingSign, String symbol) {
        return "VCobolRuntime.isNumericDS" + separateSign + leadingSign + symbol +
                "(" +
                chunkName +
                ", " +
                positionFormula +
                ", " +
                sizeFormula +
                ")";
    }

    public String getAsStringUnsignedDisplay(String chunkName, Formula positionFormula, Formula sizeFormula) {
        return "VCobolRuntime.isNumericDU(" +
                chunkName +
                ", " +
                positionFormula +
                ", " +
                sizeFormula +
                ")";
    }

    public String getAsStringPacked(String chunkName, Formula positionFormula, Formula sizeFormula, String signString, String symbol) {
        return "VCobolRuntime.isNumericP" +
                signString +
                symbol +
                "(" +
                chunkName +
                ", " +
                positionFormula +
                ", " +
                sizeFormula +
                ")";
    }
}
