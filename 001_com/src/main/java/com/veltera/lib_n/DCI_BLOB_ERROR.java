package com.veltera.lib_n;

import com.veltera.dci.Dci;
import com.veltera.rts.DciCall;
import com.veltera.rts_n.Factory;

/**
 * The function <b>dci__blob_error</b> returns the errno and int_errno
 * values set by BLOB functions.
 * <br>
 * The syntax of the <b>DCI_BLOB_ERROR</b> function is:
 * <pre>
 *      CALL "DCI_BLOB_ERROR" USING <i>errno int_errno</i>
 * </pre>
 * Return:
 * <pre>
 * 0, success
 * negative number, error
 * </pre>
 * In case of success, errno and int_errno are filled in the corresponding passed variables.
 * See DCI description
 */
public class DCI_BLOB_ERROR implements DciCall {

	public final String rcsid = "$Id: DCI_BLOB_ERROR.java,v 1.1 2006/01/11 10:32:55 builder Exp $";

	public Object call(Object[] argv) {

		com.veltera.types_n.CobolVar args[] = new com.veltera.types_n.CobolVar[argv.length];
		for (int i = 0; i < argv.length; i++) {
			args[i] = (com.veltera.types_n.CobolVar) argv[i];
		}
		return call(args);
	}

	public com.veltera.types_n.CobolVar call(com.veltera.types_n.CobolVar[] argv) {
		// Stays -1 when fewer than two arguments are given, so that case reports an error without
		// calling DCI.
		int Return = -1;
		if (argv != null && argv.length > 1) {
			// One-element arrays let dci__blob_error hand both values back to the caller.
			short[] errno = new short[1];
			short[] int_errno = new short[1];
                        errno[0] = argv[0].toshort();
                        int_errno[0] = argv[1].toshort();
                        
			Return = Dci.dci__blob_error(errno, int_errno);
                        // The caller's variables are written only on success; on failure they keep
                        // what was passed in.
                        if (Return == 0) {
                            argv[0].set(errno[0]);
                            argv[1].set(int_errno[0]);
                        }
		}
		return Factory.getNumLiteral(Return, 1, 0, false);
	}

	public void finalize() {
	}

	public void perform(int begin, int end) {
	}

}
