/*
 * Emits Java for a COBOL REWRITE. Any FROM operand is moved into the record, then a rewrite call
 * is emitted inside a try with the lock flag and a record length. File status, INVALID KEY and
 * declarative handling from IOUtil follow. The length comes from the DEPENDING ON item for
 * non-relative files and is otherwise fixed at compile time.
 */
package com.cymevel.vcobol.compiler.java.iowrapper;

import com.veltera.compiler.FileDescriptor;
import com.veltera.compiler.Rewrite;
import com.veltera.compiler.Select;
import com.veltera.compiler.VariableName;
import com.cymevel.vcobol.compiler.ArgumentType;
import com.cymevel.vcobol.compiler.CodeGenerator;
import com.cymevel.vcobol.compiler.Coder;
import com.cymevel.vcobol.compiler.MovementCodeGenerator;
import com.cymevel.vcobol.compiler.WHNumber;
import com.cymevel.vcobol.compiler.WHOperand;
import com.cymevel.vcobol.compiler.lookup.Lookup;

import java.util.Collections;

public class RewriteCodeGenerator implements CodeGenerator<Rewrite> {
    public final void generateCode(Rewrite rewrite) {
        Coder ctx = Lookup.getDefault().lookup(Coder.class);
        FileDescriptor fd = rewrite.getFD();
        Select sel = fd.getSelect();
        // Whether declaratives apply is decided before any code is emitted, and the result is
        // passed to putDeclaratives at the end.
        boolean hasDeclaratives = rewrite.getPcc().getDeclarative(sel) != null
                || rewrite.hasGlobalDecl();

        // move from variable
        if (rewrite.getFromVar() != null || rewrite.getFromToken() != null) {

            WHOperand fromOp = new WHOperand(rewrite.getFromVar(), rewrite.getFromToken());
            WHOperand toOp = new WHOperand(new VariableName(rewrite.getRecord()));

            MovementCodeGenerator mcg = new MovementCodeGenerator();
            mcg.generateCode(fromOp, Collections.singletonList(toOp));
        }
        ctx.println("try {");

        // 665 is the relative organization
        WHNumber dependingNumber;
        // The DEPENDING ON value is read at run time and cast to a 32-bit int, so the rewritten
        // length follows the record's current size.
        if (fd.getDepending() != null && sel.getOrganization() != 665) {
            WHOperand op = new WHOperand(fd.getDepending());
            dependingNumber = op.getAsWHNumber().cast(ArgumentType.SINT32);
        } else {
            dependingNumber = null;
        }

        ctx.print(sel.getName());
        ctx.print(".rewrite(" + rewrite.isLock());
        ctx.print(",");
        // The same test guards the use of dependingNumber, which is non-null only in this branch.
        // Otherwise the larger of the declared minimum record size and the record's length is
        // printed: a minimum of 80 with a 60-byte record gives 80.
        if (fd.getDepending() != null && sel.getOrganization() != 665) {
            // obj.rewrite(lock, len);
            ctx.print(dependingNumber.getAsString());
        } else {
            // obj.rewrite(lock, len);
            ctx.print( Integer.toString(
                fd.getRecordMin() > rewrite.getRecord().globalLen() ?
                    fd.getRecordMin() : rewrite.getRecord().globalLen() ));
        }
        ctx.println(");");

        // generate final status code
        IOUtil.putFileStatus(sel);

        // check INVALID KEY
        IOUtil.putInvalidKey(rewrite.getInvKey(), sel);

        // Declaratives
        IOUtil.putDeclaratives(rewrite.getPcc(), sel, hasDeclaratives);

    }

}
