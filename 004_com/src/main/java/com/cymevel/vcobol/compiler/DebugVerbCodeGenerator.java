package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Entry;
import com.veltera.compiler.Exec;
import com.veltera.compiler.Verb;
import com.cymevel.vcobol.compiler.java.DebugCobolProgramCodeGenerator;
import com.cymevel.vcobol.compiler.lookup.Lookup;

/**
 * Generates the code to process debugging information
 * associated to a specified statement.
 */
public class DebugVerbCodeGenerator<V extends Verb> implements CodeGenerator<V> {

    /**
     * Produces the real statement code; this class only adds debug calls around it.
     */
    private final CodeGenerator<V> delegate;

    public DebugVerbCodeGenerator(CodeGenerator<V> delegate) {
        this.delegate = delegate;
    }

    /**
     * Generates debug statements
     *
     * @param object The object to be debugged
     * @param generateExtCode Generate Debug.statementExt()
     */
    private void generateDebugStatement(V object, boolean generateExtCode) {
        Coder coder = Lookup.getDefault().lookup(Coder.class);
        DebugCobolProgramCodeGenerator dcpcg = Lookup.getDefault().lookup(DebugCobolProgramCodeGenerator.class);

        int fileNumber = object.getPreProcessorIndex();
        int lineNumber = object.getKeyWord().getFLN();
        int paragraphId;
        boolean declaratives;
        // Only a statement directly under a paragraph, not nested in another verb, reports its
        // paragraph id and declaratives flag; otherwise 0 and false are used.
        if (object.getParent() != null && object.getParent().getParentVerb() == null) {
            paragraphId = object.getParent().getParent().getIdNumber();
            declaratives = object.getParent().getParent().isDeclaratives();
        }
        else {
            paragraphId = 0;
            declaratives = false;
        }


        // The location is always registered with the program debug generator, whether the extended
        // or the plain call is emitted.
        dcpcg.statement(fileNumber, lineNumber, paragraphId, declaratives);

        //  Lets generate Debug.statementExt if enabled.
        //  Otherwise generate Debug.statement
        if (generateExtCode) {
            // Opens an if block that wraps the statement; generateDebugStatementEnd must emit the
            // matching closing brace.
            coder.print("if(Debug.statementExt(" + fileNumber + ", ");
            // Line numbers of 32768 or more are split into two arguments, quotient and remainder
            // of 32768; e.g. 40000 is emitted as "1, 7232".
            if (lineNumber < 32 * 1024) {
                coder.print(lineNumber);
            } else {
                coder.print(lineNumber / (32 * 1024) + ", " + lineNumber % (32 * 1024));
            }
            coder.println(")) {");
        }
        else {
            coder.print("Debug.statement(" + fileNumber + ", ");
            if (lineNumber < 32 * 1024) {
                coder.print(lineNumber);
            } else {
                coder.print(lineNumber / (32 * 1024) + ", " + lineNumber % (32 * 1024));
            }
            coder.println(");");
        }
    }

    private void generateDebugStatementEnd(boolean generateExtCode) {
        if (generateExtCode) {
            Coder coder = Lookup.getDefault().lookup(Coder.class);
            coder.println("}");
        }
    }

    /**
     * Decides if debug statement is required before generated statement
     * Statement will be executed only when the debugger stops on this
     * statement
     */
    private boolean isCommentBeforeRequired(V object) {
        // A null keyword means there is no source line to report.
        if (object.getKeyWord() == null) {
            return false;
        }
        if (object instanceof Exec) {
            return false;
        }
        if (object instanceof Entry) {
            return false;
        }
        return true;
    }

    /**
     * Decides if debug statement is required after generated statement
     * Statement will be executed only when the debugger stops on next
     * statement to be executed
     */
    private boolean isCommentAfterRequired(V object) {
        if (object.getKeyWord() == null) {
            return false;
        }
        if (object instanceof Exec) {
            return false;
        }
        if (object instanceof Entry) {
            return true;
        }
        return false;
    }

    @Override
    public void generateCode(V object) {
        // Statements with no keyword, and EXEC blocks, get no debug call at all.
        boolean commentBeforeRequired = isCommentBeforeRequired(object);
        // The extended mode wraps the statement in a conditional block, so any brace opened here
        // has to be closed after the delegate runs.
        boolean generateExtendedCode = Lookup.getDefault().lookup(CompilerSettings.class).getDebugModeExt() == CompilerSettings.DebugModeExt.ON;
        if (commentBeforeRequired) {
            generateDebugStatement(object, generateExtendedCode);
        }
        delegate.generateCode(object);
        // An ENTRY gets its debug call after its code, always in plain form, so no closing brace
        // is emitted for it.
        if (isCommentAfterRequired(object)) {
            generateDebugStatement(object, false);
        }
        else {
            // Closes the block only if one was opened before the delegate ran.
            if (commentBeforeRequired) {
                generateDebugStatementEnd(generateExtendedCode);
            }
        }
    }

}
