/*
 * Holds a fixed-length key copied out of a record, made by joining the key's segments in order,
 * and gives it value semantics for sorting, hashing and lookup. compareTo orders keys by unsigned
 * bytes, equals and hashCode both work on the bytes alone, and toString gives a readable dump of
 * them.
 */
package com.veltera.rts;

public class KeyValue implements Comparable
{
  private byte [] value;
  public final int len;

  public KeyValue(KeyDescription k, byte [] val, int offs)
  {
    // The loop reads segments 0, 1, 2 and so on, copying each one from val at its offset plus
    // offs, and stops once the copied sizes reach len. The segment sizes must therefore add up to
    // k.length().
    len = k.length();
    value = new byte[len];
    for( int i = 0, j = 0; i < value.length; j++ ) {
      KeyDescription.Segs seg = k.getSegment(j);
      System.arraycopy(val, seg.offset + offs, value, i, seg.size);
      i += seg.size;
    }
  }
  public KeyValue()
  {
    len = 0;
    value = new byte[0];
  }
  public byte [] getValue()
  {
    return value;
  }
  public int compareTo(Object c)
  {
    KeyValue cfrt = (KeyValue)c;
    // Compares bytes as unsigned values, so 0x80 sorts after 0x7F. When one key is a prefix of the
    // other, the shorter one comes first: {0x41} against {0x41,0x00} gives -1.
    int minLen = len > cfrt.len ? cfrt.len : len;
    int result;
    for( int i = 0; i < minLen; i++ ) {
      if( (result = ((value[i] & 0xFF) - (cfrt.value[i] & 0xFF))) != 0 ) {
        return result;
      }
    }
    return len - cfrt.len;
  }
  public boolean equals(Object o)
  {
    if( o instanceof KeyValue ) {
      KeyValue cfrt = (KeyValue)o;
      if( cfrt.len == len ) {
        for( int i = 0; i < len; i++ ) {
          if( value[i] != cfrt.value[i] ) {
            return false;
          }
        }
        return true;
      }
    }
    return false;
  }
  public int hashCode()
  {
    // A bitwise CRC over the bytes, most significant bit first, using the CRC-32 polynomial. It
    // starts from all ones and has no final inversion, so equal byte arrays always give equal
    // hashes.
    int result = -1;
    for( int i = 0; i < value.length; i++ ) {
      byte octet = value[i];
      for( int j = 0; j < 8; j++ ) {
	if( (((octet >>> 7) ^
	      (result >>> 31)) != 0) ) {
	  result = (result << 1) ^ 0x04c11db7;
	} else {
	  result <<= 1;
	}
	octet <<=1;
      }
    }
    return result;
  }
  public String toString()
  {
    StringBuffer result = new StringBuffer();
    for( int i = 0; i < len; i++ ) {
      // Printable bytes above space appear as a space and the character. Bytes 0x10 to 0x20 appear
      // as hex, bytes below 0x10 get a leading zero, and negative bytes are masked to unsigned
      // hex. So 0x41 gives " A", 0x05 gives "05" and -1 gives "ff".
      if( value[i] > ' ' ) {
        result.append(" " + (char)value[i]);
      } else if( value[i] > 0xF ) {
        result.append(Integer.toHexString(value[i]));
      } else if( value[i] >= 0 ) {
        result.append("0" + Integer.toHexString(value[i]));
      } else {
        result.append(Integer.toHexString(value[i] & 0xFF));
      }
    }
    return result.toString();
  }
}
