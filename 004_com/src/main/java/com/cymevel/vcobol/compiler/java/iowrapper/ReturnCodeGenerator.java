/*
 * Emits Java for a COBOL RETURN from a sort file: an optional SORT-RETURN abort test, then a
 * returnRecord call that may copy into an INTO target, then the AT END and NOT AT END handling.
 * When an AT END block exists, the whole sequence is wrapped in a try. Its catch of AtEndException
 * stores the file status and runs that block. The NOT AT END block is placed inside the try after
 * the call, so it runs only when returnRecord did not throw.
 */
package com.cymevel.vcobol.compiler.java.iowrapper;

import com.veltera.compiler.Return;
import com.veltera.compiler.VariableName;
import com.cymevel.vcobol.compiler.BlockOptimizer;
import com.cymevel.vcobol.compiler.CodeGenerator;
import com.cymevel.vcobol.compiler.CodeGeneratorFactory;
import com.cymevel.vcobol.compiler.Coder;
import com.cymevel.vcobol.compiler.CompilerSettings;
import com.cymevel.vcobol.compiler.WHBoolean;
import com.cymevel.vcobol.compiler.WHNumber;
import com.cymevel.vcobol.compiler.WHNumberConstant;
import com.cymevel.vcobol.compiler.WHOperand;
import com.cymevel.vcobol.compiler.datamodel.DataModelUtilities;
import com.cymevel.vcobol.compiler.lookup.Lookup;

public class ReturnCodeGenerator implements CodeGenerator<Return> {
    public final void generateCode(Return ret) {
        Coder ctx = Lookup.getDefault().lookup(Coder.class);
        // The try is opened only when an AT END block exists, because only then is the closing
        // catch emitted further down. An AT END phrase that has only a NOT AT END block gets no
        // try.
        if (ret.getAtEnd() != null)
            if (ret.getAtEnd().getAtEndBlock() != null)
                ctx.println("try {");

        CompilerSettings settings = Lookup.getDefault().lookup(CompilerSettings.class);
        if (settings.getSortErrorScheme() == CompilerSettings.SortErrorScheme.ABORT) {
            WHNumber sixteen = new WHNumberConstant(16);

            VariableName sortReturn
                    = DataModelUtilities.findSpecialVariable(ret, "SORT-RETURN");

            WHOperand op = new WHOperand(sortReturn);
            WHBoolean test = op.getAsWHNumber().equalTo(sixteen);

            ctx.println("if (" + test.getAsString() + ") {");
            ctx.println("throw new SortAbort();");
            ctx.println("}");
        }

        ctx.print(ret.getSelect().getName());
        ctx.print(".returnRecord(");
        if (ret.getInto() != null) {
            // bridgeMax turns the INTO operand's bytes into the argument expression; without INTO
            // the literal null is passed instead.
            ctx.print(IOUtil.bridgeMax(new WHOperand(ret.getInto()).getAsWHBytes()));
        } else {
            ctx.print("null");
        }
        ctx.println(");");

        if (ret.getAtEnd() != null) {
            boolean needReturnStatement;
            if (ret.getAtEnd().getNotAtEndBlock() != null) {
                needReturnStatement = !Lookup.getDefault().lookup(BlockOptimizer.class).optimizeBlock(ret.getAtEnd().getNotAtEndBlock());
                Lookup.getDefault().lookup(CodeGeneratorFactory.class).invokeGenerator(ret.getAtEnd().getNotAtEndBlock());
            }
            if (ret.getAtEnd().getAtEndBlock() != null) {
                // A fresh unique name for the caught exception keeps this catch from clashing with
                // other catch variables in the same generated method.
                ctx.println("} catch (AtEndException " + ctx.createUniqueVariableName() + ") {");

                IOUtil.putFileStatus(ret.getSelect());

                needReturnStatement = !Lookup.getDefault().lookup(BlockOptimizer.class).optimizeBlock(ret.getAtEnd().getAtEndBlock());
                Lookup.getDefault().lookup(CodeGeneratorFactory.class).invokeGenerator(ret.getAtEnd().getAtEndBlock());

                ctx.println("}");
            }
        }
    }
}
