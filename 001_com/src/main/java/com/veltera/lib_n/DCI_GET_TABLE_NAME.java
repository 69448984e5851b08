package com.veltera.lib_n;

import com.veltera.dci.Dci;
import com.veltera.rts.DciCall;
import com.veltera.rts_n.Factory;

/**
 * The function <b>dci__get_table_name</b> returns the table name in abs_name.
 * The size of abs_name is 30.
 * <br>
 * The syntax of the <b>DCI_GET_TABLE_NAME</b> function is:
 * <pre>
 *      CALL "DCI_GET_TABLE_NAME" USING <i>abs_name</i>
 * </pre>
 * Return:
 * <pre>
 * 0, success
 * negative number, error
 * </pre>
 * In case of success, abs_name is copied back to the passed variable.
 * See Dci description.
 *
 */
public class DCI_GET_TABLE_NAME implements DciCall {

    public final String rcsid = "$Id: DCI_GET_TABLE_NAME.java,v 1.1 2006/01/11 10:32:55 builder Exp $";
    public Object call(Object[] argv) {

        com.veltera.types_n.CobolVar args[] = new com.veltera.types_n.CobolVar[argv.length];
        for (int i = 0; i < argv.length; i++) {
            args[i] = (com.veltera.types_n.CobolVar) argv[i];
        }
        return call(args);
    }

    public com.veltera.types_n.CobolVar call(com.veltera.types_n.CobolVar[] argv) {

        // Fixed 30-byte buffer; a longer field is cut and a shorter one is padded with zero bytes.
        byte[] cvKey = new byte[30];
        int Return = -1;
        if (argv != null && argv.length > 0) {
            byte arg0[] = argv[0].getBytes();
            System.arraycopy(arg0, 0, cvKey, 0, Math.min(arg0.length, 30));
            Return = Dci.dci__get_table_name(cvKey);
            // The caller's variable is updated only on success, so it keeps its old content on
            // error.
            if (Return == 0) {
                argv[0].set(cvKey);
            }
        }
        return Factory.getNumLiteral(Return, 1, 0, false);
    }

    public void finalize() {
    }

    public void perform(int begin, int end) {
    }

}
