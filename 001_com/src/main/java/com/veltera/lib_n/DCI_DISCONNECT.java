package com.veltera.lib_n;

import com.veltera.dci.Dci;
import com.veltera.rts.DciCall;
import com.veltera.rts_n.Factory;

/**
 * The function <b>dci__disconnect</b> must be called in order to "log out" from the RDBMS.
 * If cvCdb is omitted, an empty name is passed to dci__disconnect,
 * otherwise the connection on the specified data base is closed.
 * <br>
 * The syntax of the <b>DCI_DISCONNECT</b> function is:
 * <pre>
 *      CALL "DCI_DISCONNECT" USING <i>cvCdb</i>
 * </pre>
 * Return:
 * <pre>
 * 0, success
 * negative number, error
 * </pre>
 * In case of success, cvCdb is copied back to the passed variable.
 * See DCI description
 * */
public class DCI_DISCONNECT implements DciCall {

    public final String rcsid = "$Id: DCI_DISCONNECT.java,v 1.3 2007/03/14 14:10:30 devone Exp $";
    public Object call(Object[] argv) {

        // Unlike the other DCI wrappers, a null argv is passed on so the no-argument branch below
        // can handle it.
        com.veltera.types_n.CobolVar args[] = null;
        if (argv != null) {
            args = new com.veltera.types_n.CobolVar[argv.length];
            for (int i = 0; i < argv.length; i++) {
                args[i] = (com.veltera.types_n.CobolVar) argv[i];
            }
        }
        return call(args);
    }

    public com.veltera.types_n.CobolVar call(com.veltera.types_n.CobolVar[] argv) {


        byte[ ] cvCdb=new byte[8192];
        int Return = -1;

        if (argv != null && argv.length >0) {
            byte arg0[] = argv[0].getBytes();
            // Names longer than 8192 bytes are cut; the rest of the buffer stays zero.
            System.arraycopy(arg0, 0, cvCdb, 0, Math.min(8192,arg0.length));
            Return = Dci.dci__disconnect(cvCdb);
            if ( Return == 0){
                argv[0].set(cvCdb);
            }
        } else {
            // With no argument a single zero byte is sent, an empty name for dci__disconnect.
            Return = Dci.dci__disconnect(new byte[]{0});
        }
        return Factory.getNumLiteral(Return, 1, 0, false);
    }

    public void finalize() {
    }

    public void perform(int begin, int end) {
    }

}
