/*
 * Holds a class rather than an instance. Each call builds a fresh WithEntryPoints through
 * newInstance, runs the stored entry, then finalizes it, so no state survives between calls.
 */
package com.veltera.rts;

public class EntryPointInitial implements VelteraCall {

  private final Class wepc;
  private final int entry;

  public EntryPointInitial(Class wepc, int entry) {
    super();
    this.wepc = wepc;
    this.entry = entry;
  }

  public Object call(Object[] argv) {
    Object Return;
    try {
      WithEntryPoints wep = (WithEntryPoints)wepc.newInstance();
      Return = wep.call(entry, argv);
      wep.finalize();
    } catch (IllegalAccessException e) {
      Return = null;
    } catch (InstantiationException e) {
      Return = null;
    }
    return Return;
  }

  public void perform(int begin, int end) {}

  public void finalize() {}

}
