package com.veltera.lib_n;

/**
 * This class is an implementation of the CBL_CREATE_DIR system routine
 * <p>
 */
public class C$MAKEDIR implements com.veltera.rts.VelteraCall {
    public final String rcsid = "$Id: C$MAKEDIR.java,v 1.1 2005/09/26 11:52:51 dev2 Exp $";

    public void finalize() {

    }
    /**
     * Returns 0 only when the directory was created. Missing arguments, an existing directory or a
     * missing parent all give 1.
     */
    public Object call(Object[] argv) {
	boolean rc = false;
 	if (argv!=null && argv.length>=1)
	{
	    // The name is trimmed so that trailing padding does not become part of the directory name.
	    java.io.File newDir = 
		com.veltera.rts.File.get(argv[0].toString().trim());
	    // mkdir creates only the last path element, not missing parents.
	    rc = newDir.mkdir();
	}
	if (rc)
	    return
		com.veltera.rts_n.Factory.getNumLiteral(0L, 1, 
						      0, false);
	else
	    return
		com.veltera.rts_n.Factory.getNumLiteral(1L, 1, 
						      0, false);
    }

    public void perform(int b, int e) {
    }

}
