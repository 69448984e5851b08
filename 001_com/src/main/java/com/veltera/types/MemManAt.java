/*
 * Forwards sync tracking and memory lookups to the parent variable's manager, so this item reads
 * and flushes through its parent's buffer.
 */
package com.veltera.types;

class MemManAt
  extends MemMan
{

  CobolVar parent;

  MemManAt (CobolVar par)
  {
    parent = par;
  }

  void setUnsync (CobolVar cv)
  {
    parent.memory.setUnsync ( cv );
  }

  boolean isLastUsed (CobolVar cv)
  {
    return parent.memory.isLastUsed ( cv );
  }

  public byte[] getMemory (CobolVar cv)
  {
    return parent.memory.getMemory ( cv );
  }

  public byte[] getMemory ()
  {
    return parent.memory.getMemory ();
  }
}
