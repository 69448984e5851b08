package com.veltera.lib_n;

import com.veltera.rts.Memory;
import com.veltera.rts_n.Factory;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;
import com.veltera.types_n.ObjectVar;

import java.util.Enumeration;
import java.util.Properties;

/**
 * This class is an implementation of the CBL_LIST_ENVIRONMENT system call
 * <p>
 */
public class C$LIST_ENVIRONMENT implements com.veltera.rts.VelteraCall {
    public final String rcsid = "$Id: C$LIST_ENVIRONMENT.java,v 1.1 2005/09/26 11:52:51 dev2 Exp $";

    public void finalize() {

    }
    /**
     * Op codes in the first argument are 1 open, 2 next and 3 close. Any other code, or a missing
     * or non-numeric first argument, returns 0.
     */
    private static final int LISTDIR_OPEN = 1;
    private static final int LISTDIR_NEXT = 2;
    private static final int LISTDIR_CLOSE = 3;
    /**
     * The properties are kept from the last open so that next can read values. Next before any
     * open in this instance leaves this null.
     */
    private Properties props;

    /**
     * Every argument must be a CobolVar, or the cast throws ClassCastException.
     */
    public Object call(Object[] argv) {
        CobolVar[] argv2 = new CobolVar[argv.length];
        for (int i=0; i<argv.length; i++)
            argv2[i] = (CobolVar)argv[i];
        return call(argv2);
    }

    public CobolVar call(CobolVar[] argv) {
        // A fresh 4-byte result is built on each call, so results from earlier calls are not
        // changed by later ones.
        Memory resultBuf = Factory.getMem(4);
        ObjectVar RESULT = Factory.getVarObject(resultBuf,0,
                                                4,false,
                                                null,
                                                null,
                                                null, "RESULT", false, 
                                                0, 0, false, false, false);

        // Open needs only the op code; next and close need the handle in the second argument.
        if (argv.length <= 0 || !(argv[0] instanceof NumericVar)) {
            RESULT.set(0);
            return RESULT;
        }
        switch (((NumericVar)argv[0]).integer()) {
        case LISTDIR_OPEN:
            // Values are always read from the properties of the latest open in this instance, even
            // when an older handle is passed to next.
            props =
                com.veltera.rts.Config.getVelteraProperties();
            // The handle iterates the property keys as they were at open time.
            RESULT.setId(props.keys());
            break;
        case LISTDIR_NEXT:
            if (argv.length<=2 || !(argv[1] instanceof ObjectVar)) {
                RESULT.set(0);
            }
            else {
                Object en = ((ObjectVar)argv[1]).getId();
                if (en instanceof Enumeration) {
                    if (((Enumeration)en).hasMoreElements()) {
                        String key = ((Enumeration)en).nextElement().toString();
                        // The third argument receives the next key.
                        argv[2].set(key);
                        if (argv.length>3) {
                            // A key removed after open makes get return null, so an empty value
                            // is set here.
                            Object v = (props == null) ? null : props.get(key);
                            String value = (v == null) ? "" : v.toString();
                            argv[3].set(value);
                        }
                    }
                    else 
                        argv[2].set("");
                    // Next returns the handle itself, so the caller can pass it again on the
                    // following call.
                    RESULT.set(argv[1]);
                }
                else {
                    RESULT.set(0);
                }
            }
            break;
        case LISTDIR_CLOSE:
            // Close frees only a handle that holds an enumeration. It returns 0 in every case.
            if (argv.length>1 && argv[1] instanceof ObjectVar) {
                Object en = ((ObjectVar)argv[1]).getId();
                if (en instanceof Enumeration) {
                    ((ObjectVar)argv[1]).free();
                }
            }
            RESULT.set(0);
            break;
        default:
            RESULT.set(0);
        }
	return RESULT;
    }

    public void perform(int b, int e) {
    }

}
