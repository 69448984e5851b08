/*
 * Emits Java for a COBOL START. It picks the key to position on, then emits a start call on the
 * file object with that key, a positioning mode and a key length. File status, INVALID KEY and
 * declarative handling follow inside a try. The type code selects the keyed, FIRST or LAST form,
 * and for the keyed forms the operator code selects the comparison.
 */
package com.cymevel.vcobol.compiler.java.iowrapper;

import com.veltera.compiler.Select;
import com.veltera.compiler.Start;
import com.veltera.compiler.VariableDeclaration;
import com.cymevel.vcobol.compiler.ArgumentType;
import com.cymevel.vcobol.compiler.CodeGenerator;
import com.cymevel.vcobol.compiler.Coder;
import com.cymevel.vcobol.compiler.FeatureNotYetSupportedException;
import com.cymevel.vcobol.compiler.WHBytes;
import com.cymevel.vcobol.compiler.WHNumber;
import com.cymevel.vcobol.compiler.WHOperand;
import com.cymevel.vcobol.compiler.lookup.Lookup;

import java.util.List;

public class StartCodeGenerator implements CodeGenerator<Start> {
    public final void generateCode(Start start) {
        Coder ctx = Lookup.getDefault().lookup(Coder.class);
        Select sel = start.getSelect();
        boolean hasGlobalDecl = start.hasGlobalDecl();
        int type = start.getType();
        int op = start.getOp();
        // START TRANSACTION
        if (type == 790) {
            throw new FeatureNotYetSupportedException("START TRANSACTION", start.getKeyWord());
        }
        boolean hasDeclaratives = start.getPcc().getDeclarative(sel) != null
                || hasGlobalDecl;

        ctx.println("try {");

        // start key length
        WHNumber withLengthNumber;
        // A WITH LENGTH operand must be numeric. Its value is cast to a 32-bit int and takes the
        // place of the compile-time key size as the third argument.
        if (start.getWithLength() != null) {
            WHOperand op1 = new WHOperand(start.getWithLength());

            if (!op1.availableAsWHNumber())
                throw new FeatureNotYetSupportedException("NON-Numeric length", start.getKeyWord());

            withLengthNumber = op1.getAsWHNumber().cast(ArgumentType.SINT32);
        } else {
            withLengthNumber = null;
        }

        // 542: START ... KEY; 521: indexed organization; 665: relative organization
        VariableDeclaration[] key = start.getKey();
        // For the KEY form, an explicit key wins and the file's default key is only a fallback.
        // Every other form replaces the statement's key with the primary key of an indexed file or
        // the relative key of a relative file. For any other organization, the statement's key is
        // kept as given.
        if (type == 542) {
            if (key == null)
                if (sel.getOrganization() == 521)
                    key = sel.getPrimaryKey();
                else if (sel.getOrganization() == 665)
                    key = new VariableDeclaration[]{sel.getRelativeKey().getVarDecl()};

        } else {
            if (sel.getOrganization() == 521)
                key = sel.getPrimaryKey();
            else if (sel.getOrganization() == 665)
                key = new VariableDeclaration[]{sel.getRelativeKey().getVarDecl()};
        }

        // formatKey turns the key fields into byte operands, which keyToArrayOfICobolVar prints as
        // the first argument.
        List<WHBytes> formattedKey = IOUtil.formatKey(key);

        ctx.print(sel.getName());
        ctx.print(".start(");
        IOUtil.keyToArrayOfICobolVar(formattedKey);
        ctx.print(", ");

        // 482: START FIRST; 545: START LAST
        if (type == 482)
            ctx.print("CobolFile.START_FIRST");
        else if (type == 545)
            ctx.print("CobolFile.START_LAST");
        else {
            // Op codes 0 and 1 both map to START_EQUAL, and any code not listed, such as 2 or 3,
            // falls through to START_GTEQ.
            switch (op) {
                case 0:
                case 1:
                    ctx.print("CobolFile.START_EQUAL");
                    break;
                case 4:
                    ctx.print("CobolFile.START_LTEQ");
                    break;
                case 5:
                    ctx.print("CobolFile.START_GREAT");
                    break;
                case 6:
                    ctx.print("CobolFile.START_LESS");
                    break;
                default:
                    ctx.print("CobolFile.START_GTEQ");
            }
        }

        ctx.print(", ");

        // Without WITH LENGTH, the key size known at compile time is passed.
        if (start.getWithLength() != null)
            ctx.print(withLengthNumber.getAsString());
        else
            ctx.print(Integer.toString(start.getVarKeySize()));

        ctx.println(");");

        // generate final status code
        IOUtil.putFileStatus(sel);


        // check INVALID KEY
        IOUtil.putInvalidKey(start.getInvalidKey(), sel);

        // Declaratives
        IOUtil.putDeclaratives(start.getPcc(), sel, sel.getName() + ".getOpenMode()", hasDeclaratives);

    }
}
