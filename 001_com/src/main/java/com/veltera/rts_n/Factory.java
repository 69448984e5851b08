package com.veltera.rts_n;

import com.veltera.rts.CallLoader;
import com.veltera.rts.Config;
import com.veltera.rts.FactoryData;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.Memory;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.son.StaticCall;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;
import com.veltera.types_n.ObjectVar;
import com.veltera.types_n.PicAlphaEdit;
import com.veltera.types_n.PicN;
import com.veltera.types_n.PicNAnyLength;
import com.veltera.types_n.PicNumEdit;
import com.veltera.types_n.PicX;
import com.veltera.types_n.PicXAnyLength;
import com.veltera.types_n.PicXF;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * Factory of the runtime variables and memory areas.
 * It contains constants definitions, field initializations and utility methods.
 */

public class Factory implements RuntimeErrorsNumbers, Serializable {
  public final String rcsid =
      "$Id: Factory.java,v 1.42 2009/03/27 15:29:34 devuser Exp $";

  private final static int INDEX_FILE_PICOISAM  = 1;
  private final static int INDEX_FILE_VISION    = 2;
  private final static int INDEX_FILE_DCI       = 3;
  private final static int INDEX_FILE_CLASS     = 99;

  static final String libPkg = "com.veltera.lib_n.";

  /**
   * The constant SPACE contains 1 byte of spaces.
   */
  public final static byte SPACE = getStrLiteral(" ").tobyte();
  /**
   * Length of the spaces, lowValues and highValues arrays built below.
   */
  public final static int CONST_LEN          = 1024;
  /**
   * The constant SPACES contains an array spanning
   * the guaranteed variable length, with all memory filled
   * with spaces
   */
  public static byte spaces[];	/* Has all of memory filled with spaces */
  /**
   *
   * The constant LOW_VALUES contains an array spanning
   * the guaranteed variable length, with all memory filled
   * with low_values
   */
  public static byte lowValues[];
  /**
   *
   * The constant HIGH_VALUES contains an array spanning
   * the guaranteed variable length, with all memory filled
   * with high_values
   * WARNING: IT MUST BE ALL FILLED WITH <code>FF</code> to work
   */
  public static byte highValues[];

  static {
    int i = 0;
    spaces    = new byte[CONST_LEN];
    lowValues = new byte[CONST_LEN];
    highValues = new byte[CONST_LEN];
    // Only spaces and highValues are filled here. lowValues keeps the all-zero content Java gives
    // a new byte array.
    for (i = CONST_LEN - 1; i >= 0; i--) {
      spaces[i] = SPACE;
      highValues[i] = (byte)0xFF;
    }
  }

  /**
   * Returns the call loader for the current code prefix, creating a new one
   * when the configured prefix has changed.
   */
  public static CallLoader getLoader() {
    // The code prefix is read on every call, so a change to ".code_prefix" takes effect on the
    // next lookup.
    String fp = Config.getProperty(".code_prefix", "");
    FactoryData myProp = (FactoryData)get();
    // A new CallLoader is fetched only when the prefix differs from the one the cached loader was
    // built for. Otherwise the cached loader is reused.
    if (!myProp.loaderDesc.equals(fp)) {
      myProp.loaderDesc = fp;
      myProp.loader = CallLoader.getInstance(fp);
    }
    return myProp.loader;
  }

  /**
   * For internal use only.
   *
   * @return FactoryData with the runtime settings, created on first use.
   */
  public static FactoryData get() {
    // There is one FactoryData per VelteraSystem context, keyed by its Class. The class$ field
    // caches that Class after the first lookup.
    FactoryData Return = (FactoryData)VelteraSystem.get(
        class$com$veltera$rts$FactoryData == null ?
        (class$com$veltera$rts$FactoryData = class$("com.veltera.rts.FactoryData")) : class$com$veltera$rts$FactoryData);
    // The instance is stored before its settings are filled in. The settings are read only here,
    // at creation, so later changes to these properties do not reach an existing FactoryData.
    if (Return == null) {
      VelteraSystem.set(
          class$com$veltera$rts$FactoryData == null ?
          (class$com$veltera$rts$FactoryData = class$("com.veltera.rts.FactoryData")) : class$com$veltera$rts$FactoryData,
          Return = new FactoryData());
      Return.closeOnExit = Config.getProperty(".file.close_on_exit",
          ".close_on_exit", false);
      // recurDataLocal is the inverse of ".recursion_data_global". That property defaults to true,
      // so recursion data is global unless it is set to false.
      Return.recurDataLocal = !Config.getProperty(".recursion_data_global", true);
      Return.decimalPointIsComma = Config.getProperty(".runtime.decimal_point_is_comma",
          false);
    }

    return Return;
  }


  /**
   * Returns the same per-context instance as get().
   */
  public static FactoryData getCurrent() {
    return get();
  }

  /**
   * Read once, when the class is initialized. It falls back to Config.LITTLE_ENDIAN when
   * ".little_endian" is not set.
   */
  public static final boolean LITTLE_ENDIAN = Config.getProperty(
      ".little_endian", Config.LITTLE_ENDIAN);


  /**
   * Lengths 0 to 16 are copied by falling through the cases in order, e.g. len 3 enters at case 3
   * and copies three bytes, src[srcPos] first. Longer lengths, and negative ones, go to
   * System.arraycopy, which throws on a negative length.
   */
  public static final void myArraycopy(byte[] src, int srcPos,
      byte[] dst, int dstPos, int len) throws ArrayIndexOutOfBoundsException {
    switch (len) {
      case 16:
        dst[dstPos++] = src[srcPos++];
      case 15:
        dst[dstPos++] = src[srcPos++];
      case 14:
        dst[dstPos++] = src[srcPos++];
      case 13:
        dst[dstPos++] = src[srcPos++];
      case 12:
        dst[dstPos++] = src[srcPos++];
      case 11:
        dst[dstPos++] = src[srcPos++];
      case 10:
        dst[dstPos++] = src[srcPos++];
      case 9:
        dst[dstPos++] = src[srcPos++];
      case 8:
        dst[dstPos++] = src[srcPos++];
      case 7:
        dst[dstPos++] = src[srcPos++];
      case 6:
        dst[dstPos++] = src[srcPos++];
      case 5:
        dst[dstPos++] = src[srcPos++];
      case 4:
        dst[dstPos++] = src[srcPos++];
      case 3:
        dst[dstPos++] = src[srcPos++];
      case 2:
        dst[dstPos++] = src[srcPos++];
      case 1:
        dst[dstPos++] = src[srcPos++];
      case 0:
        break;
      default:
        System.arraycopy(src, srcPos, dst, dstPos, len);
        break;
    }
  }


  /**
   * Copies front to back one element at a time. When src and dst are the same array and dstPos >
   * srcPos with overlapping ranges, elements are overwritten before they are read, unlike
   * System.arraycopy. A len of 0 or less copies nothing.
   */
  public static final void myArraycopy(int[] src, int srcPos,
      int[] dst, int dstPos, int len) throws ArrayIndexOutOfBoundsException {
    int end = srcPos + len;
    while (srcPos < end) {
      dst[dstPos] = src[srcPos];
      srcPos++;
      dstPos++;
    }
  }

  /**
   * Same forward element-by-element copy as the int[] version, with the same overlap behaviour.
   */
  public static final void myArraycopy(char[] src, int srcPos,
      char[] dst, int dstPos, int len) throws ArrayIndexOutOfBoundsException {
    int end = srcPos + len;
    while (srcPos < end) {
      dst[dstPos] = src[srcPos];
      srcPos++;
      dstPos++;
    }
  }

  /**
   * Same forward element-by-element copy as the int[] version. Only references are copied.
   */
  public static final void myArraycopy(Object[] src, int srcPos,
      Object[] dst, int dstPos, int len) throws ArrayIndexOutOfBoundsException {
    int end = srcPos + len;
    while (srcPos < end) {
      dst[dstPos] = src[srcPos];
      srcPos++;
      dstPos++;
    }
  }

  /**
   * Fills the range fromIdx (inclusive) to toIdx (exclusive). Nothing is written when fromIdx >=
   * toIdx.
   */
  public final static void myFill(byte[] src, int fromIdx, int toIdx, byte val)
      throws IndexOutOfBoundsException {
    while (fromIdx < toIdx) src[fromIdx++] = val;
  }

  /**
   * Writes val as a high byte followed by a low byte into the range fromIdx (inclusive) to toIdx
   * (exclusive).
   */
  public final static void myFill(byte[] src, int fromIdx, int toIdx, char val)
      throws IndexOutOfBoundsException {
    // an odd length starts with the low byte alone
    if ( ( (toIdx - fromIdx) & 1) != 0) {

  src[fromIdx++] = (byte) (val & 0x00ff);
    }

    // Example: val 0x1234 over 0..5 gives 34 12 34 12 34, so the bytes always end on the low byte.
    while (fromIdx < toIdx) {
      src[fromIdx++] = (byte) ( (val & 0xff00) >> 8);
      src[fromIdx++] = (byte) (val & 0x00ff);
    }
  }

  public final static void myFill(char[] src, int fromIdx, int toIdx, char val)
      throws IndexOutOfBoundsException {
    while (fromIdx < toIdx) src[fromIdx++] = val;
  }

  private static Hashtable callNamesCache = new Hashtable();
  private static String envName = null;
  private static String envValue = null;
  private static Method dbgSetStatus;
  /**
   * These Class fields start null and are filled on first use by the conditional class$ lookups
   * below.
   */
  static Class class$com$veltera$rts$FactoryData;
  static Class class$com$veltera$types_n$PicNumEdit;
  static Class class$com$veltera$types_n$PicAlphaEdit;
  static Class class$com$veltera$types_n$PicXAnyLength;
  static Class class$com$veltera$types_n$PicX;
  static Class class$com$veltera$types_n$PicXF;
  static Class class$com$veltera$types_n$PicNAnyLength;
  static Class class$com$veltera$types_n$PicN;
  static Class class$com$veltera$types_n$PicDisplay;
  static Class class$com$veltera$types_n$PicDisplayLZ;
  static Class class$com$veltera$types_n$Pic9Comp_4;
  static Class class$com$veltera$types_n$Pic9Comp_5;
  static Class class$com$veltera$types_n$PicNativeFloat;
  static Class class$com$veltera$types_n$PicNativeDouble;
  static Class class$com$veltera$types_n$Pic9Comp_2;
  static Class class$com$veltera$types_n$Pic9Comp_3;
  static Class class$com$veltera$types_n$Pic9Comp_6;
  static Class class$com$veltera$types_n$Pic9Comp_9;
  static Class class$com$veltera$types_n$Pic9Comp_X;
  static Class class$com$veltera$types_n$Pic9Comp_N;
  static Class class$com$veltera$types_n$Pic9Comp_1;
  static Class class$com$veltera$types_n$ObjectVar;
  static Class class$com$veltera$types_n$PicShort;
  static Class class$com$veltera$types_n$PicInt;
  static Class class$com$veltera$types_n$PicLong;
  static Class class$com$veltera$types_n$PicShortLE;
  static Class class$com$veltera$types_n$PicIntLE;
  static Class class$com$veltera$types_n$PicLongLE;
  static Class array$Ljava$lang$String;
  static Class class$com$veltera$rts_n$Factory$Switches;
  static Class class$com$veltera$rts$CallRun;


  /**
   * Returns the memory area registered under name, creating it on the first request for that name.
   * The area is cached in the per-runtime FactoryData, so later requests with the same name get
   * the same Memory no matter what size they pass; size only matters on the first request.
   */
  public static Memory getSharedMem(String name, final int size) {
    Memory
    Return = (Memory)get().sharedMem.get(name);
    if (Return == null) {
      long addr = 0;
      // A 4-byte COMP-N variable on its own memory, used as the pointer the external routine
      // writes an address into.
      NumericVar pnt = getVarCompN(getNotOptmzdMem(4),
                                   0,
                                   4,
                                   false,
                                   null, // value
                                   null, null,
                                   "T2", false, 0, 0, false, false, false);
      // The pointer is cleared before the call, so a routine that returns without writing an
      // address leaves addr at 0 and takes the fallback branch.
      pnt.set(0);
      try {
        // Asks a routine called "ext" plus name for the address of an existing area, passing the
        // 4-byte pointer variable. If that call throws VelteraRuntimeException, the error is
        // dropped and addr stays 0, so the request falls back to a fresh area.
        new StaticCall("ext" + name).call(new Object[] { pnt });
        addr = pnt.tolong();
      }
      catch (VelteraRuntimeException ir) {
        ;
      }

      // addr 0 covers all three cases: the call failed, the routine left the pointer untouched, or
      // it returned no address.
      if (addr != 0) {
        // Wraps the existing area at addr with the requested size instead of allocating a new one.
        Return = Memory.getNotOptmzdMemory(addr, size);
      }
      else {
        Return = Memory.getMemory(size);
        // A fresh shared area is filled with binary zeros. getMem below fills with SPACE instead.
        Return.fill(0, size, (byte)0);
      }
      get().sharedMem.put(name, Return);
    }
    return Return;
  }


  /**
   * Allocates size bytes filled with SPACE.
   */
  public static Memory getMem(int size) {
    Memory Return = Memory.getMemory(size);
    Return.fill(0, size, SPACE);
    return Return;
  }

  /**
   * Allocates size bytes, every byte set to val.
   */
  public static Memory getMem(int size, byte val) {
    Memory Return = Memory.getMemory(size);
    Return.fill(0, size, val);
    return Return;
  }

  /**
   * Same as getMem, but the area comes from Memory.getNotOptmzdMemory.
   */
  public static Memory getNotOptmzdMem(int size) {
    Memory Return = Memory.getNotOptmzdMemory(size);
    Return.fill(0, size, SPACE);
    return Return;
  }

  public static Memory getNotOptmzdMem(int size, byte val) {
    Memory Return = Memory.getNotOptmzdMemory(size);
    Return.fill(0, size, val);
    return Return;
  }


  /**
   * True once an EXTERNAL variable of that name has been registered by one of the Memory-based
   * factory methods.
   */
  public static boolean isExternal(String name) {
    return get().externVars.get(name) != null;
  }

  /**
   * Returns null when name is not registered yet. A registered variable must match both the class
   * name and the max length exactly, otherwise runtime error 18 is raised with the name.
   */
  private static CobolVar getExt(String name, String type, int len) {
    CobolVar Return = (CobolVar)get().externVars.get(name);
    if (Return != null) {
      if (!Return.getClass().getName().equals(
          type) ||
          Return.getMaxLength() != len) throw new VelteraRuntimeException(18, name);
    }
    return Return;
  }

  private static PicXAnyLength getExtPicXAnyLength(String name, String type,
      int len) {
    return (PicXAnyLength)getExt(name, type, len);
  }

  private static PicNAnyLength getExtPicNAnyLength(String name, String type,
      int len) {
    // The stored max length is compared with half the physical length, e.g. phisicLen 20 must
    // match a registered max length of 10.
    return (PicNAnyLength)getExt(name, type, len >> 1);
  }

  private static PicN getExtPicN(String name, String type, int len) {
    // Halves the length the same way as getExtPicNAnyLength.
    return (PicN)getExt(name, type, len >> 1);
  }

  private static PicX getExtPicX(String name, String type, int len) {
    return (PicX)getExt(name, type, len);
  }

  private static NumericVar getExtNumVar(String name, String type, int len) {
    return (NumericVar)getExt(name, type, len);
  }

  private static PicNumEdit getExtNumEdit(String name, String type, int len) {
    return (PicNumEdit)getExt(name, type, len);
  }

  private static ObjectVar getExtObjVar(String name, String type, int len) {
    return (ObjectVar)getExt(name, type, len);
  }

  private static CobolVar getExtCobVar(String name, String type, int len) {
    return (CobolVar)getExt(name, type, len);
  }


  /**
   * A second registration under the same name replaces the previous entry.
   */
  private static void setExt(String name, CobolVar var) {
    get().externVars.put(name, var);
  }


  /**
   * Gets the VarNumEdit attribute of the Factory object
   *
   * @param parent CobolVar
   * @param offs int
   * @param szDim int[]
   * @param nDim int[]
   * @param name String
   * @param pComma boolean
   * @param picture String
   * @return The VarNumEdit value
   */
  public static PicNumEdit getVarNumEdit(final CobolVar parent,
                                         final int offs,
                                         final int phisicLen,
                                         final boolean isExternal,
                                         final CobolVar value,
                                         final int[] szDim,
                                         final int[] nDim,
                                         final String name,
                                         final boolean pComma,
                                         final String picture) {
    // Only the Memory-based overloads can register EXTERNAL items. A variable built on a parent
    // cannot be external and raises runtime error 3.
    if (isExternal)
        throw new VelteraRuntimeException(3,
                                          "Invalid external variable:" + name);
    PicNumEdit Return = new PicNumEdit(parent,
                                       offs,
                                       phisicLen,
                                       szDim,
                                       nDim,
                                       name,
                                       picture,
                                       pComma);
    // For tables a fresh index array of nDim.length zeros is passed as the starting index.
    // Non-table items (nDim null) pass null.
    if (value != null)
        value.moveToTable(Return,
                          nDim != null ? new int[nDim.length] : null,
                          nDim,
                          0);
    return Return;
  }

  /**
   * Gets the VarNumEdit attribute of the Factory object
   *
   * @param mem Memory
   * @param offs int
   * @param szDim int[]
   * @param nDim int[]
   * @param name String
   * @param pComma boolean
   * @param picture String
   * @return The VarNumEdit value
   */
  public static PicNumEdit getVarNumEdit(final Memory mem,
                                         final int offs,
                                         final int phisicLen,
                                         final boolean isExternal,
                                         final CobolVar value,
                                         final int[] szDim,
                                         final int[] nDim,
                                         final String name,
                                         final boolean pComma,
                                         final String picture) {
    PicNumEdit Return;
    if (isExternal) {
      // An EXTERNAL item is created, registered and given its VALUE only by the first definition
      // of that name. Later definitions get the registered instance back unchanged: their mem,
      // offs, picture and VALUE are not used. A registered item of another class or max length
      // fails in getExt.
      if ((Return = getExtNumEdit(name,
                                  (class$com$veltera$types_n$PicNumEdit == null ?
                                   (class$com$veltera$types_n$PicNumEdit = class$(
          "com.veltera.types_n.PicNumEdit")) : class$com$veltera$types_n$PicNumEdit).getName(),
                                  phisicLen)) == null) {

        Return = new PicNumEdit(mem, offs, phisicLen, szDim, nDim, name, picture, pComma);
        setExt(name, Return);
        if (value != null)
          value.moveToTable(Return,
                            nDim != null ? new int[nDim.length] : null,
                            nDim,
                            0);
      }
    }
    else {
      Return = new PicNumEdit(mem, offs, phisicLen, szDim, nDim, name, picture, pComma);
      if (value != null)
        value.moveToTable(Return,
                          nDim != null ? new int[nDim.length] : null,
                          nDim,
                          0);
    }
    return Return;
  }

  public static PicNumEdit getVarNumEdit(final CobolVar parent,
                                         final int offs,
                                         final int phisicLen,
                                         final boolean isExternal,
                                         final CobolVar value,
                                         final int[] szDim,
                                         final int[] nDim,
                                         final String name,
                                         final boolean pComma,
                                         final String picture,
                                         final boolean blankWhenZero,
                                         final char currChar) {
    if (isExternal)
        throw new VelteraRuntimeException(3,
                                          "Invalid external variable:" + name);
    PicNumEdit Return = new PicNumEdit(parent,
                                       offs,
                                       phisicLen,
                                       szDim,
                                       nDim,
                                       name,
                                       picture,
                                       pComma,
                                       blankWhenZero,
                                       currChar);
    if (value != null)
        value.moveToTable(Return,
                          nDim != null ? new int[nDim.length] : null,
                          nDim,
                          0);
    return Return;
  }

  public static PicNumEdit getVarNumEdit(final Memory mem,
                                         final int offs,
                                         final int phisicLen,
                                         final boolean isExternal,
                                         final CobolVar value,
                                         final int[] szDim,
                                         final int[] nDim,
                                         final String name,
                                         final boolean pComma,
                                         final String picture,
                                         final boolean blankWhenZero,
                                         final char currChar) {
    PicNumEdit Return;
    if (isExternal) {
      if ((Return = getExtNumEdit(name,
                                  (class$com$veltera$types_n$PicNumEdit == null ?
                                   (class$com$veltera$types_n$PicNumEdit = class$(
          "com.veltera.types_n.PicNumEdit")) : class$com$veltera$types_n$PicNumEdit).getName(),
                                  phisicLen)) == null) {
        Return = new PicNumEdit(mem,
                                offs,
                                phisicLen,
                                szDim,
                                nDim,
                                name,
                                picture,
                                pComma,
                                blankWhenZero,
                                currChar);
        setExt(name, Return);
        if (value != null)
          value.moveToTable(Return,
                            nDim != null ? new int[nDim.length] : null,
                            nDim,
                            0);
      }
    }
    else {
      Return = new PicNumEdit(mem,
                              offs,
                              phisicLen,
                              szDim,
                              nDim,
                              name,
                              picture,
                              pComma,
                              blankWhenZero,
                              currChar);
      if (value != null)
        value.moveToTable(Return,
                          nDim != null ? new int[nDim.length] : null,
                          nDim,
                          0);
    }
    return Return;
  }

  public static PicX getVarAlphaEdit(final CobolVar parent,
                                     final int offs,
                                     final int phisicLen,
                                     final boolean isExternal,
                                     final CobolVar value,
                                     final int[] szDim,
                                     final int[] nDim,
                                     final String name,
                                     final boolean pComma,
                                     final String picture) {
    if (isExternal)
        throw new VelteraRuntimeException(3,
                                          "Invalid external variable:" + name);
    PicX Return = new PicAlphaEdit(parent,
                                   offs,
                                   phisicLen,
                                   szDim,
                                   nDim,
                                   name,
                                   picture,
                                   pComma);
    if (value != null)
        value.moveToTable(Return,
                          nDim != null ? new int[nDim.length] : null,
                          nDim,
                          0);
    return Return;
  }

  public static PicX getVarAlphaEdit(final Memory mem,
                                     final int offs,
                                     final int phisicLen,
                                     final boolean isExternal,
                                     final CobolVar value,
                                     final int[] szDim,
                                     final int[] nDim,
                                     final String name,
                                     final boolean pComma,
                                     final String picture) {
    PicX Return;
    if (isExternal) {
      if ((Return = getExtPicX(name,
                               (class$com$veltera$types_n$PicAlphaEdit == null ?
                                (class$com$veltera$types_n$PicAlphaEdit = class$(
          "com.veltera.types_n.PicAlphaEdit")) : class$com$veltera$types_n$PicAlphaEdit).getName(),
                               phisicLen)) == null) {
        Return = new PicAlphaEdit(mem, offs, phisicLen, szDim, nDim, name, picture, pComma);
        setExt(name, Return);
        if (value != null)
          value.moveToTable(Return,
                            nDim != null ? new int[nDim.length] : null,
                            nDim,
                            0);
      }
    }
    else {
      Return = new PicAlphaEdit(mem, offs, phisicLen, szDim, nDim, name, picture, pComma);
      if (value != null)
        value.moveToTable(Return,
                          nDim != null ? new int[nDim.length] : null,
                          nDim,
                          0);
    }
    return Return;
  }

  public static PicXAnyLength getVarXAnyLength(final Memory mem,
                                               final int offs,
                                               final int phisicLen,
                                               final boolean isExternal,
                                               final CobolVar value,
                                               final int[] szDim,
                                               final int[] nDim,
                                               final String name,
                                               final boolean pComma,
                                               final boolean isJust) {
    PicXAnyLength Return;
    if (isExternal) {
      if ((Return = getExtPicXAnyLength(name,
                                        (class$com$veltera$types_n$PicXAnyLength == null ?
                                         (class$com$veltera$types_n$PicXAnyLength = class$(
          "com.veltera.types_n.PicXAnyLength")) : class$com$veltera$types_n$PicXAnyLength).getName(),
                                        phisicLen)) == null) {
        Return = new PicXAnyLength(mem, offs, phisicLen, szDim, nDim, name, pComma, isJust);
        setExt(name, Return);
        if (value != null)
          value.moveToTable(Return,
                            nDim != null ? new int[nDim.length] : null,
                            nDim,
                            0);
      }
    }
    else {
      Return = new PicXAnyLength(mem, offs, phisicLen, szDim, nDim, name, pComma, isJust);
      if (value != null)
        value.moveToTable(Return,
                          nDim != null ? new int[nDim.length] : null,
                          nDim,
                          0);
    }
    return Return;
  }

  public static PicXAnyLength getVarXAnyLength(final CobolVar parent,
                                               final int offs,
                                               final int phisicLen,
                                               final boolean isExternal,
                                               final CobolVar value,
                                               final int[] szDim,
                                               final int[] nDim,
                                               final String name,
                                               final boolean pComma,
                                               final boolean isJust) {
    if (isExternal)
        throw new VelteraRuntimeException(3,
                                          "Invalid external variable:" + name);
    PicXAnyLength Return = new PicXAnyLength(parent,
                                             offs,
                                             phisicLen,
                                             szDim,
                                             nDim,
                                             name,
                                             pComma,
                                             isJust);
    if (value != null)
        value.moveToTable(Return,
                          nDim != null ? new int[nDim.length] : null,
                          nDim,
                          0);
    return Return;
  }

  public static PicX getVarAlphanum(final Memory mem,
                                    final int offs,
                                    final int phisicLen,
                                    final boolean isExternal,
                                    final CobolVar value,
                                    final int[] szDim,
                                    final int[] nDim,
                                    final String name,
                                    final boolean pComma,
                                    final boolean isJust) {
    PicX Return;
    // Unlike the edited and any-length variants, which hand back the registered instance itself,
    // this always builds a new PicX on the caller's mem and offs. When the name is already
    // registered, useMemoryOf points that new object at the registered variable's storage. The
    // caller gets a distinct object sharing the same bytes, and VALUE is not applied again.
    Return = new PicX(mem, offs, phisicLen, szDim, nDim, name, pComma, isJust);
    if (isExternal) {
      // The lookup passes the PicX class name, so an entry registered by another class under this
      // name fails the check in getExt.
      CobolVar o = getExtPicX(name,
                              (class$com$veltera$types_n$PicX == null ?
                               (class$com$veltera$types_n$PicX = class$("com.veltera.types_n.PicX")) :
                               class$com$veltera$types_n$PicX).getName(),
                              phisicLen);
      if (o == null) {
        setExt(name, Return);
        if (value != null)
          value.moveToTable(Return,
                            nDim != null ? new int[nDim.length] : null,
                            nDim,
                            0);
      }else
          Return.useMemoryOf(o);
     }
    else  {
      if (value != null)
        value.moveToTable(Return,
                          nDim != null ? new int[nDim.length] : null,
                          nDim,
                          0);
    }
      return Return;
  }

  public static PicX getVarAlphanum(final CobolVar parent,
                                    final int offs,
                                    final int phisicLen,
                                    final boolean isExternal,
                                    final CobolVar value,
                                    final int[] szDim,
                                    final int[] nDim,
                                    final String name,
                                    final boolean pComma,
                                    final boolean isJust) {
    if (isExternal)
        throw new VelteraRuntimeException(3,
                                          "Invalid external variable:" + name);
    PicX Return = new PicX(parent, offs, phisicLen, szDim, nDim, name, pComma, isJust);
    if (value != null)
        value.moveToTable(Return,
                          nDim != null ? new int[nDim.length] : null,
                          nDim,
                          0);
    return Return;
  }

  public static PicXF getVarAlphaFast(final Memory mem,
                                      final int offs,
                                      final int phisicLen,
                                      final boolean isExternal,
                                      final CobolVar value,
                                      final int[] szDim,
                                      final int[] nDim,
                                      final String name,
                                      final boolean pComma,
                                      final boolean isJust) {
    // Follows the same pattern as getVarAlphanum: a new PicXF object that shares the registered
    // variable's storage when the name is already external.
    PicXF Return = new PicXF(mem, offs, phisicLen, szDim, nDim, name, pComma, isJust);
    if (isExternal) {
      CobolVar o = getExtPicX(name,
                                (class$com$veltera$types_n$PicXF == null ?
                                 (class$com$veltera$types_n$PicXF = class$(
          "com.veltera.types_n.PicXF")) : class$com$veltera$types_n$PicXF).getName(),
                                phisicLen);
      if (o == null) {
        setExt(name, Return);
        if (value != null)
          value.moveToTable(Return,
                            nDim != null ? new int[nDim.length] : null,
                            nDim,
                            0);
      }
      else

          Return.useMemoryOf(o);
      }
    else {
      if (value != null)
          value.moveToTable(Return,
                            nDim != null ? new int[nDim.length] : null,
                            nDim,
                            0);
    }
    return Return;
  }

  public static PicXF getVarAlphaFast(final CobolVar parent,
                                      final int offs,
                                      final int phisicLen,
                                      final boolean isExternal,
                                      final CobolVar value,
                                      final int[] szDim,
                                      final int[] nDim,
                                      final String name,
                                      final boolean pComma,
                                      final boolean isJust) {
    if (isExternal)
        throw new VelteraRuntimeException(3,
                                          "Invalid external variable:" + name);
    PicXF Return = new PicXF(parent,
                             offs,
                             phisicLen,
                             szDim,
                             nDim,
                             name,
                             pComma,
                             isJust);
    if (value != null)
        value.moveToTable(Return,
                          nDim != null ? new int[nDim.length] : null,
                          nDim,
                          0);
    return Return;
 }

}
