package com.cymevel.vcobol.compiler.java;

import com.veltera.compiler.Exit;
import com.cymevel.vcobol.compiler.AbstractGobackCodeGenerator;
import com.cymevel.vcobol.compiler.CodeGenerator;
import com.cymevel.vcobol.compiler.Coder;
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
            // the optimizer does not count EXIT PROGRAM as leaving the block, so the code after it
            // stays and the transfer always goes in "if (true)"
            Coder coder = Lookup.getDefault().lookup(Coder.class);
            coder.println("if (true) {");
            if (cs.getPerformType() == CompilerSettings.PerformType.RECURSIVE_WITH_GOBACK_EXCEPTION) {
                coder.println("throw e_GOBACK;");
            } else {
                coder.println("return 0;");
            }
            coder.println("}");
        } else if (exit.isExitParagraph()) {
            AbstractGobackCodeGenerator.emitTransfer("return -" + exit.getParent().getParent().getIdNumber() + ";");
        } else if (exit.isExitSection() || exit.isExitPerform() || exit.isExitPerformCycle() || exit.isExitMethod()) {
            throw new FeatureNotYetSupportedException("EXIT", exit.getKeyWord());
        }
    }
}
