/*
 * Wraps another code generator and adds a comment line with the verb's file name, getFLN value and
 * plain source text, so generated code can be traced back to its source. The comment comes before
 * the delegate's output for most verbs and after it for Entry. It is left out for Exec and for
 * verbs that have no keyword.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Entry;
import com.veltera.compiler.Exec;
import com.veltera.compiler.Verb;
import com.cymevel.vcobol.compiler.lookup.Lookup;

public class DebugCodeGenerator<V extends Verb> implements CodeGenerator<V>
{
    private final CodeGenerator<V> delegate;

    public DebugCodeGenerator(CodeGenerator<V> delegate)
    {
        this.delegate = delegate;
    }

    private void generateCommentLine(V object)
    {
        Coder ctx = Lookup.getDefault().lookup(Coder.class);

        ctx.printComment(
                object.getKeyWord().getFileName() + ":" +
                object.getKeyWord().getFLN() + ":" +
                object.getKeyWord().getPlain());
    }

    /**
     * Both checks test for a null keyword first, which keeps generateCommentLine from reading a
     * missing keyword.
     */
    private boolean isCommentBeforeRequired(V object)
    {
        if (object.getKeyWord() == null)
        {
            return false;
        }

        if (object instanceof Exec)
        {
            return false;
        }

        if (object instanceof Entry)
        {
            return false;
        }

        return true;
    }

    private boolean isCommentAfterRequired(V object)
    {
        if (object.getKeyWord() == null)
        {
            return false;
        }

        if (object instanceof Exec)
        {
            return false;
        }

        if (object instanceof Entry)
        {
            return true;
        }

        return false;
    }

    @Override
    public void generateCode(V object)
    {
        if (isCommentBeforeRequired(object))
        {
            generateCommentLine(object);
        }

        // The delegate runs whether or not a comment is written.
        delegate.generateCode(object);

        if (isCommentAfterRequired(object))
        {
            generateCommentLine(object);
        }
    }
}
