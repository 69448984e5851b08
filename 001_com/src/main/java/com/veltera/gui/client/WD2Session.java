/*
 * Wraps an object given at construction and exposes string attributes by key. getAttribute always
 * answers an empty string, and setAttribute always returns 0, which equals WD2_SESSION_OK; the
 * negative constants name other status codes.
 */
package com.veltera.gui.client;

public class WD2Session {
	
	protected Object dsk;
	
	public final static int WD2_SESSION_OK =                  0;
	public final static int WD2_SESSION_NOT_FOUND =          -1;
	public final static int WD2_SESSION_INVALID_PARAMETER =  -2;
	public final static int WD2_SESSION_INVALID_OP =         -3;
	public final static int WD2_SESSION_NUMBER_FORMAT_EXCP = -4;
	public final static int WD2_SESSION_SET_TYPE_UNKNOWN =   -5;
	public final static int WD2_SESSION_KEY_NOT_FOUND =      -6;
	
	public WD2Session(Object dsk){
		this.dsk=dsk;
	}
	
	public String getAttribute(String key){
		return "";
	}
	
	public int setAttribute(String key, String val){
		return 0;
	}

}
