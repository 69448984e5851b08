package com.veltera.rts;

/**
 * Objects exposing finalize() for explicit cleanup.
 */
public interface Finalizable {
 /**
  * Public so cleanup can be requested explicitly rather than left to the garbage collector.
  */
 void finalize();
}
