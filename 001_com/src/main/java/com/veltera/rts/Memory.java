/*
 * Abstract byte block with both heap and address-based forms. The concrete class is chosen once
 * from the ".memory" setting at class load. Each factory method creates it through a no-argument
 * constructor, then calls the matching init with the optimized flag: true for getMemory and false
 * for getNotOptmzdMemory.
 */
package com.veltera.rts;

import java.io.Serializable;

public abstract class Memory implements Cloneable, Serializable
{

  private static final long serialVersionUID = 123L;

  public int length;

  public static final Class memClass;

  static {
    // If the configured class cannot be loaded, the exception is thrown from the static
    // initializer, so Memory cannot be used at all.
    String clazz = Config.getProperty(".memory",
				      "com.veltera.types_n.MemoryUnsafe");
    try {
      memClass = Class.forName(clazz);
    } catch(Exception ex) {
      throw new VelteraRuntimeException(ex);
    }
  }
  /**
   * Delegates to Object.clone and rethrows any failure unchecked.
   */
  public Object clone()
  {
    try {
      return super.clone();
    } catch (Throwable ex) {
      throw new VelteraRuntimeException(ex);
    }
  }
  
  public abstract void init(long address, int size, boolean optimized);
  public abstract void init(int len, boolean optimized);
  public abstract void init(byte[] val, boolean optimized);
  public abstract byte get(int i);
  public abstract void put(int i, byte v);
  public abstract void fill(byte v);
  public abstract void fill(int from, int to, byte ch);
  public abstract void fill(int from, int to, char ch);
  public abstract void set(int offset, byte[] val, int ofv, int len);
  public abstract void copy(int offset, Memory dst, int doffs, int len);

  public abstract void finalize();
  public abstract String toString();
  public abstract byte[] toByteArray(int offs, int l);
  public abstract long getBaseAddress();
  public abstract boolean isOptimized();
  
  private static Memory getMemory()
  {
    try {
      // Requires the configured class to be a concrete Memory subclass with an accessible
      // no-argument constructor. Otherwise newInstance or the cast fails and the error is wrapped.
      return (Memory) memClass.newInstance();
    } catch(Throwable ex) {
      throw new VelteraRuntimeException(ex);
    }
  }
  public static Memory getMemory(int len)
  {
    Memory result = getMemory();
    result.init(len, true);
    return result;
  }

  public static Memory getMemory (long address, int size)
  {
    Memory result = getMemory();
    result.init(address, size, true);
    return result;
  }

  public static Memory getNotOptmzdMemory(int len)
  {
    Memory result = getMemory();
    result.init(len, false);
    return result;
  }
  public static Memory getNotOptmzdMemory(byte []val)
  {
    Memory result = getMemory();
    result.init(val, false);
    return result;
  }
  public static Memory getNotOptmzdMemory(long address, int size)
  {
    Memory result = getMemory();
    result.init(address, size, false);
    return result;
  }

  /**
   * Demo run: fills 200 bytes with repeating 'A' to 'Z', prints them, then fills positions 26 to
   * 52 with dots to show the range fill.
   */
  public static void main(String[] args)
  {
//  A first simple test 
    int SIZE = 200;
    int TIMES = 5000000;
    Memory unsafe = Memory.getMemory(SIZE);
    int j;
    for(j =0; j < SIZE; j++)
      unsafe.put(j,(byte)('A'+ j%26));
    for(j = 0; j < SIZE; j++)
      System.out.print((char)unsafe.get(j));
    System.out.println("");
    System.out.println(""+unsafe);
    unsafe.fill(26, 52, (byte)'.');
    System.out.println(""+unsafe);
  }

}
