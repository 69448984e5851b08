/*
 * Releases the XFD data through Dci.dci__free_xfd, ignoring every argument, and wraps that call's
 * return value in a numeric literal for the caller.
 */
package com.veltera.lib_n;

import com.veltera.dci.Dci;
import com.veltera.rts.DciCall;
import com.veltera.rts_n.Factory;

/*
 * Frees the XFD data through dci__free_xfd.
 */
public class DCI_FREE_XFD implements DciCall {

    public final String rcsid = "$Id: DCI_FREE_XFD.java,v 1.1 2006/01/11 10:32:55 builder Exp $";

    public Object call(Object[] argv) {
        return Factory.getNumLiteral(Dci.dci__free_xfd(), 1, 0, false);
    }

    public void finalize() {
    }

    public void perform(int begin, int end) {
    }

}
