/*
 * Turns a parsed DIVIDE statement into generated code by picking one of three shapes: with a
 * REMAINDER, with a GIVING list, or dividing each dividend in place. Each path wraps the divisor
 * and dividend in WH operands and asks SizeErrorCodeGenerator for a handler built from the ON SIZE
 * ERROR blocks. It then hands the arithmetic and stores to DivisionCodeGenerator. When a handler
 * exists, its start and end code wrap the whole statement, and its evaluate start and end wrap
 * each separate store.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Divide;
import com.veltera.compiler.OnSizeError;
import com.veltera.compiler.Token;
import com.veltera.compiler.VariableName;
import com.veltera.compiler.VariableNameList;

/**
 * Generates code for Divide Statement
 */
public class DivideCodeGenerator implements CodeGenerator<Divide> {

    /**
     * Generates the code for given statement.
     */
    @Override
    public final void generateCode(Divide divide) {
        divide.getVarDivisorList();
        divide.getVarDividendList();
        VariableNameList givingList = divide.getVarGivingList();
        VariableName remainder = divide.getRemainder();
        divide.getNumDivisor();
        divide.getNumDividend();
        int givingListSize = givingList.getItemNum();
        
        // The remainder is tested first, so a statement with both GIVING and REMAINDER takes the
        // format 4/5 path. The in-place format 1 runs only when there is neither a remainder nor
        // any GIVING target.
        if (remainder != null) {
            // Format 4 or 5
            generateCodeFormat4Or5(divide);
        }
        else if (givingListSize > 0) {
            // Format 2 or 3
            generateCodeFormat2Or3(divide);
        }
        else {
            // Format 1
            generateCodeFormat1(divide);
        }
        
    }
    
    
    
    /**
     * In format 1 each dividend variable is both an operand and the target of its own result. The
     * divisor comes from the first divisor variable together with the literal token, and it is
     * built once, before the loop, then reused for every dividend.
     */
    private void generateCodeFormat1(Divide divide) {
        Token numDivisor = divide.getNumDivisor();
        VariableNameList divisorList = divide.getVarDivisorList();
        VariableNameList dividendList = divide.getVarDividendList();
        WHNumber divisor = (new WHOperand(divisorList.getFirst(),numDivisor)).getAsWHNumber();

        OnSizeError ose = divide.getOnSizeError();
        // A null handler means no size-error code is emitted: each secg call below is guarded. The
        // same null is passed on to DivisionCodeGenerator, which then stores without size-error
        // handling.
        SizeErrorCodeGenerator secg = SizeErrorCodeGenerator.get(ose.getBlocks());
        
        if (secg != null)
            secg.generateStartCode();
        
        // The list is walked through its getFirst/getNext cursor until it returns null. Each
        // dividend gets a fresh DivisionCodeGenerator and its own evaluate bracket.
        for (VariableName vn = dividendList.getFirst(); vn != null; vn = dividendList.getNext()) {
            WHNumberStorable whnv = new WHOperand(vn).getAsWHNumberStorable();
            DivisionCodeGenerator dcg = new DivisionCodeGenerator();
            // ROUNDED is read per target, so one dividend can be rounded while another in the same
            // statement is truncated.
            boolean rounded = vn.isRounded();
            if (secg != null)
                secg.generateStartEvaluateCode();
            dcg.generateCodeFormat1(divisor, whnv, rounded, secg);
            if (secg != null)
                secg.generateEndEvaluateCode();
        }
        
        if (secg != null)
            secg.generateEndCode();
    }
    
    private void generateCodeFormat2Or3(Divide divide) {
        Token numDivisor = divide.getNumDivisor();
        Token numDividend = divide.getNumDividend();
        VariableNameList divisorList = divide.getVarDivisorList();
        VariableNameList dividendList = divide.getVarDividendList();
        VariableNameList givingList = divide.getVarGivingList();
        WHOperand divisorOp = new WHOperand(divisorList.getFirst(), numDivisor);
        WHNumber divisor;
        // A compile-time constant is used as it is. Anything else is registerized once, here,
        // before the loop, so every GIVING target shares the same divisor object rather than
        // building its own.
        if (divisorOp.availableAsWHNumberConstant()) {
            divisor = divisorOp.getAsWHNumberConstant();
        }
        else {
            divisor = divisorOp.getAsWHNumber().registerize();
        }
        WHOperand dividendOp = new WHOperand(dividendList.getFirst(), numDividend);
        WHNumber dividend;
        // The dividend follows the same rule as the divisor: constant if available, otherwise
        // registerized once for all targets.
        if (dividendOp.availableAsWHNumberConstant()) {
            dividend = dividendOp.getAsWHNumberConstant();
        }
        else {
            dividend = dividendOp.getAsWHNumber().registerize();
        }

        OnSizeError ose = divide.getOnSizeError();
        SizeErrorCodeGenerator secg = SizeErrorCodeGenerator.get(ose.getBlocks());

        if (secg != null)
            secg.generateStartCode();

        // Each GIVING target gets its own division and store, with its own ROUNDED flag, while the
        // divisor and dividend objects stay the same for every pass.
        for (VariableName vn = givingList.getFirst(); vn != null; vn = givingList.getNext()) {
            WHNumberStorable whnv = new WHOperand(vn).getAsWHNumberStorable();
            DivisionCodeGenerator dcg = new DivisionCodeGenerator();
            boolean rounded = vn.isRounded();
            if (secg != null)
                secg.generateStartEvaluateCode();
            dcg.generateCodeFormat2Or3(divisor, dividend, whnv, rounded, secg);
            if (secg != null)
                secg.generateEndEvaluateCode();
        }

        if (secg != null)
            secg.generateEndCode();
    }
    
    private void generateCodeFormat4Or5(Divide divide) {
        Token numDivisor = divide.getNumDivisor();
        Token numDividend = divide.getNumDividend();
        VariableNameList divisorList = divide.getVarDivisorList();
        VariableNameList dividendList = divide.getVarDividendList();
        // Only the first GIVING entry is used here, because the quotient goes to a single variable
        // and the second result goes to the remainder.
        VariableName givingVar = divide.getVarGivingList().getFirst();
        VariableName remainderVar = divide.getRemainder();
        WHOperand divisorOp = new WHOperand(divisorList.getFirst(), numDivisor);
        WHNumber divisor;
        if (divisorOp.availableAsWHNumberConstant()) {
            divisor = divisorOp.getAsWHNumberConstant();
        }
        else {
            divisor = divisorOp.getAsWHNumber().registerize();
        }
        WHOperand dividendOp = new WHOperand(dividendList.getFirst(), numDividend);
        WHNumber dividend;
        if (dividendOp.availableAsWHNumberConstant()) {
            dividend = dividendOp.getAsWHNumberConstant();
        }
        else {
            dividend = dividendOp.getAsWHNumber().registerize();
        }

        OnSizeError ose = divide.getOnSizeError();
        SizeErrorCodeGenerator secg = SizeErrorCodeGenerator.get(ose.getBlocks());

        if (secg != null)
            secg.generateStartCode();

        WHNumberStorable giving = new WHOperand(givingVar).getAsWHNumberStorable();
        WHNumberStorable remainder = new WHOperand(remainderVar).getAsWHNumberStorable();
        DivisionCodeGenerator dcg = new DivisionCodeGenerator();
        // Only the giving variable's ROUNDED flag is read. DivisionCodeGenerator always stores the
        // remainder unrounded.
        boolean rounded = givingVar.isRounded();

        // A single evaluate bracket covers both the quotient store and the remainder store, since
        // both are emitted by one generateCodeFormat4Or5 call.
        if (secg != null)
            secg.generateStartEvaluateCode();
        dcg.generateCodeFormat4Or5(divisor, dividend, giving, remainder, rounded, secg);
        if (secg != null)
            secg.generateEndEvaluateCode();


        if (secg != null)
            secg.generateEndCode();
    }

}
