/*
 * Generates code for MULTIPLY. With no GIVING targets, each BY target is multiplied by the first
 * operand and stored back into itself. With GIVING, the first operand times the first BY operand
 * is stored into every GIVING target. Either way one size-error generator brackets the whole
 * target loop, and each target is stored through MultiplicationCodeGenerator with its own ROUNDED
 * flag.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Multiply;
import com.veltera.compiler.OnSizeError;
import com.veltera.compiler.Token;
import com.veltera.compiler.VariableName;
import com.veltera.compiler.VariableNameList;

public class MultiplyCodeGenerator implements CodeGenerator<Multiply> {

    @Override
    public final void generateCode(Multiply multiply) {
        // For example, MULTIPLY A BY B C has an empty GIVING list and takes format 1.
        final int givingListSize = multiply.getVarGiving().getItemNum();
        if (givingListSize == 0) {
            generateCodeFormat1(multiply);
        } else {
            generateCodeFormat2(multiply);
        }
    }

    private void generateCodeFormat1(Multiply multiply) {
        final Token num = multiply.getNum();
        final VariableName var = multiply.getVar();
        WHNumber n;
        // A literal token, when present, is used instead of the variable.
        if (num != null) {
            n = new WHNumberConstant(num);
        } else {
            n = new WHOperand(var).getAsWHNumber();
        }
        final VariableNameList byList = multiply.getVarByList();
        // With several targets the multiplier is put into a register once, so a target that is
        // also the multiplier does not change it for the targets after it.
        if (byList.getItemNum() > 1) {
            n = n.registerize();
        }
        final OnSizeError ose = multiply.getOnSizeError();
        // One generator is shared by all targets, with its start code before the first target and
        // its end code after the last; a null from get means no size-error code at all.
        final SizeErrorCodeGenerator secg = SizeErrorCodeGenerator.get(ose.getBlocks());
        if (secg != null) {
            secg.generateStartCode();
        }
        for (VariableName vn = byList.getFirst(); vn != null; vn = byList.getNext()) {
            final WHNumberStorable whnv = new WHOperand(vn).getAsWHNumberStorable();
            final boolean rounded = vn.isRounded();
            // The generator holds no state, so a fresh one per target changes nothing between
            // targets.
            MultiplicationCodeGenerator mcg = new MultiplicationCodeGenerator();
            mcg.generateCodeFormat1(n, whnv, rounded, secg);
        }
        if (secg != null) {
            secg.generateEndCode();
        }
    }

    private void generateCodeFormat2(Multiply multiply) {
        final Token num1 = multiply.getNum();
        final VariableName var1 = multiply.getVar();
        final WHNumber n1;
        if (num1 != null) {
            n1 = new WHNumberConstant(num1);
        } else {
            n1 = new WHOperand(var1).getAsWHNumber();
        }
        final Token num2 = multiply.getTokenBy();
        // Only the first BY entry is read here; GIVING supplies the targets.
        final VariableName var2 = multiply.getVarByList().getFirst();
        final WHNumber n2;
        if (num2 != null) {
            n2 = new WHNumberConstant(num2);
        } else {
            n2 = new WHOperand(var2).getAsWHNumber();
        }
        final VariableNameList givingList = multiply.getVarGiving();
        final OnSizeError ose = multiply.getOnSizeError();
        final SizeErrorCodeGenerator secg = SizeErrorCodeGenerator.get(ose.getBlocks());
        if (secg != null) {
            secg.generateStartCode();
        }
        for (VariableName vn = givingList.getFirst(); vn != null; vn = givingList.getNext()) {
            final WHNumberStorable whnv = new WHOperand(vn).getAsWHNumberStorable();
            final boolean rounded = vn.isRounded();
            MultiplicationCodeGenerator mcg = new MultiplicationCodeGenerator();
            mcg.generateCodeFormat2(n1, n2, whnv, rounded, secg);
        }
        if (secg != null) {
            secg.generateEndCode();
        }
    }
}
