/*
 * Little-endian ByteBuffer chunk: it stores variable-length signed and unsigned integers byte by
 * byte, as the byte-array variant does, but through the ByteBuffer's absolute get(index) and
 * put(index, byte), which leave the buffer's position alone. The buffer and start offset from
 * ChunkBB are cached in fields and re-read after slice(Chunk, ...) and makeNull. slice(p, l)
 * builds a new ChunkBBLE through the protected constructor. Floats and doubles go as IEEE bit
 * patterns through the inherited 4- and 8-byte accessors.
 */
package com.cymevel.vcobol.memory.impl;

import com.cymevel.vcobol.memory.Chunk;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ChunkBBLE extends ChunkBB {

  /**
   * These fields are set after the ChunkBB constructor runs, both for new buffers and for views of
   * a parent; each method adds start to p to get the buffer index.
   */
  private ByteBuffer b = getByteBuffer();
  private int start = getStart();

  public ChunkBBLE(int capacity, boolean direct) {
    super(capacity, direct, ByteOrder.LITTLE_ENDIAN);
  }

  protected ChunkBBLE(ChunkBB oc, int op, int ol) {
    super(oc, op, ol);
  }

  @Override
  public Chunk slice(int p, int l) {
    Chunk o = new ChunkBBLE(this, p, l);
    return (o);
  }

  @Override
  public void slice(Chunk baseChunk, int p, int l) {
    super.slice(baseChunk, p, l);
    b = getByteBuffer();
    start = getStart();
  }

  @Override
  public void slice(Chunk baseChunk, int l) {
    super.slice(baseChunk, l);
    b = getByteBuffer();
    start = getStart();
  }

  @Override
  public void makeNull() {
    super.makeNull();
    b = getByteBuffer();
    start = getStart();
  }

  @Override
  public void put_Int_C5S(int p, int l, int v) {
    int by;
    int a = start + p;
    // Single-byte puts ignore the buffer's byte order; the little-endian layout comes from
    // emitting the low byte first, so v=0x0102 with l=2 puts 0x02 and then 0x01.
    for (int i = 0; i < l; i++) {
      by = v & 0xff;
      b.put(a++, (byte) by);
      v >>= 8;
    }
  }

  @Override
  public void put_Long_C5S(int p, int l, long v) {
    long by;
    int a = start + p;
    for (int i = 0; i < l; i++) {
      by = v & 0xff;
      b.put(a++, (byte) by);
      v >>= 8;
    }
  }

  @Override
  public void put_Int_C5U(int p, int l, int v) {
    v = Math.abs(v);
    int by;
    int a = start + p;
    for (int i = 0; i < l; i++) {
      by = v & 0xff;
      b.put(a++, (byte) by);
      v >>= 8;
    }
  }

  @Override
  public void put_Long_C5U(int p, int l, long v) {
    v = Math.abs(v);
    long by;
    int a = start + p;
    for (int i = 0; i < l; i++) {
      by = v & 0xff;
      b.put(a++, (byte) by);
      v >>= 8;
    }
  }

  @Override
  public int get_C5S_Int(int p, int l) {
    int by;
    int a = start + p + l - 1;
    // get returns a byte, so the top byte is sign-extended here; the later bytes are masked before
    // they are ORed in.
    int ret = b.get(a--);
    for (int i = 1; i < l; i++) {
      ret <<= 8;
      by = b.get(a--) & 0xff;
      ret |= by;
    }
    return (ret);
  }

  @Override
  public int get_C5U_Int(int p, int l) {
    int by;
    int a = start + p + l - 1;
    by = b.get(a--) & 0xff;
    int ret = by;
    for (int i = 1; i < l; i++) {
      ret <<= 8;
      by = b.get(a--) & 0xff;
      ret |= by;
    }
    return (ret);
  }

  @Override
  public long get_C5S_Long(int p, int l) {
    long by;
    int a = start + p + l - 1;
    long ret = b.get(a--);
    for (int i = 1; i < l; i++) {
      ret <<= 8;
      by = b.get(a--) & 0xff;
      ret |= by;
    }
    return (ret);
  }

  @Override
  public long get_C5U_Long(int p, int l) {
    long by;
    int a = start + p + l - 1;
    by = b.get(a--) & 0xff;
    long ret = by;
    for (int i = 1; i < l; i++) {
      ret <<= 8;
      by = b.get(a--) & 0xff;
      ret |= by;
    }
    return (ret);
  }

  @Override
  public void put_Float_C1S(int p, float v) {
    int iv = Float.floatToIntBits(v);
    put_Int_C4S4(p, iv);
  }

  @Override
  public float get_C1S_Float(int p) {
    int iv = get_C4S4_Int(p);
    return (Float.intBitsToFloat(iv));
  }

  @Override
  public void put_Double_C2S(int p, double v) {
    long lv = Double.doubleToLongBits(v);
    put_Long_C4S8(p, lv);
  }

  @Override
  public double get_C2S_Double(int p) {
    long lv = get_C4S8_Long(p);
    return (Double.longBitsToDouble(lv));
  }

}
