package com.veltera.lib_n;

import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;

/**
 * This class is an implementation of TOLOWER function
 * <p>
 */
public class C$TOLOWER implements com.veltera.rts.VelteraCall {
    public final String rcsid = "$Id: C$TOLOWER.java,v 1.2 2007/02/12 15:52:39 dev3 Exp $";

    public void finalize()
    {

    }
    
    public Object call(Object[] argv)
    {
        // Every argument must be a CobolVar, or the cast throws ClassCastException.
        CobolVar[] argv2 = new CobolVar[argv.length];
        for (int i=0; i<argv.length; i++)
            argv2[i] = (CobolVar)argv[i];
        return call(argv2);
    }
    public CobolVar call(CobolVar[] argv)
    {
        // With no arguments, nothing changes and 0 is returned.
        if (argv.length > 0)
        {
            // Lower-cases only the first len characters in place; the optional second argument
            // limits len.
            char s[] = argv[0].toString().toCharArray();
            int len = s.length;
            if (argv.length > 1 && argv[1] instanceof NumericVar)
                len = ((NumericVar)argv[1]).integer();
            // The count is capped at the string length. A zero or negative count leaves the text
            // unchanged.
            if (len > s.length)
                len = s.length;
            // Indexes run from len-1 down to 0; for example, len 3 converts positions 2, 1 and 0.
            for (--len; len >= 0; --len)
                s[len] = Character.toLowerCase(s[len]);
            // The whole string is written back, so characters past len keep their case. The result
            // is always 0.
            argv[0].set(new String(s));
        }
        return
            com.veltera.rts_n.Factory.getNumLiteral(0L, 1,
                                                  0, false);
    }

    public void perform(int b, int e)
    {

    }
 
}
