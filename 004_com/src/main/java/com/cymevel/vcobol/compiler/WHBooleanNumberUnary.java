/*
 * Builds the NUMERIC class test for a numeric operand. The reduce method answers TRUE at once for
 * any operand that is not a variable, and for variables whose declaration type code is outside the
 * display and packed groups; only those two groups get a node. At rendering time, the same type
 * code chooses among the unsigned display, signed display and packed forms. Each form is produced
 * by a WHBooleanNumberUnaryPeer from Lookup, using the variable's chunk name and its position and
 * size formulas, plus sign flags and symbols drawn from CompilerSettings.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.VariableDeclaration;
import com.veltera.compiler.VariableName;
import com.cymevel.vcobol.compiler.lookup.Lookup;
import com.cymevel.vcobol.compiler.peer.WHBooleanNumberUnaryPeer;

public class WHBooleanNumberUnary extends WHBooleanBase {

    public static enum Operation {

        NUMERIC
    };

    private final WHNumber n;
    private final Operation op;

    /**
     * When built by reduce, this is the same object as n; it supplies the declaration and the
     * storage formulas used for rendering.
     */
    private final WHNumberVariable whnv;

    public static WHBoolean reduce(WHNumber n, Operation op) {
        switch (op) {
            case NUMERIC: {
                return reduceIsNumeric(n);
            }
            default:
                throw new UnsupportedOperationException("Unsupported Unary Operation "+op);
        }
    }

    private static WHBoolean reduceIsNumeric(WHNumber n) {
        WHBoolean ret;
        if (n instanceof WHNumberVariable) {
            ret = reduceIsNumericVariable(n, (WHNumberVariable) n);
        } else {
            // Operands that are not variables count as numeric, and no test is emitted for them.
            ret = WHBooleanConst.TRUE;
        }
        return ret;
    }

    private static WHBoolean reduceIsNumericVariable(WHNumber n, WHNumberVariable whnv) {
        VariableName vn = whnv.getVariableName();
        VariableDeclaration vd = vn.getVarDecl();
        // This type code drives both reduce and rendering. Codes 0 to 3 and 7 to 9 get a runtime
        // test; all other codes fold to TRUE.
        int efdType = vd.getEfdType();
        WHBoolean ret;
        switch (efdType) {
            // packed decimal
            case 7:
            case 8:
            case 9:
                ret = new WHBooleanNumberUnary(n, Operation.NUMERIC, whnv);
                break;
            // unsigned and signed display
            case 0:
            case 1:
            case 2:
            case 3:
                ret = new WHBooleanNumberUnary(n, Operation.NUMERIC, whnv);
                break;
            default:
                ret = WHBooleanConst.TRUE;
                break;
        }
        return ret;
    }

    private WHBooleanNumberUnary(WHNumber n, Operation op, WHNumberVariable whnv) {
        this.n = n;
        this.op = op;
        this.whnv = whnv;
    }

    @Override
    public String getAsString() {
        switch (op) {
            case NUMERIC: {
                return getAsStringIsNumeric();
            }
            default:
                throw new UnsupportedOperationException("Unsupported Unary Operation "+op);
        }
    }

    private String getAsStringIsNumeric() {
        WHBooleanNumberUnaryPeer peer = Lookup.getDefault().lookup(WHBooleanNumberUnaryPeer.class);
        VariableName vn = whnv.getVariableName();
        VariableDeclaration vd = vn.getVarDecl();
        int efdType = vd.getEfdType();
        String ret;
        // The codes here must match those accepted in reduceIsNumericVariable. Code 0 passes only
        // the storage formulas, codes 1 to 3 add sign flags, and codes 7 to 9 add packed sign
        // flags; any other code throws.
        switch (efdType) {
            // unsigned display
            case 0:
                ret = peer.getAsStringUnsignedDisplay(whnv.getChunkDescriptor().getName(), whnv.getPositionFormula(), whnv.getSizeFormula());
                break;
            // signed display
            case 1:
            case 2:
            case 3:
                ret = getAsStringSignedDisplay();
                break;
            // packed decimal
            case 7:
            case 8:
            case 9:
                ret = getAsStringPacked();
                break;
            default:
                throw new UnsupportedOperationException();
        }
        return ret;
    }

    private String getAsStringPacked() {
        WHBooleanNumberUnaryPeer peer = Lookup.getDefault().lookup(WHBooleanNumberUnaryPeer.class);
        CompilerSettings compilerDirectives = Lookup.getDefault().lookup(CompilerSettings.class);
        String signString;
        String symbol;
        // Signed packed fields pass S and the configured packed decimal symbol; unsigned packed
        // fields pass U and an empty symbol.
        if (whnv.isSigned()) {
            signString = "S";
            symbol = compilerDirectives.getPackedDecimalType().getSymbol();
        } else {
            signString = "U";
            symbol = "";
        }
        String ret = peer.getAsStringPacked(whnv.getChunkDescriptor().getName(), whnv.getPositionFormula(), whnv.getSizeFormula(),
                signString, symbol);
        return ret;
    }

    private String getAsStringSignedDisplay() {
        WHBooleanNumberUnaryPeer peer = Lookup.getDefault().lookup(WHBooleanNumberUnaryPeer.class);
        CompilerSettings compilerDirectives = Lookup.getDefault().lookup(CompilerSettings.class);
        String separateSign;
        String symbol;
        if (whnv.isSignSeparate()) {
            separateSign = "S";
            symbol = "";
        } else {
            separateSign = "I";
            symbol = compilerDirectives.getZonedDecimalType().getSymbol();
        }
        String leadingSign;
        // Sign position is passed as L for leading and T for trailing, independently of whether
        // the sign is separate.
        if (whnv.isSignLeading()) {
            leadingSign = "L";
        } else {
            leadingSign = "T";
        }
        String ret = peer.getAsStringSignedDisplay(whnv.getChunkDescriptor().getName(), whnv.getPositionFormula(), whnv.getSizeFormula(),
                separateSign, leadingSign, symbol);
        return ret;
    }

}
