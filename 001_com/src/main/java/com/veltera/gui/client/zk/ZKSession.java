/*
 * Reads and writes session attributes as strings through the ZK session of the desktop held by the
 * base class. Integer attributes keep their type across writes: a new value is parsed, and if
 * parsing fails -4 is returned and the stored value is unchanged. Reads return String and Integer
 * values as text and anything else as null. Accesses are traced to standard output when the trace
 * level is above 10.
 */
package com.veltera.gui.client.zk;

import com.veltera.gui.client.WD2Session;
import com.veltera.rts.Config;

import org.zkoss.zk.ui.Desktop;
import org.zkoss.zk.ui.Session;

public class ZKSession
                       extends  WD2Session
			{
/**
 * Read per instance from configuration; -1 when unset turns tracing off.
 */
int debugLevel = Config.getProperty("veltera.tracelevel", -1);

	public ZKSession(Desktop dsk) {
		super(dsk);
	}
	
    public String getAttribute(String key) {
    	Session session = ((Desktop)dsk).getSession();
        Object result = session.getAttribute(key);
        if (debugLevel > 10) {
        	System.out.println("ZKSession: GET key ["+key+"] Return ["+result+"] all values ["+session.getAttributes()+"]");
        }
        if (result instanceof String) {
        	return (String) result;
        } else if (result instanceof Integer) {
        	return new String(((Integer) result).toString());
        } else {
        	return (String) null;
        }
    }
    public int setAttribute(String key, String val) {
        int result = 0;
        Session session = ((Desktop)dsk).getSession();
        Object existing = session.getAttribute(key);
        if (debugLevel > 10) {
        	System.out.println("ZKSession: PUT key ["+key+"] value ["+val+"]");
        }
        // The existing value decides the stored type: a missing key or any non-Integer value is
        // stored as the given string.
        if (existing instanceof Integer) {
             try {
				session.setAttribute(key, new Integer(Integer.parseInt(val)));
			} catch (NumberFormatException nfe) {
                result = -4;
			}
        } else if (existing instanceof String) {
        	session.setAttribute(key, val);
        } else {
        	session.setAttribute(key, val);
        }
        return result;
    }
}
