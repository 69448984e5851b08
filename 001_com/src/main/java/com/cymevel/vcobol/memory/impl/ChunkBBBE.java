/*
 * Big-endian ByteBuffer chunk type: the constructor asks ChunkBB for a buffer of the given
 * capacity in big-endian order. Every accessor overridden here, and slice(p, l), throws
 * UnsupportedOperationException, so only inherited ChunkBB accessors work. Because the class has
 * no constructor that takes a parent chunk, no slices can be built from it.
 */
package com.cymevel.vcobol.memory.impl;

import com.cymevel.vcobol.memory.Chunk;

import java.nio.ByteOrder;

public class ChunkBBBE extends ChunkBB {

  /**
   * The direct flag goes to ChunkBB unchanged, together with ByteOrder.BIG_ENDIAN, and its effect
   * is settled there.
   */
  public ChunkBBBE(int capacity, boolean direct) {
    super(capacity, direct, ByteOrder.BIG_ENDIAN);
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
  public void put_Int_C5U(int p, int l, int v) {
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
  public int get_C5U_Int(int p, int l) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public long get_C5U_Long(int p, int l) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public Chunk slice(int p, int l) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public void put_Long_C5S(int p, int l, long v) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public void put_Long_C5U(int p, int l, long v) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public long get_C5S_Long(int p, int l) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

}
