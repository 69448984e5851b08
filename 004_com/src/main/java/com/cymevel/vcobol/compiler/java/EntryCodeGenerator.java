package com.cymevel.vcobol.compiler.java;

import com.veltera.compiler.Entry;
import com.veltera.compiler.Paragraph;
import com.cymevel.vcobol.compiler.CodeGenerator;
import com.cymevel.vcobol.compiler.Coder;
import com.cymevel.vcobol.compiler.lookup.Lookup;

/**
 * ENTRY: the rest of the paragraph becomes the entry's own method, which the program's entry
 * point callable runs; the paragraph method hands on to it when control falls into the ENTRY.
 */
public class EntryCodeGenerator implements CodeGenerator<Entry> {

    @Override
    public final void generateCode(Entry entry) {
        Coder coder = Lookup.getDefault().lookup(Coder.class);
        Paragraph paragraph = entry.getParent().getParent();
        // the method name without its "()"
        String methodName = entry.getMethodName().substring(0, entry.getMethodName().length() - 2);
        // When control can fall into the ENTRY, the paragraph method returns whatever the entry
        // method returns.
        if (entry.isCallRequired()) {
            coder.println("return " + methodName + "(mostRecentSectionParagraphId);");
        }
        // the entry point callable reports the paragraph to the debugger itself
        if (paragraph.isFinallyRequired()) {
            coder.println("} finally {");
            coder.println("Debug.exitParagraph(\"" + paragraph.getName() + "\");");
            coder.println("}");
            // Cleared because the try is closed here, so the paragraph's end does not emit a
            // second finally.
            paragraph.setFinallyRequired(false);
        }
        // This closes the paragraph method, and the statements after the ENTRY go into the method
        // opened next.
        coder.println("}");
        coder.println("private int " + methodName + "(final int mostRecentSectionParagraphId) {");
    }
}
