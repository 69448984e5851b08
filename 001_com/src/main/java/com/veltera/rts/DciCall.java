/*
 * Adds two length limits to VelteraCall: 30 for keys and 8192 for values.
 */
package com.veltera.rts;

public interface DciCall extends VelteraCall{
 String rcsid="$Id: DciCall.java,v 1.3 2008/01/31 15:53:33 devuser Exp $";
 int MAX_KEY_LEN=30;
 int MAX_VAL_LEN=8*1024;
}
