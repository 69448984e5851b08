package com.cymevel.vcobol.compiler.java;

import com.veltera.compiler.Block;
import com.veltera.compiler.Unstring;
import com.cymevel.vcobol.compiler.AdditionCodeGenerator;
import com.cymevel.vcobol.compiler.ArgumentType;
import com.cymevel.vcobol.compiler.BlockOptimizer;
import com.cymevel.vcobol.compiler.CodeGenerator;
import com.cymevel.vcobol.compiler.CodeGeneratorFactory;
import com.cymevel.vcobol.compiler.Coder;
import com.cymevel.vcobol.compiler.CollatingSequence;
import com.cymevel.vcobol.compiler.MovementCodeGenerator;
import com.cymevel.vcobol.compiler.WHBoolean;
import com.cymevel.vcobol.compiler.WHBooleanConst;
import com.cymevel.vcobol.compiler.WHBytes;
import com.cymevel.vcobol.compiler.WHBytesBase;
import com.cymevel.vcobol.compiler.WHBytesConstant;
import com.cymevel.vcobol.compiler.WHBytesConstantAll;
import com.cymevel.vcobol.compiler.WHBytesManual;
import com.cymevel.vcobol.compiler.WHBytesVariableAll;
import com.cymevel.vcobol.compiler.WHNumber;
import com.cymevel.vcobol.compiler.WHNumberConstant;
import com.cymevel.vcobol.compiler.WHNumberRegister;
import com.cymevel.vcobol.compiler.WHNumberStorable;
import com.cymevel.vcobol.compiler.WHOperand;
import com.cymevel.vcobol.compiler.lookup.Lookup;

import java.util.List;

/**
 * Code generator for the UNSTRING statement.
 */
public class UnstringCodeGenerator implements CodeGenerator<Unstring> {
    /**
     * Passes null through unchanged, so the tally step can be called when there is no TALLYING
     * register.
     */
    private WHNumber plusPlus(WHNumber reg) {
        if (reg == null)
            return null;
        return plusEquals(reg, one());
    }

    /**
     * A register gets an assignment emitted and is returned as is. Any other value emits nothing
     * and returns a new sum, so callers must keep the returned value.
     */
    private WHNumber plusEquals(WHNumber reg, WHNumber num) {
        if (reg instanceof WHNumberRegister) {
            Coder coder = Lookup.getDefault().lookup(Coder.class);

            WHNumber newCounter = reg.add(num, reg.getArgumentType());

            coder.println(((WHNumberRegister) reg).getRegister().getName() + " = " + newCounter.getAsString() + ";");

            return reg;
        } else {
            WHNumber ret = reg.add(num, reg.getArgumentType());

            if (ret instanceof WHNumberConstant) {
                return ret;
            } else {
                return ret.registerize();
            }
        }
    }

    /**
     * Assumes reg is a WHNumberRegister; any other kind fails the cast.
     */
    private WHNumber assign(WHNumber reg, WHNumber num) {
        Coder coder = Lookup.getDefault().lookup(Coder.class);

        coder.println(((WHNumberRegister) reg).getRegister().getName() + " = " + num.getAsString() + ";");

        return reg;
    }

    private WHNumber one() {
        return new WHNumberConstant(1);
    }

    private WHNumber zero() {
        return new WHNumberConstant(0);
    }

    private static WHNumber getPhysicalSize(WHOperand op) {
        return op.getAsWHBytesVariable().getSize();
    }

    @Override
    public final void generateCode(Unstring unstring) {
        // The overflow flag is only stored in a register when an ON OVERFLOW or NOT ON OVERFLOW
        // block will read it.
        boolean weCareAboutOverflow = unstring.getOverflowBlock() != null || unstring.getNotOverflowBlock() != null;

        Coder coder = Lookup.getDefault().lookup(Coder.class);

        WHNumberStorable ptrVariable;
        WHNumber ptr;

        // Without POINTER, scanning starts at the constant 1, so constant checks below can fold
        // away.
        if (unstring.getPtrVar() != null) {
            ptrVariable = new WHOperand(unstring.getPtrVar()).getAsWHNumberStorable();
            ptr = ptrVariable.registerize();
        } else {
            ptrVariable = null;
            ptr = one();
        }

        WHBytes sourceBytes = WHBytesBase.create(unstring.getSource());

        WHNumber sourceSize = sourceBytes.getSize();

        // A non-constant size or position is put in a register once, so the emitted loops reuse it
        // instead of recomputing it.
        if (!(sourceSize instanceof WHNumberConstant))
            sourceSize = sourceSize.registerize();

        WHNumber sourcePosition = sourceBytes.getPosition();

        if (!(sourcePosition instanceof WHNumberConstant))
            sourcePosition = sourcePosition.registerize();

        WHNumberRegister tallyRegister;
        // TALLYING counts in a fresh register starting at 0. It is added to the tally variable
        // only at the end.
        if (unstring.getTallyVar() != null)
            tallyRegister = zero().registerize();
        else
            tallyRegister = null;

        // Overflow at entry means the pointer is below 1 or past the source end. For example, with
        // size 10 and pointer 11, no field is filled.
        WHBoolean overflow = ptr.greaterThan(zero()).and(ptr.greaterThan(sourceSize).not()).not();

        // If the test folds to constant FALSE (constant pointer 1), no outer guard is emitted.
        boolean outerIfRequired = !overflow.equals(WHBooleanConst.FALSE);

        if (weCareAboutOverflow)
            overflow = overflow.registerize();

        if (outerIfRequired)
            coder.println("if (" + overflow.not().getAsString() + ") {");

        List destVars = unstring.getDestVars();

        CollatingSequence collatingSequence = CollatingSequence.create(unstring.getPcc().getProgramCollatingSeq());

        MovementCodeGenerator mcg = new MovementCodeGenerator();

        int braceCount = 0;

        int index = 0;
        for (Object o : destVars) {
            index++;

            boolean isLastOne = index == destVars.size();

            // The outer if already guards the first field. Each later field re-checks pointer <=
            // size. Every brace opened here is counted and closed after the loop.
            if (!outerIfRequired || index != 1) {
                WHBoolean overflowTest = ptr.greaterThan(sourceSize);

                WHBoolean b = overflowTest.not();

                if (!b.equals(WHBooleanConst.TRUE)) {
                    coder.println("if (" + b.getAsString() + ") {");
                    braceCount++;
                }
            }

            // Zero-based start offset: pointer 1 gives offset 0.
            WHNumber movePos = ptr.subtract(one(), ArgumentType.SINT32);

            if (!(movePos instanceof WHNumberConstant))
                movePos = movePos.registerize();

            Unstring.UnstringDestVar udv = (Unstring.UnstringDestVar) o;

            WHOperand destOp = new WHOperand(udv.getDestVar());

            WHNumber moveSize;

            if (unstring.isDelimited()) {
                // The delimited scan emits assignments to the pointer, and plusEquals only emits
                // them for a register. A constant pointer would never advance in the generated
                // loop.
                if (!(ptr instanceof WHNumberRegister))
                    ptr = ptr.registerize();

                WHBoolean delimiterNeedsCopying = null;
                if (udv.getDelimDestVar() != null) {
                    delimiterNeedsCopying = WHBooleanConst.TRUE.registerize();
                }

                moveSize = zero().registerize();

                // The scan stops at the source end when no delimiter matches. The field then takes
                // every remaining byte.
                WHBoolean test = movePos.add(moveSize, ArgumentType.SINT32).lessThan(sourceSize);

                coder.println("while (" + test.getAsString() + ") {");

                // The slice starts at the current pointer. It is rebuilt from the register on each
                // iteration, so it tracks the emitted pointer updates.
                WHNumber newPos = sourcePosition.add(ptr.subtract(one(), ArgumentType.SINT32), ArgumentType.SINT32);
                WHNumber newSize = sourceSize.subtract(ptr.subtract(one(), ArgumentType.SINT32), ArgumentType.SINT32);

                WHBytes slice = new WHBytesManual(sourceBytes.getChunkName(), newPos, newSize);

                List delims = unstring.getDelimiters();

                for (Object o1 : delims) {
                    WHOperand op = new WHOperand(o1);

                    /**
                     * Utilizza il collationg sequence della pcc invece del default.
                     */

                    WHBytes testBytes = op.getAsWHBytes();

                    WHBoolean ifTest = slice.startsWith(testBytes, collatingSequence);

                    coder.println("if (" + ifTest.getAsString() + ") {");

                    WHNumber delimiterSize = testBytes.getSize();

                    // With an ALL delimiter, consecutive repeats are consumed as one. The length
                    // grows by one delimiter size per repeat, e.g. "," times 3 gives 3.
                    if (testBytes instanceof WHBytesConstantAll || testBytes instanceof WHBytesVariableAll) {
                        delimiterSize = delimiterSize.registerize();

                        WHBytes loopSlice = new WHBytesManual(slice.getChunkName(), newPos.add(delimiterSize, ArgumentType.SINT32), newSize.subtract(delimiterSize, ArgumentType.SINT32));

                        WHBoolean allLoopTest = loopSlice.startsWith(testBytes, collatingSequence);

                        coder.println("while (" + allLoopTest.getAsString() + ") {");

                        delimiterSize = plusEquals(delimiterSize, testBytes.getSize());

                        coder.println("}");
                    }

                    if (udv.getDelimDestVar() != null) {
                        WHBytes copySlice = new WHBytesManual(slice.getChunkName(), newPos, testBytes.getSize());

                        WHOperand ddvOp = new WHOperand(udv.getDelimDestVar());

                        mcg.generateCodeAlphaToAlpha(copySlice, ddvOp.getAsWHBytesVariable());

                        coder.println(delimiterNeedsCopying.getAsString() + " = " + WHBooleanConst.FALSE.getAsString() + ";");
                    }

                    // The pointer skips past the matched delimiter. The break then leaves the scan
                    // without the one-byte step below.
                    ptr = plusEquals(ptr, delimiterSize);

                    coder.println("break;");

                    coder.println("}");
                }

                // No delimiter at this byte: advance the pointer and count one more byte for the
                // field.
                ptr = plusPlus(ptr);
                moveSize = plusPlus(moveSize);

                coder.println("}");

                // The flag is still true only when no delimiter matched, so the delimiter receiver
                // gets spaces.
                if (udv.getDelimDestVar() != null) {
                    coder.println("if (" + delimiterNeedsCopying.getAsString() + ") {");

                    WHOperand ddvOp = new WHOperand(udv.getDelimDestVar());

                    mcg.generateCodeAlphaToAlpha(new WHBytesConstant(" "), ddvOp.getAsWHBytesVariable());

                    coder.println("}");
                }
            } else {
                // Moves min(receiver size, remaining bytes). With receiver 5, size 10 and pointer
                // 8, that is min(5, 3) = 3.
                WHNumber rhs = getPhysicalSize(destOp).min(sourceSize.subtract(ptr.subtract(one(), ArgumentType.SINT32), ArgumentType.SINT32), ArgumentType.SINT32);

                moveSize = rhs;
            }

            WHBytes from = new WHBytesManual(sourceBytes.getChunkName(), sourcePosition.add(movePos, ArgumentType.SINT32), moveSize);

            if (destOp.availableAsWHNumberStorable()) {
                mcg.generateCodeAlphaToNumeric(from, destOp, destOp.getAsWHNumberStorable());
            } else {
                mcg.generateCodeAlphaToAlpha(from, destOp.getAsWHBytesVariable());
            }

            // The delimited path has already advanced the pointer inside its scan.
            if (!unstring.isDelimited())
                ptr = plusEquals(ptr, moveSize);

            if (udv.getCounter() != null) {
                WHOperand counterOp = new WHOperand(udv.getCounter());

                mcg.generateCodeNumericToNumeric(moveSize, counterOp.getAsWHNumberStorable());
            }

            plusPlus(tallyRegister);

            // After the last field, overflow is true when source bytes remain unexamined.
            if (isLastOne && weCareAboutOverflow) {
                WHBoolean moreSourceBytes = ptr.greaterThan(sourceSize).not();

                coder.println(overflow.getAsString() + " = " + moreSourceBytes.getAsString() + ";");
            }
        }

        // Chiudiamo tutti i blocchi if che abbiamo aperto
        for (int i = 0; i < braceCount; i++)
            coder.println("}");

        // The final pointer is written back only when a POINTER item was given.
        if (ptrVariable != null) {
            mcg.generateCodeNumericToNumeric(ptr, ptrVariable);
        }

        if (unstring.getTallyVar() != null) {
            WHOperand op = new WHOperand(unstring.getTallyVar());
            WHNumberStorable ta = op.getAsWHNumberStorable();

            AdditionCodeGenerator acg = new AdditionCodeGenerator();
            // The counted fields are added to the TALLYING item rather than stored in it.
            acg.generateCodeFormat1(tallyRegister, ta, false, null);
        }

        if (outerIfRequired)
            coder.println("}");

        if (unstring.getOverflowBlock() != null) {
            coder.println("if (" + overflow.getAsString() + ") {");

            Block block = unstring.getOverflowBlock();

            boolean needReturnStatement = !Lookup.getDefault().lookup(BlockOptimizer.class).optimizeBlock(block);

            Lookup.getDefault().lookup(CodeGeneratorFactory.class).invokeGenerator(block);

            coder.println("}");
        }

        if (unstring.getNotOverflowBlock() != null) {
            coder.println("if (" + overflow.not().getAsString() + ") {");

            Block block = unstring.getNotOverflowBlock();

            boolean needReturnStatement = !Lookup.getDefault().lookup(BlockOptimizer.class).optimizeBlock(block);

            Lookup.getDefault().lookup(CodeGeneratorFactory.class).invokeGenerator(block);

            coder.println("}");
        }
    }
}
