/*
 * Emits Java for a COBOL UNLOCK. With ALL, every non-sort file in the program's select list that
 * is open at run time is unlocked inside one try whose CobolIOException catch is empty, so no file
 * status is set. Otherwise the named file is unlocked with the usual file status and declarative
 * handling.
 */
package com.cymevel.vcobol.compiler.java.iowrapper;

import com.veltera.compiler.Select;
import com.veltera.compiler.SelectList;
import com.veltera.compiler.Unlock;
import com.cymevel.vcobol.compiler.CodeGenerator;
import com.cymevel.vcobol.compiler.Coder;
import com.cymevel.vcobol.compiler.lookup.Lookup;

public class UnlockCodeGenerator implements CodeGenerator<Unlock> {
    public final void generateCode(Unlock unlock) {
        Coder ctx = Lookup.getDefault().lookup(Coder.class);
        if (unlock.isAll()) {
            SelectList sl = unlock.getPcc().getSelectList();

            // A program without a select list gets no code for UNLOCK ALL.
            if (sl == null)
                return; 

            /*
            try {
                if (obj1.isOpen()) {
                    obj1.unlock();
                }
            } catch (CobolIOException dex$) {
            }
            ... repeat for all non-sort selects
             */
            ctx.println("try {");
            for (Select sel = sl.getFirst(); sel != null; sel = sl.getNext()) {
                // Sort files are skipped, and the emitted isOpen test keeps closed files from
                // being unlocked.
                if (!sel.isSort()) {
                    ctx.print("if (");
                    ctx.print(sel.getName());
                    ctx.println(".isOpen()) {");
                    ctx.print(sel.getName());
                    ctx.print(".unlock();");
                    ctx.println("}");
                }
            }
            ctx.println("} catch (CobolIOException dex$) {");
            ctx.println("}");
        } else {
            // The single-file form follows the same try, status and declaratives pattern as the
            // other I/O statements.
            Select sel = unlock.getSelect();

            // decl mode
            boolean hasDeclaratives = unlock.getPcc().getDeclarative(sel) != null
                    || unlock.hasGlobalDecl();


            // obj.unlock()
            ctx.println("try {");
            ctx.print(sel.getName());
            ctx.println(".unlock();");

            IOUtil.putFileStatus(unlock.getSelect());

            // Declaratives
            IOUtil.putDeclaratives(unlock.getPcc(), sel, hasDeclaratives);

        }

    }
}
