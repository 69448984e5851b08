package com.veltera.lib_n;

import com.veltera.dci.Dci;
import com.veltera.rts.DciCall;
import com.veltera.rts_n.Factory;

/**
 * The function <b>dci__blob_get</b> transfers the Data Base Blob handled by
 * colName to the file fileName.
 * The size of colName and fileName is 30 and 8192, respectively.
 * The third parameter is passed to dci__blob_get as an ascii number.
 * <br>
 * The syntax of the function is:
 * <pre>
 *      CALL "DCI_BLOB_GET" USING <i>colName fileName value</i>
 * </pre>
 * Return:
 * <pre>
 * 0, success
 * negative number, error
 * </pre>
 * In case of success, colName and fileName are copied back to the passed variables.
 *
 */
public class DCI_BLOB_GET implements DciCall {

    public final String rcsid = "$Id: DCI_BLOB_GET.java,v 1.1 2006/01/11 10:32:55 builder Exp $";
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
        byte[ ] colName=new byte[30];
        byte[ ] fileName=new byte[8192];
        int Return = -1;

        if (argv != null && argv.length >2) {
            byte arg0[] = argv[0].getBytes();
            byte arg1[] = argv[1].getBytes();
            System.arraycopy(arg0, 0, colName, 0, Math.min(30,arg0.length));
            System.arraycopy(arg1, 0, fileName, 0, Math.min(8192,arg1.length));
            // The third argument goes as the decimal text of its int value, so 12 is sent as the
            // bytes "12".
            Return = Dci.dci__blob_get(colName, fileName,(""+argv[2].toint()).getBytes());
            // The buffers, possibly changed by DCI, are written back only when the call returns 0.
            if ( Return == 0){
                argv[0].set(colName);
                argv[1].set(fileName);
            }
        }
        return Factory.getNumLiteral(Return, 1, 0, false);
    }

    public void finalize() {
    }

    public void perform(int begin, int end) {
    }

}
