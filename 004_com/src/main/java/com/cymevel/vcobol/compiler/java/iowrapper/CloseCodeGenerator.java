/*
 * Emits Java for a CLOSE statement: for each listed file it opens a try, closes the file, marks a
 * close lock when requested, then lets IOUtil emit file-status and declaratives handling.
 */
package com.cymevel.vcobol.compiler.java.iowrapper;

import com.veltera.compiler.Close;
import com.veltera.compiler.Select;
import com.cymevel.vcobol.compiler.CodeGenerator;
import com.cymevel.vcobol.compiler.Coder;
import com.cymevel.vcobol.compiler.lookup.Lookup;

public class CloseCodeGenerator implements CodeGenerator<Close> {

    /**
     * Generates the close of each file, followed by file status and declaratives handling.
     *
     * @param close the CLOSE statement
     */
    @Override
    public final void generateCode(Close close) {
        Coder ctx = Lookup.getDefault().lookup(Coder.class);

        // A global declarative counts for every file in the statement.
        boolean hasGlobalDecl = close.hasGlobalDecl();
        
        for (Select sel = close.getSels().getFirst(); sel != null; sel = close.getSels().getNext()) {
        	
        	// A file has declaratives if one is registered for it or a global one exists.
        	boolean hasDeclaratives = close.getPcc().getDeclarative(sel) != null || hasGlobalDecl;

        	ctx.println("try {");
            ctx.print(sel.getName());
            ctx.println(".close();");
            // WITH LOCK adds setCloseLock after the close.
            if (close.isLock()) {
            	ctx.print(sel.getName());
            	ctx.println(".setCloseLock();");
            }
            // File status and declaratives code is emitted after the close inside the opened try,
            // once per file.
            IOUtil.putFileStatus(sel);

            IOUtil.putDeclaratives(close.getPcc(), sel, hasDeclaratives);
        
        }

    }

}
