/*
 * Always-empty Enumeration: reports no elements and yields null.
 */
package com.veltera.types_n;

import java.util.Enumeration;

class VoidEnumeration implements Enumeration {
	
	public boolean hasMoreElements() {
		return false;
	}
	
	public Object nextElement() {
		return null;
	}
	
}
