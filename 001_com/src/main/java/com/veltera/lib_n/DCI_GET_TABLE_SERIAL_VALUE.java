package com.veltera.lib_n;

import com.veltera.dci.Dci;
import com.veltera.rts.DciCall;
import com.veltera.rts_n.Factory;

/**
 * The function <b>dci__get_table_serial_value</b> returns the table serial value in ser_val.
 * <br>
 * The syntax of the <b>DCI_GET_TABLE_SERIAL_VALUE</b> function is:
 * <pre>
 *      CALL "DCI_GET_TABLE_SERIAL_VALUE" USING <i>ser_val</i>
 * </pre>
 * Return:
 * <pre>
 * 0, success
 * negative number, error
 * </pre>
 * In case of success, ser_val is copied back to the passed variable.
 * See DCI description.
 *
 */
public class DCI_GET_TABLE_SERIAL_VALUE implements DciCall {

    public final String rcsid = "$Id: DCI_GET_TABLE_SERIAL_VALUE.java,v 1.1 2006/01/11 10:32:55 builder Exp $";
    public Object call(Object[] argv) {

        com.veltera.types_n.CobolVar args[] = new com.veltera.types_n.CobolVar[argv.length];
        for (int i = 0; i < argv.length; i++) {
            args[i] = (com.veltera.types_n.CobolVar) argv[i];
        }
        return call(args);
    }

    public com.veltera.types_n.CobolVar call(com.veltera.types_n.CobolVar[] argv) {

        int Return = -1;

        if (argv != null && argv.length > 0) {
            int[ ] val=new int[1];
            // The current value is read as a short, so anything outside the short range is cut
            // before it reaches DCI.
            val[0]=(int)argv[0].toshort();
            Return = Dci.dci__get_table_serial_value(val);
            // The serial value is written back only when the DCI call returns 0.
            if ( Return == 0){
                argv[0].set(val[0]);
            }
        }
        return Factory.getNumLiteral(Return, 1, 0, false);
    }

    public void finalize() {
    }

    public void perform(int begin, int end) {
    }

}
