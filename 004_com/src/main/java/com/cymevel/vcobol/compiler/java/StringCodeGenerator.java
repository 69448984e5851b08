package com.cymevel.vcobol.compiler.java;

import com.veltera.compiler.Block;
import com.veltera.compiler.Strings;
import com.cymevel.vcobol.compiler.ArgumentType;
import com.cymevel.vcobol.compiler.BlockOptimizer;
import com.cymevel.vcobol.compiler.CodeGenerator;
import com.cymevel.vcobol.compiler.CodeGeneratorFactory;
import com.cymevel.vcobol.compiler.Coder;
import com.cymevel.vcobol.compiler.CollatingSequence;
import com.cymevel.vcobol.compiler.CopyCodeGenerator;
import com.cymevel.vcobol.compiler.FeatureNotYetSupportedException;
import com.cymevel.vcobol.compiler.WHBoolean;
import com.cymevel.vcobol.compiler.WHBooleanConst;
import com.cymevel.vcobol.compiler.WHBooleanRegister;
import com.cymevel.vcobol.compiler.WHBytes;
import com.cymevel.vcobol.compiler.WHBytesConstant;
import com.cymevel.vcobol.compiler.WHBytesSlice;
import com.cymevel.vcobol.compiler.WHBytesVariable;
import com.cymevel.vcobol.compiler.WHNumber;
import com.cymevel.vcobol.compiler.WHNumberConstant;
import com.cymevel.vcobol.compiler.WHNumberRegister;
import com.cymevel.vcobol.compiler.WHNumberStorable;
import com.cymevel.vcobol.compiler.WHOperand;
import com.cymevel.vcobol.compiler.lookup.Lookup;

import java.util.Iterator;
import java.util.List;

/**
 * Emits Java source for a COBOL STRING statement: each source is appended to the destination at
 * the current pointer, and the ON OVERFLOW / NOT ON OVERFLOW blocks branch on a single noOverflow
 * flag.
 */
public class StringCodeGenerator implements CodeGenerator<Strings> {
    
    /**
     * Emits an assignment only when the target is a register; otherwise it hands back the
     * condition itself, folded if constant or placed in a fresh register, and the caller must use
     * the returned value.
     */
    private WHBoolean assign(WHBoolean variable, WHBoolean condition) {
        if (variable instanceof WHBooleanRegister) {
            Coder ctx = Lookup.getDefault().lookup(Coder.class);
            ctx.println(variable.getAsString() + " = " + condition.getAsString() + ";");
            
            return variable;
        } else {
            if (condition instanceof WHBooleanConst) {
                return condition;
            } else {
                return condition.registerize();
            }
        }
    }

    /**
     * Compile-time "variable += rvalue": a register is updated in the emitted code, while a
     * constant sum is folded and anything else gets a new register. Always use the result.
     */
    private WHNumber plusEquals(WHNumber variable, WHNumber rvalue) {
        WHNumber expr = variable.add(rvalue, variable.getArgumentType());

        if (variable instanceof WHNumberRegister) {
            Coder ctx = Lookup.getDefault().lookup(Coder.class);
            ctx.println(variable.getAsString() + " = " + expr.getAsString() + ";");
            
            return variable;
        } else {
            if (expr instanceof WHNumberConstant) {
                return expr;
            } else {
                return expr.registerize();
            }
        }
    }

    /**
     * Same contract as plusEquals, with subtraction.
     */
    private WHNumber minusEquals(WHNumber variable, WHNumber rvalue) {
        WHNumber expr = variable.subtract(rvalue, variable.getArgumentType());

        if (variable instanceof WHNumberRegister) {
            Coder ctx = Lookup.getDefault().lookup(Coder.class);
            ctx.println(variable.getAsString() + " = " + expr.getAsString() + ";");
            
            return variable;
        } else {
            if (expr instanceof WHNumberConstant) {
                return expr;
            } else {
                return expr.registerize();
            }
        }
    }
    
    private WHNumber one() {
        return new WHNumberConstant(1);
    }
    
    private WHNumber zero() {
        return new WHNumberConstant(0);
    }
    
    @Override
    public final void generateCode(Strings string) {
        
        Coder ctx = Lookup.getDefault().lookup(Coder.class);
        
        List sourcesList = string.getSources();
        List delims = string.getDelimiters();
        
        // TRAILING delimiters are rejected before any code is emitted, so an unsupported statement
        // leaves no partial output.
        for(Iterator i = delims.iterator(); i.hasNext(); ) {
            Strings.Delim delim = (Strings.Delim) i.next();
            
            if (delim.isTrailing) {
                throw new FeatureNotYetSupportedException( "STRING with TRAILING", 
                        string.getKeyWord() );
            }
        }
        
        // Each group of sources is matched to exactly one delimiter by index, so the two lists
        // must have the same length.
        if (sourcesList.size() != delims.size()) {
            throw new Error("Internal Logic error");
        }
        
        // When neither overflow block is present, no overflow flag is maintained at all.
        boolean weCareAboutOverflow = string.getOverflowBlock() != null || string.getNotOverflowBlock() != null;
        
        WHBytes destinationBytes = new WHBytesVariable(string.getDestination());
        
        /*
         * A bit of explanation about what we do here.
         * When the generated code is executing:
         * - destSizeNumber keeps track of the number of bytes from pointer to end-of-destination
         * - pointer keeps track of the original pointer number content, plus the sizes of all destinated fields
         * - noOverflow is set to false if at any point pointer < 1 or pointer > destSizeNumber
         * 
         */
        
        // destSizeNumber will be copied in a register later; if it's already a register, 
        // we need to make sure we don't alter it
        WHNumber destSizeNumber = destinationBytes.getSize();
        // A constant size stays folded; anything else is copied into a register, so the
        // destination's own size expression is never changed.
        if (! (destSizeNumber instanceof WHNumberConstant)) {
            destSizeNumber = destSizeNumber.registerize();
        }
        
        // we'll alter pointerNumber below, it must be clean here.
        WHNumber pointerNumber;
        
        // WITH POINTER AND WITHOUT POINTER are here treated alike as both these cases boil 
        // down to keeping track of the "pointer" variable (possibly with the added +1 offset).
        // Only when taking actions, it makes a difference.
        
        if (string.getPointer() != null) {
            WHOperand op = new WHOperand(string.getPointer());
            pointerNumber = op.getAsWHNumber();
            // Adding zero forces a non-register pointer into a register of its own, so the later
            // updates never touch the pointer variable before the final store.
            pointerNumber = plusEquals(pointerNumber, zero());
        } else {
            pointerNumber = one();
        }
        
        // The COBOL rule is 1 <= pointer <= destination size. With no POINTER phrase and a
        // constant size this folds to TRUE, and no outer if is generated.
        WHBoolean noOverflow = pointerNumber.lessThan(one()).not().and(
            pointerNumber.greaterThan(destSizeNumber).not());
        
        boolean outerIfRequired = !noOverflow.equals(WHBooleanConst.TRUE);

        // if we use noOverflow a lot, registerize it, so it may be used multiple times
        // without recalculating
        if (weCareAboutOverflow) {
            // A register is needed here because assign() can only overwrite a register; an
            // unregistered flag could not be updated after each copy.
            noOverflow = noOverflow.registerize();
        }
        
        // checks for pointer>0 && pointer<=destinationBytes.getSize()
        if (outerIfRequired) {
            ctx.println("if ("+noOverflow.getAsString()+") {");
        }
        
        // The full destination size is kept for the per-source range check and for capping the
        // final pointer value.
        WHNumber originalDestSizeNumber = destSizeNumber;
        
        // we are going to alter destNumberSize now: ensure it has its own register
        if (! (destSizeNumber instanceof WHNumberConstant)) {
            // Registers it a second time, so the decrements below do not alter
            // originalDestSizeNumber.
            destSizeNumber = destSizeNumber.registerize();
        }
        // destSizeNumber is the size of destinationBytes - pointer + 1 (== bytes from pointer
        // onwards to the end of destination)
        destSizeNumber = minusEquals(destSizeNumber, 
               pointerNumber.subtract(one(), ArgumentType.SINT32));
        
        // Counts the in-range ifs opened in the loop; the same number of braces is closed after
        // it.
        int braceCount = 0;
        
        int loops = sourcesList.size();
        
        // loops through every source unit. sources in the same unit have the same 
        // delimiter. loops and j indices constitute what we need for determining
        // if we are on the last loop.
        for(int i = 0; i < loops; i++) {
            
            List sources = (List) sourcesList.get(i);
            Strings.Delim delim = (Strings.Delim) delims.get(i);
            
            for(int j = 0; j < sources.size(); j++) {
                
                // On the last source, the pointer and remaining size are updated only when a
                // POINTER phrase exists, which avoids dead code.
                boolean isLastOne = (i == loops-1 && j == sources.size() - 1);
                
                Object source = sources.get(j);
                WHBytes sourceBytes;
                
                WHOperand sourceOp = new WHOperand(source);
                
                if (sourceOp.availableAsWHBytes()) {
                    sourceBytes = sourceOp.getAsWHBytes();
                } else if (sourceOp.availableAsWHNumber()){ // numeric source
                    WHNumber num = sourceOp.getAsWHNumber();
                    if (num instanceof WHNumberConstant) {
                        WHNumberConstant nc = (WHNumberConstant) num;
                        // A numeric literal becomes its plain digits, with no exponent, e.g. 1E+2
                        // becomes "100".
                        sourceBytes = new WHBytesConstant(nc.getValue().toPlainString());
                    } else {
                        sourceBytes = WHBytesSlice.registerize(
                          "VCobolRuntime.convertNumberToChunk(" + num.getAsString() + ")"
                        );
                    }
                } else {
                    throw new FeatureNotYetSupportedException( 
                            "STRING with non-bytes non-numeric parameter" , 
                            string.getKeyWord() );
                }
                
                // this implements the "we are in bounds" check
                // for every source field (despite every delimiter unit) 
                WHBoolean inRange = pointerNumber.greaterThan(
                    originalDestSizeNumber).not();
                // A check is emitted only when it cannot be folded to TRUE, and braceCount must
                // match each one.
                if (!inRange.equals(WHBooleanConst.TRUE)) {
                    ctx.println("if ("+inRange.getAsString()+") {");
                    braceCount++;
                }
                
                if (delim.delimSize) {
                    // Copy the whole source (DELIMITED BY SIZE), taking care not to overflow
                    // the destination. We also need to update the 'overflow' result if the actual amount of 
                    // copied bytes are less than the amount requested: this happens when destination
                    // has ended (whereas the source couldn't feed its quota)
                    
                    // sourceSize is the simple part: it's requiredByTheSource, we just name it
                    WHNumber sourceSize = sourceBytes.getSize(); // e.g. 10
                    
                    // Clamped to the space left, e.g. a source of 10 with 4 bytes remaining copies
                    // 4.
                    WHNumber amountToCopy = sourceSize.min(destSizeNumber, ArgumentType.SINT32);
                    if (! (amountToCopy instanceof WHNumberConstant)) {
                        amountToCopy = amountToCopy.registerize();
                    }
                    
                    // if we copy less than requested, noOverflow is set to false,
                    // otherwise it is set to true
                    if (weCareAboutOverflow) {
                        // A short copy shows the destination ran out, so the flag becomes false. A
                        // later full copy sets it true again, so the last evaluated source
                        // decides.
                        WHBoolean noOverflowTest = amountToCopy.equalTo(sourceSize);
                        assign(noOverflow, noOverflowTest);
                    }

                    CopyCodeGenerator ccg = new CopyCodeGenerator();
                    // The pointer is 1-based, so the target offset is position + pointer - 1.
                    ccg.generateCode(
                              destinationBytes.getChunkName(),
                              destinationBytes.getPosition().
                                      add(pointerNumber,ArgumentType.SINT32).
                                      subtract(one(), ArgumentType.SINT32),
                              sourceBytes.getChunkName(),
                              sourceBytes.getPosition(), amountToCopy
                    );
                    
                    // if a pointer was passed, we need to update it in every copy 
                    // operation we do.
                    if (string.getPointer() != null || !isLastOne) {
                        pointerNumber = plusEquals(pointerNumber, amountToCopy);
                    }
                    if (!isLastOne) {
                        destSizeNumber = minusEquals(destSizeNumber, amountToCopy);
                    }
                } else {
                    // Copy from the source into the destination until the delimiter is found.
                    
                    WHOperand delimOp = new WHOperand(delim.delimVn, delim.delimTk);
                    // Delimiter bytes are created before numRegister so that any setup code they
                    // emit comes before the call line.
                    WHBytes delimiterBytes = delimOp.getAsWHBytes();
                    
                    // This method will do the copying and return the number of copied characters
                    
                    WHNumberRegister numRegister = zero().registerize();
                    
                    // Same 1-based to 0-based offset as the SIZE branch.
                    WHNumber destToPos = destinationBytes.getPosition().
                        add(pointerNumber, ArgumentType.SINT32).
                        subtract(one(), ArgumentType.SINT32);
                    
                   // The runtime call returns a count compared against the space left
                   // (destSizeNumber). A value above it marks overflow, so the count can be larger
                   // than the bytes actually written.
                   ctx.print(numRegister.getAsString());
                   ctx.print(" = VCobolRuntime.stringByDelimiter(");
                   ctx.print(destinationBytes.getChunkName());
                   ctx.print(", ");
                   ctx.print(destToPos.getAsString());
                   ctx.print(", ");
                   ctx.print(destSizeNumber.getAsString());
                   ctx.print(", ");
                   ctx.print(sourceBytes.getChunkName());
                   ctx.print(", ");
                   ctx.print(sourceBytes.getPosition().getAsString());
                   ctx.print(", ");
                   ctx.print(sourceBytes.getSize().getAsString());
                   ctx.print(", ");
                   ctx.print(delimiterBytes.getChunkName());
                   ctx.print(", ");
                   ctx.print(delimiterBytes.getPosition().getAsString());
                   ctx.print(", ");
                   ctx.print(delimiterBytes.getSize().getAsString());

                   // A non-default program collating sequence is passed as an extra trailing
                   // argument to the runtime call.
                   CollatingSequence cs = CollatingSequence.create(string.getPcc().getProgramCollatingSeq());
                   if (!cs.isDefault()) {
                       ctx.print(", ");
                       ctx.print(cs.getReferenceInts());
                   }

                   ctx.println(");");
                   
                   if (weCareAboutOverflow) {
                        // overflow if numRegister > destSizeNumber
                        WHBoolean noOverflowTest = numRegister.greaterThan(destSizeNumber).not();
                        assign(noOverflow, noOverflowTest);
                   }
                   
                   // if requested, pointer has to be updated to the amount which was copied.
                   // numRegister should hold the offset we need to add to 
                   // destinationBytes.getPosition().add(pointerNumber)
                   if ((string.getPointer() != null || !isLastOne))  {
                       // When the count exceeds the remaining space, the pointer can pass the end
                       // of the destination; the final store caps it.
                       pointerNumber = plusEquals(pointerNumber, numRegister);
                   }
                   if (!isLastOne) {
                       destSizeNumber = minusEquals(destSizeNumber, numRegister);
                   }
                }
            }
        }
                
        // close the brace of every in-range check opened above
        for(int i = 0; i < braceCount; i++) {
            // These close before the pointer store, so the store runs even when a later source was
            // out of range.
            ctx.println("}");
        }
        
        if (string.getPointer() != null) {
            // The pointer is stored only here, once, and is capped at size + 1, e.g. a size of 20
            // gives at most 21.
            WHNumberStorable pointerVar = new WHOperand(string.getPointer()).getAsWHNumberStorable();
            // Now we will update the pointerVar with the new value, capped at
            // originalDestSizeNumber + 1
            pointerNumber = pointerNumber.min(
                originalDestSizeNumber.add(new WHNumberConstant(1), ArgumentType.SINT32)
            ).cast(pointerVar.getArgumentType());
            pointerVar.store(pointerNumber);
        }
        
        // outer if was closed - if not closed, noOverflow is constant true
        if (outerIfRequired) {
            // With no outer if, the pointer is always in range and noOverflow stays constant TRUE.
            ctx.println("}"); // if (pointer>0 && pointer<=destinationBytes.getSize())
        }
        
        // we finally deal with the Overflow Block and Not-Overflow Block if present
        if (string.getNotOverflowBlock() != null) {
            
            // Reaching here with a false outer check leaves noOverflow false, so an out-of-range
            // pointer counts as overflow without any copy having run.
            ctx.println("if ("+noOverflow.getAsString()+") {");
            
            Block blockNotOver = string.getNotOverflowBlock();
            // The result of optimizeBlock is kept but not used; the blocks are generated either
            // way.
            boolean needReturnStatementNO = ! 
                    Lookup.getDefault().lookup(BlockOptimizer.class).optimizeBlock(blockNotOver);
            
            Lookup.getDefault().lookup(CodeGeneratorFactory.class).
                    invokeGenerator(blockNotOver);
            
            if (string.getOverflowBlock() != null) {
                ctx.println("} else {");
                Block blockOver = string.getOverflowBlock();
                boolean needReturnStatementO = ! 
                      Lookup.getDefault().lookup(BlockOptimizer.class).optimizeBlock(blockOver);
                
                Lookup.getDefault().lookup(CodeGeneratorFactory.class).
                        invokeGenerator(blockOver);
            } 
            
            ctx.println("}");
        } else {
            if (string.getOverflowBlock() != null) {
                // With only an ON OVERFLOW block, the condition is negated rather than emitting an
                // empty then-branch.
                ctx.println("if ("+noOverflow.not().getAsString()+") {");
                Block blockOver = string.getOverflowBlock();
                boolean needReturnStatementO = ! 
                      Lookup.getDefault().lookup(BlockOptimizer.class).optimizeBlock(blockOver);
                
                Lookup.getDefault().lookup(CodeGeneratorFactory.class).
                        invokeGenerator(blockOver);

                ctx.println("}");
            }
        }
    }    
}
