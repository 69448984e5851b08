package com.veltera.rts.print;

import com.veltera.gui.PicobolRemoteObject;

/**
 * Declares no members of its own. It only joins the spool printer interface with the remote-object
 * type.
 */
public interface RemoteSpoolPrinter extends SpoolPrinterInterface, PicobolRemoteObject {

    /** Per la identificazione del file da RCS */
	static final String rcsid = "$Id: RemoteSpoolPrinter.java,v 1.10 2008/01/18 12:54:17 devuser Exp $";


}
