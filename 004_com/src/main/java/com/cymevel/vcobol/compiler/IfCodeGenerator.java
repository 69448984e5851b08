/*
 * Emits the Java form of an IF node. When it has no IF block, ELSE block or NEXT SENTENCE, only a
 * comment from the resource bundle is printed. Otherwise ConditionCodeGenerator renders the
 * condition as a boolean expression, which is wrapped in "if (...) {". Each branch body is
 * produced by passing the node to the CodeGeneratorFactory found through Lookup.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Condition;
import com.veltera.compiler.If;
import com.cymevel.vcobol.compiler.lookup.Lookup;

import java.util.ResourceBundle;

public class IfCodeGenerator implements CodeGenerator<If> {
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.cymevel.vcobol.compiler.java.resources");

    @Override
    public final void generateCode(final If theIf) {
        final Coder ctx = Lookup.getDefault().lookup(Coder.class);

        if (theIf.getIfBlock() == null && theIf.getElseBlock() == null
                && theIf.getNextSentence() == null) {
            final String message = BUNDLE.getString("if.noaction.comment");
            ctx.printComment(message);
            return;
        }

        final Condition cond = theIf.getCondition();

        final ConditionCodeGenerator ccg = new ConditionCodeGenerator();
        final WHBoolean b = ccg.evaluate(cond);

        ctx.println("if (" + b.getAsString() + ") {");

        // When only an ELSE block is present, the then-branch stays empty, which gives "if (c) {}
        // else {...}".
        if (theIf.getIfBlock() != null)
            Lookup.getDefault().lookup(CodeGeneratorFactory.class)
                    .invokeGenerator(theIf.getIfBlock());
        else if (theIf.getNextSentence() != null)
            Lookup.getDefault().lookup(CodeGeneratorFactory.class)
                    .invokeGenerator(theIf.getNextSentence());

        // When hasElse is true but there is neither an ELSE block nor a NEXT SENTENCE, no else
        // line is printed and the closing brace below just ends the then-branch.
        if (theIf.hasElse()) {
            if (theIf.getElseBlock() != null) {
                ctx.println("} else {");
                Lookup.getDefault().lookup(CodeGeneratorFactory.class)
                        .invokeGenerator(theIf.getElseBlock());
            } else if (theIf.getNextSentence() != null) {
                ctx.println("} else {");
                Lookup.getDefault().lookup(CodeGeneratorFactory.class)
                        .invokeGenerator(theIf.getNextSentence());
            }
        }

        ctx.println("}");

    }
}
