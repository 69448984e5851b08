/*
 * Binds one WithEntryPoints object to one entry index, so call forwards the arguments as
 * wep.call(entry, argv). finalize passes through to that object, and getCall exposes it.
 */
package com.veltera.rts;

public class EntryPoint implements VelteraCall {

  public final String rcsid = "$Id: EntryPoint.java,v 1.2 2008/06/10 12:18:19 jsmith Exp $";

  protected final WithEntryPoints wep;
  protected final int entry;

  public EntryPoint(WithEntryPoints wep, int entry) {
    super();
    this.wep = wep;
    this.entry = entry;
  }

  public Object call(Object[] argv) {
    return wep.call(entry, argv);
  }

  public void perform(int begin, int end) {}

  public void finalize() {
    wep.finalize();
  }

  public VelteraCall getCall() {
    return this.wep;
  }

}
