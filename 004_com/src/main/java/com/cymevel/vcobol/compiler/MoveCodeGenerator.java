/*
 * Turns a MOVE into generated code. A CORRESPONDING move hands its source and first target to a
 * Corresponding subclass, which emits one movement per matching pair through a caching copy
 * generator. Any other move wraps the source and every target as operands and emits them in one
 * call through a caching fill generator. Both caches are flushed once all movements are generated.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Move;
import com.veltera.compiler.SubscriptList;
import com.veltera.compiler.VariableDeclaration;
import com.veltera.compiler.VariableName;
import com.veltera.compiler.VariableNameList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MoveCodeGenerator implements CodeGenerator<Move> {

    @Override
    public final void generateCode(Move move) {
        if (move.isCorresponding()) {
            generateCodeCorresponding(move);
        } else {
            generateCodeNotCorresponding(move);
        }
    }

    private void generateCodeCorresponding(Move move) {
        final VariableName toName = move.getTo().getFirst();
        final VariableName fromName = move.getFromVar();
        final MoveCorresponding mv = new MoveCorresponding(fromName, toName);
        mv.process();
    }

    private void generateCodeNotCorresponding(Move move) {
        final WHOperand fwhop = new WHOperand(move.getFromVar(), move.getFromToken());
        final List<WHOperand> twhops = new ArrayList<WHOperand>();
        VariableNameList n = move.getTo();
        for (VariableName toVarName = n.getFirst(); toVarName != null; toVarName = n.getNext()) {
            // Only the source operand carries a token; targets pass null.
            WHOperand twhop = new WHOperand(toVarName, null);
            twhops.add(twhop);
        }
        final CachingFillCodeGenerator cfcg = new CachingFillCodeGenerator();
        final MovementCodeGenerator mcg = new MovementCodeGenerator(cfcg);
        mcg.generateCode(fwhop, twhops);
        // Flushing after the whole move writes out whatever the caching generator still holds.
        cfcg.flush();
    }	
	
    private static class MoveCorresponding extends Corresponding {
        private final CachingCopyCodeGenerator cccg;
        private final MovementCodeGenerator mcg;

        public MoveCorresponding(VariableName fromName, VariableName toName) {
            super(fromName, toName);
            cccg = new CachingCopyCodeGenerator();
            mcg = new MovementCodeGenerator(cccg);
        }

        @Override
        protected boolean canBeOperatedOn(VariableDeclaration vdFrom, VariableDeclaration vdTo, SubscriptList fromIndices, SubscriptList toIndices) {
            // Every matched pair of fields is accepted.
            return true;
        }

        @Override
        protected void performOperation(WHOperand fromOp, WHOperand toOp) {
            mcg.generateCode(fromOp, Collections.singletonList(toOp));
        }

        @Override
        protected void done() {
            // Called after all pairs, so the copy cache is written out once for the whole move.
            cccg.flush();
        }
    }		
}
