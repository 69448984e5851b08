/*
 * Stores a Java object handle as a 4-byte int inside a numeric field, with the objects themselves
 * kept by UserHandles. The cache and memory methods NumericVar relies on are implemented here as a
 * 4-byte copy in big- or little-endian order, chosen by isBigEndian. NumericVar's getId and setId
 * reach UserHandles through the static helpers below, and free releases the handle before zeroing
 * the field.
 */
package com.veltera.types_n;

import com.veltera.rts.IObjectVar;
import com.veltera.rts.Memory;
import com.veltera.rts.UserHandles;
import com.veltera.types.CobolNum;

public class ObjectVar 
extends PicNativeBinary
  implements IObjectVar {
  public static final String rcsid = "$Id: ObjectVar.java,v 1.3 2009/04/16 13:14:38 devuser Exp $";
  private static final long serialVersionUID = 123L;
  
  public ObjectVar(CobolVar p, int i, int dimSize[], int dim[], String n) {
    super(p, i, 4, false, 9, 0, dimSize, dim, n, false);
    // Set after the superclass constructor so NumericVar checks overflow against the byte length.
    lenInBytes = true;
  }
  
  public ObjectVar(Memory m, int i, int dimSize[], int dim[], String n) {
    super(m, i, 4, false, 9, 0, dimSize, dim, n, false);
    lenInBytes = true;
  }

  void updateMemory(Memory mem, CobolNum cn) {
    internalSet(mem, cn.getUnscaledLong());
  }
  
  void updateMemory(Memory mem) {
    internalSet(mem, num().getUnscaledLong());
  }
  
  /**
   * Writes the 32 bits of ref at curOffset; 0x01020304 becomes bytes 01 02 03 04 in big-endian
   * order and 04 03 02 01 otherwise.
   */
  private void internalSet(Memory buf, int ref) {
    int start = curOffset;
    if(isBigEndian()) {
      buf.put(start++, (byte)((ref >>> 24) & 0xFF));
      buf.put(start++, (byte)((ref >>> 16) & 0xFF));
      buf.put(start++, (byte)((ref >>>  8) & 0xFF));
      buf.put(start,   (byte)((ref)        & 0xFF));
    } else {
      buf.put(start++, (byte)(ref        & 0xFF));
      buf.put(start++, (byte)((ref >>>  8) & 0xFF));
      buf.put(start++, (byte)((ref >>> 16) & 0xFF));
      buf.put(start,   (byte)((ref >>> 24) & 0xFF));
    }
  }
  
  void updateCache(Memory mem, CobolNum cn) {
    // The handle is always an integer, so it is cached at scale 0.
    cn.set(getFromMem(mem), 0);
  }
  
  /**
   * Inverse of internalSet; the byte placed in the top position carries the int's sign.
   */
  private int getFromMem(Memory buf) {
    int Return;
    int start = curOffset;
    if(isBigEndian()) {
      Return = (buf.get(start++) & 0xFF) << 24; 
      Return |= (buf.get(start++) & 0xFF) << 16; 
      Return |= (buf.get(start++) & 0xFF) << 8; 
      Return |= buf.get(start) & 0xFF; 
    } else {
      Return = (buf.get(start++) & 0xFF);
      Return |= (buf.get(start++) & 0xFF) << 8; 
      Return |= (buf.get(start++) & 0xFF) << 16; 
      Return |= (buf.get(start) & 0xFF) << 24; 
    }
    return Return;
  }
  
  static int ssetId(Object obj) {
    return UserHandles.ssetId(obj);
  }
  
  static Object getId(int oi) {
    return UserHandles.getId(oi);
  }
  
  public void free() {
    // The field is zeroed after the release, so the old handle is no longer stored in it.
    UserHandles.free((int)getLong());
    set(0l, 0, false, false); 
  }

  static void free(int i) {
    UserHandles.free(i); 
  }

  static void free(Object obj) {
    UserHandles.free(obj); 
  }
  
}
