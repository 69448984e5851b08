package com.cymevel.vcobol.compiler.java;

import com.veltera.compiler.Exit;
import com.cymevel.vcobol.compiler.AbstractGobackCodeGenerator;
import com.cymevel.vcobol.compiler.CodeGenerator;
import com.cymevel.vcobol.compiler.CompilerSettings;
import com.cymevel.vcobol.compiler.FeatureNotYetSupportedException;
import com.cymevel.vcobol.compiler.lookup.Lookup;

/**
 * EXIT: a plain EXIT does nothing; EXIT PARAGRAPH ends the paragraph as its end would; EXIT
 * PROGRAM ends the program as GOBACK does.
 */
public class ExitCodeGenerator implements CodeGenerator<Exit> {

    @Override
    public void generateCode(Exit exit) {
        if (exit.isExitProgram()) {
            CompilerSettings cs = Lookup.getDefault().lookup(CompilerSettings.class);
            if (cs.getPerformType() == CompilerSettings.PerformType.RECURSIVE_WITH_GOBACK_EXCEPTION) {
                AbstractGobackCodeGenerator.emitTransfer("throw e_GOBACK;");
            } else {
                AbstractGobackCodeGenerator.emitTransfer("return 0;");
            }
        } else if (exit.isExitParagraph()) {
            AbstractGobackCodeGenerator.emitTransfer("return -" + exit.getParent().getParent().getIdNumber() + ";");
        } else if (exit.isExitSection() || exit.isExitPerform() || exit.isExitPerformCycle() || exit.isExitMethod()) {
            throw new FeatureNotYetSupportedException("EXIT", exit.getKeyWord());
        }
    }
}
