/*
 * Emits Java source for a COBOL OPEN statement, one separate try block per file named in it. For
 * each file it registerizes the external file name and prints a call to the file's open method
 * with a mode constant and a sum of lock flag constants. It then stores FILE STATUS and hands the
 * literal mode constant to IOUtil.putDeclaratives, which adds the catch and closes that file's
 * block.
 */
package com.cymevel.vcobol.compiler.java.iowrapper;

import com.veltera.compiler.Open;
import com.veltera.compiler.Select;
import com.veltera.compiler.SelectList;
import com.veltera.compiler.Token;
import com.cymevel.vcobol.compiler.CodeGenerator;
import com.cymevel.vcobol.compiler.Coder;
import com.cymevel.vcobol.compiler.WHBytes;
import com.cymevel.vcobol.compiler.WHBytesRegister;
import com.cymevel.vcobol.compiler.WHOperand;
import com.cymevel.vcobol.compiler.lookup.Lookup;

public class OpenCodeGenerator implements CodeGenerator<Open> {

    @Override
    public final void generateCode(Open open) {
        final Coder ctx = Lookup.getDefault().lookup(Coder.class);

        final SelectList sels = open.getSels();
        Select sel;

        String openMode = null;

        final boolean hasGlobalDecl = open.hasGlobalDecl();
        for (sel = sels.getFirst(); sel != null; sel = sels.getNext()) {
            final Token mode = (Token) open.getOpenModes().get(sel);
            final Token sharing = (Token) open.getOpenLocks().get(sel);
            final Token massUpdate = (Token) open.getOpenMass().get(sel);
            final Token bulkAddition = (Token) open.getOpenBulk().get(sel);
            final Token noRewind = (Token) open.getOpenRewi().get(sel);

            // Declaratives apply when this file has its own or the statement has global ones;
            // either way putDeclaratives receives true.
            final boolean hasDeclaratives = open.getPcc().getDeclarative(sel) != null || hasGlobalDecl;

            ctx.println("try {");

            // The file name operand is registerized, and only the register's chunk is passed, with
            // no offset or size.
            final WHOperand op = new WHOperand(sel.getOpSysNameVar(), sel.getOpSysName());
            final WHBytes bytes = op.getAsWHBytes();
            final WHBytesRegister register = bytes.registerize();

            ctx.print(sel.getName());
            ctx.print(".open(");
            ctx.print("new BridgeICobolVar(" + register.getChunkName() + ")");
            ctx.print(", ");
            //open type
            if (mode.getToknum() == 526) {
                openMode = "CobolFile.OPEN_INPUT";

                ctx.print("CobolFile.OPEN_INPUT");
            } else if (mode.getToknum() == 612) {
                openMode = "CobolFile.OPEN_OUTPUT";

                ctx.print("CobolFile.OPEN_OUTPUT");
            } else if (mode.getToknum() == 510) {
                openMode = "CobolFile.OPEN_IO";

                ctx.print("CobolFile.OPEN_IO");
            } else if (mode.getToknum() == 470) {
                openMode = "CobolFile.OPEN_EXTEND";

                ctx.print("CobolFile.OPEN_EXTEND");
            }
            ctx.print(", ");
            //open lock
            if (sel.getLockMode() == 467) {
                ctx.print("CobolFile.LOCK_EXCLUSIVE");
            } else {
                if (sharing != null) {
                    if (sharing.getToknum() == 585 ||
                            sharing.getToknum() == 559 ||
                            sharing.getToknum() == 467) {
                        ctx.print("CobolFile.LOCK_EXCLUSIVE");
                    } else if (sharing.getToknum() == 655) {
                        ctx.print("CobolFile.LOCK_READERS");
                    } else {
                        ctx.print("CobolFile.LOCK_NONE");
                    }
                } else {
                    ctx.print("CobolFile.LOCK_NONE");
                }
            }

            // automatic lock
            if (sel.getLockMode() == 289) {
                ctx.print(" + CobolFile.LOCK_AUTOMATIC");
            }

            // multiple lock
            if (sel.getMultipleRecords()) {
                ctx.print(" + CobolFile.LOCK_MULTI");
            }

            // mass update or bulk addition
            if (bulkAddition != null) {
                ctx.print(" + CobolFile.LOCK_MASS_UPDATE+CobolFile.LOCK_BULK");
            } else {
                if (sel.getMassUpdate() || massUpdate != null) {
                    ctx.print(" + CobolFile.LOCK_MASS_UPDATE");
                }
            }
            // rollback lock
            if (sel.isWithRollback()) {
                ctx.print(" + CobolFile.LOCK_TRANSACTION");
            }
            ctx.println(");");

            // Status after a successful open; putDeclaratives then stores it again inside the
            // catch.
            IOUtil.putFileStatus(sel);

            IOUtil.putDeclaratives(open.getPcc(), sel, openMode, hasDeclaratives);
        }
    }

}
