/*
 * Emits Java for a DELETE statement in one of two forms. File deletion removes each listed file by
 * its operating-system name and emits file status after each. Record deletion deletes the current
 * record of the first listed file, followed by file status, INVALID KEY and declaratives handling.
 */
package com.cymevel.vcobol.compiler.java.iowrapper;

import com.veltera.compiler.Delete;
import com.veltera.compiler.Select;
import com.veltera.compiler.SelectList;
import com.cymevel.vcobol.compiler.CodeGenerator;
import com.cymevel.vcobol.compiler.Coder;
import com.cymevel.vcobol.compiler.WHBytes;
import com.cymevel.vcobol.compiler.WHOperand;
import com.cymevel.vcobol.compiler.lookup.Lookup;

public class DeleteCodeGenerator implements CodeGenerator<Delete> {

    private void generateCodeDeleteRecord(Delete delete) {
        Coder ctx = Lookup.getDefault().lookup(Coder.class);

        SelectList sell = delete.getSelectList();

        // Record deletion concerns a single file, so only the first select is used.
        Select sel = sell.getFirst();

        ctx.println("try {");
        ctx.print(sel.getName());
        ctx.print(".delete();");


        IOUtil.putFileStatus(sel);

        // INVALID KEY handling follows file status and precedes declaratives.
        IOUtil.putInvalidKey(delete.getInvKey(), sel);
        
        // Declaratives apply if the file has its own or a global one exists.
        boolean hasDeclaratives = delete.getPcc().getDeclarative(sel) != null || delete.hasGlobalDecl();

        IOUtil.putDeclaratives(delete.getPcc(), sel, hasDeclaratives);
    }

    private void generateCodeDeleteFile(Delete delete) {
        Coder ctx = Lookup.getDefault().lookup(Coder.class);
        SelectList sell = delete.getSelectList();
        for (Select sel = sell.getFirst(); sel != null; sel = sell.getNext()) {
            // The name comes from the select's operating-system name variable or literal and is
            // registerized before IOUtil.bridge renders it as the deleteFile argument.
            WHOperand file = new WHOperand(sel.getOpSysNameVar(), sel.getOpSysName());
            WHBytes b = file.getAsWHBytes().registerize();

            ctx.print(sel.getName());
            ctx.print(".deleteFile(");
            ctx.print(IOUtil.bridge(b));
            ctx.println(");");

            // File status is emitted after each file's deletion, and this path emits no
            // declaratives handling.
            IOUtil.putFileStatus(sel);

        }
    }

    /**
     * Generates either a file deletion or a record deletion.
     *
     * @param delete the DELETE statement
     */
    @Override
    public final void generateCode(Delete delete) {
        // isFileDeletion alone selects between deleting whole files and deleting a record.
        if (delete.isFileDeletion()) {
            generateCodeDeleteFile(delete);
        } else {
            generateCodeDeleteRecord(delete);
        }
    }

}
