/*
 * Generates code for an ADD statement in one of three ways: CORRESPONDING, adding into each TO
 * destination, or GIVING results to separate destinations. The non-CORRESPONDING forms build one
 * sum expression from literals first and then variables, and emit one addition per destination
 * through AdditionCodeGenerator. When a size-error handler exists, its start code is emitted
 * before any store and its end code after the last, so all destinations share one handler.
 * CORRESPONDING hands matching pairs of subordinate items to a Corresponding subclass that adds
 * each pair.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Add;
import com.veltera.compiler.OnSizeError;
import com.veltera.compiler.SubscriptList;
import com.veltera.compiler.Token;
import com.veltera.compiler.TokenList;
import com.veltera.compiler.VariableDeclaration;
import com.veltera.compiler.VariableName;
import com.veltera.compiler.VariableNameList;

public class AddCodeGenerator implements CodeGenerator<Add> {

    @Override
    public final void generateCode(Add add) {
        // The form is chosen by the CORRESPONDING flag first, then by whether any GIVING
        // destinations exist.
        int givingListSize = add.getVarGiving().getItemNum();

        if (add.isCorresponding()) {
            generateCodeCorresponding(add);
        } else if (givingListSize == 0) {
            generateCodeFormat1(add);
        } else {
            generateCodeFormat2(add);
        }
    }

    private void generateCodeFormat1(Add add) {
        TokenList tokList = add.getNumList();
        VariableNameList varList = add.getVarList();
        VariableNameList toList = add.getVarToList();

        // ADD NUMBERS TOGETHER
        WHNumber sum = null;
        // Literals are summed before variables, and sum stays null when there are no operands.
        // Each addition passes the new operand's own accuracy as the destination accuracy.
        for (Token t = tokList.getFirst(); t != null; t = tokList.getNext()) {
            WHNumber tmp = new WHNumberConstant(t);

            if (sum == null) {
                sum = tmp;
            } else {
                sum = sum.add(tmp, tmp.getAccuracy());
            }
        }

        // ADD VARIABLES TOGETHER
        for (VariableName vn = varList.getFirst(); vn != null; vn = varList
                .getNext()) {
            WHNumber tmp = new WHOperand(vn).getAsWHNumber();

            if (sum == null) {
                sum = tmp;
            } else {
                sum = sum.add(tmp, tmp.getAccuracy());
            }
        }

        // With several destinations the sum is put into a register once so it is not
        // re-evaluated after an earlier store changes one of its operands.
        if (sum != null && toList.getItemNum() > 1) {
            sum = sum.registerize();
        }

        // GENERATE ON SIZE ERROR CODE
        OnSizeError ose = add.getOnSizeError(); // [ non-excp-phrases ]
        // get may return null, and every later use checks for that; a null generator also lets
        // AdditionCodeGenerator take its faster paths.
        SizeErrorCodeGenerator secg = SizeErrorCodeGenerator.get(ose
                .getBlocks());
        if (secg != null) {
            secg.generateStartCode();
        }

        // ADD SUM TO DESTINATION
        for (VariableName vn = toList.getFirst(); vn != null; vn = toList
                .getNext()) {
            // Each destination is added to and stored on its own, honouring its own ROUNDED flag.
            WHNumberStorable whnv = new WHOperand(vn).getAsWHNumberStorable();
            AdditionCodeGenerator acg = new AdditionCodeGenerator();
            boolean rounded = vn.isRounded();

            acg.generateCodeFormat1(sum, whnv, rounded, secg);
        }

        if (secg != null) {
            secg.generateEndCode();
        }
    }

    private void generateCodeFormat2(Add add) {
        // ------------- Format 2 ------------------------------------------------------------------
        int givingListSize = add.getVarGiving().getItemNum();
        // GET OPERANDS
        VariableNameList varList = add.getVarList(); // { identifier-1 | literal-1 }
        TokenList tokList = add.getNumList();
        VariableNameList givingList = add.getVarGiving(); // { identifier-3 [ ROUNDED [
                                                          // { location-fld } ] ] }...
        // GET TO
        VariableName toName = varList.getLast(); // identifier-2
        // The TO operand is taken from the end of the variable list, or from the end of the
        // literal list when there are no variables, and deleted there before the loops below sum
        // the remaining operands.
        Token toToken = null;
        if (toName != null) {
            varList.deleteCurrent();
        } else {
            toToken = tokList.getLast();
            tokList.deleteCurrent();
        }

        // NOW ADD OTHERs TOGETHER
        WHNumber sum = null;
        for (Token t = tokList.getFirst(); t != null; t = tokList.getNext()) {
            WHNumber tmp = new WHNumberConstant(t);

            if (sum == null) {
                sum = tmp;
            } else {
                sum = sum.add(tmp, tmp.getAccuracy());
            }
        }

        // ADD VARIABLES TOGETHER
        for (VariableName vn = varList.getFirst(); vn != null; vn = varList
                .getNext()) {
            WHNumber tmp = new WHOperand(vn).getAsWHNumber();

            if (sum == null) {
                sum = tmp;
            } else {
                sum = sum.add(tmp, tmp.getAccuracy());
            }
        }

        // GET TO OPERAND
        WHNumber target = new WHOperand(toName, toToken).getAsWHNumber();
        if (givingListSize > 1) {
            target = target.registerize();
        }

        // GENERATE ON SIZE ERROR CODE
        OnSizeError ose = add.getOnSizeError(); // [ non-excp-phrases ]
        SizeErrorCodeGenerator secg = SizeErrorCodeGenerator.get(ose
                .getBlocks());
        if (secg != null) {
            secg.generateStartCode();
        }

        // ADD SUMS TO GIVINGS
        for (VariableName vn = givingList.getFirst(); vn != null; vn = givingList
                .getNext()) {
            WHNumberStorable whnv = new WHOperand(vn).getAsWHNumberStorable();
            AdditionCodeGenerator acg = new AdditionCodeGenerator();
            boolean rounded = vn.isRounded();
            // Each destination receives target plus sum, stored with its own ROUNDED flag.
            WHNumber whn = target;

            if (givingListSize > 1) {
                whn = target.registerize();
            }

            acg.generateCodeFormat2(sum, whn, whnv, rounded, secg);
        }

        if (secg != null) {
            secg.generateEndCode();
        }
    }

    // -----------------------------------------------------------------
    private void generateCodeCorresponding(Add add) {
        OnSizeError ose = add.getOnSizeError(); // [ non-excp-phrases ]
        SizeErrorCodeGenerator secg = SizeErrorCodeGenerator.get(ose
                .getBlocks());
        if (secg != null) {
            secg.generateStartCode();
        }

        // Only the first name in each list is used, and the ROUNDED flag of the TO name applies to
        // every matched pair.
        VariableName toName = add.getVarToList().getFirst();
        VariableName fromName = add.getVarList().getFirst();

        AddCorresponding ac = new AddCorresponding(fromName, toName, secg,
                toName.isRounded());
        ac.process();

        if (secg != null) {
            secg.generateEndCode();
        }
    }

    // -----------------------------------------------------------------
    private static class AddCorresponding extends Corresponding {

        private final SizeErrorCodeGenerator secg;
        private final boolean rounded;

        public AddCorresponding(VariableName fromName, VariableName toName,
                SizeErrorCodeGenerator secg, boolean rounded) {
            super(fromName, toName);
            this.secg = secg;
            this.rounded = rounded;
        }

        @Override
        protected boolean canBeOperatedOn(VariableDeclaration vdFrom,
                VariableDeclaration vdTo, SubscriptList fromIndices,
                SubscriptList toIndices) {
            // A pair is added only when both sides are numeric and neither is edited.
            return vdFrom.isNumeric() && vdTo.isNumeric()
                    && !vdFrom.isEdited() && !vdTo.isEdited();
        }

        @Override
        protected void performOperation(WHOperand fromOp, WHOperand toOp) {
            AdditionCodeGenerator acg = new AdditionCodeGenerator();
            acg.generateCodeFormat1(fromOp.getAsWHNumber(),
                    toOp.getAsWHNumberStorable(), rounded, secg);
        }

        @Override
        protected void done() {

        }
    }
}
