/*
 * Emits one paragraph as a private C++ member function that takes the most recent section or
 * paragraph id and returns an id. In debug mode the body is wrapped in a scope whose guard object
 * reports entry to and exit from the paragraph. The block is optimized, then generated through the
 * factory, and a return of the negated paragraph id is added only when optimizeBlock reports
 * false.
 */
package com.cymevel.vcobol.compiler.c;

import com.veltera.compiler.Block;
import com.veltera.compiler.Paragraph;
import com.cymevel.vcobol.compiler.BlockOptimizer;
import com.cymevel.vcobol.compiler.CodeGenerator;
import com.cymevel.vcobol.compiler.CodeGeneratorFactory;
import com.cymevel.vcobol.compiler.Coder;
import com.cymevel.vcobol.compiler.CompilerSettings;
import com.cymevel.vcobol.compiler.java.DebugCobolProgramCodeGenerator;
import com.cymevel.vcobol.compiler.lookup.Lookup;

public class ParagraphCodeGenerator implements CodeGenerator<Paragraph> {
    
    @Override
    public final void generateCode(Paragraph paragraph) {
        Coder coder = Lookup.getDefault().lookup(Coder.class);
        coder.println("private: vsint32_fast " + paragraph.getJavaName() + "(const vsint32_fast mostRecentSectionParagraphId) {");
        CompilerSettings cs = Lookup.getDefault().lookup(CompilerSettings.class);
        if (cs.getDebugMode() == CompilerSettings.DebugMode.ON) {
            DebugCobolProgramCodeGenerator dcpcg = Lookup.getDefault().lookup(DebugCobolProgramCodeGenerator.class);
            String pName = paragraph.getName();

            int fileNumber, lineNumber;
            // The PROCEDURE pseudo-paragraph takes its file and line from the debug program
            // generator; any other paragraph uses its preprocessor index and the line of its name
            // token.
            if (pName.equals("PROCEDURE")) {
                fileNumber = dcpcg.getPDFileNumber();
                lineNumber = dcpcg.getPDLineNumber();
            } else {
                fileNumber = paragraph.getPreProcessorIndex();
                lineNumber = paragraph.getNameToken().getFLN();
            }

            coder.println("Debug.enterParagraph(\"" + pName + "\"" + "," + fileNumber + "," + lineNumber + ");");
            // C++ has no finally: a guard object leaves the paragraph when the block is left.
            coder.println("{");
            // The destructor runs on every way out of the inner scope, including returns inside
            // the block and thrown exceptions, so each enterParagraph is matched by exitParagraph.
            coder.println("struct DebugExitGuard { ~DebugExitGuard() { Debug.exitParagraph(\"" + pName + "\"); } } debugExitGuard;");
            // Marks that the block opened here still needs its closing brace, which is emitted
            // after the block.
            paragraph.setFinallyRequired(true);
        }
        Block block = paragraph.getBlock();
        // Optimization runs before generation so the generator emits the optimized block; a false
        // result means a trailing return is still needed.
        boolean needReturnStatement = !Lookup.getDefault().lookup(BlockOptimizer.class).optimizeBlock(block);
        Lookup.getDefault().lookup(CodeGeneratorFactory.class).invokeGenerator(block);
        if (cs.getDebugMode() == CompilerSettings.DebugMode.ON && paragraph.isFinallyRequired()) {
            coder.println("}");
            // The flag is reset so the next paragraph does not inherit a pending closing brace.
            paragraph.setFinallyRequired(false);
        }
        if (needReturnStatement) {
            // For paragraph id 7 this emits "return -7;", placed after the debug scope has closed
            // and the exit has been reported.
            coder.println("return -" + paragraph.getIdNumber() + ";");
        }
        coder.println("}");
    }
}
