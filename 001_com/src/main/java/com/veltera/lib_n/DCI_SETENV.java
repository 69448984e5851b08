package com.veltera.lib_n;

import com.veltera.dci.Dci;
import com.veltera.rts.DciCall;
import com.veltera.rts_n.Factory;

/**
 * The function sets the value of cvVal for the cvKey.
 * The length of cvKey and cvVal is 30 and 8192, respectively.
 * <br>
 * The syntax of the <b>DCI_SETENV</b> function is:
 * <pre>
 *      CALL "DCI_SETENV" USING <i>cvKey cvVal</i>
 * </pre>
 * where cvKey must be one of DCI environment parameter (see DCI description).
 * Return:
 * <pre>
 * 0, success
 * negative number, error
 * </pre>
 * In case of success, cvKey and cvVal are copied back to the passed variables.
 *
 */
public class DCI_SETENV implements DciCall {

    public final String rcsid = "$Id: DCI_SETENV.java,v 1.1 2006/01/11 10:32:55 builder Exp $";
    public Object call(Object[] argv) {

        com.veltera.types_n.CobolVar args[] = new com.veltera.types_n.CobolVar[argv.length];
        for (int i = 0; i < argv.length; i++) {
            args[i] = (com.veltera.types_n.CobolVar) argv[i];
        }
        return call(args);
    }

    public com.veltera.types_n.CobolVar call(com.veltera.types_n.CobolVar[] argv) {


        // Fixed buffers of 30 and 8192 bytes: longer input is cut, shorter input is padded with
        // zero bytes.
        byte[ ] cvKey=new byte[30];
        byte[ ] cvVal=new byte[8192];
        int Return = -1;

        if (argv != null && argv.length >1) {
            byte arg0[] = argv[0].getBytes();
            byte arg1[] = argv[1].getBytes();
            System.arraycopy(arg0, 0, cvKey, 0, Math.min(30,arg0.length));
            System.arraycopy(arg1, 0, cvVal, 0, Math.min(8192,arg1.length));
            Return = Dci.dci__setenv(cvKey, cvVal);
            // Key and value are written back only when dci__setenv returns 0.
            if ( Return == 0){
                argv[0].set(cvKey);
                argv[1].set(cvVal);
            }
        }
        return Factory.getNumLiteral(Return, 1, 0, false);
    }

    public void finalize() {
    }

    public void perform(int begin, int end) {
    }

}
