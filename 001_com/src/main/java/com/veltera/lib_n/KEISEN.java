/*
 * Forwards each call to one of two line-drawing implementations, chosen on every call, creating
 * each one on first use and keeping it until finalize releases it.
 */
package com.veltera.lib_n;

import com.veltera.rts.VelteraCall;
import com.veltera.rts_n.Factory;

/***
 * Dispatches to KEISEN1 or KEISEN2 according to the "keisen.method" setting
 * 
 */
public class KEISEN implements VelteraCall {

	private VelteraCall keisen1, keisen2;
	
	public void finalize() {
		if (keisen1 != null) {
			keisen1.finalize();
			keisen1 = null;
		}
		if (keisen2 != null) {
			keisen2.finalize();
			keisen2 = null;
			
		}
	}

	public Object call(Object[] argv) {
		// Only the exact string "2" selects KEISEN2; an unset or any other value falls back to
		// KEISEN1.
		if ("2".equals(Factory.acceptFromEnv("keisen.method", false))) {
			if (keisen2 == null) {
				keisen2 = new KEISEN2();
			}
			return keisen2.call(argv);
		}
		if (keisen1 == null) {
			keisen1 = new KEISEN1();
		}
		return keisen1.call(argv);
	}

	public void perform(int initRetVal, int rtnParm) {
	}
}
