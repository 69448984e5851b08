/*
 * Big-endian byte-array chunk type: a ChunkBA whose own overrides cover slicing and the
 * variable-length, unsigned and floating accessors. Each of those accessors, and both slice
 * overloads that take a base chunk, throws UnsupportedOperationException, so only the accessors
 * inherited from ChunkBA do work on it. ChunkFactoryBABE creates it from a capacity, and slice(p,
 * l) makes more instances through the protected constructor.
 */
package com.cymevel.vcobol.memory.impl;

import com.cymevel.vcobol.memory.Chunk;

public class ChunkBABE extends ChunkBA {

  public ChunkBABE(int capacity) {
    super(capacity);
  }

  /**
   * Builds a chunk from parent oc, offset op and length ol; slice(p, l) uses it so that slices
   * remain ChunkBABE.
   */
  protected ChunkBABE(ChunkBA oc, int op, int ol) {
    super(oc, op, ol);
  }

  @Override
  public Chunk slice(int p, int l) {
    // Each call gives a new object with this chunk as parent, so the slice keeps this class's
    // overrides.
    Chunk o = new ChunkBABE(this, p, l);
    return (o);
  }

  @Override
  public void put_Int_C5S(int p, int l, int v) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public void put_Float_C1S(int p, float v) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public void put_Double_C2S(int p, double v) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public int get_C5S_Int(int p, int l) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public void put_Long_C5S(int p, int l, long v) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public long get_C5S_Long(int p, int l) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public final void put_Int_C5U(int p, int l, int v) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public int get_C5U_Int(int p, int l) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public void put_Long_C5U(int p, int l, long v) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public long get_C5U_Long(int p, int l) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public float get_C1S_Float(int p) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public double get_C2S_Double(int p) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public void slice(Chunk baseChunk, int p, int l) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void slice(Chunk baseChunk, int l) {
    throw new UnsupportedOperationException();
  }

}
