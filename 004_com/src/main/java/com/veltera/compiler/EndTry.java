/*
 * Closes a try construct by checking each caught exception block kept in excptBlocks. A caught
 * type fails the check when it passes none of the three assignability tests against
 * RuntimeException, Error and Exception and no block has flagged it as raised. It emits no
 * generated code of its own.
 */
package com.veltera.compiler;

import java.util.Vector;

public class EndTry extends Verb implements CobolToken,ErrorsNumbers {

    public final String rcsid = "$Id: EndTry.java,v 1.3 2007/04/24 09:44:53 devuser1 Exp $";

    private Vector excptBlocks;
    /**
     * Loaded on first use in check() and cached for every later instance.
     */
    static Class runtimeExceptionClass;
    static Class errorClass;
    static Class exceptionClass;

    public EndTry(Token ky, Block pr, Pcc pcc, TokenManager tm, Errors err,Vector excptBlocks)
            throws GeneralErrorException,EndOfProgramException {
        super(ky, pr, pcc, tm, err);
        this.excptBlocks = excptBlocks;
    }

    public void check() throws GeneralErrorException {
        for (int i=0; i<excptBlocks.size(); i++) {
            BlockException ex = (BlockException)excptBlocks.elementAt(i);
            // Each ternary loads its Class only while the static field is still null, then reuses
            // it.
            if (!ex.excpt.isAssignableTo(runtimeExceptionClass == null
                    ? runtimeExceptionClass = classForName("java.lang.RuntimeException")
                    : runtimeExceptionClass) &&
                    !ex.excpt.isAssignableTo(errorClass == null
                    ? errorClass = classForName("java.lang.Error")
                    : errorClass) &&
                    !ex.excpt.isAssignableFrom(exceptionClass == null
                    ? exceptionClass = classForName("java.lang.Exception")
                    : exceptionClass) &&
                    !ex.someoneRaises) {
                throw new GeneralErrorException(
                        E_EXCPT_NOT_RAISED,
                        S_S_ERROR,
                        keyWord,
                        ex.excpt.getName(),
                        error
                        );
            }
        }
    }

    public String getCode() {
    	return "";
    }

    /**
     * Rethrows a ClassNotFoundException as NoClassDefFoundError, keeping it as the cause, so
     * check() declares no extra checked exception.
     */
    private static Class classForName(String name) {
		try {
		    return Class.forName(name);
		} catch (ClassNotFoundException e) {
		    NoClassDefFoundError x = new NoClassDefFoundError();
		    x.initCause(e);
		    throw x;
		}
	}
}
