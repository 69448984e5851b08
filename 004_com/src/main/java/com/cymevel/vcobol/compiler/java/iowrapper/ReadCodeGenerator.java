/*
 * Emits Java source for a COBOL READ inside one try block: a readKey, readPrev or readNext call on
 * the file, chosen by the read type, with the lock text and an optional INTO area. In order, it
 * then copies a returned size into the SIZE target and stores FILE STATUS. Next it adds the
 * INVALID KEY and AT END parts, and lets IOUtil.putDeclaratives close the try using the file's
 * runtime open mode.
 */
package com.cymevel.vcobol.compiler.java.iowrapper;

import com.veltera.compiler.Read;
import com.veltera.compiler.Select;
import com.veltera.compiler.VariableDeclaration;
import com.cymevel.vcobol.compiler.Accuracy;
import com.cymevel.vcobol.compiler.ArgumentType;
import com.cymevel.vcobol.compiler.BlockOptimizer;
import com.cymevel.vcobol.compiler.CodeGenerator;
import com.cymevel.vcobol.compiler.CodeGeneratorFactory;
import com.cymevel.vcobol.compiler.Coder;
import com.cymevel.vcobol.compiler.MovementCodeGenerator;
import com.cymevel.vcobol.compiler.Register;
import com.cymevel.vcobol.compiler.WHBytes;
import com.cymevel.vcobol.compiler.WHNumberRegister;
import com.cymevel.vcobol.compiler.WHOperand;
import com.cymevel.vcobol.compiler.lookup.Lookup;

import java.util.List;

public class ReadCodeGenerator implements CodeGenerator<Read> {

    @Override
    public final void generateCode(Read read) {
        final Coder ctx = Lookup.getDefault().lookup(Coder.class);
        final Select sel = read.getSelect();

        boolean needReturnStatement;
        final boolean hasDeclaratives = read.getPcc().getDeclarative(sel) != null || read.hasGlobalDecl();

        ctx.println("try {");

        final WHBytes into;
        if (read.getInto() != null) {
            // The INTO area is later bridged with bridgeMax, so a variable-size INTO item is
            // passed at its maximum size.
            into = new WHOperand(read.getInto()).getAsWHBytes();
        } else {
            into = null;
        }

        final List<WHBytes> formattedKey;
        // Only read type 542 takes a key. When the statement names none and the organization is
        // 521, the primary key is used; a key still null is printed as "null".
        if (read.getType() == 542) {
            VariableDeclaration[] key = read.getKey();

            if ((key == null) && (sel.getOrganization() == 521)) {
                key = sel.getPrimaryKey();
            }
            formattedKey = IOUtil.formatKey(key);
        } else {
            formattedKey = null;
        }

        Register sizeRegister = null;

        if (read.getSize() != null) {
            sizeRegister = ctx.allocateRegister(ArgumentType.SINT32);
            ctx.print(sizeRegister.getName() + " = ");
        }
        ctx.print(sel.getName());

        if (read.getType() == 542) {
            ctx.print(".readKey(");
            IOUtil.keyToArrayOfICobolVar(formattedKey);
            ctx.print(", ");
        } else if (read.getType() == 632) {
            ctx.print(".readPrev(");
        } else {
            ctx.print(".readNext(");
        }
        // The lock value is printed as text just as the Read node supplies it.
        ctx.print(read.getLock());
        ctx.print(", ");
        if (read.getInto() != null) {
            ctx.print(IOUtil.bridgeMax(into));
        } else {
            ctx.print("null");
        }
        ctx.println(");");

        if (read.getSize() != null) {
            // The register value is moved into the SIZE target with a numeric conversion, after
            // the call and before the status store.
            MovementCodeGenerator mcg = new MovementCodeGenerator();
            mcg.generateCodeNumericToNumeric(new WHNumberRegister(sizeRegister, new Accuracy(8, 0)),
                    new WHOperand(read.getSize()).getAsWHNumberStorable());
        }

        IOUtil.putFileStatus(sel);

        IOUtil.putInvalidKey(read.getInvKey(), sel);

        if (read.getAtEnd() != null) {
            if (read.getAtEnd().getNotAtEndBlock() != null) {
                needReturnStatement = !Lookup.getDefault().lookup(BlockOptimizer.class).optimizeBlock(read.getAtEnd().getNotAtEndBlock());
                Lookup.getDefault().lookup(CodeGeneratorFactory.class).invokeGenerator(read.getAtEnd().getNotAtEndBlock());
            }

            // The AT END catch follows the same pattern as INVALID KEY: the NOT block goes in the
            // try and the catch is opened only when an AT END block exists.
            if (read.getAtEnd().getAtEndBlock() != null) {
                ctx.println("} catch (AtEndException " + ctx.createUniqueVariableName() + ") {");
                IOUtil.putFileStatus(sel);
            }

            if (read.getAtEnd().getAtEndBlock() != null) {
                needReturnStatement = !Lookup.getDefault().lookup(BlockOptimizer.class).optimizeBlock(read.getAtEnd().getAtEndBlock());
                Lookup.getDefault().lookup(CodeGeneratorFactory.class).invokeGenerator(read.getAtEnd().getAtEndBlock());

            }
        }

        // Called last because it prints the CobolIOException catch and the closing brace;
        // hasDeclaratives is also true when only global declaratives exist.
        IOUtil.putDeclaratives(read.getPcc(), sel, hasDeclaratives);
    }

}
