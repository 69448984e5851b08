package com.cymevel.vcobol.compiler.java;

import com.veltera.compiler.Exit;
import com.cymevel.vcobol.compiler.AbstractGobackCodeGenerator;
import com.cymevel.vcobol.compiler.CodeGenerator;
import com.cymevel.vcobol.compiler.Coder;
import com.cymevel.vcobol.compiler.CompilerSettings;
import com.cymevel.vcobol.compiler.FeatureNotYetSupportedException;
import com.cymevel.vcobol.compiler.PerformCodeGenerator;
import com.cymevel.vcobol.compiler.lookup.Lookup;

/**
 * EXIT: a plain EXIT does nothing; EXIT PARAGRAPH ends the paragraph as its end would; EXIT
 * SECTION ends the PERFORM range; EXIT PERFORM leaves the loop of the inline PERFORM, and with
 * CYCLE its body; EXIT PROGRAM ends the program as GOBACK does.
 */
public class ExitCodeGenerator implements CodeGenerator<Exit> {

    @Override
    public void generateCode(Exit exit) {
        if (exit.isExitProgram()) {
            // Unlike PictureItem, this requires CompilerSettings to be registered.
            CompilerSettings cs = Lookup.getDefault().lookup(CompilerSettings.class);
            // the optimizer does not count EXIT PROGRAM as leaving the block, so the code after it
            // stays and the transfer always goes in "if (true)"
            Coder coder = Lookup.getDefault().lookup(Coder.class);
            coder.println("if (true) {");
            // Under RECURSIVE_WITH_GOBACK_EXCEPTION the program ends by throwing e_GOBACK;
            // otherwise the method returns 0.
            if (cs.getPerformType() == CompilerSettings.PerformType.RECURSIVE_WITH_GOBACK_EXCEPTION) {
                coder.println("throw e_GOBACK;");
            } else {
                coder.println("return 0;");
            }
            coder.println("}");
        } else if (exit.isExitParagraph()) {
            // The paragraph returns minus its own id, e.g. -12 for paragraph 12, as its end does.
            AbstractGobackCodeGenerator.emitTransfer("return -" + exit.getParent().getParent().getIdNumber() + ";");
        } else if (exit.isExitSection()) {
            // as in the classic compiler, the PERFORM range the section runs in ends: the paragraph
            // returns as the range's last paragraph would
            AbstractGobackCodeGenerator.emitTransfer("return -mostRecentSectionParagraphId;");
        } else if (exit.isExitPerformCycle()) {
            // Breaks the labelled body of the enclosing PERFORM, so the loop goes on with its next
            // iteration.
            AbstractGobackCodeGenerator.emitTransfer("break "
                    + PerformCodeGenerator.getCycleLabel(PerformCodeGenerator.getEnclosingPerform(exit.getParent())) + ";");
        } else if (exit.isExitPerform()) {
            // the loop of the active PERFORM, labelled when it is nested loops (VARYING ... AFTER)
            String label = exit.getParent().getParent().getActPerf();
            // A plain break leaves only the innermost loop, so nested VARYING ... AFTER loops need
            // the label.
            AbstractGobackCodeGenerator.emitTransfer(label == null || label.isEmpty() ? "break;" : "break " + label + ";");
        } else if (exit.isExitMethod()) {
            throw new FeatureNotYetSupportedException("EXIT", exit.getKeyWord());
        }
    }
}
