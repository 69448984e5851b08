/*
 * Static helpers that turn parsed expressions into WH values for code generation. evaluateBoolean
 * builds one condition from the VALUE entries declared on each variable of the expression, each
 * entry being either a single value or a low/high range. evaluateBytes and evaluateNumber reduce
 * an expression to its literal token or, failing that, to its first variable.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Expression;
import com.veltera.compiler.Pcc;
import com.veltera.compiler.Token;
import com.veltera.compiler.VariableName;
import com.veltera.compiler.VariableNameList;

import java.math.RoundingMode;

public final class ExpressionCodeGenerator {
    
    
    
    /**
     * Starts from constant FALSE and ORs in each variable's test, so an expression with no
     * variables yields FALSE.
     */
    public static WHBoolean evaluateBoolean(Expression e, Accuracy destinationAccuracy, RoundingMode destinationRoundingMode) {
        VariableNameList vnl = e.getAllVars();
        WHBoolean ret = WHBooleanConst.FALSE;
        
        for (VariableName vn = vnl.getFirst(); vn != null; vn = vnl.getNext()) {
            ret = evaluateBooleanElement(ret, e.getPcc(), vn, destinationAccuracy, destinationRoundingMode);
        }
        
        return ret;
    }
    
    public static WHBoolean evaluateBooleanElement(WHBoolean ret, Pcc pcc, VariableName vn, Accuracy destinationAccuracy, RoundingMode destinationRoundingMode) {
        WHOperand op = new WHOperand(vn);
        
        WHNumber mainN;
        WHBytes mainB;
        // A variable usable as a number is compared numerically at the destination accuracy and
        // rounding mode. Anything else is compared as bytes.
        if (op.availableAsWHNumber()) {
            mainN = (new WHOperand(vn)).getAsWHNumber(destinationAccuracy, destinationRoundingMode);
            mainB = null;
        }
        else {
            mainB = new WHBytesVariable(vn);
            mainN = null;
        }
        
        // The program's collating sequence is used only in the byte comparisons. Numeric
        // comparisons ignore it.
        CollatingSequence collatingSequence = CollatingSequence.create(pcc.getProgramCollatingSeq());
        
        for (int i = 0; i < vn.getVarDecl().getValuesCount(); i++) {
            Token low = vn.getVarDecl().getLowValue(i);
            Token high = vn.getVarDecl().getHighValue(i);
            // A missing high value means a single value, tested for equality. For example, values
            // 1 and 3 THRU 5 with the variable at 4 give (4 = 1) OR (4 >= 3 AND 4 <= 5), which is
            // true.
            if (high == null) {
                if (mainB != null) {
                    WHBytes a = WHBytesBase.create(low, true);
                    ret = ret.or(mainB.equalTo(a, collatingSequence));
                }
                else {
                    WHNumber a = new WHNumberConstant(low);
                    ret = ret.or(mainN.equalTo(a));
                }
            }
            else {
                if (mainB != null) {
                    WHBytes a = WHBytesBase.create(low, true);
                    WHBytes b = WHBytesBase.create(high, true);
                    WHBoolean r1 = mainB.greaterThanOrEqualTo(a, collatingSequence);
                    WHBoolean r2 = mainB.lessThanOrEqualTo(b, collatingSequence);
                    ret = ret.or(r1.and(r2));
                }
                else {
                    WHNumber a = new WHNumberConstant(low);
                    WHNumber b = new WHNumberConstant(high);
                    // The numeric range is written as NOT less than low AND NOT greater than high,
                    // so both bounds are inclusive, like the byte range above.
                    WHBoolean r1 = mainN.lessThan(a).not();
                    WHBoolean r2 = mainN.greaterThan(b).not();
                    ret = ret.or(r1.and(r2));
                }
            }
        }
        
        return ret;
    }
    
    
    /**
     * Prepares a special variable for bytes evaluation. Unsigned, not edited,
     * display numeric variables are used as they are; other not edited numeric
     * variables are wrapped in a {@link WHBytesNumberVariable}.
     */
    private static WHBytes convertSpecial(VariableName vn) {
        // Edited numeric variables fall through to plain bytes. An operand that is neither a
        // number variable nor bytes is rejected as an internal logic error.
        WHOperand op = new WHOperand(vn);
        if (op.availableAsWHNumberVariable()) {
            WHNumberVariable nv = op.getAsWHNumberVariable();
            if (nv.isUsageDisplay() && !nv.isSigned() && !nv.isEdited()) {
                return op.getAsWHBytes();
            }
            else if (!nv.isEdited()) {
                return new WHBytesNumberVariable(nv);
            }
        }
        else if (!op.availableAsWHBytes()) {
            throw new UnsupportedOperationException("Internal Logic Error");
        }
        return op.getAsWHBytes();
    }
    
    /**
     * A literal token takes precedence. Otherwise only the first variable is used, and an
     * expression with neither raises an Error.
     */
    public static WHBytes evaluateBytes(Expression e) {
        if (e.getAsToken() != null)
            return WHBytesBase.create(e.getAsToken(), true);
        VariableNameList vnl = e.getAllVars();
        VariableName vn = vnl.getFirst();
        if (vn != null) {
            new WHOperand(vn);
            return convertSpecial(vn);
        }
        else {
            throw new Error("evaluateBytes");
        }
    }
    
    /**
     * Works like evaluateBytes, but a first variable that cannot be treated as a number throws
     * UnsupportedOperationException.
     */
    public static WHNumber evaluateNumber(Expression e) {
        if (e.getAsToken() != null)
            return new WHNumberConstant(e.getAsToken());
        VariableNameList vnl = e.getAllVars();
        VariableName vn = vnl.getFirst();
        if (vn != null) {
            WHOperand op = new WHOperand(vn);
            if (op.availableAsWHNumber()) {
                return op.getAsWHNumber();
            }
            else {
                throw new UnsupportedOperationException("Internal Logic Error");
            }
        }
        else {
            throw new Error("evaluateBytes");
        }
    }
    
    /**
     * The private constructor keeps this class static-only.
     */
    private ExpressionCodeGenerator() { }
    
}
