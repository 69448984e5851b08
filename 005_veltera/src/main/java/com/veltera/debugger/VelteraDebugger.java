/*
 * Interface whose only member is a version identification string constant.
 */
package com.veltera.debugger;

public interface VelteraDebugger {
   String rcsid = "$Id: VelteraDebugger.java,v 1.1 2006/04/03 12:55:03 devuser Exp $";
}
