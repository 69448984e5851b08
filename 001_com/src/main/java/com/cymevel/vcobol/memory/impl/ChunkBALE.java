/*
 * Little-endian byte-array chunk: integers of any byte length l at offset p are read and written
 * one byte at a time, as two's-complement or as magnitude, and floats and doubles go as IEEE bit
 * patterns through inherited fixed-width accessors. The parent's array and start offset are cached
 * in fields and indexed as start + p. slice(Chunk, ...) and makeNull re-read them after calling
 * super, so that order must be kept.
 */
package com.cymevel.vcobol.memory.impl;

import com.cymevel.vcobol.memory.Chunk;

public class ChunkBALE extends ChunkBA {

  /**
   * These initializers run after the ChunkBA constructor, so they copy the state it set; any later
   * change must be followed by a refresh.
   */
  private byte[] b = getByteArray();
  private int start = getStart();
  private int length = getLength();

  public ChunkBALE(int capacity) {
    super(capacity);
  }

  protected ChunkBALE(ChunkBA oc, int op, int ol) {
    super(oc, op, ol);
  }

  @Override
  public Chunk slice(int p, int l) {
    Chunk o = new ChunkBALE(this, p, l);
    return (o);
  }

  @Override
  public void slice(Chunk baseChunk, int p, int l) {
    super.slice(baseChunk, p, l);
    b = getByteArray();
    start = getStart();
    length = getLength();
  }

  @Override
  public void slice(Chunk baseChunk, int l) {
    super.slice(baseChunk, l);
    b = getByteArray();
    start = getStart();
    length = getLength();
  }

  @Override
  public void makeNull() {
    super.makeNull();
    b = getByteArray();
    start = getStart();
    length = getLength();
  }

  @Override
  public void put_Int_C5S(int p, int l, int v) {
    int by;
    // The least significant byte goes first, and >>= is arithmetic: with l above 4 the extra bytes
    // repeat the sign, and with l below 4 the high bytes are dropped (v=0x12345, l=2 writes 0x45,
    // 0x23).
    int a = start + p;
    for (int i = 0; i < l; i++) {
      by = v & 0xff;
      b[a++] = (byte) by;
      v >>= 8;
    }
  }

  @Override
  public int get_C5S_Int(int p, int l) {
    int by;
    int a = start + p + l - 1;
    // Reading starts at the highest address, the most significant byte, which is sign-extended;
    // lower bytes are masked and ORed in. Bytes 0x34, 0xFF with l=2 give 0xFFFFFF34, that is -204.
    int ret = b[a--];
    for (int i = 1; i < l; i++) {
      ret <<= 8;
      by = b[a--] & 0xff;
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
  public void put_Double_C2S(int p, double v) {
    long lv = Double.doubleToLongBits(v);
    put_Long_C4S8(p, lv);
  }

  @Override
  public void put_Long_C5S(int p, int l, long v) {
    long by;
    int a = start + p;
    for (int i = 0; i < l; i++) {
      by = v & 0xff;
      b[a++] = (byte) by;
      v >>= 8;
    }
  }

  @Override
  public long get_C5S_Long(int p, int l) {
    long by;
    int a = start + p + l - 1;
    long ret = b[a--];
    for (int i = 1; i < l; i++) {
      ret <<= 8;
      by = b[a--] & 0xff;
      ret |= by;
    }
    return (ret);
  }

  @Override
  public final void put_Int_C5U(int p, int l, int v) {
    v = Math.abs(v);
    int by;
    int a = start + p;
    for (int i = 0; i < l; i++) {
      by = v & 0xff;
      b[a++] = (byte) by;
      v >>= 8;
    }
  }

  @Override
  public int get_C5U_Int(int p, int l) {
    int by;
    int a = start + p + l - 1;
    by = b[a--] & 0xff;
    int ret = by;
    for (int i = 1; i < l; i++) {
      ret <<= 8;
      by = b[a--] & 0xff;
      ret |= by;
    }
    return (ret);
  }

  @Override
  public void put_Long_C5U(int p, int l, long v) {
    v = Math.abs(v);
    long by;
    int a = start + p;
    for (int i = 0; i < l; i++) {
      by = v & 0xff;
      b[a++] = (byte) by;
      v >>= 8;
    }
  }

  @Override
  public long get_C5U_Long(int p, int l) {
    long by;
    int a = start + p + l - 1;
    by = b[a--] & 0xff;
    long ret = by;
    for (int i = 1; i < l; i++) {
      ret <<= 8;
      by = b[a--] & 0xff;
      ret |= by;
    }
    return (ret);
  }

  @Override
  public float get_C1S_Float(int p) {
    int iv = get_C4S4_Int(p);
    return (Float.intBitsToFloat(iv));
  }

  @Override
  public double get_C2S_Double(int p) {
    long lv = get_C4S8_Long(p);
    return (Double.longBitsToDouble(lv));
  }

}
