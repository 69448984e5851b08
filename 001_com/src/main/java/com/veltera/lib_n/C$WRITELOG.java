package com.veltera.lib_n;

import com.veltera.rts_n.Factory;
import com.veltera.types_n.CobolVar;

/**
 * This class is an implementation of the C$WRITELOG routine: it writes a
 * message to the runtime log.
 * <p>
 */

public class C$WRITELOG implements com.veltera.rts.VelteraCall {

    /**
     * Returns 1 only when a logger exists and the message was written; otherwise it returns 0.
     */
    public Object call(Object[] argv) {
        if (argv == null || argv.length < 1)
            return Factory.getNumLiteral(0L, 1, 0,false);
        com.veltera.logger.Logger log 
            = com.veltera.logger.LoggerFactory.get(1);
        if (log != null)
        {
            // The argument is cast without a check, so a non-CobolVar argument throws
            // ClassCastException.
            log.info(((CobolVar)argv[0]).toString());
            return Factory.getNumLiteral(1L, 1, 0,false);
        }
        // Without a logger nothing is written, and the call still completes.
        return Factory.getNumLiteral(0L, 1, 0,false);
    }

    public void finalize() {
    }

    public void perform(int b, int e) {
    }

}
