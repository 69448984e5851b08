package com.cymevel.vcobol.compiler.java;

import com.veltera.compiler.Block;
import com.veltera.compiler.Paragraph;
import com.cymevel.vcobol.compiler.BlockOptimizer;
import com.cymevel.vcobol.compiler.CodeGenerator;
import com.cymevel.vcobol.compiler.CodeGeneratorFactory;
import com.cymevel.vcobol.compiler.Coder;
import com.cymevel.vcobol.compiler.CompilerSettings;
import com.cymevel.vcobol.compiler.lookup.Lookup;

/**
 * Each paragraph becomes a private method that returns -id when it ends normally.
 */
public class ParagraphCodeGenerator implements CodeGenerator<Paragraph> {

    @Override
    public final void generateCode(Paragraph paragraph) {
        Coder coder = Lookup.getDefault().lookup(Coder.class);
        coder.println("private int " + paragraph.getJavaName() + "(final int mostRecentSectionParagraphId) {");
        CompilerSettings cs = Lookup.getDefault().lookup(CompilerSettings.class);
        if (cs.getDebugMode() == CompilerSettings.DebugMode.ON) {
            DebugCobolProgramCodeGenerator dcpcg = Lookup.getDefault().lookup(DebugCobolProgramCodeGenerator.class);
            String pName = paragraph.getName();
            int fileNumber, lineNumber;
            // The PROCEDURE paragraph takes its file and line from the debug program generator,
            // not from its name token.
            if (pName.equals("PROCEDURE")) {
                fileNumber = dcpcg.getPDFileNumber();
                lineNumber = dcpcg.getPDLineNumber();
            } else {
                fileNumber = paragraph.getPreProcessorIndex();
                lineNumber = paragraph.getNameToken().getFLN();
            }
            coder.println("Debug.enterParagraph(\"" + pName + "\"" + "," + fileNumber + "," + lineNumber + ");");
            // This try is closed only by the finally below, and that finally is emitted only while
            // the flag set next is still true after the block is generated.
            coder.println("try {");
            paragraph.setFinallyRequired(true);
        }
        Block block = paragraph.getBlock();
        // The block is optimized before it is generated; when optimizeBlock returns true, no
        // return -id is appended.
        boolean needReturnStatement = !Lookup.getDefault().lookup(BlockOptimizer.class).optimizeBlock(block);
        Lookup.getDefault().lookup(CodeGeneratorFactory.class).invokeGenerator(block);
        if (cs.getDebugMode() == CompilerSettings.DebugMode.ON && paragraph.isFinallyRequired()) {
            coder.println("} finally {");
            coder.println("Debug.exitParagraph(\"" + paragraph.getName() + "\");");
            coder.println("}");
            // The flag is reset so it does not carry over into the next paragraph's generation.
            paragraph.setFinallyRequired(false);
        }
        if (needReturnStatement) {
            // This sits after the try/finally, so Debug.exitParagraph runs first; paragraph 7
            // returns -7, which the dispatcher reads as a normal end.
            coder.println("return -" + paragraph.getIdNumber() + ";");
        }
        coder.println("}");
    }
}
