package com.veltera.lib_n;

import com.veltera.dci.Dci;
import com.veltera.rts.DciCall;
import com.veltera.rts_n.Factory;
import com.veltera.types_n.CobolVar;

/**
 * The function <b>dci__set_table_cache</b> sets the table cache parameters
 * num, bytes and seconds.
 * <br>
 * The values of num, bytes and seconds are passed as ascii numbers.
 * <br>
 * The syntax of the <b>DCI_SET_TABLE_CACHE</b> function is:
 * <pre>
 *      CALL "DCI_SET_TABLE_CACHE" USING <i>num bytes seconds</i>
 * </pre>
 * Return:
 * <pre>
 * 0, success
 * negative number, error
 * </pre>
 */
public class DCI_SET_TABLE_CACHE implements DciCall {

    public final String rcsid = "$Id: DCI_SET_TABLE_CACHE.java,v 1.1 2006/01/11 10:32:55 builder Exp $";

    public Object call(Object[] argv) {

        com.veltera.types_n.CobolVar args[] = new com.veltera.types_n.CobolVar[argv.length];
        for (int i = 0; i < argv.length; i++) {
            args[i] = (com.veltera.types_n.CobolVar) argv[i];
        }
        return call(args);
    }

    public CobolVar call(CobolVar[] argv) {

        int Return = -1;
        // Needs all three values; with fewer, DCI is not called and -1 is returned.
        if (argv != null && argv.length > 2) {
            // Each value goes as the decimal text of its int, so 100 is sent as the bytes "100".
            Return = Dci.dci__set_table_cache((""+argv[0].toint()).getBytes(), (""+argv[1].toint()).getBytes(), (""+argv[2].toint()).getBytes());
        }
        return Factory.getNumLiteral(Return, 1, 0, false);
    }

    public void finalize() {
    }

    public void perform(int begin, int end) {
    }

}
