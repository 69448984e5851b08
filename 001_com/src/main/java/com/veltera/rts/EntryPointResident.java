/*
 * Same forwarding as EntryPoint, additionally tagged with the IsResident marker interface.
 */
package com.veltera.rts;

public class EntryPointResident extends EntryPoint implements IsResident {

  public final String rcsid = "$Id: EntryPointResident.java,v 1.1 2005/09/26 12:04:00 acmesoft Exp $";

  public EntryPointResident(WithEntryPoints wep, int entry) {
    super(wep, entry);
  }

}
