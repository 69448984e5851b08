/*
 * Represents an index variable as a SINT32 number: reading yields the generated variable name, and
 * storing prints an assignment to that variable through the looked-up Coder.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.VariableName;
import com.cymevel.vcobol.compiler.lookup.Lookup;

public class WHNumberIndex extends WHNumberBase implements WHNumberStorable
{

    private final VariableName vn;
    private final ArgumentType at;
    private final Accuracy a;

    public WHNumberIndex(VariableName vn)
    {
        // Only declarations marked as index are accepted; null or any other variable raises
        // IllegalArgumentException.
        if ( vn == null
            || vn.getVarDecl().isIndex() == false)
        {
            throw new IllegalArgumentException();
        }

        this.vn = vn;
        this.at = ArgumentType.SINT32;
        this.a = new Accuracy(8, 0);
    }

    @Override
    public String getAsString()
    {
        // store writes to this same "i_" plus unique-name identifier, so reads and writes refer to
        // one variable.
        return "i_" + vn.getVarDecl().getUnivoqueName();
    }

    @Override
    public ArgumentType getArgumentType()
    {
        return at;
    }

    @Override
    public Accuracy getAccuracy()
    {
        return a;
    }

    @Override
    public Accuracy getStoreAccuracy()
    {
        return getAccuracy();
    }

    @Override
    public void store(WHNumber whn)
    {
        store(whn, "");
    }

    @Override
    public void store(WHNumber whn, String prefix)
    {
        Coder coder = Lookup.getDefault().lookup(Coder.class);
        // The source is cast to SINT32 first, so the right side of the emitted assignment matches
        // the index's type; the one-argument store passes an empty prefix.
        coder.println(  prefix
                        + "i_"
                        + vn.getVarDecl().getUnivoqueName()
                        + " = "
                        + whn.cast(at).getAsString()
                        + ";");
    }

    @Override
    public boolean needsTruncation(boolean arithmeticOp)
    {
        return false;
    }



}
