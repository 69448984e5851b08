/*
 * Container of public mutable fields: a call table, a CallBiStack of active calls, two procedure
 * names and the last used file.
 */
package com.veltera.rts;

import com.veltera.io.BaseFile;

import java.util.Hashtable;

public class ThreadDependingData {
	public final String rcsid = "$Id$"; //NOSONAR

    public Hashtable calls = new Hashtable();
    public CallBiStack activeCalls = new CallBiStack();
    public String errorProc, exitProc;
    public BaseFile lastUsedFile;
}
