package com.cymevel.vcobol.compiler.java;

import com.veltera.compiler.Compute;
import com.veltera.compiler.OnSizeError;
import com.veltera.compiler.VariableName;
import com.veltera.compiler.VariableNameList;
import com.cymevel.vcobol.compiler.CodeGenerator;
import com.cymevel.vcobol.compiler.SizeErrorCodeGenerator;
import com.cymevel.vcobol.compiler.WHNumber;
import com.cymevel.vcobol.compiler.WHNumberExpression;
import com.cymevel.vcobol.compiler.WHNumberStorable;
import com.cymevel.vcobol.compiler.WHOperand;

import java.math.RoundingMode;

/**
 * COMPUTE: the expression is worked out at the accuracy of each receiving item, then stored as
 * the arithmetic statements store their results. An ArithmeticException while working it out (a
 * division by zero) is a size error.
 */
public class ComputeCodeGenerator implements CodeGenerator<Compute> {

    @Override
    public void generateCode(Compute compute) {
        OnSizeError ose = compute.getOnSizeError();
        SizeErrorCodeGenerator secg = ose == null ? null : SizeErrorCodeGenerator.get(ose.getBlocks());
        // The size-error code wraps all the receivers once, so an error in any of them reaches the
        // same handler.
        if (secg != null) {
            secg.generateStartCode();
            secg.generateStartEvaluateCode();
        }
        VariableNameList givings = compute.getVarGiving();
        for (VariableName vn = givings.getFirst(); vn != null; vn = givings.getNext()) {
            WHNumberStorable target = new WHOperand(vn).getAsWHNumberStorable();
            boolean rounded = vn.isRounded();
            // Reduced again for each receiver at that receiver's store accuracy; ROUNDED rounds
            // half up, otherwise extra digits are truncated.
            WHNumber value = WHNumberExpression.reduce(compute.getExpression(), target.getStoreAccuracy(),
                    rounded ? RoundingMode.HALF_UP : RoundingMode.DOWN);
            new NumericStoreCodeGenerator().generateCode(value, target, true, rounded, secg);
        }
        if (secg != null) {
            secg.generateEndEvaluateCode();
            secg.generateEndCode();
        }
    }
}
