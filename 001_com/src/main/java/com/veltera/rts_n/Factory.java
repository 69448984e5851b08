/*
 * Builds the runtime's data items, memory areas, literals and files, and runs program calls,
 * threads and environment access for generated programs. Each context keeps its state in a
 * FactoryData that get() creates on first use. Every factory reads it: externals and external
 * files are looked up there by name, so a second declaration reuses the first one's object or
 * storage. The call table and active-call stack in its thread-depending data drive call, cancel
 * and stopRun. The getVar* factories come in pairs: the Memory form may create or reuse an
 * external, while the parent form places a child item over a parent and refuses externals; both
 * copy any initial value in through moveToTable. The cp, sps, lvs, hvs, fl and cmp helpers work
 * directly on Memory bytes at caller-checked offsets.
 */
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
import com.veltera.types_n.Pic9Comp_4;
import com.veltera.types_n.PicDisplay;
import com.veltera.types_n.PicDisplayLZ;
import com.veltera.types_n.Pic9Comp_2;
import com.veltera.types_n.Pic9Comp_3;
import com.veltera.types_n.Pic9Comp_5;
import com.veltera.types_n.Pic9Comp_6;
import com.veltera.types_n.Pic9Comp_9;
import com.veltera.types_n.PicNativeDouble;
import com.veltera.types_n.PicNativeFloat;
import com.veltera.types_n.Pic9Comp_1;
import com.veltera.types_n.Pic9Comp_N;
import com.veltera.types_n.Pic9Comp_X;
import com.veltera.types_n.PicInt;
import com.veltera.types_n.PicIntLE;
import com.veltera.types_n.PicLong;
import com.veltera.types_n.PicLongLE;
import com.veltera.types_n.PicShort;
import com.veltera.types_n.PicShortLE;
import com.veltera.rts.EntryPoint;
import com.veltera.rts.EntryPointResident;
import com.veltera.rts.IsResident;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.ThreadDependingData;
import com.veltera.rts.WithEntryPoints;
import com.veltera.types_n.LiteralAll;
import com.veltera.types_n.LiteralAllN;
import com.veltera.types_n.NumericLiteralAll;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Locale;
import java.util.ResourceBundle;
import com.veltera.gui.GuiFactory;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.CallBiStack;
import com.veltera.rts.CallOverflowException;
import com.veltera.rts.CurrentDate;
import com.veltera.rts.EntryPointInitial;
import com.veltera.rts.IsInitial;
import com.veltera.rts.IsRemote;
import com.veltera.rts.StopRunException;
import com.veltera.son.DynamicCall;
import java.io.IOException;
import java.util.GregorianCalendar;
import java.util.Iterator;
import com.veltera.io.CobolFile;
import com.veltera.io.CobolSort;
import com.veltera.io.GenericFile;
import com.veltera.io.IndexFile;
import com.veltera.io.LineSeqFile;
import com.veltera.io.LineSequentialDFile;
import com.veltera.io.PrinterFile;
import com.veltera.io.RelativeDFile;
import com.veltera.io.SequentialDFile;
import com.veltera.io.StringFile;
import com.veltera.lib.C$KEYSTROKE;
import com.veltera.rts.AcceptException;
import com.veltera.rts.CallRun;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.Monitor;
import com.veltera.rts.MonitorNotifier;
import com.veltera.rts.Version;
import com.veltera.types.CobolNum;
import java.util.Enumeration;
import java.util.StringTokenizer;
import com.veltera.rts.AsKill;
import com.veltera.rts.ThreadException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Factory of the runtime variables and memory areas.
 * It contains constants definitions, field initializations and utility methods.
 */

@SuppressWarnings("deprecation")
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
   * Length of each of the spaces, lowValues and highValues arrays allocated in the static block
   * below, so each holds 1024 bytes.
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
    // Runs after SPACE has been set, because static initializers run in textual order; placed
    // above the SPACE declaration, this block would copy a zero byte into spaces. lowValues is
    // only allocated here, so it keeps the zero bytes every new Java byte array starts with.
    int i = 0;
    spaces    = new byte[CONST_LEN];
    lowValues = new byte[CONST_LEN];
    highValues = new byte[CONST_LEN];
    // Walks from the last index down to 0. Every element of spaces receives SPACE and every
    // element of highValues receives 0xFF, as the field comment requires.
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
    // The code prefix selects where program classes are loaded from. An unset property yields the
    // empty string, so the comparison below always gets a non-null argument.
    String fp = Config.getProperty(".code_prefix", "");
    FactoryData myProp = get();
    // A new CallLoader is made only when the prefix differs from the one recorded with the current
    // loader. Repeated calls with an unchanged prefix return the same loader object.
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
    // First access in this context creates the FactoryData, registers it in VelteraSystem, and
    // reads three settings once. Later calls return the same object and do not reread Config, so
    // property changes made after this point do not affect these flags.
    if (Return == null) {
      VelteraSystem.set(
          class$com$veltera$rts$FactoryData == null ?
          (class$com$veltera$rts$FactoryData = class$("com.veltera.rts.FactoryData")) : class$com$veltera$rts$FactoryData,
          Return = new FactoryData());
      // Read under two property names, with the second name as an alternative key. When true, call
      // finalizes a program every time it returns, including when it returns by throwing.
      Return.closeOnExit = Config.getProperty(".file.close_on_exit",
          ".close_on_exit", false);
      // The flag is inverted from the property. Recursion data is global by default, so
      // recurDataLocal stays false unless .recursion_data_global is set to false. When it is true,
      // call creates a fresh instance for a program that is already on the active-call stack.
      Return.recurDataLocal = !Config.getProperty(".recursion_data_global", true);
      // Read once per context; isDPC returns this stored value.
      Return.decimalPointIsComma = Config.getProperty(".runtime.decimal_point_is_comma",
          false);
    }

    return Return;
  }


  /**
   * Alias of get(); both return the same per-context FactoryData.
   */
  public static FactoryData getCurrent() {
    return get();
  }

  /**
   * Evaluated once when the class loads. It makes the *N factories build PicShortLE, PicIntLE or
   * PicLongLE instead of the big-endian types, and it also picks the class name those factories
   * match externals against.
   */
  public static final boolean LITTLE_ENDIAN = Config.getProperty(
      ".little_endian", Config.LITTLE_ENDIAN);


  /**
   * Copies len bytes. Lengths 0 to 16 go through the unrolled switch: each case copies one byte
   * and falls through to the next, so len 3 enters at case 3, copies three bytes and stops at the
   * break of case 0. Any other length goes to System.arraycopy, and for a negative len that call
   * throws IndexOutOfBoundsException.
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
   * Copies element by element from front to back. When src and dst are the same array and dstPos
   * is after srcPos, later reads see values this loop has already written. A len of 0 or less
   * copies nothing.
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
   * Same front-to-back element loop as the int overload, for char arrays.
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
   * Same front-to-back loop for object arrays; references are copied, so source and destination
   * then point to the same objects.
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
   * Fills from fromIdx up to but excluding toIdx. When fromIdx is not below toIdx nothing is
   * written.
   */
  public final static void myFill(byte[] src, int fromIdx, int toIdx, byte val)
      throws IndexOutOfBoundsException {
    while (fromIdx < toIdx) src[fromIdx++] = val;
  }

  /**
   * Writes the char as two bytes, high byte first, so that the range ends on a complete high-low
   * pair. For an odd count the first byte written is the low byte alone: filling 0 to 3 with
   * 0x1234 writes 0x34, 0x12, 0x34.
   */
  public final static void myFill(byte[] src, int fromIdx, int toIdx, char val)
      throws IndexOutOfBoundsException {
    // an odd length starts with the low byte alone
    if ( ( (toIdx - fromIdx) & 1) != 0) {

  // Handles the odd leading byte so that the count left for the pair loop is even.
  src[fromIdx++] = (byte) (val & 0x00ff);
    }

    // Each pass writes one full pair. With the odd byte already handled, the pairs end exactly at
    // toIdx.
    while (fromIdx < toIdx) {
      src[fromIdx++] = (byte) ( (val & 0xff00) >> 8);
      src[fromIdx++] = (byte) (val & 0x00ff);
    }
  }

  /**
   * Char-array counterpart of the byte fill; the end index is excluded.
   */
  public final static void myFill(char[] src, int fromIdx, int toIdx, char val)
      throws IndexOutOfBoundsException {
    while (fromIdx < toIdx) src[fromIdx++] = val;
  }

  /**
   * Static, so the results of prepareCallName are shared by every context and thread in the JVM
   * instead of being kept per FactoryData.
   */
  private static Hashtable callNamesCache = new Hashtable();
  /**
   * envName and envValue hold the variable chosen by displayUponEnvName and its value, for
   * acceptFromEnvName, acceptFromEnvValue and displayUponEnvValue. Being static fields, they are
   * shared by all threads.
   */
  private static String envName = null;
  private static String envValue = null;
  /**
   * Reflective handle to the debugger's setStatus method. It is looked up on the first
   * setStepIntoDebugStatus call and reused afterwards.
   */
  private static Method dbgSetStatus;
  /**
   * Each of these Class fields caches the result of class$ for one named type. A use site tests
   * for null, resolves the class once, stores it, and reuses the stored Class after that, for
   * example as the type name an external variable must match.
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
  /**
   * Key under which setSwitches stores the system-wide switch array in VelteraSystem.
   */
  static Class class$com$veltera$rts_n$Factory$Switches;
  static Class class$com$veltera$rts$CallRun;


  /**
   * Returns the named shared area from the context's sharedMem table, building it on the first
   * request. The lookup is by name only, so a later request under a known name returns the cached
   * area even when it asks for a different size.
   */
  public static Memory getSharedMem(String name, final int size) {
    Memory
    Return = (Memory)get().sharedMem.get(name);
    if (Return == null) {
      long addr = 0;
      // A comp-N item over a 4-byte non-optimized area, named T2, not external, with logical
      // length 4. It carries the address back from the called routine.
      NumericVar pnt = getVarCompN(getNotOptmzdMem(4),
                                   0,
                                   4,
                                   false,
                                   null, // value
                                   null, null,
                                   "T2", false, 0, 0, false, false, false);
      // Set to 0 first, so a routine that leaves it untouched keeps addr at 0 and the fresh-area
      // branch below is taken.
      pnt.set(0);
      try {
        // Asks a routine called "ext" plus name for the address of an existing area, passing the
        // 4-byte pointer variable. If that call throws VelteraRuntimeException, the error is
        // dropped and addr stays 0, so the request falls back to a fresh area.
        new StaticCall("ext" + name).call(new Object[] { pnt });
        // The value the routine stored, read as a long address.
        addr = pnt.tolong();
      }
      catch (VelteraRuntimeException ir) {
        ;
      }

      // A nonzero address wraps existing storage without filling it, so whatever bytes are there
      // are kept. Only a newly allocated area is cleared to zeros.
      if (addr != 0) {
        Return = Memory.getNotOptmzdMemory(addr, size);
      }
      else {
        Return = Memory.getMemory(size);
        Return.fill(0, size, (byte)0);
      }
      get().sharedMem.put(name, Return);
    }
    // From here on, the same name returns this cached area.
    return Return;
  }


  /**
   * New area filled with SPACE, the default content for alphanumeric storage.
   */
  public static Memory getMem(int size) {
    Memory Return = Memory.getMemory(size);
    Return.fill(0, size, SPACE);
    return Return;
  }

  /**
   * New area filled with the given byte instead of SPACE.
   */
  public static Memory getMem(int size, byte val) {
    Memory Return = Memory.getMemory(size);
    Return.fill(0, size, val);
    return Return;
  }

  /**
   * Same as getMem(int), but the area comes from Memory.getNotOptmzdMemory.
   */
  public static Memory getNotOptmzdMem(int size) {
    Memory Return = Memory.getNotOptmzdMemory(size);
    Return.fill(0, size, SPACE);
    return Return;
  }

  /**
   * Same as getMem(int, byte), but the area comes from Memory.getNotOptmzdMemory.
   */
  public static Memory getNotOptmzdMem(int size, byte val) {
    Memory Return = Memory.getNotOptmzdMemory(size);
    Return.fill(0, size, val);
    return Return;
  }


  /**
   * True once any factory has registered an external of this name in the current context.
   */
  public static boolean isExternal(String name) {
    return get().externVars.get(name) != null;
  }

  /**
   * Looks up an external by name. If one exists, both its class name and its getMaxLength must
   * equal the declaration's, otherwise RTE_MISMATCHED_EXTERNAL is raised naming the variable. A
   * null result means none exists yet, and the caller then creates and registers one.
   */
  private static CobolVar getExt(String name, String type, int len) {
    CobolVar Return = (CobolVar)get().externVars.get(name);
    if (Return != null) {
      if (!Return.getClass().getName().equals(
          type) ||
          Return.getMaxLength() != len) throw new VelteraRuntimeException(RTE_MISMATCHED_EXTERNAL, name);
    }
    return Return;
  }

  private static PicXAnyLength getExtPicXAnyLength(String name, String type,
      int len) {
    // Casts the looked-up external to the caller's expected type after getExt has checked its
    // class name.
    return (PicXAnyLength)getExt(name, type, len);
  }

  /**
   * National types compare against len >> 1, so a 20-byte declaration is checked against a
   * getMaxLength of 10.
   */
  private static PicNAnyLength getExtPicNAnyLength(String name, String type,
      int len) {
    return (PicNAnyLength)getExt(name, type, len >> 1);
  }

  /**
   * Same halving as for PicNAnyLength: a 30-byte PicN is checked against a length of 15.
   */
  private static PicN getExtPicN(String name, String type, int len) {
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
    return getExt(name, type, len);
  }


  /**
   * Registering a name again replaces the earlier entry in externVars.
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
    // Items placed inside a parent group cannot be external; only the Memory overloads deal with
    // externals.
    if (isExternal)
        throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
                                          "Invalid external variable:" + name);
    // The edited item lies over the parent's storage at offset offs, with phisicLen bytes per
    // occurrence.
    PicNumEdit Return = new PicNumEdit(parent,
                                       offs,
                                       phisicLen,
                                       szDim,
                                       nDim,
                                       name,
                                       picture,
                                       pComma);
    // When value is given it is moved into every occurrence. moveToTable receives a fresh index
    // array sized to the number of dimensions (null for a non-table item), nDim as the bounds, and
    // 0 as the starting level.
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
      // First declaration of this external name: the variable is created, registered and given its
      // initial value. A later declaration with the same name returns the stored object as it is,
      // without moving value in again.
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
      // Ordinary, non-external item: created over mem at offs and initialized if a value is given.
      Return = new PicNumEdit(mem, offs, phisicLen, szDim, nDim, name, picture, pComma);
      if (value != null)
        value.moveToTable(Return,
                          nDim != null ? new int[nDim.length] : null,
                          nDim,
                          0);
    }
    return Return;
  }

  /**
   * Same as the ten-argument parent form, with blankWhenZero and the currency character also
   * passed to PicNumEdit.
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
                                         final String picture,
                                         final boolean blankWhenZero,
                                         final char currChar) {
    if (isExternal)
        throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
                                          "Invalid external variable:" + name);
    // The extra arguments go straight to the PicNumEdit constructor; the initial value is applied
    // as in the shorter overload.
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

  /**
   * Memory form with blankWhenZero and currency character. External lookup, creation and
   * initial-value rules are the same as in the shorter Memory overload.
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
                                         final String picture,
                                         final boolean blankWhenZero,
                                         final char currChar) {
    PicNumEdit Return;
    // The external is matched by the PicNumEdit class name and phisicLen, so an earlier
    // declaration of this name with another length raises RTE_MISMATCHED_EXTERNAL.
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

  /**
   * Alphanumeric-edited item: the object built is a PicAlphaEdit, returned as a PicX.
   */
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
        throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
                                          "Invalid external variable:" + name);
    // pComma is passed along with the picture string to the PicAlphaEdit constructor.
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

  /**
   * Memory form of the alphanumeric-edited factory; it can create or reuse an external.
   */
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
      // The external is matched by the PicAlphaEdit class name, so an earlier plain PicX with the
      // same name raises RTE_MISMATCHED_EXTERNAL.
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

  /**
   * PicXAnyLength over a memory area; an external is created once and returned as stored on later
   * declarations.
   */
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
      // Lookup by the PicXAnyLength class name and the full phisicLen, without the halving applied
      // to national types.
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
    // Parent form: external declarations are refused with RTE_INTERNAL_ERROR.
    if (isExternal)
        throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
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

  /**
   * Unlike most factories here, this one always creates the PicX first. For an existing external,
   * the new object is pointed at the first declaration's storage through useMemoryOf and returned,
   * so each program gets its own PicX over shared bytes. Only the first declaration moves value
   * in.
   */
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
    Return = new PicX(mem, offs, phisicLen, szDim, nDim, name, pComma, isJust);
    // The lookup is by the PicX class name and phisicLen; a mismatch raises
    // RTE_MISMATCHED_EXTERNAL before any sharing happens.
    if (isExternal) {
      CobolVar o = getExtPicX(name,
                              (class$com$veltera$types_n$PicX == null ?
                               (class$com$veltera$types_n$PicX = class$("com.veltera.types_n.PicX")) :
                               class$com$veltera$types_n$PicX).getName(),
                              phisicLen);
      // No earlier external with this name: this new PicX becomes the registered one.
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

  /**
   * Parent form of the alphanumeric factory; externals are refused.
   */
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
        throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
                                          "Invalid external variable:" + name);
    PicX Return = new PicX(parent, offs, phisicLen, szDim, nDim, name, pComma, isJust);
    if (value != null)
        value.moveToTable(Return,
                          nDim != null ? new int[nDim.length] : null,
                          nDim,
                          0);
    return Return;
  }

  /**
   * Same sharing scheme as getVarAlphanum, for PicXF. The lookup goes through getExtPicX with the
   * PicXF class name, so a PicXF external matches only an earlier PicXF.
   */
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
    // Created before the external check so that, when one exists, it can adopt the existing
    // storage through useMemoryOf.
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

  /**
   * Parent form of PicXF; externals are refused.
   */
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
        throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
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



	/**
	 * National any-length item. The external check halves phisicLen, as getExtPicNAnyLength does.
	 */
	public static PicNAnyLength getVarNAnyLength(Memory mem, int offs,
			int phisicLen, boolean isExternal, CobolVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, boolean isJust) {
		PicNAnyLength Return;
		if (isExternal) {
			// On a first declaration, setExt and the assignment happen in one expression, so the
			// registered object is the one returned.
			Return = Factory.getExtPicNAnyLength(name,
					PicNAnyLength.class.getName(), phisicLen);
			if (Return == null) {
				setExt(name, Return = new PicNAnyLength(mem, offs, phisicLen,
						szDim, nDim, name, pComma, isJust));
				if (value != null) {
					value.moveToTable(Return, nDim != null ? new int[nDim.length]
							: null, nDim, 0);
				}
			}
		} else {
			Return = new PicNAnyLength(mem, offs, phisicLen, szDim, nDim, name,
					pComma, isJust);
			if (value != null) {
				value.moveToTable(Return, nDim != null ? new int[nDim.length]
						: null, nDim, 0);
			}
		} // if
		return Return;
	}

	/**
	 * Parent form of the national any-length item; externals are refused.
	 */
	public static PicNAnyLength getVarNAnyLength(CobolVar parent, int offs,
			int phisicLen, boolean isExternal, CobolVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, boolean isJust) {
		if (isExternal) {
			throw (new VelteraRuntimeException(RTE_INTERNAL_ERROR,
					"Invalid external variable:" + name));
		} // if
		PicNAnyLength Return = new PicNAnyLength(parent, offs, phisicLen,
				szDim, nDim, name, pComma, isJust);
		if (value != null) {
			value.moveToTable(Return,
					nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * National item. The external check uses half of phisicLen, so a 20-byte item is matched
	 * against a stored length of 10.
	 */
	public static PicN getVarNational(Memory mem, int offs, int phisicLen,
			boolean isExternal, CobolVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, boolean isJust) {
		PicN Return;
		if (isExternal) {
			Return = Factory.getExtPicN(name, PicN.class.getName(), phisicLen);
			if (Return == null) {
				setExt(name, Return = new PicN(mem, offs, phisicLen, szDim,
						nDim, name, pComma, isJust));
				if (value != null) {
					value.moveToTable(Return, nDim != null ? new int[nDim.length]
							: null, nDim, 0);
				}
			}
		} else {
			Return = new PicN(mem, offs, phisicLen, szDim, nDim, name, pComma,
					isJust);
			if (value != null) {
				value.moveToTable(Return, nDim != null ? new int[nDim.length]
						: null, nDim, 0);
			}
		} // if
		return Return;
	}

	/**
	 * Parent form of the national item; externals are refused.
	 */
	public static PicN getVarNational(CobolVar parent, int offs,
			int phisicLen, boolean isExternal, CobolVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, boolean isJust) {
		if (isExternal) {
			throw (new VelteraRuntimeException(RTE_INTERNAL_ERROR,
					"Invalid external variable:" + name));
		} // if
		PicN Return = new PicN(parent, offs, phisicLen,
				szDim, nDim, name, pComma, isJust);
		if (value != null) {
			value.moveToTable(Return,
					nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * Display numeric item. PicDisplay receives the integer digit count logicLen - decimals and
	 * the decimal count, so logicLen 7 with 2 decimals gives 5 integer digits. The Acu, 1 and MF
	 * overloads differ only in the 0, 1 or 2 passed as the ninth constructor argument. phisicLen
	 * enters only the external length check.
	 */
	public static NumericVar getVarDisplayAcu(Memory mem, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen,
			int decimals, boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading) {
		NumericVar Return;
		if (isExternal) {
			// Externals are matched by the PicDisplay class name, so display items created by the
			// Acu, 1 and MF factories under one name match each other's type.
			Return = Factory.getExtNumVar(name, PicDisplay.class.getName(), phisicLen);
			if (Return == null) {
				setExt(name, Return = new PicDisplay(mem, offs, logicLen
						- decimals, decimals, isSigned, szDim, nDim, name,
						0, isSignSeparated, isSignLeading,
						pComma));
				if (value != null) {
					value.moveToTable(Return, nDim != null ? new int[nDim.length]
							: null, nDim, 0);
				}
			}
		} else {
			// Non-external path: the constant 0 selects this overload's variant in PicDisplay.
			Return = new PicDisplay(mem, offs, logicLen - decimals, decimals,
					isSigned, szDim, nDim, name, 0,
					isSignSeparated, isSignLeading, pComma);
			if (value != null) {
				value.moveToTable(Return, nDim != null ? new int[nDim.length]
						: null, nDim, 0);
			}
		} // if
		return Return;
	}

	/**
	 * Parent form with the constant 0; externals are refused.
	 */
	public static NumericVar getVarDisplayAcu(CobolVar parent, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen,
			int decimals, boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading) {
		if (isExternal) {
			throw (new VelteraRuntimeException(RTE_INTERNAL_ERROR,
					"Invalid external variable:" + name));
		} // if
		NumericVar Return = new PicDisplay(parent, offs, logicLen - decimals,
				decimals, isSigned, szDim, nDim, name, 0,
				isSignSeparated, isSignLeading, pComma);
		if (value != null) {
			value.moveToTable(Return,
					nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * Identical to getVarDisplayAcu except for the constant 1 passed to PicDisplay.
	 */
	public static NumericVar getVarDisplay1(Memory mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar Return;
		if (isExternal) {
			Return = Factory.getExtNumVar(name, PicDisplay.class.getName(), phisicLen);
			if (Return == null) {
				setExt(name, Return = new PicDisplay(mem, offs, logicLen
						- decimals, decimals, isSigned, szDim, nDim, name,
						1, isSignSeparated, isSignLeading, pComma));
				if (value != null) {
					value.moveToTable(Return, nDim != null ? new int[nDim.length]
							: null, nDim, 0);
				}
			}
		} else {
			Return = new PicDisplay(mem, offs, logicLen - decimals, decimals,
					isSigned, szDim, nDim, name, 1,
					isSignSeparated, isSignLeading, pComma);
			if (value != null) {
				value.moveToTable(Return, nDim != null ? new int[nDim.length]
						: null, nDim, 0);
			}
		} // if
		return Return;
	}

	public static NumericVar getVarDisplay1(CobolVar parent, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen,
			int decimals, boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading) {
		if (isExternal) {
			throw (new VelteraRuntimeException(RTE_INTERNAL_ERROR,
					"Invalid external variable:" + name));
		} // if
		NumericVar Return = new PicDisplay(parent, offs, logicLen - decimals,
				decimals, isSigned, szDim, nDim, name, 1,
				isSignSeparated, isSignLeading, pComma);
		if (value != null) {
			value.moveToTable(Return,
					nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * Identical to getVarDisplayAcu except for the constant 2 passed to PicDisplay.
	 */
	public static NumericVar getVarDisplayMF(Memory mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar Return;
		if (isExternal) {
			Return = Factory.getExtNumVar(name, PicDisplay.class.getName(), phisicLen);
			if (Return == null) {
				setExt(name, Return = new PicDisplay(mem, offs, logicLen
						- decimals, decimals, isSigned, szDim, nDim, name,
						2, isSignSeparated, isSignLeading,
						pComma));
				if (value != null) {
					value.moveToTable(Return, nDim != null ? new int[nDim.length]
							: null, nDim, 0);
				}
			}
		} else {
			Return = new PicDisplay(mem, offs, logicLen - decimals, decimals,
					isSigned, szDim, nDim, name, 2,
					isSignSeparated, isSignLeading, pComma);
			if (value != null) {
				value.moveToTable(Return, nDim != null ? new int[nDim.length]
						: null, nDim, 0);
			}
		} // if
		return Return;
	}

	public static NumericVar getVarDisplayMF(CobolVar parent, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen,
			int decimals, boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading) {
		if (isExternal) {
			throw (new VelteraRuntimeException(RTE_INTERNAL_ERROR,
					"Invalid external variable:" + name));
		} // if
		NumericVar Return = new PicDisplay(parent, offs, logicLen - decimals,
				decimals, isSigned, szDim, nDim, name, 2,
				isSignSeparated, isSignLeading, pComma);
		if (value != null) {
			value.moveToTable(Return,
					nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * Same as getVarDisplayAcu but builds PicDisplayLZ. Externals are matched by the PicDisplayLZ
	 * class name, so a PicDisplay and a PicDisplayLZ under one name raise RTE_MISMATCHED_EXTERNAL.
	 */
	public static NumericVar getVarDisplayAcuLZ(Memory mem, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen,
			int decimals, boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading) {
		NumericVar Return;
		if (isExternal) {
			Return = Factory.getExtNumVar(name, PicDisplayLZ.class.getName(), phisicLen);
			if (Return == null) {
				setExt(name, Return = new PicDisplayLZ(mem, offs, logicLen
						- decimals, decimals, isSigned, szDim, nDim, name,
						0, isSignSeparated, isSignLeading,
						pComma));
				if (value != null) {
					value.moveToTable(Return, nDim != null ? new int[nDim.length]
							: null, nDim, 0);
				}
			}
		} else {
			Return = new PicDisplayLZ(mem, offs, logicLen - decimals, decimals,
					isSigned, szDim, nDim, name, 0,
					isSignSeparated, isSignLeading, pComma);
			if (value != null) {
				value.moveToTable(Return, nDim != null ? new int[nDim.length]
						: null, nDim, 0);
			}
		} // if
		return Return;
	}

	public static NumericVar getVarDisplayAcuLZ(CobolVar parent, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen,
			int decimals, boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading) {
		if (isExternal) {
			throw (new VelteraRuntimeException(RTE_INTERNAL_ERROR,
					"Invalid external variable:" + name));
		} // if
		NumericVar Return = new PicDisplayLZ(parent, offs, logicLen - decimals,
				decimals, isSigned, szDim, nDim, name, 0,
				isSignSeparated, isSignLeading, pComma);
		if (value != null) {
			value.moveToTable(Return,
					nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * PicDisplayLZ with the constant 1.
	 */
	public static NumericVar getVarDisplay1LZ(Memory mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar Return;
		if (isExternal) {
			Return = Factory.getExtNumVar(name, PicDisplayLZ.class.getName(), phisicLen);
			if (Return == null) {
				setExt(name, Return = new PicDisplayLZ(mem, offs, logicLen
						- decimals, decimals, isSigned, szDim, nDim, name,
						1, isSignSeparated, isSignLeading, pComma));
				if (value != null) {
					value.moveToTable(Return, nDim != null ? new int[nDim.length]
							: null, nDim, 0);
				}
			}
		} else {
			Return = new PicDisplayLZ(mem, offs, logicLen - decimals, decimals,
					isSigned, szDim, nDim, name, 1,
					isSignSeparated, isSignLeading, pComma);
			if (value != null) {
				value.moveToTable(Return, nDim != null ? new int[nDim.length]
						: null, nDim, 0);
			}
		} // if
		return Return;
	}

	public static NumericVar getVarDisplay1LZ(CobolVar parent, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen,
			int decimals, boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading) {
		if (isExternal) {
			throw (new VelteraRuntimeException(RTE_INTERNAL_ERROR,
					"Invalid external variable:" + name));
		} // if
		NumericVar Return = new PicDisplayLZ(parent, offs, logicLen - decimals,
				decimals, isSigned, szDim, nDim, name, 1,
				isSignSeparated, isSignLeading, pComma);
		if (value != null) {
			value.moveToTable(Return,
					nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * PicDisplayLZ with the constant 2.
	 */
	public static NumericVar getVarDisplayMFLZ(Memory mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar Return;
		if (isExternal) {
			Return = Factory.getExtNumVar(name, PicDisplayLZ.class.getName(), phisicLen);
			if (Return == null) {
				setExt(name, Return = new PicDisplayLZ(mem, offs, logicLen
						- decimals, decimals, isSigned, szDim, nDim, name,
						2, isSignSeparated, isSignLeading,
						pComma));
				if (value != null) {
					value.moveToTable(Return, nDim != null ? new int[nDim.length]
							: null, nDim, 0);
				}
			}
		} else {
			Return = new PicDisplayLZ(mem, offs, logicLen - decimals, decimals,
					isSigned, szDim, nDim, name, 2,
					isSignSeparated, isSignLeading, pComma);
			if (value != null) {
				value.moveToTable(Return, nDim != null ? new int[nDim.length]
						: null, nDim, 0);
			}
		} // if
		return Return;
	}

	public static NumericVar getVarDisplayMFLZ(CobolVar parent, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen,
			int decimals, boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading) {
		if (isExternal) {
			throw (new VelteraRuntimeException(RTE_INTERNAL_ERROR,
					"Invalid external variable:" + name));
		} // if
		NumericVar Return = new PicDisplayLZ(parent, offs, logicLen - decimals,
				decimals, isSigned, szDim, nDim, name, 2,
				isSignSeparated, isSignLeading, pComma);
		if (value != null) {
			value.moveToTable(Return,
					nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * Binary item built as Pic9Comp_4 from phisicLen, the sign flag, the integer digit count
	 * logicLen - decimals and the decimals. lenInBytes is passed through; the overloads without
	 * that parameter pass false.
	 */
	public static NumericVar getVarBinary(Memory mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading,
			boolean lenInBytes) {
		NumericVar Return;
		if (isExternal) {
			// Matched by the Pic9Comp_4 class name and phisicLen.
			Return = Factory.getExtNumVar(name, Pic9Comp_4.class.getName(), phisicLen);
			if (Return == null) {
				setExt(name, Return = new Pic9Comp_4(mem, offs, phisicLen,
						isSigned, logicLen - decimals, decimals, szDim, nDim,
						name, pComma, lenInBytes));
				if (value != null) {
					value.moveToTable(Return, nDim != null ? new int[nDim.length]
							: null, nDim, 0);
				}
			}
		} else {
			Return = new Pic9Comp_4(mem, offs, phisicLen, isSigned, logicLen
					- decimals, decimals, szDim, nDim, name, pComma, lenInBytes);
			if (value != null) {
				value.moveToTable(Return, nDim != null ? new int[nDim.length]
						: null, nDim, 0);
			}
		} // if
		return Return;
	}

	/**
	 * Parent form of the binary item with lenInBytes; externals are refused.
	 */
	public static NumericVar getVarBinary(CobolVar parent, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen,
			int decimals, boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading, boolean lenInBytes) {
		if (isExternal) {
			throw (new VelteraRuntimeException(RTE_INTERNAL_ERROR,
					"Invalid external variable:" + name));
		} // if
		NumericVar Return = new Pic9Comp_4(parent, offs, phisicLen,
				isSigned, logicLen - decimals, decimals, szDim, nDim,
				name, pComma, lenInBytes);
		if (value != null) {
			value.moveToTable(Return,
					nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * Same as the lenInBytes overload with false for that flag.
	 */
	public static NumericVar getVarBinary(Memory mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar Return;
		if (isExternal) {
			Return = Factory.getExtNumVar(name, Pic9Comp_4.class.getName(), phisicLen);
			if (Return == null) {
				setExt(name, Return = new Pic9Comp_4(mem, offs, phisicLen,
						isSigned, logicLen - decimals, decimals, szDim, nDim,
						name, pComma, false));
				if (value != null) {
					value.moveToTable(Return, nDim != null ? new int[nDim.length]
							: null, nDim, 0);
				}
			}
		} else {
			Return = new Pic9Comp_4(mem, offs, phisicLen, isSigned, logicLen
					- decimals, decimals, szDim, nDim, name, pComma, false);
			if (value != null) {
				value.moveToTable(Return, nDim != null ? new int[nDim.length]
						: null, nDim, 0);
			}
		} // if
		return Return;
	}

	/**
	 * Parent form with false for lenInBytes; externals are refused.
	 */
	public static NumericVar getVarBinary(CobolVar parent, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen,
			int decimals, boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading) {
		if (isExternal) {
			throw (new VelteraRuntimeException(RTE_INTERNAL_ERROR,
					"Invalid external variable:" + name));
		} // if
		NumericVar Return = new Pic9Comp_4(parent, offs, phisicLen,
				isSigned, logicLen - decimals, decimals, szDim, nDim,
				name, pComma, false);
		if (value != null) {
			value.moveToTable(Return,
					nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}



	// lazily resolved classes whose names identify the type of external variables
	
    public static NumericVar getVarNativeBinary(Memory memArea,
            int memOffset,
            int memSize,
            boolean isExternal,
            NumericVar value,
            int [] dimensions,
            int [] dimSizes,
            String externalName,
            boolean hasComma,
            int totalLength,
            int decimalsLength,
            boolean isNumericSigned,
            boolean isSignSeparate,
            boolean isSignLeading,
            boolean useBytes) {
        
        // Native binary item: a Pic9Comp_5 built with the same layout arguments as getVarBinary.
        // Externals are matched by the Pic9Comp_5 class name and memSize, and useBytes reaches the
        // constructor as its last argument.
        NumericVar var;
        if (isExternal) {            
            var = getExtNumVar(externalName, 
                    (class$com$veltera$types_n$Pic9Comp_5 == null ? class$com$veltera$types_n$Pic9Comp_5 = Factory.class$("com.veltera.types_n.Pic9Comp_5") : class$com$veltera$types_n$Pic9Comp_5).getName(),
                    memSize);
            if (var == null) {
                var = new Pic9Comp_5(memArea,
                        memOffset,
                        memSize,
                        isNumericSigned,
                        totalLength-decimalsLength,
                        decimalsLength,
                        dimensions,
                        dimSizes,
                        externalName,
                        hasComma,
                        useBytes);
                setExt(externalName, var);
                if (value != null) {
                    value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
                }
            }
        } else {        
            var = new Pic9Comp_5(memArea,
                    memOffset,
                    memSize,
                    isNumericSigned,
                    totalLength-decimalsLength,
                    decimalsLength,
                    dimensions, 
                    dimSizes,
                    externalName,
                    hasComma,
                    useBytes);
            if (value != null) {
                value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
            }
        }
        return var;
    }

    public static NumericVar getVarNativeBinary(CobolVar parentVar,
            int memOffset,
            int memSize,
            boolean isExternal,
            NumericVar value,
            int [] dimensions,
            int [] dimSizes,
            String externalName,
            boolean hasComma,
            int totalLength,
            int decimalsLength,
            boolean isNumericSigned,
            boolean isSignSeparate,
            boolean isSignLeading,
            boolean useBytes) {        
        
        NumericVar var;
        if (isExternal) {            
             // Parent form: an external declaration raises RTE_INTERNAL_ERROR with the external
             // name.
             throw new VelteraRuntimeException(RTE_INTERNAL_ERROR, "Invalid external variable:"+externalName);
        } else {        
            var = new Pic9Comp_5(parentVar,
                    memOffset,
                    memSize,
                    isNumericSigned,
                    totalLength-decimalsLength,
                    decimalsLength,
                    dimensions, 
                    dimSizes,
                    externalName,
                    hasComma,
                    useBytes);
            if (value != null) {
                value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
            }
        }
        return var;
    }
    
    
    /**
     * Native binary overload without useBytes; it passes false in its place.
     */
    public static NumericVar getVarNativeBinary(Memory memArea,
            int memOffset,
            int memSize,
            boolean isExternal,
            NumericVar value,
            int [] dimensions,
            int [] dimSizes,
            String externalName,
            boolean hasComma,
            int totalLength,
            int decimalsLength,
            boolean isNumericSigned,
            boolean isSignSeparate,
            boolean isSignLeading) {
        
        NumericVar var;
        if (isExternal) {            
            var = getExtNumVar(externalName, 
                    (class$com$veltera$types_n$Pic9Comp_5 == null ? class$com$veltera$types_n$Pic9Comp_5 = Factory.class$("com.veltera.types_n.Pic9Comp_5") : class$com$veltera$types_n$Pic9Comp_5).getName(),
                    memSize);
            if (var == null) {
                var = new Pic9Comp_5(memArea,
                        memOffset,
                        memSize,
                        isNumericSigned,
                        totalLength-decimalsLength,
                        decimalsLength,
                        dimensions,
                        dimSizes,
                        externalName,
                        hasComma,
                        false);
                setExt(externalName, var);
                if (value != null) {
                    value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
                }
            }
        } else {        
            var = new Pic9Comp_5(memArea,
                    memOffset,
                    memSize,
                    isNumericSigned,
                    totalLength-decimalsLength,
                    decimalsLength,
                    dimensions, 
                    dimSizes,
                    externalName,
                    hasComma,
                    false);
            if (value != null) {
                value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
            }
        }
        return var;
    }

    /**
     * Parent form without useBytes, passing false; externals are refused.
     */
    public static NumericVar getVarNativeBinary(CobolVar parentVar,
            int memOffset,
            int memSize,
            boolean isExternal,
            NumericVar value,
            int [] dimensions,
            int [] dimSizes,
            String externalName,
            boolean hasComma,
            int totalLength,
            int decimalsLength,
            boolean isNumericSigned,
            boolean isSignSeparate,
            boolean isSignLeading) {        
        
        NumericVar var;
        if (isExternal) {            
             throw new VelteraRuntimeException(RTE_INTERNAL_ERROR, "Invalid external variable:"+externalName);
        } else {        
            var = new Pic9Comp_5(parentVar,
                    memOffset,
                    memSize,
                    isNumericSigned,
                    totalLength-decimalsLength,
                    decimalsLength,
                    dimensions, 
                    dimSizes,
                    externalName,
                    hasComma,
                    false);
            if (value != null) {
                value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
            }
        }
        return var;
    }
    
    public static NumericVar getVarFloat(Memory memArea,
            int memOffset,
            int memSize,
            boolean isExternal,
            NumericVar value,
            int [] dimensions,
            int [] dimSizes,
            String externalName,
            boolean hasComma,
            int totalLength,
            int decimalsLength,
            boolean isNumericSigned,
            boolean isSignSeparate,
            boolean isSignLeading) {
        
        // Single-precision item. PicNativeFloat always receives a storage length of 4, not
        // memSize; memSize enters only the external length check.
        NumericVar var;
        if (isExternal) {            
            var = getExtNumVar(externalName, 
                    (class$com$veltera$types_n$PicNativeFloat == null ? class$com$veltera$types_n$PicNativeFloat = Factory.class$("com.veltera.types_n.PicNativeFloat") : class$com$veltera$types_n$PicNativeFloat).getName(),
                    memSize);
            if (var == null) {
                var = new PicNativeFloat(memArea,
                        memOffset,
                        4,
                        dimensions,
                        dimSizes,
                        externalName,
                        hasComma);
                setExt(externalName, var);
                if (value != null) {
                    value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
                }
            }
        } else {        
            // Non-external path with the same fixed length 4.
            var = new PicNativeFloat(memArea,
                    memOffset,
                    4,
                    dimensions, 
                    dimSizes,
                    externalName,
                    hasComma);
            if (value != null) {
                value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
            }
        }
        return var;
    }
    
    /**
     * Parent form of the float item; externals are refused.
     */
    public static NumericVar getVarFloat(CobolVar parentVar,
            int memOffset,
            int memSize,
            boolean isExternal,
            NumericVar value,
            int [] dimensions,
            int [] dimSizes,
            String externalName,
            boolean hasComma,
            int totalLength,
            int decimalsLength,
            boolean isNumericSigned,
            boolean isSignSeparate,
            boolean isSignLeading) {
        
        NumericVar var;
        if (isExternal) {            
             throw new VelteraRuntimeException(RTE_INTERNAL_ERROR, "Invalid external variable:"+externalName);
        } else {        
            var = new PicNativeFloat(parentVar,
                    memOffset,
                    4,
                    dimensions, 
                    dimSizes,
                    externalName,
                    hasComma);
            if (value != null) {
                value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
            }
        }
        return var;
    }
    

    /**
     * Double-precision item. PicNativeDouble always receives a storage length of 8, and memSize
     * enters only the external length check.
     */
    public static NumericVar getVarDouble(Memory memArea,
            int memOffset,
            int memSize,
            boolean isExternal,            
            NumericVar value,
            int [] dimensions,
            int [] dimSizes,            
            String externalName,
            boolean hasComma,
            int totalLength,
            int decimalsLength,
            boolean isNumericSigned,
            boolean isSignSeparate,
            boolean isSignLeading) {
        
        NumericVar var;
        if (isExternal) {            
            var = getExtNumVar(externalName, 
                    (class$com$veltera$types_n$PicNativeDouble == null ? class$com$veltera$types_n$PicNativeDouble = Factory.class$("com.veltera.types_n.PicNativeDouble") : class$com$veltera$types_n$PicNativeDouble).getName(),
                    memSize);
            if (var == null) {
                var = new PicNativeDouble(memArea,
                        memOffset,
                        8,
                        dimensions,
                        dimSizes,                       
                        externalName,
                        hasComma);
                setExt(externalName, var);
                if (value != null) {
                    value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
                }
            }
        } else {        
            var = new PicNativeDouble(memArea,
                    memOffset,
                    8,
                    dimensions, 
                    dimSizes,
                    externalName,
                    hasComma);
            if (value != null) {
                value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
            }
        }
        return var;
    }

    /**
     * Parent form of the double item; externals are refused.
     */
    public static NumericVar getVarDouble(CobolVar parentVar,
            int memOffset,
            int memSize,
            boolean isExternal,            
            NumericVar value,
            int [] dimensions,
            int [] dimSizes,            
            String externalName,
            boolean hasComma,
            int totalLength,
            int decimalsLength,
            boolean isNumericSigned,
            boolean isSignSeparate,
            boolean isSignLeading) {
        
        NumericVar var;
        if (isExternal) {            
             throw new VelteraRuntimeException(RTE_INTERNAL_ERROR, "Invalid external variable:"+externalName);
        } else {        
            var = new PicNativeDouble(parentVar,
                    memOffset,
                    8,
                    dimensions, 
                    dimSizes,
                    externalName,
                    hasComma);
            if (value != null) {
                value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
            }
        }
        return var;
    }

    public static NumericVar getVarDecimalStorageAcu(Memory memArea,
            int memOffset,
            int memSize,
            boolean isExternal,
            NumericVar value,
            int [] dimensions,
            int [] dimSizes,
            String externalName,
            boolean hasComma,
            int totalLength,
            int decimalsLength,
            boolean isNumericSigned,
            boolean isSignSeparate,
            boolean isSignLeading) {
        
        // Decimal-storage item as Pic9Comp_2, built from the integer and decimal digit counts, the
        // sign flag and 0 as its ninth argument. The NoAcu variant passes 10 there and is
        // otherwise identical. No byte length reaches the constructor.
        NumericVar var;
        if (isExternal) {            
            var = getExtNumVar(externalName, 
                    (class$com$veltera$types_n$Pic9Comp_2 == null ? class$com$veltera$types_n$Pic9Comp_2 = Factory.class$("com.veltera.types_n.Pic9Comp_2") : class$com$veltera$types_n$Pic9Comp_2).getName(),
                    memSize);
            if (var == null) {
                var = new Pic9Comp_2(memArea,
                        memOffset,
                        totalLength-decimalsLength,
                        decimalsLength,
                        isNumericSigned,
                        dimensions,
                        dimSizes,
                        externalName,
                        0,
                        hasComma);
                setExt(externalName, var);
                if (value != null) {
                    value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
                }
            }
        } else {        
            var = new Pic9Comp_2(memArea,
                    memOffset,
                    totalLength-decimalsLength,
                    decimalsLength, 
                    isNumericSigned,
                    dimensions, 
                    dimSizes,
                    externalName,
                    0,
                    hasComma);
            if (value != null) {
                value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
            }
        }
        return var;
    }
    

    /**
     * Parent form of getVarDecimalStorageAcu; externals are refused.
     */
    public static NumericVar getVarDecimalStorageAcu(CobolVar parentVar,
            int memOffset,
            int memSize,
            boolean isExternal,
            NumericVar value,
            int [] dimensions,
            int [] dimSizes,
            String externalName,
            boolean hasComma,
            int totalLength,
            int decimalsLength,
            boolean isNumericSigned,
            boolean isSignSeparate,
            boolean isSignLeading) {
        
        NumericVar var;
        if (isExternal) {            
             throw new VelteraRuntimeException(RTE_INTERNAL_ERROR, "Invalid external variable:"+externalName);
        } else {        
            var = new Pic9Comp_2(parentVar,
                    memOffset,
                    totalLength-decimalsLength,
                    decimalsLength, 
                    isNumericSigned,
                    dimensions, 
                    dimSizes,
                    externalName,
                    0,
                    hasComma);
            if (value != null) {
                value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
            }
        }
        return var;
    }
    
    /**
     * Same as getVarDecimalStorageAcu with 10 instead of 0. Both match externals by the Pic9Comp_2
     * class name, so the two variants are interchangeable for that check.
     */
    public static NumericVar getVarDecimalStorageNoAcu(Memory memArea,
            int memOffset,
            int memSize,
            boolean isExternal,            
            NumericVar value,
            int [] dimensions,
            int [] dimSizes,            
            String externalName,
            boolean hasComma,
            int totalLength,
            int decimalsLength,
            boolean isNumericSigned,
            boolean isSignSeparate,
            boolean isSignLeading) {
        
        NumericVar var;
        if (isExternal) {            
            var = getExtNumVar(externalName, 
                    (class$com$veltera$types_n$Pic9Comp_2 == null ? class$com$veltera$types_n$Pic9Comp_2 = Factory.class$("com.veltera.types_n.Pic9Comp_2") : class$com$veltera$types_n$Pic9Comp_2).getName(),
                    memSize);
            if (var == null) {
                var = new Pic9Comp_2(memArea,
                        memOffset,
                        totalLength-decimalsLength,
                        decimalsLength, 
                        isNumericSigned,
                        dimensions, 
                        dimSizes,                    
                        externalName,
                        10,
                        hasComma);
                setExt(externalName, var);
                if (value != null) {
                    value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
                }
            }
        } else {        
            var = new Pic9Comp_2(memArea,
                    memOffset,
                    totalLength-decimalsLength,
                    decimalsLength, 
                    isNumericSigned,
                    dimensions, 
                    dimSizes,                    
                    externalName,
                    10,
                    hasComma);
            if (value != null) {
                value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
            }
        }
        return var;
    }

    /**
     * Parent form with the constant 10; externals are refused.
     */
    public static NumericVar getVarDecimalStorageNoAcu(CobolVar parentVar,
            int memOffset,
            int memSize,
            boolean isExternal,            
            NumericVar value,
            int [] dimensions,
            int [] dimSizes,            
            String externalName,
            boolean hasComma,
            int totalLength,
            int decimalsLength,
            boolean isNumericSigned,
            boolean isSignSeparate,
            boolean isSignLeading) {
        
        NumericVar var;
        if (isExternal) {            
            throw new VelteraRuntimeException(RTE_INTERNAL_ERROR, "Invalid external variable:"+externalName);
        } else {        
            var = new Pic9Comp_2(parentVar,
                    memOffset,
                    totalLength-decimalsLength,
                    decimalsLength, 
                    isNumericSigned,
                    dimensions, 
                    dimSizes,                    
                    externalName,
                    10,
                    hasComma);
            if (value != null) {
                value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
            }
        }
        return var;
    }

    /**
     * Packed item as Pic9Comp_3 with 0 as its ninth argument; getVarPackedNoAcu passes 10 and is
     * otherwise identical.
     */
    public static NumericVar getVarPackedAcu(Memory memArea,
            int memOffset,
            int memSize,
            boolean isExternal,
            NumericVar value,
            int [] dimensions,
            int [] dimSizes,
            String externalName,
            boolean hasComma,
            int totalLength,
            int decimalsLength,
            boolean isNumericSigned,
            boolean isSignSeparate,
            boolean isSignLeading) {
        
        NumericVar var;
        if (isExternal) {            
            var = getExtNumVar(externalName, 
                    (class$com$veltera$types_n$Pic9Comp_3 == null ? class$com$veltera$types_n$Pic9Comp_3 = Factory.class$("com.veltera.types_n.Pic9Comp_3") : class$com$veltera$types_n$Pic9Comp_3).getName(),
                    memSize);
            if (var == null) {
                var = new Pic9Comp_3(memArea,
                        memOffset,
                        totalLength-decimalsLength,
                        decimalsLength,
                        isNumericSigned,
                        dimensions,
                        dimSizes,
                        externalName,
                        0,
                        hasComma);
                setExt(externalName, var);
                if (value != null) {
                    value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
                }
            }
        } else {        
            var = new Pic9Comp_3(memArea,
                    memOffset,
                    totalLength-decimalsLength,
                    decimalsLength,
                    isNumericSigned,
                    dimensions, 
                    dimSizes,
                    externalName,
                    0,
                    hasComma);
            if (value != null) {
                value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
            }
        }
        return var;
    }

    /**
     * Parent form of the packed item; externals are refused.
     */
    public static NumericVar getVarPackedAcu(CobolVar parentVar,
            int memOffset,
            int memSize,
            boolean isExternal,
            NumericVar value,
            int [] dimensions,
            int [] dimSizes,
            String externalName,
            boolean hasComma,
            int totalLength,
            int decimalsLength,
            boolean isNumericSigned,
            boolean isSignSeparate,
            boolean isSignLeading) {
        
        NumericVar var;
        if (isExternal) {            
             throw new VelteraRuntimeException(RTE_INTERNAL_ERROR, "Invalid external variable:"+externalName);
        } else {        
            var = new Pic9Comp_3(parentVar,
                    memOffset,
                    totalLength-decimalsLength,
                    decimalsLength,
                    isNumericSigned,
                    dimensions, 
                    dimSizes,
                    externalName,
                    0,
                    hasComma);
            if (value != null) {
                value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
            }
        }
        return var;
    }
    
    /**
     * Packed item with the constant 10. Externals are matched by the Pic9Comp_3 class name, the
     * same as the Acu variant.
     */
    public static NumericVar getVarPackedNoAcu(Memory memArea,
            int memOffset,
            int memSize,
            boolean isExternal,            
            NumericVar value,
            int [] dimensions,
            int [] dimSizes,            
            String externalName,
            boolean hasComma,
            int totalLength,
            int decimalsLength,
            boolean isNumericSigned,
            boolean isSignSeparate,
            boolean isSignLeading) {
        
        NumericVar var;
        if (isExternal) {            
            var = getExtNumVar(externalName, 
                    (class$com$veltera$types_n$Pic9Comp_3 == null ? class$com$veltera$types_n$Pic9Comp_3 = Factory.class$("com.veltera.types_n.Pic9Comp_3") : class$com$veltera$types_n$Pic9Comp_3).getName(),
                    memSize);
            if (var == null) {
                var = new Pic9Comp_3(memArea,
                        memOffset,
                        totalLength-decimalsLength,
                        decimalsLength,
                        isNumericSigned,
                        dimensions, 
                        dimSizes, 
                        externalName,
                        10,
                        hasComma);
                setExt(externalName, var);
                if (value != null) {
                    value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
                }
            }
        } else {        
            var = new Pic9Comp_3(memArea,
                    memOffset,
                    totalLength-decimalsLength,
                    decimalsLength,
                    isNumericSigned,
                    dimensions, 
                    dimSizes, 
                    externalName,
                    10,
                    hasComma);
            if (value != null) {
                value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
            }
        }
        return var;
    }

    /**
     * Parent form with the constant 10; externals are refused.
     */
    public static NumericVar getVarPackedNoAcu(CobolVar parentVar,
            int memOffset,
            int memSize,
            boolean isExternal,            
            NumericVar value,
            int [] dimensions,
            int [] dimSizes,            
            String externalName,
            boolean hasComma,
            int totalLength,
            int decimalsLength,
            boolean isNumericSigned,
            boolean isSignSeparate,
            boolean isSignLeading) {
        
        NumericVar var;
        if (isExternal) {            
            throw new VelteraRuntimeException(RTE_INTERNAL_ERROR, "Invalid external variable:"+externalName);
        } else {        
            var = new Pic9Comp_3(parentVar,
                    memOffset,
                    totalLength-decimalsLength,
                    decimalsLength,
                    isNumericSigned,
                    dimensions, 
                    dimSizes, 
                    externalName,
                    10,
                    hasComma);
            if (value != null) {
                value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
            }
        }
        return var;
    }

    /**
     * Unsigned packed item as Pic9Comp_6. Its constructor takes no sign flag and no variant
     * constant, so the Acu and NoAcu factories build identical objects.
     */
    public static NumericVar getVarPackedUnsignedAcu(Memory memArea,
            int memOffset,
            int memSize,
            boolean isExternal,
            NumericVar value,
            int [] dimensions,
            int [] dimSizes,
            String externalName,
            boolean hasComma,
            int totalLength,
            int decimalsLength,
            boolean isNumericSigned,
            boolean isSignSeparate,
            boolean isSignLeading) {
        
        NumericVar var;
        if (isExternal) {            
            var = getExtNumVar(externalName, 
                    (class$com$veltera$types_n$Pic9Comp_6 == null ? class$com$veltera$types_n$Pic9Comp_6 = Factory.class$("com.veltera.types_n.Pic9Comp_6") : class$com$veltera$types_n$Pic9Comp_6).getName(),
                    memSize);
            if (var == null) {
                var = new Pic9Comp_6(memArea,
                        memOffset,
                        totalLength-decimalsLength,
                        decimalsLength,
                        dimensions, 
                        dimSizes, 
                        externalName, 
                        hasComma);
                setExt(externalName, var);
                if (value != null) {
                    value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
                }
            }
        } else {        
            var = new Pic9Comp_6(memArea,
                    memOffset,
                    totalLength-decimalsLength,
                    decimalsLength,
                    dimensions,
                    dimSizes,
                    externalName,
                    hasComma);
            if (value != null) {
                value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
            }
        }
        return var;
    }

    /**
     * Parent form of the unsigned packed item; externals are refused.
     */
    public static NumericVar getVarPackedUnsignedAcu(CobolVar parentVar,
            int memOffset,
            int memSize,
            boolean isExternal,
            NumericVar value,
            int [] dimensions,
            int [] dimSizes,
            String externalName,
            boolean hasComma,
            int totalLength,
            int decimalsLength,
            boolean isNumericSigned,
            boolean isSignSeparate,
            boolean isSignLeading) {
        
        NumericVar var;
        if (isExternal) {            
             throw new VelteraRuntimeException(RTE_INTERNAL_ERROR, "Invalid external variable:"+externalName);
        } else {        
            var = new Pic9Comp_6(parentVar,
                    memOffset,
                    totalLength-decimalsLength,
                    decimalsLength,
                    dimensions,
                    dimSizes, 
                    externalName,
                    hasComma);
            if (value != null) {
                value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
            }
        }
        return var;
    }
    
    /**
     * Same construction as getVarPackedUnsignedAcu.
     */
    public static NumericVar getVarPackedUnsignedNoAcu(Memory memArea,
            int memOffset,
            int memSize,
            boolean isExternal,            
            NumericVar value,
            int [] dimensions,
            int [] dimSizes,            
            String externalName,
            boolean hasComma,
            int totalLength,
            int decimalsLength,
            boolean isNumericSigned,
            boolean isSignSeparate,
            boolean isSignLeading) {
        
        NumericVar var;
        if (isExternal) {            
            var = getExtNumVar(externalName, 
                    (class$com$veltera$types_n$Pic9Comp_6 == null ? class$com$veltera$types_n$Pic9Comp_6 = Factory.class$("com.veltera.types_n.Pic9Comp_6") : class$com$veltera$types_n$Pic9Comp_6).getName(),
                    memSize);
            if (var == null) {
                var = new Pic9Comp_6(memArea,
                        memOffset,
                        totalLength-decimalsLength,
                        decimalsLength, 
                        dimensions,
                        dimSizes,                          
                        externalName,
                        hasComma);                        
                setExt(externalName, var);
                if (value != null) {
                    value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
                }
            }
        } else {        
            var = new Pic9Comp_6(memArea,
                    memOffset,
                    totalLength-decimalsLength,
                    decimalsLength,
                    dimensions,
                    dimSizes,                     
                    externalName,
                    hasComma);                    
            if (value != null) {
                value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
            }
        }
        return var;
    }
    
    /**
     * Parent form; externals are refused.
     */
    public static NumericVar getVarPackedUnsignedNoAcu(CobolVar parentVar,
            int memOffset,
            int memSize,
            boolean isExternal,            
            NumericVar value,
            int [] dimensions,
            int [] dimSizes,            
            String externalName,
            boolean hasComma,
            int totalLength,
            int decimalsLength,
            boolean isNumericSigned,
            boolean isSignSeparate,
            boolean isSignLeading) {
        
        NumericVar var;
        if (isExternal) {            
            throw new VelteraRuntimeException(RTE_INTERNAL_ERROR, "Invalid external variable:"+externalName);
        } else {        
            var = new Pic9Comp_6(parentVar,
                    memOffset,
                    totalLength-decimalsLength,
                    decimalsLength, 
                    dimensions,
                    dimSizes,                           
                    externalName,
                    hasComma);
            if (value != null) {
                value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
            }
        }
        return var;
    }
    
    /**
     * Ordered packed item as Pic9Comp_9 from the integer and decimal digit counts and the sign
     * flag; externals are refused in this parent form.
     */
    public static NumericVar getVarOrderedPacked(CobolVar parentVar,
            int memOffset,
            int memSize,
            boolean isExternal,            
            NumericVar value,
            int [] dimensions,
            int [] dimSizes,            
            String externalName,
            boolean hasComma,
            int totalLength,
            int decimalsLength,
            boolean isNumericSigned,
            boolean isSignSeparate,
            boolean isSignLeading) {
        
        NumericVar var;
        if (isExternal) {            
            throw new VelteraRuntimeException(RTE_INTERNAL_ERROR, "Invalid external variable:"+externalName);
        } else {        
            var = new Pic9Comp_9(parentVar,
                    memOffset,
                    totalLength-decimalsLength,
                    decimalsLength,
                    isNumericSigned,
                    dimensions, 
                    dimSizes, 
                    externalName,
                    hasComma);
            if (value != null) {
                value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
            }
        }
        return var;
    }




	/**
	 * Memory form of the ordered packed item; externals are matched by the Pic9Comp_9 class name
	 * and phisicLen.
	 */
	public static NumericVar getVarOrderedPacked(Memory mem, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		NumericVar var = null;
		if (isExternal) {
			var = getExtNumVar(name, Pic9Comp_9.class.getName(), phisicLen);
			if (var == null) {
				var = new Pic9Comp_9(mem, offs, logicLen - decimals, decimals,
						isSigned, szDim, nDim, name, pComma);
				setExt(name, var);
				if (value != null) {
					value.moveToTable(var, nDim != null ? new int[nDim.length]
							: null, nDim, 0);
				}
			}
		} else {
			var = new Pic9Comp_9(mem, offs, logicLen - decimals, decimals,
					isSigned, szDim, nDim, name, pComma);
			if (value != null) {
				value.moveToTable(var, nDim != null ? new int[nDim.length]
						: null, nDim, 0);
			}
		}
		return var;
	}

	/**
	 * Pic9Comp_X receives phisicLen and the whole logicLen with 0 decimals, and false for its sign
	 * flag, whatever isSigned says.
	 */
	public static NumericVar getVarCompX(Memory mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		NumericVar var = null;
		if (isExternal) {
			var = getExtNumVar(name, Pic9Comp_X.class.getName(), phisicLen);
			if (var == null) {
				// First external declaration: the item is created, registered and initialized;
				// later declarations get the stored object.
				var = new Pic9Comp_X(mem, offs, phisicLen, logicLen, 0, szDim,
						nDim, false, name, pComma);
				setExt(name, var);
				if (value != null) {
					value.moveToTable(var, nDim != null ? new int[nDim.length]
							: null, nDim, 0);
				}
			}
		} else {
			var = new Pic9Comp_X(mem, offs, phisicLen, logicLen, 0, szDim,
					nDim, false, name, pComma);
			if (value != null) {
				value.moveToTable(var, nDim != null ? new int[nDim.length]
						: null, nDim, 0);
			}
		}
		return var;
	}

	/**
	 * Parent form of getVarCompX; externals are refused.
	 */
	public static NumericVar getVarCompX(CobolVar parentVar, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			/* throw exception */
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
					"Invalid external variable:" + name);
		}
		var = new Pic9Comp_X(parentVar, offs, phisicLen, logicLen, 0, szDim,
				nDim, false, name, pComma);
		if (value != null) {
			value.moveToTable(var, nDim != null ? new int[nDim.length] : null,
					nDim, 0);
		}
		return var;
	}

	/**
	 * Index items are built exactly as getVarCompX builds them.
	 */
	public static NumericVar getVarIndex(Memory mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		return getVarCompX(mem, offs, phisicLen, isExternal, value, szDim,
				nDim, name, pComma, logicLen, decimals, isSigned,
				isSignSeparated, isSignLeading);
	}

	/**
	 * Passes false for isSigned; getVarCompX builds Pic9Comp_X with false for the sign in any
	 * case, so both overloads produce unsigned items.
	 */
	public static NumericVar getVarIndex(CobolVar parentVar, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		return getVarCompX(parentVar, offs, phisicLen, isExternal, value,
				szDim, nDim, name, pComma, logicLen, decimals, false,
				isSignSeparated, isSignLeading);
	}

	/**
	 * Unlike getVarCompX, this passes isSigned through to Pic9Comp_N; decimals are still fixed at
	 * 0.
	 */
	public static NumericVar getVarCompN(Memory mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		NumericVar var = null;
		if (isExternal) {
			var = getExtNumVar(name, Pic9Comp_N.class.getName(), phisicLen);
			if (var == null) {
				var = new Pic9Comp_N(mem, offs, phisicLen, logicLen, 0, szDim,
						nDim, isSigned, name, pComma);
				setExt(name, var);
				if (value != null) {
					value.moveToTable(var, nDim != null ? new int[nDim.length]
							: null, nDim, 0);
				}
			}
		} else {

			var = new Pic9Comp_N(mem, offs, phisicLen, logicLen, 0, szDim,
					nDim, isSigned, name, pComma);
			if (value != null) {
				value.moveToTable(var, nDim != null ? new int[nDim.length]
						: null, nDim, 0);
			}
		}

		return var;
	}

	/**
	 * Parent form of the comp-N item; externals are refused.
	 */
	public static NumericVar getVarCompN(CobolVar parentVar, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			/* throw exception */
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
					"Invalid external variable:" + name);
		}

		var = new Pic9Comp_N(parentVar, offs, phisicLen, logicLen, 0, szDim,
				nDim, isSigned, name, pComma);
		if (value != null) {
			value.moveToTable(var, nDim != null ? new int[nDim.length] : null,
					nDim, 0);
		}

		return var;
	}

	/**
	 * Pic9Comp_1 from phisicLen, the integer digit count logicLen - decimals, the decimals and the
	 * sign flag.
	 */
	public static NumericVar getVarShortBinary(Memory mem, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		NumericVar var = null;
		if (isExternal) {
			var = getExtNumVar(name, Pic9Comp_1.class.getName(), phisicLen);
			if (var == null) {
				var = new Pic9Comp_1(mem, offs, phisicLen, logicLen - decimals,
						decimals, szDim, nDim, isSigned, name, pComma);
				setExt(name, var);
				if (value != null) {
					value.moveToTable(var, nDim != null ? new int[nDim.length]
							: null, nDim, 0);
				}
			}
		} else {
			var = new Pic9Comp_1(mem, offs, phisicLen, logicLen - decimals,
					decimals, szDim, nDim, isSigned, name, pComma);
			if (value != null) {
				value.moveToTable(var, nDim != null ? new int[nDim.length]
						: null, nDim, 0);
			}
		}
		return var;
	}

	/**
	 * Parent form of the Pic9Comp_1 item; externals are refused.
	 */
	public static NumericVar getVarShortBinary(CobolVar parentVar, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			/* throw exception */
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
					"Invalid external variable:" + name);
		}

		var = new Pic9Comp_1(parentVar, offs, phisicLen, logicLen - decimals,
				decimals, szDim, nDim, isSigned, name, pComma);
		if (value != null) {
			value.moveToTable(var, nDim != null ? new int[nDim.length] : null,
					nDim, 0);
		}

		return var;
	}

	/**
	 * Only the offset, the dimensions and the name reach ObjectVar; externals are refused in this
	 * parent form.
	 */
	public static ObjectVar getVarObject(CobolVar parentVar, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		ObjectVar var = null;
		if (isExternal) {
			/* throw exception */
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
					"Invalid external variable:" + name);
		}

		var = new ObjectVar(parentVar, offs, szDim, nDim, name);
		if (value != null) {
			value.moveToTable(var, nDim != null ? new int[nDim.length] : null,
					nDim, 0);
		}

		return var;
	}

	/**
	 * Memory form of the object item; externals are matched by the ObjectVar class name and
	 * phisicLen.
	 */
	public static ObjectVar getVarObject(Memory mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		ObjectVar var = null;
		if (isExternal) {
			var = getExtObjVar(name, ObjectVar.class.getName(), phisicLen);
			if (var == null) {
				var = new ObjectVar(mem, offs, szDim, nDim, name);
				setExt(name, var);
				if (value != null) {
					value.moveToTable(var, nDim != null ? new int[nDim.length]
							: null, nDim, 0);
				}
			}
		} else {
			var = new ObjectVar(mem, offs, szDim, nDim, name);
			if (value != null) {
				value.moveToTable(var, nDim != null ? new int[nDim.length]
						: null, nDim, 0);
			}
		}

		return var;
	}

	/**
	 * PicShort receives logicLen rather than phisicLen; externals are refused.
	 */
	public static NumericVar getVarShort(CobolVar parentVar, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			/* throw exception */
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
					"Invalid external variable:" + name);
		}
		var = new PicShort(parentVar, offs, logicLen, szDim, nDim, name, pComma);
		if (value != null) {
			value.moveToTable(var, nDim != null ? new int[nDim.length] : null,
					nDim, 0);
		}
		return var;
	}

	/**
	 * Memory form of PicShort; phisicLen enters only the external length check.
	 */
	public static NumericVar getVarShort(Memory mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		NumericVar var = null;
		if (isExternal) {
			var = getExtNumVar(name, PicShort.class.getName(), phisicLen);
			if (var == null) {
				var = new PicShort(mem, offs, logicLen, szDim, nDim, name,
						pComma);
				setExt(name, var);
				if (value != null) {
					value.moveToTable(var, nDim != null ? new int[nDim.length]
							: null, nDim, 0);
				}
			}
		} else {
			var = new PicShort(mem, offs, logicLen, szDim, nDim, name, pComma);
			if (value != null) {
				value.moveToTable(var, nDim != null ? new int[nDim.length]
						: null, nDim, 0);
			}
		}
		return var;
	}

	/**
	 * PicInt from logicLen; externals are refused.
	 */
	public static NumericVar getVarInt(CobolVar parentVar, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			/* throw exception */
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
					"Invalid external variable:" + name);
		}

		var = new PicInt(parentVar, offs, logicLen, szDim, nDim, name, pComma);
		if (value != null) {
			value.moveToTable(var, nDim != null ? new int[nDim.length] : null,
					nDim, 0);
		}

		return var;
	}

	/**
	 * Memory form of PicInt; phisicLen enters only the external length check.
	 */
	public static NumericVar getVarInt(Memory mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			var = getExtNumVar(name, PicInt.class.getName(), phisicLen);
			if (var == null) {
				var = new PicInt(mem, offs, logicLen, szDim, nDim, name, pComma);
				setExt(name, var);
				if (value != null) {
					value.moveToTable(var, nDim != null ? new int[nDim.length]
							: null, nDim, 0);
				}
			}
		} else {
			var = new PicInt(mem, offs, logicLen, szDim, nDim, name, pComma);
			if (value != null) {
				value.moveToTable(var, nDim != null ? new int[nDim.length]
						: null, nDim, 0);
			}
		}
		return var;
	}

	/**
	 * PicLong from logicLen; externals are refused.
	 */
	public static NumericVar getVarLong(CobolVar parentVar, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			/* throw exception */
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
					"Invalid external variable:" + name);
		}
		var = new PicLong(parentVar, offs, logicLen, szDim, nDim, name, pComma);
		if (value != null) {
			value.moveToTable(var, nDim != null ? new int[nDim.length] : null,
					nDim, 0);
		}
		return var;
	}

	/**
	 * Memory form of PicLong; phisicLen enters only the external length check.
	 */
	public static NumericVar getVarLong(Memory mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			var = getExtNumVar(name, PicLong.class.getName(), phisicLen);
			if (var == null) {
				var = new PicLong(mem, offs, logicLen, szDim, nDim, name,
						pComma);
				setExt(name, var);
				if (value != null) {
					value.moveToTable(var, nDim != null ? new int[nDim.length]
							: null, nDim, 0);
				}
			}
		} else {
			var = new PicLong(mem, offs, logicLen, szDim, nDim, name, pComma);
			if (value != null) {
				value.moveToTable(var, nDim != null ? new int[nDim.length]
						: null, nDim, 0);
			}
		}
		return var;
	}

	public static NumericVar getVarShortN(CobolVar parentVar, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			/* throw exception */
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
					"Invalid external variable:" + name);
		}
		// LITTLE_ENDIAN picks between the little-endian and big-endian short types when the item
		// is built.
		var = LITTLE_ENDIAN ? new PicShortLE(parentVar, offs, logicLen, szDim,
				nDim, name, pComma) : new PicShort(parentVar, offs, logicLen,
				szDim, nDim, name, pComma);
		if (value != null) {
			value.moveToTable(var, nDim != null ? new int[nDim.length] : null,
					nDim, 0);
		}
		return var;
	}

	public static NumericVar getVarShortN(Memory mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			// The expected class name follows the same flag. Since LITTLE_ENDIAN is fixed for the
			// JVM run, a repeated external declaration is checked against the very type this
			// factory would create.
			var = getExtNumVar(name, (LITTLE_ENDIAN ? PicShortLE.class
					: PicShort.class).getName(), phisicLen);
			if (var == null) {
				var = LITTLE_ENDIAN ? new PicShortLE(mem, offs, logicLen,
						szDim, nDim, name, pComma) : new PicShort(mem, offs,
						logicLen, szDim, nDim, name, pComma);
				setExt(name, var);
				if (value != null) {
					value.moveToTable(var, nDim != null ? new int[nDim.length]
							: null, nDim, 0);
				}
			}
		} else {
			var = LITTLE_ENDIAN ? new PicShortLE(mem, offs, logicLen, szDim,
					nDim, name, pComma) : new PicShort(mem, offs, logicLen,
					szDim, nDim, name, pComma);
			if (value != null) {
				value.moveToTable(var, nDim != null ? new int[nDim.length]
						: null, nDim, 0);
			}
		}
		return var;
	}

	public static NumericVar getVarIntN(CobolVar parentVar, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			/* throw exception */
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
					"Invalid external variable:" + name);
		}

		// Same endianness choice for 4-byte items.
		var = LITTLE_ENDIAN ? new PicIntLE(parentVar, offs, logicLen, szDim,
				nDim, name, pComma) : new PicInt(parentVar, offs, logicLen,
				szDim, nDim, name, pComma);
		if (value != null) {
			value.moveToTable(var, nDim != null ? new int[nDim.length] : null,
					nDim, 0);
		}
		return var;
	}

	public static NumericVar getVarIntN(Memory mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			// External lookup by PicIntLE or PicInt, following LITTLE_ENDIAN.
			var = getExtNumVar(name, (LITTLE_ENDIAN ? PicIntLE.class
					: PicInt.class).getName(), phisicLen);
			if (var == null) {
				var = LITTLE_ENDIAN ? new PicIntLE(mem, offs, logicLen, szDim,
						nDim, name, pComma) : new PicInt(mem, offs, logicLen,
						szDim, nDim, name, pComma);
				setExt(name, var);
				if (value != null) {
					value.moveToTable(var, nDim != null ? new int[nDim.length]
							: null, nDim, 0);
				}
			}
		} else {
			var = LITTLE_ENDIAN ? new PicIntLE(mem, offs, logicLen, szDim,
					nDim, name, pComma) : new PicInt(mem, offs, logicLen,
					szDim, nDim, name, pComma);
			if (value != null) {
				value.moveToTable(var, nDim != null ? new int[nDim.length]
						: null, nDim, 0);
			}
		}
		return var;
	}

	public static NumericVar getVarLongN(CobolVar parentVar, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			/* throw exception */
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
					"Invalid external variable:" + name);
		}
		// Same endianness choice for 8-byte items.
		var = LITTLE_ENDIAN ? new PicLongLE(parentVar, offs, logicLen, szDim,
				nDim, name, pComma) : new PicLong(parentVar, offs, logicLen,
				szDim, nDim, name, pComma);
		if (value != null) {
			value.moveToTable(var, nDim != null ? new int[nDim.length] : null,
					nDim, 0);
		}
		return var;
	}

	  

  public static NumericVar getVarLongN(Memory mem, int offs, int phisicLen, 
                                       boolean isExternal, 
                                       NumericVar value, 
                                       int[] szDim, int[] nDim,
                                       String name, boolean pComma,
	                                     int logicLen, int decimals,
	                                     boolean isSigned, 
	                                     boolean isSignSeparated,
	                                     boolean isSignLeading) {
    NumericVar result; 
    if (isExternal) {
      // External lookup by PicLongLE or PicLong. On a first declaration the item is created,
      // registered and initialized within this branch.
      if ((result = getExtNumVar(name, (LITTLE_ENDIAN ? PicLongLE.class : PicLong.class).getName(),phisicLen)) == null) {
      	setExt(name, result = (LITTLE_ENDIAN ? 
      	    (NumericVar)new PicLongLE(mem, offs, logicLen, 
	                                       szDim,nDim,name,pComma) 
	          : (NumericVar)new PicLong(mem, offs, logicLen, 
	                                       szDim,nDim,name, pComma)));
        if (value != null)
          value.moveToTable(result,nDim != null ? new int[nDim.length] : null,
                            nDim,0);
      }
    } else {
      result = (LITTLE_ENDIAN ? 
      	    (NumericVar)new PicLongLE(mem, offs, logicLen, 
	                                       szDim,nDim,name,pComma) 
	          : (NumericVar)new PicLong(mem, offs, logicLen, 
	                                       szDim,nDim,name, pComma));
      if (value != null)
        value.moveToTable(result,nDim != null ? new int[nDim.length] : null,
                          nDim,0);
    } 
    return result;
  }

  /**
   * String literal built by PicX.literal.
   */
  public static PicX getStrLiteral(String lit) {
    return PicX.literal(lit);
  }

  /**
   * National literal built by PicN.literalN.
   */
  public static PicN getStrLiteralN(String lit) {
    return PicN.literalN(lit);
  }
  
  public static PicX getStrLiteral(byte[] lit) {
    return new PicX(lit);
  }

  public static PicN getStrLiteralN(byte[] lit) {
    return new PicN(lit);
  }

  /**
   * ALL literal: the byte or String form is wrapped in LiteralAll.
   */
  public static LiteralAll getAllLiteral(byte[] lit) {
    return new LiteralAll(lit);
  }

  public static LiteralAll getAllLiteral(String lit) {
    return new LiteralAll(lit);
  }
  
  /**
   * National ALL literal wrapped in LiteralAllN.
   */
  public static LiteralAllN getAllLiteralN(String lit) {
    return new LiteralAllN(lit);
  }
  
  public static NumericVar getNativeInt(long lit, int nInt,int nDec,
                                  int size,boolean pComma) {
    // A comp-N item over a fresh size-byte area, with logical length fixed at 4 and decimals at 0
    // whatever nInt and nDec say, receives lit.
    NumericVar result = getVarCompN(Memory.getMemory(size), 0, size, 
      false, null,null, null, "", pComma,  4, 0, false, 
      false, false);
    result.set(lit);
    return result;
  }

  public static NumericVar getNumLiteral(long lit, int nInt,int nDec,
                                  boolean pComma) {
    // The common literal 0 with one integer digit and no decimals returns the shared
    // NumericVar.ZERO instead of a new object. 0 with nInt 2, or 5 with nInt 1, builds a new
    // literal.
    if (!(lit == 0 && nInt == 1 && nDec == 0))
      return NumericVar.literal(lit, nInt, nDec,pComma);
    else
      return NumericVar.ZERO;
  }

  public static NumericVar getNumLiteral(String val, boolean pComma) {
    return NumericVar.literal(val,pComma);
  }

  public static NumericVar getNumLiteral(double val, boolean pComma) {
    return NumericVar.literal(val,pComma);
  }

  /**
   * Numeric ALL literal; the double overload below returns an ordinary NumericVar literal instead
   * of a NumericLiteralAll.
   */
  public static NumericLiteralAll getAllNumLiteral(long lit, int nInt,
		   			  int nDec,boolean pComma) {
    return new NumericLiteralAll(lit,nInt,nDec,pComma);
  }

  public static NumericVar getAllNumLiteral(double val,boolean pComma) {
    return NumericVar.literal(val,pComma);
  }
  
  public static String getSysMsg(String lit) {
    FactoryData f = get();
    // The message bundle is loaded once per context. When .resource.language is set it forms the
    // Locale together with .resource.country and .resource.variant; otherwise the JVM default
    // Locale is used.
    if (f.systemResource == null) {
      String str = Config.getProperty(".resource.language",null);
      Locale lc = (str == null
                   ? Locale.getDefault()
                   : new Locale(str,
                          Config.getProperty(".resource.country", ""),
                          Config.getProperty(".resource.variant", "")));
      f.systemResource = 
        ResourceBundle.getBundle("com.veltera.rts.VelteraMessages",lc);
    }
    // A key missing from the bundle makes getObject throw. The exception is swallowed, so the key
    // text itself is returned.
    if (f.systemResource != null) {
      try {
        Object rsc;
        if ((rsc = f.systemResource.getObject(lit)) != null) {
          lit = rsc.toString();
        }
      } catch (Exception e) {
      }
    }
    return lit;
  }
  
  public static PicN getResource(String lit) {
    FactoryData f = get();
    // Application resources load only when .resource.file names a bundle. Without it f.resource
    // stays null, the property is checked again on each call, and lit is returned wrapped in a
    // PicN.
    if (f.resource == null) { 
      String name = Config.getProperty(".resource.file",null);
      if (name != null) {
        String str = Config.getProperty(".resource.language",null);
        Locale lc = (str == null
                     ? Locale.getDefault()
                     : new Locale(str,
                                  Config.getProperty(".resource.country", ""),
                                  Config.getProperty(".resource.variant", "")));
        f.resource = ResourceBundle.getBundle(name,lc);
      }
    }
    // As in getSysMsg, a key the bundle lacks leaves lit unchanged.
    if (f.resource != null) {
      try {
        Object rsc;
        if ((rsc = f.resource.getObject(lit)) != null) {
          lit = rsc.toString();
        }
      } catch (Exception e) {
      }
    }
    return new PicN(lit);
  }
  
  /**
   * Calls a static method or a constructor by reflection. Parameter types are taken from the
   * runtime classes of the arguments, so the lookup matches only a declaration with exactly those
   * types: an Integer argument finds a parameter declared Integer, not int or Number. A null
   * element throws NullPointerException, and a null or empty argv selects the no-argument form.
   */
  public static Object invoke(String className, String method, Object[] argv) 
    throws VelteraRuntimeException {
    Class cl = null;
    // Names are trimmed first, so values held in space-padded fixed-length fields can be passed as
    // they are.
    className = className.trim();
    method = method.trim();
    Class[] params = null;
    if (argv != null && argv.length > 0) {
      params = new Class[argv.length];
    }
    try {
      cl = Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new VelteraRuntimeException(RTE_CLASS_NOT_FOUND,className+" ("+ex+")");
    }
    if (params != null) {
      for(int i=0; i < argv.length;i++) {
        params[i] = argv[i].getClass();
      }
    }
    Object ret;
    // The name "new" selects a constructor. Any other name selects a public method, invoked with a
    // null target.
    if ("new".equals(method)) {
      Constructor m;
      try {
        m = cl.getConstructor(params);
      } catch (NoSuchMethodException ex) {
        throw new VelteraRuntimeException(RTE_METHOD_NOT_FOUND,method+
		                                               " ("+ex+")");
      }
      // Every reflection failure becomes a VelteraRuntimeException: a missing class is
      // RTE_CLASS_NOT_FOUND, a missing member RTE_METHOD_NOT_FOUND, and failures during invocation
      // RTE_EXCEPTION_THROWN, each with the original exception text in the message.
      m.setAccessible(true);
      try {
        ret = m.newInstance(argv);
      } catch (java.lang.reflect.InvocationTargetException ex) {
	      throw new VelteraRuntimeException(RTE_EXCEPTION_THROWN,method+
	          " ("+ex+")");
      } catch (java.lang.IllegalAccessException ex) {
	      throw new VelteraRuntimeException(RTE_EXCEPTION_THROWN,method+
	          " ("+ex+")");
      } catch (java.lang.InstantiationException ex) {
        throw new VelteraRuntimeException(RTE_EXCEPTION_THROWN,method+
            " ("+ex+")");
      }
    } else {
      Method m;
      try {
        m = cl.getMethod(method,params);
      } catch (NoSuchMethodException ex) {
        throw new VelteraRuntimeException(RTE_METHOD_NOT_FOUND,method+
		                                               " ("+ex+")");
      }
      m.setAccessible(true);
      try {
        ret = m.invoke((Object)null,argv);
      } catch (java.lang.reflect.InvocationTargetException ex) {
	      throw new VelteraRuntimeException(RTE_EXCEPTION_THROWN,method+
	          " ("+ex+")");
      } catch (java.lang.IllegalAccessException ex) {
	      throw new VelteraRuntimeException(RTE_EXCEPTION_THROWN,method+
	          " ("+ex+")");
      }
    }
    return ret;
  }

  /**
   * Instance variant. argv must not be null, since its length sizes the parameter-type array, and
   * the same exact-type matching applies.
   */
  public static Object invoke(Object id, String method, Object[] argv) 
    throws VelteraRuntimeException {
    Class cl = id.getClass();
    Class[] params = new Class[argv.length];

    for(int i=0; i < argv.length;i++) {
      params[i] = argv[i].getClass();
    }
    Method m;
    try {
      m = cl.getMethod(method,params);
    } catch (NoSuchMethodException ex) {
      throw new VelteraRuntimeException(RTE_METHOD_NOT_FOUND,method+
                                               " ("+ex+")");
    }
    m.setAccessible(true);
    try {
      // The method runs on id; an exception it throws arrives as InvocationTargetException and
      // becomes RTE_EXCEPTION_THROWN.
      return m.invoke(id,argv);
    } catch (java.lang.reflect.InvocationTargetException ex) {
      throw new VelteraRuntimeException(RTE_EXCEPTION_THROWN,method+" ("+ex+")");
    } catch (java.lang.IllegalAccessException ex) {
      throw new VelteraRuntimeException(RTE_EXCEPTION_THROWN,method+" ("+ex+")");
    }
  }
  
  /**
   * Maps a program name to the class name used for lookup and loading. Any directory part is kept
   * as it is; the file name is upper-cased, with '-' turned into '_', and cut at its first '.'.
   * "pay-roll.cbl" becomes "PAY_ROLL", and "lib/pay-roll" becomes "lib" + separator + "PAY_ROLL".
   * Results are cached by the original string.
   */
  public static String prepareCallName(String origName) {
    String ret = (String) callNamesCache.get(origName);
  	if (ret != null) {
  		return ret;
  	}
    StringBuffer sb = new StringBuffer();
    File f = new File(origName);
  	char[] n;
  	String parent;
  	// File.getParent returns null when the name has no directory part; the whole string is then
  	// converted.
  	if((parent = f.getParent()) == null) {
  		n = origName.toCharArray();
  	}
  	else {
  		sb.append(parent);
  		sb.append(File.separator);
  		n = f.getName().toCharArray();
  	}
    // Characters after the first '.' are dropped, so "a.b.c" becomes "A".
    for (int i = 0; i < n.length; i++) {
      if (n[i] == '-')
        sb.append('_');
      else if (n[i] != '.')
      	sb.append(Character.toUpperCase(n[i]));
      else
        break;
    }
    callNamesCache.put(origName,ret = sb.toString());
    return ret;
  }
  
  /**
   * argv[0] must be present; it is the program class name given to launch.
   */
  public static void main(String[] argv) 
    throws ClassNotFoundException, NoSuchMethodException, 
    java.lang.reflect.InvocationTargetException, IllegalAccessException {
    launch(argv[0]);
  }

  /**
   * Load the program class with the given fully qualified name and run its
   * main method with no arguments.
   */
  public static void launch(String name) 
    throws ClassNotFoundException, NoSuchMethodException,
    java.lang.reflect.InvocationTargetException, IllegalAccessException {
    // Uses the code-prefix loader when getLoader returns one, otherwise Class.forName. The
    // program's own declared main(String[]) is then invoked statically with an empty argument
    // array.
    CallLoader ld; 
    Class prgClass;
	  if ((ld = getLoader()) == null) {
      prgClass = Class.forName(name);
	  } else {
	    prgClass = ld.loadClass(name);
	  }
    Method main = prgClass.getDeclaredMethod("main", String[].class);
    main.invoke(null,new Object[]{new String[0]});
  }
  
  /**
   * Push the specified call and arguments on the list of active calls and
   * register the call and its entry points by name.
   *
   * @param c call
   * @param argv arguments
   */
  public static void activeCallsPush(Object c, Object[] argv) {
    // Registers the program under its Java class name and each of its entry points in the call
    // table, so a later call by entry name reaches this instance. Resident programs get
    // EntryPointResident wrappers, others EntryPoint. The push goes through pushMain, not push.
    ThreadDependingData tdd = get().getTdd();
	tdd.activeCalls.pushMain(c,argv);
	Hashtable calls = tdd.calls;
	calls.put(c.getClass().getName(),c);
	if (c instanceof WithEntryPoints) {
	  String[] ep = ((WithEntryPoints)c).getEntryPoints();
	  if (c instanceof IsResident) {
	    for(int i=0;i<ep.length;i++) {
	      calls.put(ep[i],new EntryPointResident((WithEntryPoints)c,i));
	    }
	  } else {
	  	for(int i=0;i<ep.length;i++) {
	  	  calls.put(ep[i],new EntryPoint((WithEntryPoints)c,i));
	  	}
	  }
	}
  }
  
  /**
   * Pop from the list of active calls.
   */
  public static void activeCallsPop() {
    // Pops one entry; it must pair with an earlier activeCallsPush on the same thread.
    ThreadDependingData tdd = get().getTdd();
	tdd.activeCalls.pop();
  }

  /**
   * Call a program by name, passing each address and size as a PicX argument.
   */
  public static int callC(String origName, long[] adrs, int[] size) {
    // Each address and size pair becomes a PicX over that address, so adrs and size must have the
    // same length. The called program's result must be a CobolVar, and it is converted with toint.
    PicX[] argv = new PicX[adrs.length];

    for(int i=0;i<argv.length;++i) {
      argv[i] = new PicX(adrs[i],size[i]);
    }
    CobolVar ret = (CobolVar)call(origName,null,argv,false);
    return ret.toint();
  }

  /**
   * Call a Cobol program with the specified argument, or search for it.
   *
   * @param origName name of the called program
   * @param prg if not null, the program to be directly called
   * @param argv array of arguments
   * @return value of the called subroutine
   */
  public static Object call(String origName, VelteraCall prg, Object[] argv) 
  	throws VelteraRuntimeException {
    return call(origName,prg,argv,false);
  }



	///////////////////////////////////////////////////////
	// CALL
	///////////////////////////////////////////////////////
	public static Object call(String pOrigName, VelteraCall pPrg, Object[] pArgv, boolean pIsNew)
	        throws VelteraRuntimeException {
	    	// The prepared name is looked up first, then the original spelling, because a dynamic
	    	// call is cached under the original name while the other paths cache the prepared
	    	// name.
	    	String name = prepareCallName(pOrigName);
	    	Object result = null;
		FactoryData f = get();
		ThreadDependingData tdd = f.getTdd();
		Hashtable calls = tdd.calls;
		CallBiStack activeCalls = tdd.activeCalls;
		Object call = calls.get(name);
		if(call == null)
			call = calls.get(pOrigName);
		if(call == null) {
			// A caller-supplied program is cached under the prepared name and run directly,
			// skipping the whole lookup.
			if(pPrg != null) {
				calls.put(name,pPrg);
				activeCalls.push(pPrg,pArgv);
	    			try {
                                	if(f.log != null)
                                    		f.log.info("ENTER PROGRAM '" + name + "' {");
                                	result = pPrg.call(pArgv);
	    			} finally { 
                                	if(f.log != null)
                                    		f.log.info("EXIT PROGRAM '" + name + "' }");
	        			// With close_on_exit the program is finalized on every return. This sits
	        			// in finally so it also happens when the call throws; pop comes last so
	        			// the stack stays balanced.
	        			if(f.closeOnExit)
                                    		pPrg.finalize();
	        			activeCalls.pop();
				}
			} else {
				try {
					// First fallback: a static call by the original name. Only a call that
					// completes is cached; the push and pop run in try/finally, so a failing call
					// leaves the stack as it was.
					call = new StaticCall(pOrigName);
					try {
						activeCalls.push(call,pArgv);
						result = ((VelteraCall)call).call(pArgv);
					} finally {
						activeCalls.pop();
					}
	                    		if(f.log != null)
                                    		f.log.info("EXECUTED STATIC CALL '" + pOrigName + "'");
					calls.put(name,call);
				} catch (StopRunException e) {
                    			if(f.log != null)
                        			f.log.info("EXECUTED STATIC CALL '" + pOrigName + "'");
					throw e;
				} catch (VelteraRuntimeException e) {
					try {
					// Second fallback: a DynamicCall using the .dll_convention setting, 0 by
					// default. It is cached under the original name, not the prepared one.
					int conv = Config.getProperty(".dll_convention",0);
					call = new DynamicCall(pOrigName,conv);
					try {
						activeCalls.push(call, pArgv);
	                        result = ((VelteraCall)call).call(pArgv);
                    } finally {
							activeCalls.pop();
					}
	                    if(f.log != null)
                                    	f.log.info("EXECUTED DYNAMIC CALL '" + pOrigName + "'");
                    	calls.put(pOrigName, call);
					} catch(VelteraRuntimeException e1) {
						try {
        					try {
	    					// Third fallback: a class named after the prepared name, looked up
	    					// first in the com.veltera.lib_n package, then through the code-prefix
	    					// loader or Class.forName.
	    					call = Class.forName("com.veltera.lib_n." + name)
							.newInstance(); 
        					} catch (ClassNotFoundException e2) {
	    	        			CallLoader ld;
	    					if ((ld = getLoader()) == null) {
			    				call = Class.forName(name).newInstance();
	    		        		} else {
                                            call = ld.loadClass(name).newInstance();
                                        }
        					}
						// A class that is not an VelteraCall fails with error 2 and is never
						// cached.
						if (!(call instanceof VelteraCall)) {
							if(f.log != null)
                                    	        		f.log.info("CALL '" + name + "' FAILED");
							throw new VelteraRuntimeException(RTE_CALL_NOT_FOUND, name);
						}
						// Programs marked IsInitial are cached as their Class, so every later call
						// takes the new-instance branch below and starts with fresh data.
						if (call instanceof IsInitial)
						    calls.put(name, call.getClass());
						else
						    calls.put(name, call);
						// Entry points follow the program's kind: EntryPointResident for resident
						// programs, EntryPointInitial built from the Class for initial ones, and
						// plain EntryPoint otherwise.
						if (call instanceof WithEntryPoints) {
    							String[] ep = ((WithEntryPoints) call)
						    	.getEntryPoints();
						   	if (call instanceof IsResident) {
								for (int i = 0; i < ep.length; i++) {
								    calls.put(ep[i], new EntryPointResident(
                                    (WithEntryPoints) call, i));
							    }
						    	} else if (call instanceof IsInitial) {
							    	for (int i = 0; i < ep.length; i++)
								    calls.put(ep[i],
								    	      new EntryPointInitial(
                                                            call.getClass(),
                                                            i));
                                            } else {
							    	for (int i = 0; i < ep.length; i++)
								    calls
								    	.put(ep[i],
								    	     new EntryPoint(
							    			(WithEntryPoints) call,
									        i));
						    	}
	
           						}
                 					activeCalls.push(call, pArgv);
							try {
	                				    // Programs from the com.veltera.lib package are logged as
	                				    // library entries, entry-point wrappers as entries, and
	                				    // everything else as programs; the exit log below uses the
	                				    // same split.
	                				    if(f.log != null)
	                    				    	if(call instanceof EntryPoint)
	                        				    f.log.info("ENTER ENTRY '" + name + "' {");
	                    				    	else if(call.getClass().getPackage() != null && 
                                                                                                call.getClass().getPackage().getName().equals("com.veltera.lib"))
                                        				f.log.info("ENTER velteRa LIB '" + name + "' {");
	                    				 	else
                                        					f.log.info("ENTER PROGRAM '" + name + "' {");
									// Runs a syncMemory method declared on the program class
									// before the call. getDeclaredMethod does not see inherited
									// methods. A class without one, or one that throws or is not
									// accessible, still runs, since those exceptions are ignored.
									try {
										final Class fp[] = {};
										Method m = call.getClass().getDeclaredMethod("syncMemory", fp);
										if (m != null) {
											m.setAccessible(true);
											m.invoke(call, fp);
										}
									} catch (NoSuchMethodException noSuchEx) {
									} catch (InvocationTargetException invokeEx) {
									} catch (IllegalAccessException accessEx) {}
	                    				    result = ((VelteraCall)call).call(pArgv);
							} finally {
        							if(f.log != null) {
	                    				            if(call instanceof EntryPoint)
                        							f.log.info("EXIT ENTRY '" + name + "' }");
	                    				            else if(call.getClass().getPackage() != null && 
                                                                                                            call.getClass().getPackage().getName().equals("com.veltera.lib"))
		                        				    f.log.info("EXIT velteRa LIB '" + name + "' }");
                        				            else f.log.info("EXIT PROGRAM '" + name + "' }");
	                    				}
		    					// As on the other paths, close_on_exit finalizes the program and
		    					// the stack is popped even when the call throws.
		    					if(f.closeOnExit)
                        				    ((VelteraCall) call).finalize();
		    					activeCalls.pop();
							}
						} catch (ExceptionInInitializerError exceptionInInitializerError) {
							// A failure in the program class's static initializer is unwrapped: a
							// VelteraRuntimeException is rethrown as it is, and anything else is
							// wrapped in one.
							final Throwable exw = exceptionInInitializerError.getException();
							if (exw instanceof VelteraRuntimeException) {
								throw (VelteraRuntimeException) exw;
							} else {
								throw new VelteraRuntimeException(exw);
							}
						} catch (ClassNotFoundException classNotFoundException) {
	                //CALL REMOTE
    							int n = f.remoteConns.getConnectionCount();
    							// Class not found locally: each remote connection is tried in
    							// order. A VelteraRuntimeException from a connection ends the
    							// search and propagates; any other exception moves on to the next
    							// connection. The first success is cached and leaves the loop.
    							if(n > 0) {
                        int k = 0;
    								for(; k < n; k++)
                            try {
                                call = f.remoteConns.getIsRemote(k, name);
                                activeCalls.push(call, pArgv);
                                try {
                                    if(f.log != null)
                                    	if(call instanceof EntryPoint)
                                    		f.log.info("ENTER ENTRY '" + name + "' {");
                                    	else if(call.getClass().getPackage() != null && call.getClass().getPackage().getName().equals("com.veltera.lib"))
                                    		f.log.info("ENTER velteRa LIB '" + name + "' {");
                                    	else
                                    		f.log.info("ENTER PROGRAM '" + name + "' {");
                                    result = ((IsRemote)call).call(name, pArgv, pIsNew);
                                } finally {
                                    if(f.log != null) {
	                                    if(call instanceof EntryPoint)
	                                        f.log.info("EXIT ENTRY '" + name + "' }");
	                                    else if(call.getClass().getPackage() != null && call.getClass().getPackage().getName().equals("com.veltera.lib"))
	                                        f.log.info("EXIT velteRa LIB '" + name + "' }");
	                                    else f.log.info("EXIT PROGRAM '" + name + "' }");
	                                }
	                                activeCalls.pop();
                                }
                                calls.put(name, call);
                                break;
                            } catch (VelteraRuntimeException irex) {
                                if( f.log != null )
                                    f.log.info( "CALL '" + name + "' FAILED");
                                throw irex;
	                    } catch (Exception ex2) {
							// try the next remote connection
		                    }
                        // k equals n only when every connection failed without a
                        // VelteraRuntimeException. That case, like having no connections at all,
                        // raises CallOverflowException carrying the original
                        // ClassNotFoundException.
                        if( k == n ) {
                            if( f.log != null )
                                f.log.info( "CALL '" + name + "' FAILED" );
	    			        throw new CallOverflowException(name, classNotFoundException);
                        }
    							} else {
    							if(f.log != null)
							    f.log.info("CALL '" + name + "' FAILED");
    								throw new CallOverflowException(name, classNotFoundException);
    							}
                    } catch (InstantiationException e2) {
							// A class that cannot be instantiated or accessed raises
							// RTE_CLASS_NOT_OF_TYPE naming the program.
							if(f.log != null)
                    				    f.log.info("CALL '" + name + "' FAILED");
	    					throw new VelteraRuntimeException(
                                        RTE_CLASS_NOT_OF_TYPE, name
	    							+ " (" + e2 + ")");
	    				} catch (IllegalAccessException e2) {
							if(f.log != null)
                    				    f.log.info("CALL '" + name + "' FAILED");
	    					throw new VelteraRuntimeException(
                                        RTE_CLASS_NOT_OF_TYPE, name
	    							+ " (" + e2 + ")");
	    				}
					}
				}
			}
		} else {
			// Cached entry found. A new instance is made when the caller asks for one, when the
			// entry is a Class (IsInitial programs), or when recursion data is local and this
			// program is already on the active-call stack. Otherwise the cached instance is reused
			// with its data.
			if(pIsNew || call instanceof Class || 
			        (f.recurDataLocal && activeCalls.searchCall(call) >= 0)) 
			{
	    			try {
						if (call instanceof Class) {
							// newInstance needs an accessible no-argument constructor, and
							// failures map to RTE_CALL_NOT_FOUND. The fresh instance is used for
							// this call only and is not stored back in the table.
							call = ((Class)call).newInstance();
						} else {
							call = call.getClass().newInstance();
						}
					} catch (IllegalAccessException e
					) {
    						if(f.log != null)
					    	f.log.info("CALL '" + name + "' FAILED");
    						throw new VelteraRuntimeException(
                                        RTE_CALL_NOT_FOUND, name
    							+ " (" + e + ")");
					} catch (InstantiationException e
					) {
    						if(f.log != null)
					    	f.log.info("CALL '" + name + "' FAILED");
	    					throw new VelteraRuntimeException(
                                        RTE_CALL_NOT_FOUND, name
	    							+ " (" + e + ")");
							}
			}
			// The push comes after instance creation, so a failed creation leaves the stack
			// untouched. This push has its pop in the finally below.
			activeCalls.push(call, pArgv);
			//CALL LOCAL
			try {
                if(f.log != null)
                    	if(call instanceof EntryPoint)
                        	f.log.info("ENTER ENTRY '" + name + "' {");
                    	else if(call.getClass().getPackage() != null && call.getClass().getPackage().getName().equals("com.veltera.lib"))
                        	f.log.info("ENTER velteRa LIB '" + name + "' {");
                    	else
                        	f.log.info("ENTER PROGRAM '" + name + "' {");
                    	result =  ((VelteraCall)call).call(pArgv);
			} finally {
    				if(f.log != null) {
                            if(call instanceof EntryPoint)
                                f.log.info("EXIT ENTRY '" + name + "' }");
                            else if(call.getClass().getPackage() != null && call.getClass().getPackage().getName().equals("com.veltera.lib"))
                                f.log.info("EXIT velteRa LIB '" + name + "' }");
                            else f.log.info("EXIT PROGRAM '" + name + "' }");
                        }
        				// Same close_on_exit rule as for a first call: finalize on every return,
        				// then pop.
        				if(f.closeOnExit)
                            ((VelteraCall)call).finalize();
        				activeCalls.pop();
    		}
		}
		return result;
	}
	
	/**
	 * Runs syncMemory on a cached program found under the prepared name. Unlike call, the original
	 * spelling is not tried, and a missing or failing method is ignored.
	 */
	public static void syncMemory(String pOrigName) {
		String name = prepareCallName(pOrigName);
		FactoryData f = get();
		ThreadDependingData tdd = f.getTdd();
		Hashtable calls = tdd.calls;
		Object call = calls.get(name);
		if (call != null) {
			try {
				final Class fp[] = {};
				Method m = call.getClass().getDeclaredMethod("syncMemory", fp);
				if (m != null) {
					m.setAccessible(true);
					m.invoke(call, fp);
				}
			} catch (NoSuchMethodException noSuchEx) {
			} catch (InvocationTargetException invokeEx) {
			} catch (IllegalAccessException accessEx) {}
		}
	}
	
	/**
	 * The answer comes from the current thread's active-call stack through its isCalled method.
	 */
	public static boolean isCalled(String pName) {
		FactoryData f = get();
		ThreadDependingData tdd = f.getTdd();
		CallBiStack activeCalls = tdd.activeCalls;
		return activeCalls.isCalled();
	}
	
	/**
	 * Removes a cached program so the next call loads it again. Remote entries are always removed
	 * and cancelled. Local ones are dropped only when they are not resident, not an entry-point
	 * wrapper and not on the active-call stack; they are then finalized and their entry-point
	 * names removed as well. Any other entry stays cached.
	 */
	public static void cancel(String pOrigName) {
		String name = Factory.prepareCallName(pOrigName);
		FactoryData f = get();
		ThreadDependingData tdd = f.getTdd();
		Hashtable calls = tdd.calls;
		CallBiStack activeCalls = tdd.activeCalls;
		Object call = calls.get(name);
		if(call != null)
			if(call instanceof IsRemote) {
				calls.remove(name);
				((IsRemote)call).cancel();
			} else if(!(call instanceof IsResident) &&
			          !(call instanceof EntryPoint) && 
			          activeCalls.searchCall(call) < 0) {
				calls.remove(name);
				if(call instanceof VelteraCall)
					((VelteraCall)call).finalize();
				if(call instanceof WithEntryPoints) {
					String ep[] = ((WithEntryPoints)call).getEntryPoints();
					for(int i = 0; i < ep.length; i++)
						calls.remove(ep[i]);
				}
			}
	}
	
	/**
	 * Applies the cancel rules to every cached entry, except that entry-point wrappers are not
	 * exempt here. Entries are removed through the iterator, which the Hashtable's fail-fast view
	 * allows during iteration.
	 */
	public static void cancelAll() {
		FactoryData f = get();
		ThreadDependingData tdd = f.getTdd();
		Hashtable calls = tdd.calls;
		CallBiStack activeCalls = tdd.activeCalls;
		for(Iterator i =  tdd.calls.values().iterator(); i.hasNext();) {
			Object call = i.next();
			if(call instanceof IsRemote) {
				i.remove();
				((IsRemote)call).cancel();
			} else if(!(call instanceof IsResident) && activeCalls.searchCall(call) < 0) {
				if(call instanceof VelteraCall)
					((VelteraCall)call).finalize();
				i.remove();
			}
		}
	}
	
	/**
	 * Unconditional variant used when a new run unit starts: every entry is removed, remote ones
	 * are cancelled, and local ones are finalized whether resident or active.
	 */
	public static void removeAllCalls(FactoryData f) {
		ThreadDependingData tdd = f.getTdd();
		Hashtable calls = tdd.calls;
		for(Iterator i =  tdd.calls.values().iterator(); i.hasNext();) {
			Object call = i.next();
			if(call instanceof IsRemote) {
				i.remove();
				((IsRemote)call).cancel();
			} else {
					if(call instanceof VelteraCall)
						((VelteraCall)call).finalize();
					i.remove();
			}
		}
	}
	
    public static Object clientCall(String pName, Object pArgv[])
        throws VelteraRuntimeException {
        return clientCall( pName, pArgv, false );
    }

	public static Object clientCall(String pName, Object pArgv[], boolean pIsNew)
	    throws VelteraRuntimeException {
		// Outside application-server mode the call runs locally through call.
		if(!VelteraSystem.isAS()) {
		    return call(pName, null, pArgv, pIsNew);
		} else {
			Object result = null;
			FactoryData prop = get();
			try {
				// The remote client-call object is obtained once from the GUI factory and kept in
				// FactoryData for later calls and cancels.
				if(prop.clientCall == null) {
					GuiFactory gf = ScreenUtility.getGuiFactory();
					prop.clientCall = gf.getClientCall();
				}
				Object rv[] = prop.clientCall.call(pName, pArgv, pIsNew);
				// The reply holds one slot per argument plus one for the result. With two
				// arguments, rv[0] and rv[1] are copied back into the caller's CobolVar arguments
				// and rv[2] is returned. A VelteraRuntimeException in the result slot is thrown
				// instead.
				int argLen = pArgv == null ? 0 : pArgv.length;
				if(rv[argLen] instanceof VelteraRuntimeException)
					throw (VelteraRuntimeException)rv[argLen];
				int i = 0;
				for(; i < argLen; i++) 
					if(pArgv[i] instanceof CobolVar)
						((CobolVar)rv[i]).moveTo((CobolVar)pArgv[i]);
				result = rv[i];
			} catch(IOException ioEx) {
				// On IOException the shared handler runs, and null is returned if the handler does
				// not throw.
				ScreenUtility.handleIOException(ioEx);
			}
			return result;
		}
	}

	/**
	 * Local mode cancels through cancel; remote mode only acts once a client-call object exists.
	 */
	public static void clientCancel(String pName)  {
		if(!VelteraSystem.isAS()) {
			cancel(pName);
		} else {
			FactoryData prop = get();
			if(prop.clientCall != null) {
				try {
					prop.clientCall.cancel(pName);
				} catch(IOException ioEx) {
					ScreenUtility.handleIOException(ioEx);
				}
			}
		}
	}

	/**
	 * Does nothing until a client-call object has been created by an earlier clientCall.
	 */
	public static void clientCancelAll() {
		FactoryData prop = get();
		if(prop.clientCall != null) {
			try {
				prop.clientCall.cancelAll();
			} catch(IOException ioEx) {
				ScreenUtility.handleIOException(ioEx);
			}
		}
	}

	//////////////////////////////////////////////////////
	// LINKAGE FROM X
	//////////////////////////////////////////////////////
	public static NumericVar acceptFromTime() {
	    // Packs the current time as hour*1000000 + minute*10000 + second*100 + milliseconds/10. At
	    // 14:05:09.370 this gives 14000000 + 50000 + 900 + 37 = 14050937, returned as an 8-digit
	    // literal.
	    long result = 0;
	    {
		GregorianCalendar now = CurrentDate.get();
		result += now.get(GregorianCalendar.HOUR_OF_DAY)*1000000;
		result += now.get(GregorianCalendar.MINUTE)*10000;
		result += now.get(GregorianCalendar.SECOND)*100;
		result += now.get(GregorianCalendar.MILLISECOND)/10; //Hundredths of a second
	    }
	    return Factory.getNumLiteral(result,8,0,false);
	}

	public static NumericVar acceptFromCenturyDate() {
		return acceptFromDate(true);
	}

	public static NumericVar acceptFromDate() {
		return acceptFromDate(false);
	}

        /**
         * Packs the date as year*10000 + month*100 + day. Calendar months count from 0, hence the
         * +1 below.
         */
        private static NumericVar acceptFromDate( boolean century ) {
	    long result = 0;
	    {
		GregorianCalendar now = CurrentDate.get();
		int year = now.get(GregorianCalendar.YEAR);
		// Without century the year is reduced modulo 100 and the literal has 6 digits; with
		// century it has 8.
		if (!century)
		    year %= 100;
		result += year * 10000;
		result += (now.get(GregorianCalendar.MONTH)+1)*100;
		result += now.get(GregorianCalendar.DATE);
	    }
	    if( century )
		return Factory.getNumLiteral(result,8,0,false);
	    else
		return Factory.getNumLiteral(result,6,0,false);
	}
    	    	
	public static NumericVar acceptFromCenturyDay() {
		return acceptFromDay(true);
	}
	
	public static NumericVar acceptFromDay() {
		return acceptFromDay(false);
	}
	
	/**
	 * year*1000 + day of year, so the day always fills the last three digits. Without century the
	 * year is modulo 100 and the literal has 5 digits; with century it has 7.
	 */
	private static NumericVar acceptFromDay(boolean century) {
	    long result = 0;
	    {
		GregorianCalendar now = CurrentDate.get();
		int year = now.get(GregorianCalendar.YEAR);
		if(!century)
			year %= 100;
		result += year * 1000;
		result += now.get(GregorianCalendar.DAY_OF_YEAR);
		if( century )
		    return Factory.getNumLiteral(result,7,0,false);
		return Factory.getNumLiteral(result,5,0,false);
	    }
	}
    	    
	/**
	 * Calendar numbers weekdays from Sunday, so the switch remaps them to Monday 1 through Sunday
	 * 7. result stays 0 only if no case matches.
	 */
	public static NumericVar acceptFromDayOfWeek() {
	    long result = 0;
	    {
		GregorianCalendar now = CurrentDate.get();
		switch (now.get(GregorianCalendar.DAY_OF_WEEK)) {
		case GregorianCalendar.MONDAY :
		    result = 1; break;
		case GregorianCalendar.TUESDAY :
		    result = 2; break;
		case GregorianCalendar.WEDNESDAY :
		    result = 3; break;
		case GregorianCalendar.THURSDAY :
		    result = 4; break;
		case GregorianCalendar.FRIDAY :
		    result = 5; break;
		case GregorianCalendar.SATURDAY :
		    result = 6; break;
		case GregorianCalendar.SUNDAY :
		    result = 7; break;
		}
	    }
	    return Factory.getNumLiteral(result,1,0,false);
        }

	
public static PicX acceptFromSystemInfo() {

    // A 66-byte group over a SPACE-filled area. The items below sit at fixed offsets: operating
    // system 0-9, user 10-21, station 22-33, four one-byte flags 34-37, runtime version 38-43, a
    // flag at 44, serial number 45-64 and a flag at 65.
    PicX SYSTEM_INFORMATION = getVarAlphanum(getMem(66),0,66,false,null,null,null,"SYSTEM-INFORMATION",false,false);
    PicX OPERATING_SYSTEM = getVarAlphanum(SYSTEM_INFORMATION,0,10,false,null,null,null,"OPERATING-SYSTEM",false,false);
    PicX USER_ID = getVarAlphanum(SYSTEM_INFORMATION,10,12,false,null,null,null,"USER-ID",false,false);
    PicX STATION_ID = getVarAlphanum(SYSTEM_INFORMATION,22,12,false,null,null,null,"STATION-ID",false,false);
    PicX filler1 = getVarAlphanum(SYSTEM_INFORMATION,34,1,false,null,null,null,"FILLER",false,false);
    PicX filler2 = getVarAlphanum(SYSTEM_INFORMATION,35,1,false,null,null,null,"FILLER",false,false);
    PicX filler3 = getVarAlphanum(SYSTEM_INFORMATION,36,1,false,null,null,null,"FILLER",false,false);
    PicX filler4 = getVarAlphanum(SYSTEM_INFORMATION,37,1,false,null,null,null,"FILLER",false,false);
    PicX RUNTIME_VERSION = getVarAlphanum(SYSTEM_INFORMATION,38,6,false,null,null,null,"RUNTIME-VERSION",false,false);
    // Three 2-digit display sub-fields placed over RUNTIME_VERSION hold the major version, the
    // minor version and the release.
    NumericVar RUNTIME_MAJOR_VERSION = getVarDisplayAcu(RUNTIME_VERSION,38,2,false,null,null,null,"RUNTIME-MAJOR-VERSION",false,2,0,false,false,false);
    NumericVar RUNTIME_MINOR_VERSION = getVarDisplayAcu(RUNTIME_VERSION,40,2,false,null,null,null,"RUNTIME-MINOR-VERSION",false,2,0,false,false,false);
    NumericVar RUNTIME_RELEASE = getVarDisplayAcu(RUNTIME_VERSION,42,2,false,null,null,null,"RUNTIME-RELEASE",false,2,0,false,false,false);
    PicX filler5 = getVarAlphanum(SYSTEM_INFORMATION,44,1,false,null,null,null,"FILLER",false,false);
    PicX SERIAL_NUMBER = getVarAlphanum(SYSTEM_INFORMATION,45,20,false,null,null,null,"SERIAL-NUMBER",false,false);
    PicX filler6 = getVarAlphanum(SYSTEM_INFORMATION,65,1,false,null,null,null,"FILLER",false,false);
    // Config values take precedence over the JVM's os.name and user.name. The station has no JVM
    // fallback and defaults to empty.
    OPERATING_SYSTEM.set(Config.getProperty(".os.name",System.getProperty("os.name","")));
    USER_ID.set(Config.getProperty(".user.name",System.getProperty("user.name","")));
    STATION_ID.set(Config.getProperty(".station",""));
    // Flags at 34-37 and 65 are set to "Y", and the one at 44 to "N".
    filler1.set("Y");
    filler2.set("Y");
    filler3.set("Y");
    filler4.set("Y");
    filler5.set("N");
    // Version numbers are stored as integers with 0 decimals through CobolNum.
    RUNTIME_MAJOR_VERSION.set(new CobolNum(Version.major,0),false,false);
    RUNTIME_MINOR_VERSION.set(new CobolNum(Version.minor,0),false,false);
    RUNTIME_RELEASE.set(new CobolNum(Version.spack,0),false,false);
    // The serial number field receives a fixed 20-character value.
    SERIAL_NUMBER.set("XXXXXXXXXXXXXXXXXXXX");
    filler6.set("Y");

    return SYSTEM_INFORMATION;
}
public static NumericVar acceptFromLineNumber(boolean decPointComma) {
    
    // The .station setting, "0" when unset, is parsed as a numeric string by Functions.numValC
    // with the given decimal-point convention.
    return Functions.numValC(
    		Config.getProperty(".station", "0"), decPointComma, '\0');
}
public static void acceptOmitted() {
	// Delegated to the GUI factory; an IOException goes to the shared handler.
	GuiFactory gf = ScreenUtility.getGuiFactory();
	try {
		gf.acceptOmitted();
	} catch (IOException ioe) {
		ScreenUtility.handleIOException(ioe);
	}
}
public static PicX acceptFromConsole() {
	GuiFactory gf = ScreenUtility.getGuiFactory();
	try {
		return getStrLiteral(gf.acceptFromSysIn());
	} catch (IOException ioe) {
		ScreenUtility.handleIOException(ioe);
		// Reached only if the IOException handler returns; an empty literal is then returned in
		// place of the input.
		return getStrLiteral("");
	}
}
public static void displayUponSysErr(boolean flush, String str) {
	displayUponSysErr(flush, str, true);
}
public static void displayUponSysErr(boolean flush, String str, 
		boolean eol) {
  // Writes straight to System.err, with or without a line end, without going through the GUI
  // factory as displayUponSysOut does.
  if (eol) {
    java.lang.System.err.println(str);
  } else {
    java.lang.System.err.print(str);
  }
}
public static void displayUponSysOut(boolean flush, String str) {
	displayUponSysOut(flush, str, true);
}
public static void displayUponSysOut(boolean flush, String str, boolean eol) {
	// Standard output goes through the GUI factory, which receives flush and eol; an IOException
	// goes to the shared handler.
	GuiFactory gf = ScreenUtility.getGuiFactory();
	try {
		gf.displayUponSysOut(flush, str, eol);
	} catch (IOException ioe) {
		ScreenUtility.handleIOException(ioe);
	}
}
public static PicX acceptFromCommandLine(String[] args) {
    String result = "";
    // Joins the arguments with one space between them and none at either end: {"a", "b c"} gives
    // "a b c". A null or empty array gives an empty literal.
    if (args != null && args.length > 0) {
        for (int i=0;;) {
            result += args[i];
            if (++i >= args.length)
                break;
            result += " ";
        }
    }
    return getStrLiteral(result);
}
/**
 * Wraps the value as a one-element argument array.
 */
public static String[] displayUponCommandLine(String arg) {
	return new String[] { arg };
}
public static String acceptFromEnv(String key) {
	return acceptFromEnv(key, false);
}
public static String acceptFromEnv(String key, boolean excpt) {
	// The key is trimmed, lower-cased, has '-' turned into '_' and is prefixed with '.', so MY-VAR
	// reads the property .my_var.
	String Return = Config.getProperty(
			"." + key.trim().toLowerCase().replace('-','_'), null);
	// A missing property returns "" or, when excpt is set, throws the shared AcceptException.go.
	if (Return == null){
		if (excpt)
		 throw AcceptException.go;
		else
		return "";
		}
	
	return Return;
}

public static void setEnv(String key, String value) {
	// Trailing spaces are removed from the value before it is stored.
	value = rTrimSpc(value);
	key = key.trim().toLowerCase();
	// The keystroke key goes to C$KEYSTROKE. Any other key is stored under the same mapping
	// acceptFromEnv uses, so a value set here can be read back there.
	if (key.equals("keystroke")) {
		C$KEYSTROKE.set(value);
	} else {
		key = key.replace('-','_');
	    Config.setProperty("." + key, value);
	}
}
public static void displayUponEnvValue(String value, boolean excp){
	// With excp set, a value display without an earlier name selection throws AcceptException.go.
	if ((excp) && (envName == null || envName == ""))
		throw AcceptException.go;
	
	// Stores the value under the last selected name and keeps it for acceptFromEnvValue.
	setEnv(envName, value);
	envValue = value;
}

public static void displayUponEnvName(String name, boolean excp){
	// Selects a name for later value access; its current value, or null if unset, is cached in
	// envValue.
	envValue = Config.getProperty(
	("." + name.trim().toLowerCase().replace('-','_')), null);
	
	// With excp and an unknown name, the selection is cleared before the exception is thrown.
	if (excp && envValue == null){
		envName = null;
		throw AcceptException.go;
	}
	envName = name;
}
public static String acceptFromEnvName(boolean excp) {
	String prfx = Config.getPrefix();
	int prfxLen = prfx.length();
	String tmpName;
	String name;
	
	// No selection: name stays empty, nothing is skipped, and the first property name is returned.
	if (envName == null) {
		name = "";
	} else 	if ((envName.length() > prfxLen) && envName.substring(
						0, prfxLen).equals(prfx)) {
		// A selected name that already carries the prefix is used as it is; otherwise it is
		// normalized as in acceptFromEnv and the prefix is prepended.
		name = envName;
	} else {
		name = prfx + envName.trim().toLowerCase().replace('-','_');
	}
	// Property names come in the enumeration's own order; the name after the selected one is
	// returned.
	Enumeration e = Config.getAllProperties().propertyNames();
	// skip past the current variable so that the next one is returned
	if (envName != null){
		// If the selected name is never found, this loop exhausts the enumeration and the
		// end-of-list branch below applies.
		for (;e.hasMoreElements();){
			tmpName = e.nextElement().toString();
			if (name.equals(tmpName))
				break;
			}
	}
	// End of list: "" is returned, or AcceptException.go thrown when excp is set.
	if (!e.hasMoreElements()) {
		if (excp)
			throw AcceptException.go;
		return "";
	}
	
	name = e.nextElement().toString();
	// The configuration prefix is removed from the returned name when present.
	if (name.length() > prfxLen && name.substring(0, prfxLen).equals(prfx)) {
			name = name.substring(prfxLen);
	}
	return name;	
}

public static String acceptFromEnvValue(boolean excp){
	
	// Returns the value cached by displayUponEnvName or displayUponEnvValue; a null value becomes
	// "" unless excp asks for an exception.
	if (excp && envValue == null)
		throw AcceptException.go;
	
	String Return;
	if (envValue == null)
		Return = "";
	else Return = envValue;
	
	return Return;
}


public static CobolFile getFileSequential(String lname, ICobolVar memBuf, 
				int minLen, boolean optional){
	// The record length passed to SequentialDFile is the buffer's full memory length, with minLen
	// as the minimum.
	return new SequentialDFile(lname, memBuf, 
			memBuf.getMemoryLength(), minLen, optional, 1);
}

public static CobolFile getFileSequentialExt(String lname, ICobolVar memBuf, 
		int minLen, boolean optional){
	// External files are shared by logical name through extFiles: the first declaration creates
	// the file and later ones get the same object. The other *Ext factories follow this pattern.
	CobolFile Return = (CobolFile)get().extFiles.get(lname);
	if (Return == null){
		Return = getFileSequential(
				lname, memBuf,minLen,optional);
		get().extFiles.put(lname, Return);
	}
	return Return;
}

public static CobolFile getFileString(String lname, ICobolVar memBuf, 
		int minlen,boolean optional, ICobolVar vs, boolean ls){
	// StringFile receives vs and ls along with the buffer and minimum length.
	return new StringFile(lname, memBuf, minlen, optional, vs, ls );
}

public static CobolFile getFileStringExt(String lname, ICobolVar memBuf, 
		int minlen,boolean optional, ICobolVar vs, boolean ls){
	CobolFile Return = (CobolFile)get().extFiles.get(lname);
	if (Return == null){
		Return = getFileString(
				lname, memBuf,minlen, optional, vs, ls);
		get().extFiles.put(lname, Return);
	}
	return Return;
}
public static CobolFile getFilePrinter(String lname,
		ICobolVar memBuf, int minlen,boolean optional){
	return new PrinterFile(lname,memBuf,minlen,optional);
}
public static CobolFile getFilePrinterExt(String lname,
		ICobolVar memBuf, int minlen,boolean optional){
	CobolFile Return = (CobolFile)get().extFiles.get(lname);
	if (Return == null){
		Return = getFilePrinter(
				lname, memBuf,minlen,optional);
		get().extFiles.put(lname, Return);
	}
	return Return;
}

public static CobolFile getFileLineSeq(
		String lname, ICobolVar memBuf, int minlen, boolean optional){
	// Line-sequential file built as LineSeqFile; the 8bit variant below builds LineSequentialDFile
	// instead.
	return new LineSeqFile(lname, memBuf, minlen, optional);
}
public static CobolFile getFileLineSeqExt(
		String lname, ICobolVar memBuf, int minlen, boolean optional){
	CobolFile Return = (CobolFile)get().extFiles.get(lname);
	if (Return == null){
		Return = getFileLineSeq(
				lname, memBuf,minlen,optional);
		get().extFiles.put(lname, Return);
	}
	return Return;
}
public static CobolFile getFileLineSeq8bit(
		String lname, ICobolVar memBuf, int minlen, boolean optional){
	return new LineSequentialDFile(lname, memBuf, 
			minlen, optional, 1);
}
public static CobolFile getFileLineSeq8bitExt(
		String lname, ICobolVar memBuf, int minlen, boolean optional){
	CobolFile Return = (CobolFile)get().extFiles.get(lname);
	if (Return == null){
		Return = getFileLineSeq8bit(
				lname, memBuf,minlen,optional);
		get().extFiles.put(lname, Return);
	}
	return Return;
}

public static CobolFile getFileIndexed(String lname, ICobolVar memBuf, 
		int minlen,boolean optional, int access){
	return new IndexFile(lname, memBuf, minlen, optional, access);
}

public static CobolFile getFileIndexedExt(String lname, ICobolVar memBuf, 
		int minlen,boolean optional, int access){
	// Indexed and generic external files that already exist have keyReset called when reused; the
	// sequential, string, printer, line-sequential and relative ones are returned unchanged.
	CobolFile Return = (CobolFile)get().extFiles.get(lname);
	if (Return == null){
		Return = getFileIndexed(
				lname, memBuf,minlen, optional, access);
		get().extFiles.put(lname, Return);
	}else 
		Return.keyReset();
	return Return;
}

public static CobolFile getFileRelative(String lname,
		ICobolVar memBuf, int minlen, boolean optional, int access){
	return new RelativeDFile(lname, memBuf, minlen, optional, access);
}
public static CobolFile getFileRelativeExt(String lname,
		ICobolVar memBuf, int minlen, boolean optional, int access){
	CobolFile Return = (CobolFile)get().extFiles.get(lname);
	if (Return == null){
		Return = getFileRelative(
				lname, memBuf,minlen, optional, access);
		get().extFiles.put(lname, Return);
	}
	return Return;
}

public static CobolFile getFileGeneric(String lname,ICobolVar memBuf,int minlen, 
		boolean optional, int access, ICobolVar clazz){
	// clazz is handed to GenericFile along with the access mode.
	return new GenericFile(lname, memBuf,minlen, optional, access, clazz);
}

public static CobolFile getFileGenericExt(String lname,ICobolVar memBuf,
		int minlen, boolean optional, int access, ICobolVar clazz){
	CobolFile Return = (CobolFile)get().extFiles.get(lname);
	if (Return == null){
		Return = getFileGeneric(
				lname, memBuf,minlen, optional, access, clazz);
		get().extFiles.put(lname, Return);
	}else Return.keyReset();
	return Return;
}

public static CobolSort getSort(String lname, ICobolVar sname, ICobolVar memBuf,
		int minlen, ICobolVar fileStatus){
	// A new CobolSort for each call; sort files are not shared through extFiles.
	return new CobolSort(lname, sname, memBuf, minlen, fileStatus);
}

public static void beginTrans(){
	// Transactions are delegated to IndexFile's static begin, commit and rollback.
	IndexFile.begin();
}

public static void commit(int i){
	IndexFile.commit(i);
}

public static void rollback(){
	IndexFile.rollback();
}

// The first caller registers its switches system-wide; later callers are linked to them.
public static NumericVar[] setSwitches(
		NumericVar[] sw) {
	// The first caller's array becomes the system-wide switch table. The .switches property, a
	// comma-separated list of indexes, then turns those switches on: "1,3" sets sw[1] and sw[3] to
	// 1. Tokens that are not integers, out of range or point at a null entry are skipped, so "1,
	// 3" sets only sw[1] because " 3" fails parseInt.
	NumericVar[] switches = (NumericVar[]) VelteraSystem.get(
			class$com$veltera$rts_n$Factory$Switches != null ? class$com$veltera$rts_n$Factory$Switches :
			(class$com$veltera$rts_n$Factory$Switches = class$(
			("com.veltera.rts_n.Factory$Switches"))));
	if (switches == null) {
		switches = sw;
		VelteraSystem.set(class$com$veltera$rts_n$Factory$Switches != null ? class$com$veltera$rts_n$Factory$Switches :
			(class$com$veltera$rts_n$Factory$Switches = class$(
			("com.veltera.rts_n.Factory$Switches"))), switches);
		StringTokenizer st = new StringTokenizer(
				Config.getProperty(".switches", ""), ",");
		for (;st.hasMoreTokens();) {
			try {
				int n = Integer.parseInt(st.nextToken());
				if (n >= 0 && n < sw.length && sw[n] != null) {
					sw[n].set(1);
				}
			} catch (NumberFormatException nfe) {
			}
		}
	} else {
		// Later callers are linked entry by entry to the registered switches, up to the shorter
		// array's length. A slot that is empty in the table is filled with the caller's switch,
		// which then becomes the shared one.
		for (int i=0;i < sw.length && i < switches.length; i++) {
	    	if (sw[i] != null) {
				if (switches[i] != null)
					sw[i].link(switches[i]);
				else
					switches[i] = sw[i];
			}
		}
	}
	// The caller's own array is returned; after linking, its entries refer to the shared switches.
	return sw;
}

public static void pushCallParams(Object[] argv){
	//Disabled
}

public static void pushCallParams(Class c, Object[] argv){
	//Disabled
}

public static void popCallParams(){
	//Disabled 
}

public static Object[] peekCallParams(){

	// Arguments of the topmost active call on the current thread.
	return get().getTdd().activeCalls.peekArgv();
	
}

public static Object peekCall(){
	
	// The topmost active call on the current thread.
	return get().getTdd().activeCalls.peekCall();
	
}



public static Object peekCall(int lev){
	FactoryData f = get();
	ThreadDependingData tdd = f.getTdd();
	// Reads the stack at index size - lev: with three entries, lev 1 reads index 2 and lev 3 reads
	// index 0. A lev larger than the stack size returns null.
	int size = tdd.activeCalls.size();
	if (size >= lev)
		return tdd.activeCalls.callAt(size - lev);
	return null;
}


public static Object[] peekCallParams(int lev){
	FactoryData f = get();
	ThreadDependingData tdd = f.getTdd();
	// Same indexing as peekCall(int), returning the arguments instead of the call.
	int size = tdd.activeCalls.size();
	if (size >= lev)
		return tdd.activeCalls.argvAt(size - lev);
	return null;
}

public static Object findCaller(Object c) {
	FactoryData f = get();
	ThreadDependingData tdd = f.getTdd();
	// Walks the active-call stack from the top down to index 1 and returns the entry just below
	// the first match. A match only at index 0, or no match, gives null.
	for (int i = tdd.activeCalls.size() - 1; i > 0; i--) {
		if (tdd.activeCalls.callAt(i) == c)
			return tdd.activeCalls.callAt(i - 1);
	}
	return null;
}

public static Object[] getMonitors() {
	FactoryData f = get();
	// Guarantees a non-empty list: when no monitor exists, a default one with an empty launch is
	// added first. A snapshot array is returned, so callers iterate without holding the lock.
	synchronized(f.monitorList) {
      if (f.monitorList.isEmpty())
        f.monitorList.addLast(new Monitor() {
          public void launch() {}
        });
      return f.monitorList.toArray();
    }
}

public static Monitor getMonitorById(int id) {
	Object[] monList = getMonitors();
	// Linear search by id; null when no monitor has that id.
	for (int i = 0; i < monList.length; i++) {
		Monitor Return;
		if ((Return = (Monitor)monList[i]).getId() == id)
			return Return;
	}
	return null;
}

public static Monitor getLastThread() {
  // The last monitor recorded by the current thread's monitor.
  Monitor me = getCurrentMonitor();
  return me.getLastMonitor();
}

static void addMonitor(Monitor mon, Thread t) {
	FactoryData f = get();
	// Adds the monitor under the list lock, then registers thread data for t outside it.
	// removeMonitor undoes the same two steps in the same order.
	synchronized (f.monitorList) {
		f.monitorList.addLast(mon);
	}
    f.addThreadDependingData(t);
}

static void removeMonitor(Monitor mon, Thread t) {
	FactoryData f = get();
    synchronized(f.monitorList) {
      f.monitorList.remove(mon);
    }
    f.removeThreadDependingData(t);
}

public static VelteraCall checkCallThread(String origName) {
	// Instantiates the target class to check that it exists and is a VelteraCall, using the same
	// lookup order as call: com.veltera.lib_n first, then the code-prefix loader or Class.forName.
	String name = prepareCallName(origName);
	Object call = null;
	try {
		try {
			call = Class.forName(
				"com.veltera.lib_n." + name).newInstance();
		} catch(ClassNotFoundException ex) {
			CallLoader ld;
			if ((ld = getLoader()) == null) {
				call = Class.forName(name).newInstance();
			} else {
				call = ld.loadClass(name).newInstance();
			}
		}
		if (!(call instanceof VelteraCall)) {
			// A class that loads but is not an VelteraCall raises error 2.
			throw new VelteraRuntimeException(RTE_CALL_NOT_FOUND,
		          name);
		}
	} catch(ClassNotFoundException ex) {
		// A missing class is an error only when no remote connections exist. With connections the
		// method returns null, leaving the remote lookup to call.
		if (get().remoteConns.getConnectionCount() == 0)
			throw new CallOverflowException(name,ex);
	} catch(InstantiationException ex) {
		throw new VelteraRuntimeException(RTE_CLASS_NOT_OF_TYPE,
			name+" ("+ex+")");
	} catch(IllegalAccessException ex) {
		throw new VelteraRuntimeException(RTE_CLASS_NOT_OF_TYPE,
			name+" ("+ex+")");
	}
	return (VelteraCall)call;
}

public static Object callThread(NumericVar handle, String origName, VelteraCall prg,
		Object[] argv) {
	return callThread(handle, origName, prg, argv, null);
}

public static Object callThread(NumericVar handle, 
								final String origName, 
								final VelteraCall prg,
								final Object[] argv, 
								final MonitorNotifier notifier) {
	FactoryData f = get();
	ThreadDependingData tdd = f.getTdd();
    // The caller's current program and arguments are captured here, in the calling thread, and
    // pushed as the bottom entry of the new thread's stack, so peekCall and findCaller see the
    // spawning program there.
    final Object call = tdd.activeCalls.peekCall();
    final Object[] args = tdd.activeCalls.peekArgv();
    // Validates the target before the thread starts, so a missing program fails in the caller's
    // thread.
    checkCallThread(origName);
	// The new Monitor is tied to the current one; start runs launch on its own thread, and this
	// method returns the literal 0 at once.
	new Monitor(handle, getCurrentMonitor()) {
      public void launch() {
        if (notifier != null)
    	    notifier.startThread();
	    Factory.activeCallsPush(call, args);
        Factory.call(origName, prg, argv, false);
        Factory.activeCallsPop();
      if (notifier != null)
    	    notifier.endThread();
  }}.start();
	// The handle, not this return value, identifies the started thread.
	return getNumLiteral(0, 1, 0, false);
}

public static Object callRun(String origName, VelteraCall prg, Object[] argv) {
	return callRun(origName, prg, argv, null);
}

public static Object callRun(final String origName, 
							 final VelteraCall prg, 
							 final Object[] argv,
							 final MonitorNotifier notifier) {
	final FactoryData f = Factory.get();
	ThreadDependingData tdd = f.getTdd();
	tdd.activeCalls.peekCall();
	tdd.activeCalls.peekArgv();
	// Validation runs in the caller's thread, as in callThread.
	checkCallThread(origName);
	new CallRun() {
    public void launch() {
      if (notifier != null)
        notifier.startThread();
      // The run gets its own thread data, registered before the call and removed in finally.
      Thread t = Thread.currentThread();
      f.addThreadDependingData(t);
      try {
        // pIsNew is true, so a fresh instance is created even when the program is already cached.
        Factory.call(origName, prg, argv, true);
      } finally {
        f.removeThreadDependingData(t);
        // Ends the run with stopRun(0, false): the cached calls and the monitor are finalized, and
        // the JVM does not exit.
        Factory.stopRun(0, false);
        if (notifier != null)
          notifier.endThread();
      }
  }}.start();
	return getNumLiteral(0, 1, 0, false);
}

public static Object clientCallThread(NumericVar handle,String origName, Object[] argv) {
	return clientCallThread(handle,origName,argv,null);
}

public static Object clientCallThread(NumericVar handle, 
									  final String origName, 
									  final Object[] argv,
									  final MonitorNotifier notifier) {
	// Like callThread but through clientCall with pIsNew true, and without capturing the caller's
	// active call.
	new Monitor(handle,getCurrentMonitor()) {
		public void launch() {
			if (notifier != null)
				notifier.startThread();
			Factory.clientCall(origName, argv, true);
			if (notifier != null)
				notifier.endThread();
	}}.start();
	return getNumLiteral(0, 1, 0, false);
}

public static void doClientCallRun(FactoryData f,String origName, Object[] argv) {
	Thread t = Thread.currentThread();
    // Thread data is registered for the current thread around the client call.
    f.addThreadDependingData(t);
	clientCall(origName, argv, true);
    f.removeThreadDependingData(t);
}

public static Object clientCallRun(String origName, Object[] argv) {
	return clientCallRun(origName,argv,null);
}

public static Object clientCallRun(final String origName, 
		  						   final Object[] argv,
		  						   final MonitorNotifier notifier) {
	final FactoryData f = get();
	// Like callRun but through clientCall. On completion the thread data is removed, and stopRun
	// is not called.
	new CallRun() {
      public void launch() {
    	  if (notifier != null)
    		  notifier.startThread();
    	  Thread t = Thread.currentThread();
    	  f.addThreadDependingData(t);
    	  try {
			  Factory.clientCall(origName, argv, true);
    	  } finally {
    		  f.removeThreadDependingData(t);
    		  if (notifier != null) {
    			  notifier.endThread();
    		  }
    	  }
      }
	}.start();
	return getNumLiteral(0, 1, 0, false);
}




    /**
     * Empty type whose Class serves only as the VelteraSystem key used by setSwitches.
     */
    private class Switches {

    }

    /**
     * Starts a new run unit for the given program: the external and shared
     * data are reset and all the active calls are removed, then a
     * NewRunUnitException is thrown. On failure the previous external and
     * shared data are restored.
     */
    public static Object callProgram(String origName, VelteraCall prg, Object[] argv) {
        FactoryData f = get();
        Hashtable externVars = f.externVars;
        Hashtable sharedMem = f.sharedMem;
        VelteraCall call;
        try {
            // externVars and sharedMem are replaced with empty tables before the target is
            // checked, so the new run unit starts without the old externals and shared areas.
            f.externVars = new Hashtable<>();
            f.sharedMem = new Hashtable<>();
            call = checkCallThread(origName);
            // Every cached program of the current run unit is finalized and removed.
            removeAllCalls(f);
        } catch (RuntimeException ex) {
            // When checking or clearing throws a RuntimeException, the saved tables are put back
            // and the exception propagates.
            f.externVars = externVars;
            f.sharedMem = sharedMem;
            throw ex;
        }
        // On success control always leaves through NewRunUnitException, carrying the program and
        // arguments; the method never returns normally.
        throw new NewRunUnitException(call, argv);
    }

    /**
     * Chains to the given program in a new run unit, resetting the external
     * and shared data and removing all the active calls.
     * 
     * @param origName
     * @param argv
     */
    public static Object chainProgram(String origName, Object[] argv) {
        // Same steps as callProgram: the tables are saved and replaced, restored on a
        // RuntimeException, and the method ends by throwing NewRunUnitException.
        FactoryData f = get();
        Hashtable externVars = f.externVars;
        Hashtable sharedMem = f.sharedMem;
        VelteraCall call;
        try {
            f.externVars = new Hashtable<>();
            f.sharedMem = new Hashtable<>();
            call = checkCallThread(origName);
            removeAllCalls(f);
        } catch (RuntimeException ex) {
            f.externVars = externVars;
            f.sharedMem = sharedMem;
            throw ex;
        }
        throw new NewRunUnitException(call, argv);
    }

    public static void send(
        NumericVar name,
        CobolVar message,
        boolean last) {
        Monitor from = getCurrentMonitor(), to = null;
        if (name != null) {
        	try {
				// A handle that matches no monitor sends nothing and raises no error. A
				// ClassCastException while resolving or sending becomes RTE_INVALID_HANDLE with
				// the handle's name.
				to = getMonitorById(name.toint());
            	if (to != null) {
            		from.send(to, message);
            	}
			} catch (ClassCastException e) {
				throw new VelteraRuntimeException(RTE_INVALID_HANDLE, name.getName());
			}
        } 
        else {
            // Without a handle the message goes either to the last monitor, with error 10 when
            // there is none, or to every monitor except the sender.
            if (last) {
                to = from.getLastMonitor();
                if (to == null) {
                    throw new ThreadException(10);
                }
                from.send(to, message);
            } else {
                Object[] monList = getMonitors();
                for (int i = 0; i < monList.length; i++) {
                    to = (Monitor)monList[i];
                    if (to != from) {
                        from.send(to, message);
                    }
                }
            }
        } 
    }

    public static void receive(
        NumericVar handle,
        CobolVar buff,
        boolean last,
        CobolVar timeout,
        NumericVar newHandle,
        CobolVar recLen,
        CobolVar returnVal)
        throws ThreadException {
        Monitor to = getCurrentMonitor();
        int from = 0;
        long tout = -1;
        // The source thread id comes from the handle, or from the last monitor when last is set,
        // and otherwise stays 0. newHandle receives that id before the wait starts.
        if (handle != null) {
            from = handle.toint();
        } else {
            if (last) {
                from = to.getLastMonitor().getId();
            }
        }
        try {
            if (newHandle != null) {
                newHandle.set(from);
            }
            int sz;
            if (timeout != null) {
                // The timeout value is multiplied by 10 before it is passed on, so 5 becomes 50;
                // without a timeout -1 is passed.
                tout = timeout.tolong() * 10L;
                sz = to.receive(from, buff, tout);
            } else {
                sz = to.receive(from, buff, -1L);
            } 
            if (recLen != null) {
                recLen.set(sz);
            }
            if (returnVal != null) {
                // A received size larger than the buffer reports code 4 through returnVal,
                // otherwise code 0. recLen gets the full received size either way.
                if (sz > buff.length()) {
                    returnVal.set(ThreadException.getCode(4));
                }
                else {
                    returnVal.set(ThreadException.getCode(0));
                }
            }
        } catch (ThreadException te) {
            // On failure returnVal receives the exception's code, and the exception is still
            // rethrown.
            if (returnVal != null) {
                returnVal.set(te.getCode());
            }
            throw te;
        }
    }

    public static void setPriority(NumericVar id, CobolVar prio) {
        Monitor mon;
        // Without an id the current monitor is used; an unknown id raises ThreadException 10.
        if (id != null) {
            mon = getMonitorById(id.toint());
        } else {
            mon = getCurrentMonitor();
        }
        if (mon == null) {
            throw new ThreadException(10);
        }
        int prio_ = prio.toint();
        // Priority is clamped to the range 1 to 10: 15 becomes 10 and 0 becomes 1.
        if (prio_ > 10) {
            prio_ = 10;
        } else if (prio_ < 1) {
            prio_ = 1;
        } 
        mon.setPriority(prio_);
    }

    public static void receiveAll(
        CobolVar buff,
        NumericVar threadId,
        CobolVar recLen,
        CobolVar returnVal)
        throws ThreadException {
        Monitor to = getCurrentMonitor();
        try {
            // Receives from any thread. threadId is passed to receiveAll, and the size and
            // return-code reporting match receive.
            int sz = to.receiveAll(buff, threadId);
            if (recLen != null) {
                recLen.set(sz);
            }
            if (returnVal != null) {
                if (sz > buff.length()) {
                    returnVal.set(ThreadException.getCode(4)); 
                } else {
                    returnVal.set(ThreadException.getCode(0)); 
                }
            }
        } catch (ThreadException te) {
            // Error 99 while this is the only monitor is reported as error 10 instead.
            if (te.getNum() == 99 && getMonitorsCount() == 1) {
                te = new ThreadException(10);
            }
            if (returnVal != null) {
                returnVal.set(te.getCode());
            }
            throw te;
        }
    }

    public static void waitEnd(
        NumericVar handle,
        boolean last,
        CobolVar timeout,
        NumericVar newHandle,
        CobolVar returnsTo,
        CobolVar returnv)
        throws ThreadException {
        Monitor to = getCurrentMonitor();
        int from = 0;
        long tout = -1;
        // Same source selection as receive: handle, last monitor, or 0.
        if (handle != null) {
            from = handle.toint();
        } else {
            if (last) {
                from = to.getLastMonitor().getId();
            }
        }
        try {
            if (newHandle != null) {
                newHandle.set(from);
            }
            if (timeout != null) {
                // Timeout scaled by 10 as in receive; -1 when no timeout is given.
                tout = timeout.tolong() * 10L;
                to.waitEnd(from, tout);
            } else {
                to.waitEnd(from, -1L);
            } 
            if (returnv != null) {
                returnv.set(ThreadException.getCode(0)); 
            }
        } catch (ThreadException te) {
            // Failure code goes to returnv before the exception is rethrown.
            if (returnv != null) {
                returnv.set(te.getCode());
            }
            throw te;
        }
    }

    public static int getMonitorsCount() {
        // Counts the snapshot from getMonitors, which holds at least one monitor.
        return getMonitors().length;
    }

    /**
     * Returns the Monitor Object associated with current Thread.
     * If no monitor matches, the last one of the list (or null if the list
     * is empty) is returned.
     */
    public static Monitor getCurrentMonitor() {
        Monitor ret = null;
        Object[] monList = getMonitors();
        Thread ct = Thread.currentThread();
        // When no monitor owns the current thread, the loop ends holding the last monitor in the
        // list.
        for (int i = 0; i < monList.length; i++) {
            ret = (Monitor)monList[i];
            if (ret.isThread(ct)) {
                break;
            } 
        }
        return ret;
    }

    /**
     * Returns the Monitor Object associated with a thread, without creating
     * the resource.
     */
    public static Monitor getMonitorIfExists(Thread t) {
        Monitor ret = null;
        // getIfExists does not create a FactoryData for t. The result is null when t has none or
        // its list is empty; when no monitor matches, the last one in the list is returned.
        FactoryData f = (FactoryData)VelteraSystem.getIfExists(FactoryData.class, t);
        if (f != null && f.monitorList != null) { 
            Object[] monList = f.monitorList.toArray();
            for (int i = 0; i < monList.length; i++) {
                ret = (Monitor)monList[i];
                if (ret.isThread(t)) {
                    break;
                } 
            }
        }
        return ret;
    }

    public static Monitor getMainMonitor() {
        // The main monitor as recorded by the current thread's monitor.
        return getCurrentMonitor().getMainMonitor();
    }

    public static int getCurrentThreadId() {
        Monitor mon = getCurrentMonitor();
        // 0 when no monitor is found.
        return (mon == null) ? 0 : mon.getId();
    }

    public static void stopExtThread() {
        Thread ct = Thread.currentThread();
        // The environment is cleared before VelteraSystem destroys it.
        clearEnv(ct);
        VelteraSystem.destroyEnv(ct);
    }

    /**
     * Clears the environment of the given thread t: stops the EsqlRuntime
     * of the thread, finalizes its Monitor, if any, then finalizes and
     * removes all its active calls.
     * 
     * @see VelteraSystem#destroyEnv(Thread t)
     */
    public static void clearEnv(Thread t) {
        // The thread's EsqlRuntime stops first, then its monitor is finalized, then its cached
        // programs.
        EsqlRuntime.stopRun(t);
        Monitor m = getMonitorIfExists(t);
        if (m != null) {
            m.finalize();
        } 
        FactoryData f = (FactoryData)VelteraSystem.getIfExists(FactoryData.class, t);
        if (f != null) {
            Hashtable calls = f.getTdd().calls;
            // Cached programs are finalized while the table lock is held, and the table is emptied
            // afterwards.
            synchronized (calls) {
                Enumeration e = calls.elements();
                while (e.hasMoreElements()) {
                    Object call = e.nextElement();
                    if (call instanceof VelteraCall) {
                        ((VelteraCall)call).finalize();
                    }
                }
                calls.clear();
            }
        }
    }

    public static void stopRun() {
        stopRun(0);
    }

    public static void stopRun(int exiCod) {
        stopRun(exiCod, true);
    }

    public static void stopRun(int exiCod, boolean exit) {
        ThreadGroup tg = Thread.currentThread().getThreadGroup();
        ThreadDependingData tdd = get().getTdd();
        Hashtable calls = tdd.calls;
        // The exit procedure is cleared before it is called, so if it ends with STOP RUN itself
        // the nested stopRun does not call it a second time.
        if (tdd.exitProc != null) {
            String c = tdd.exitProc;
            tdd.exitProc = null;
            call(c, null, null);
        }
        // Every cached program is finalized and the table emptied under its lock; the current
        // monitor is finalized after that.
        synchronized (calls) {
            Enumeration e = calls.elements();
            while (e.hasMoreElements()) {
                Object call = e.nextElement();
                if (call instanceof VelteraCall) {
                    ((VelteraCall)call).finalize();
                }
            }
            calls.clear();
        }
        getCurrentMonitor().finalize();
        // The process ends only when exit is true and the context has no CallRun registered. A
        // thread group implementing AsKill receives the exit code instead of System.exit.
        if (exit && VelteraSystem.get(CallRun.class) == null) {
            if (tg instanceof AsKill) {
                ((AsKill)tg).kill(exiCod);
            } else {
                System.exit(exiCod);
            }
        }
    }

    public static void stopThread(CobolVar handle) {
        Monitor toStop;
        // A null handle stops the current monitor; an unknown handle does nothing.
        if (handle == null) {
            toStop = getCurrentMonitor();
        } else {
            toStop = getMonitorById(handle.toint());
        }
        if (toStop != null) {
            toStop.stopThread();
        }
    }

    public static void yield() {
        // Yields through the current thread's monitor.
        getCurrentMonitor().yield();
    }

    public static void putAction(int excValue, String actionName) {
        get().automatedActionTable.put(new Integer(excValue), actionName);
    }

    public static String getAction(int excValue) {
        // Integer keys compare by value, so a lookup with the same number finds what putAction
        // stored. Storing a value a second time replaces the earlier action name.
        return (String)get().automatedActionTable.get(new Integer(excValue));
    }

    public static final boolean isDPC() {
        // The decimal-point-is-comma setting read once when this context's FactoryData was
        // created.
        return get().decimalPointIsComma;
    }


    public static void setStepIntoDebugStatus() {
        try {
            // The debugger class is looked up by name on first use. If it is absent or the call
            // fails, the Throwable is swallowed and nothing happens; status 1 is passed otherwise.
            if (dbgSetStatus == null) {
                Class dbgClass = Class.forName("com.veltera.debugger.Debugger");
                dbgSetStatus = dbgClass.getDeclaredMethod("setStatus", new Class[] { Integer.TYPE });
            }
            dbgSetStatus.invoke(null, new Object[] { new Integer(1) });
        } catch (Throwable t) {
        }
    }

    /**
     * Right trim the given String with the space char.
     * If the given String is null it is returned without any operation.
     * If the given String has not space at the end the reference of original
     * String is returned (no new String created).
     * If the given String is all spaces the empty String is returned.
     * 
     * @param s String to right trim
     * @return new trimmed String if the given String has the last chars to
     *         space, or the same reference of the given String, or the empty
     *         String if the given String is all spaces.
     */
    public static String rightTrim(String s) {
        if (s == null) {
            return s;
        }
        char[] chars = s.toCharArray();
        int idx = 0;
        // Each char is compared with SPACE widened to char. "ab  " becomes "ab", "ab" comes back
        // as the same object, and "   " leaves idx at -1 and gives the empty string.
        for (idx = chars.length - 1; idx >= 0; idx--) {
            if (chars[idx] != SPACE) {
                break;
            }
        }
        if (idx == (chars.length - 1)) {
            return s;
        }
        return s.substring(0, idx + 1);
    }

    /**
     * Returns the hashcode of the given String as a positive integer (no any
     * sign).
     * 
     * @param s String to returns the atble hashcode value.
     * @return the positive token hashcode
     */
    public static int getHashcode(String s) {
        int hc = s.hashCode();
        // Negative hash codes are shifted by Integer.MAX_VALUE: -1 gives 2147483646, while 5 stays
        // 5.
        if (hc >= 0) {
            return hc;
        } 
        return Integer.MAX_VALUE + hc;
    }

    public static void throwInvalidHandle(String cv) {
        // RTE_INVALID_HANDLE is raised unless ignore_invalid_handle is set under either property
        // name.
        if (!Config.getProperty(".gui.ignore_invalid_handle", ".ignore_invalid_handle", false)) {
            throw new VelteraRuntimeException(RTE_INVALID_HANDLE, cv);
        }
    }

    /**
     * Advances the given file according to the first char of the
     * positioning value p.
     */
    public static boolean vsPositioning(CobolFile f, CobolVar p, int opts) {
        // The first character of p selects the movement: '+' advance(0), '-' advance(3), '0'
        // advance(2), '1' a page break, anything else advance(1). An empty value throws
        // StringIndexOutOfBoundsException from charAt(0).
        switch (p.toString().charAt(0)) {
        case '+':
            return f.advance(0, opts);
        case '-':
            return f.advance(3, opts);
        case '0':
            return f.advance(2, opts);
        case '1':
            return f.page(opts);
        default:
            return f.advance(1, opts);
        }
    }

    public static int vsPositioningType(CobolVar p) {
        // '1' gives type 3 and everything else 1, matching the page case of vsPositioning.
        if (p.toString().charAt(0) == '1') {
            return 3;
        }
        return 1;
    }

    public static int vsPositioningLines(CobolVar p) {
        // Line counts parallel vsPositioning: '-' gives 3, '0' gives 2, '+' and '1' give 0,
        // anything else 1.
        switch (p.toString().charAt(0)) {
        case '+':
            return 0;
        case '-':
            return 3;
        case '0':
            return 2;
        case '1':
            return 0;
        default:
            return 1;
        }
    }

    // ************** cp ******************
    /**
     * Copy the value of this Memory at given index into the given one.
     */
    public static final void cp(
        Memory src,
        int srcPos,
        Memory dst,
        int dstPos) {
        dst.put(dstPos, src.get(srcPos));
    }

    /**
     * Copy len Memory chars from this one at progressive indexes to given one.
     * The managed len of Memory is ignored: it is totally up to the caller to
     * verify correct limits.
     */
    public static final void cp(
        Memory src,
        int srcPos,
        Memory dst,
        int dstPos,
        int len) {
        // Delegates to Memory.copy with the same positions and length.
        src.copy(srcPos, dst, dstPos, len);
    }

    /**
     * Copy lenSrc chars from this Memory to the given one at index dstPos,
     * then space the following diff chars of dst.
     */
    public static final void cp(
        Memory src,
        int srcPos,
        Memory dst,
        int dstPos,
        int lenSrc,
        int diff) {
        // Copies lenSrc bytes, then pads the next diff bytes with SPACE: lenSrc 3 and diff 2 at
        // dstPos 10 copy into 10-12 and space 13-14.
        src.copy(srcPos, dst, dstPos, lenSrc);
        dst.fill(dstPos + lenSrc, dstPos + lenSrc + diff, SPACE);
    }

    /**
     * Space diff chars of the given dst from index dstPos, then copy lenSrc
     * chars from this Memory after them.
     */
    public static final void cpj(
        Memory src,
        int srcPos,
        Memory dst,
        int dstPos,
        int lenSrc,
        int diff) {
        // Right-justified form: spaces come first and the data follows them. lenSrc 3 and diff 2
        // at dstPos 10 space 10-11 and copy into 12-14.
        dst.fill(dstPos, dstPos + diff, SPACE);
        src.copy(srcPos, dst, dstPos + diff, lenSrc);
    }

    /**
     * Copy this Memory char at index 0 into the given one.
     */
    public static final void cp(Memory src, Memory dst, int dstPos) {
        dst.put(dstPos, src.get(0));
    }

    /**
     * Copy dstLen chars from this Memory into the given one.
     */
    public static final void cp(Memory src, Memory dst, int dstPos, int dstLen) {
        // Left-justified move of the whole source: a 3-byte src into dstLen 5 copies 3 bytes and
        // pads 2 spaces, while into dstLen 2 only the first 2 bytes are copied.
        int diff = dstLen - src.length;
        if (diff <= 0) {
            cp(src, 0, dst, dstPos, dstLen);
        } else {
            cp(src, 0, dst, dstPos, src.length, diff);
        }
    }

    /**
     * Copy dstLen chars from this Memory into the given one.
     */
    public static final void cpj(Memory src, Memory dst, int dstPos, int dstLen) {
        // Right-justified: a 3-byte src into dstLen 2 gives diff -1 and copies from src index 1,
        // keeping the last 2 bytes; into dstLen 5 it pads 2 spaces on the left.
        int diff = dstLen - src.length;
        if (diff <= 0) {
            cp(src, -diff, dst, dstPos, dstLen);
        } else {
            cpj(src, 0, dst, dstPos, src.length, diff);
        }
    }

    /**
     * Copy the given Memory char at fromIdx index to toIdx one.
     */
    public static final void cp(
        Memory mem,
        int fromIdx,
        int toIdx) {
        mem.put(toIdx, mem.get(fromIdx));
    }

    /**
     * Copy len chars from the given Memory to indexed one (both the
     * same).
     */
    public static final void cp(
        Memory mem,
        int fromIdx,
        int toIdx,
        int len) {
        // Source and destination are the same Memory, so any overlap is handled by Memory.copy.
        cp(mem, fromIdx, mem, toIdx, len);
    }

    /**
     * Copy len chars from fromIdx index of the given Memory to
     * toIdx index of the same one, then space the following diff chars.
     */
    public static final void cp(
        Memory mem,
        int fromIdx,
        int toIdx,
        int len,
        int diff) {
        cp(mem, fromIdx, mem, toIdx, len, diff);
    }

    /**
     * Copy len chars from fromIdx index of the given Memory to toIdx
     * index of the same one, then space it for diff chars before copy.
     */
    public static final void cpj(
        Memory mem,
        int fromIdx,
        int toIdx,
        int len,
        int diff) {
        cpj(mem, fromIdx, mem, toIdx, len, diff);
    }

    // ******* A VAR B VAR **************
    /**
     * Copy the char 0 from CobolVar value vSrc to CobolVar value vDst.
     */
    public static final void cp(CobolVar vSrc, CobolVar vDst) {
        // Uses each variable's memory and offset, so the byte lands at the variable's position
        // inside its area.
        vDst.getMemory().put(vDst.getOffset(),
                             vSrc.getMemory().get(vSrc.getOffset()));
    }

    /**
     * Copy len chars from CobolVar value vSrc to CobolVar value vDst.
     */
    public static final void cp(CobolVar vSrc, CobolVar vDst, int len) {
        cp(vSrc.getMemory(),
           vSrc.getOffset(),
           vDst.getMemory(),
           vDst.getOffset(),
           len);
    }

    /**
     * Copy lenSrc chars from CobolVar value vSrc to CobolVar value vDst, then
     * space the following diff chars of vDst.
     */
    public static final void cp(CobolVar vSrc, CobolVar vDst, int lenSrc, int diff) {
        cp(vSrc.getMemory(),
           vSrc.getOffset(),
           vDst.getMemory(),
           vDst.getOffset(),
           lenSrc,
           diff);
    }

    /**
     * Copy lenSrc chars from CobolVar value vSrc to CobolVar value vDst, then
     * space it for diff chars before copy.
     */
    public static final void cpj(CobolVar vSrc, CobolVar vDst, int lenSrc, int diff) {
        // A diff of zero or less means the source is at least as long: lenSrc 5 with diff -2
        // copies 3 bytes starting 2 bytes into vSrc, keeping its rightmost part.
        if (diff <= 0) {
            cp(vSrc.getMemory(),
               vSrc.getOffset() - diff,
               vDst.getMemory(),
               vDst.getOffset(),
               lenSrc + diff);
        } else {
            // A positive diff right-justifies: diff spaces at vDst's offset, then lenSrc bytes.
            cpj(vSrc.getMemory(),
                vSrc.getOffset(),
                vDst.getMemory(),
                vDst.getOffset(),
                lenSrc,
                diff);
        }
    }

    // Memory to Var
    /**
     * Copy the char 0 from the given Memory value src, to the given CobolVar
     * value vDst.
     */
    public static final void cp(Memory src, CobolVar vDst) {
        vDst.getMemory().put(vDst.getOffset(), src.get(0));
    }

    /**
     * Copy dstLen chars from the given Memory value src, to the given CobolVar
     * value vDst, then space diff chars of dst from vDst offset if src length
     * is lowest then dstLen.
     */
    public static final void cp(Memory src, CobolVar vDst, int dstLen) {
        // Same rule as the Memory-to-Memory form, targeting the variable's own offset: a shorter
        // src is padded with spaces on the right.
        int diff = dstLen - src.length;
        if (diff <= 0) {
            cp(src, 0, vDst.getMemory(), vDst.getOffset(), dstLen);
        } else {
            cp(src, 0, vDst.getMemory(), vDst.getOffset(), src.length, diff);
        }
    }

    /**
     * Copy dstLen chars from the given Memory value src, to the given CobolVar
     * value vDst. Before the copy, space diff chars of vDst from vDst offset
     * if src length is lowest then dstLen.
     */
    public static final void cpj(Memory src, CobolVar vDst, int dstLen) {
        // Right-justified into the variable: a longer src keeps its rightmost dstLen bytes, and a
        // shorter one is padded with spaces on the left.
        int diff = dstLen - src.length;
        if (diff <= 0) {
            cp(src, -diff, vDst.getMemory(), vDst.getOffset(), dstLen);
        } else {
            cpj(src, 0, vDst.getMemory(), vDst.getOffset(), src.length, diff);
        }
    }

    // ************** sps ******************
    /**
     * Set a space char (<space>) at the given Memory index src.
     */
    public static final void sps(Memory src, int fromIdx) {
        src.put(fromIdx, SPACE);
    }

    /**
     * Set len space chars (<space>) from the given Memory index src.
     */
    public static final void sps(Memory src, int fromIdx, int len) {
        // Covers fromIdx up to fromIdx + len, end excluded.
        src.fill(fromIdx, fromIdx + len, SPACE);
    }

    /**
     * Set a space char (<space>) from the given CobolVar value vSrc.
     */
    public static final void sps(CobolVar vSrc) {
        vSrc.getMemory().put(vSrc.getOffset(), SPACE);
    }

    /**
     * Set len space chars (<space>) from the given CobolVar value vSrc.
     */
    public static final void sps(CobolVar vSrc, int len) {
        sps(vSrc.getMemory(), vSrc.getOffset(), len);
    }

    // ************** spl ******************
    /**
     * Set len space chars (<space>) from the given Memory index src.
     */
    public static final void spl(Memory src, int fromIdx, int len) {
        // Same fill as sps(Memory, int, int).
        src.fill(fromIdx, fromIdx + len, SPACE);
    }

    /**
     * Set len space chars (<space>) from the given CobolVar value vSrc.
     */
    public static final void spl(CobolVar vSrc, int len) {
        spl(vSrc.getMemory(), vSrc.getOffset(), len);
    }

    // ************** lvs ******************
    /**
     * Set len zero chars ('\0') from the given Memory index src.
     */
    public static final void lvs(Memory src, int fromIdx, int len) {
        // Fills with byte 0, the value lowValues also holds.
        src.fill(fromIdx, fromIdx + len, (byte)0);
    }

    /**
     * Set len zero chars ('\0') from the given CobolVar value vSrc.
     */
    public static final void lvs(CobolVar vSrc, int len) {
        lvs(vSrc.getMemory(), vSrc.getOffset(), len);
    }

    // ************** lvl ******************
    /**
     * Set len zero chars ('\0') from the given Memory index src.
     */
    public static final void lvl(Memory src, int fromIdx, int len) {
        // Same fill as lvs(Memory, int, int).
        src.fill(fromIdx, fromIdx + len, (byte)0);
    }

    /**
     * Set len zero chars ('\0') from the given CobolVar value vSrc.
     */
    public static final void lvl(CobolVar vSrc, int len) {
        lvl(vSrc.getMemory(), vSrc.getOffset(), len);
    }

    // ************** hvs ******************
    /**
     * Set len High chars (-1 as byte) from the given Memory index src.
     */
    public static final void hvs(Memory src, int fromIdx, int len) {
        // (byte)-1 is 0xFF, the value highValues holds.
        src.fill(fromIdx, fromIdx + len, (byte)-1);
    }

    /**
     * Set len High chars (-1 as byte) from the given CobolVar value
     * vSrc.
     */
    public static final void hvs(CobolVar vSrc, int len) {
        hvs(vSrc.getMemory(), vSrc.getOffset(), len);
    }

    // ************** hvl ******************
    /**
     * Set len High chars (-1 as byte) from the given Memory index
     * src.
     */
    public static final void hvl(Memory src, int fromIdx, int len) {
        // Same fill as hvs(Memory, int, int).
        src.fill(fromIdx, fromIdx + len, (byte)-1);
    }

    /**
     * Set len High chars (-1 as byte) from the given CobolVar value
     * vSrc.
     */
    public static final void hvl(CobolVar vSrc, int len) {
        hvl(vSrc.getMemory(), vSrc.getOffset(), len);
    }

    // **************** Filler ***************
    /**
     * Copy the first char of src into the given Memory dst at index fromIdx.
     */
    public static final void fl(
        Memory dst,
        int fromIdx,
        Memory src) {
        dst.put(fromIdx, src.get(0));
    }

    /**
     * Copy/Fill a given Memory dst from idx to idx+len using data from src
     * in round mode.
     */
    public static final void fl(
        Memory dst,
        int fromIdx,
        Memory src,
        int len) {
        int i = 0;
        int slen = src.length;
        // len is turned into the end index first, so the loop runs from fromIdx up to fromIdx +
        // len.
        len += fromIdx;
        while (fromIdx < len) {
            dst.put(fromIdx, src.get(i));
            fromIdx++;
            // The source index wraps at the source length: with a 2-byte src and len 5 the source
            // bytes read are 0, 1, 0, 1, 0.
            if (++i == slen) {
                i = 0;
            }
        }
    }

    /**
     * Copy the first char of src into the given CobolVar.
     */
    public static final void fl(CobolVar vDst, Memory src) {
        vDst.getMemory().put(vDst.getOffset(), src.get(0));
    }

    /**
     * Copy/Fill a given Memory using data from src in round mode.
     */
    public static final void fl(CobolVar vDst, Memory src, int len) {
        fl(vDst.getMemory(), vDst.getOffset(), src, len);
    }

    /**
     * Set the byte src into the given Memory dst at index fromIdx.
     */
    public static final void fl(
        Memory dst,
        int fromIdx,
        byte src) {
        dst.put(fromIdx, src);
    }

    /**
     * Fill a given Memory dst from idx to idx+len with the byte src.
     */
    public static final void fl(
        Memory dst,
        int fromIdx,
        byte src,
        int len) {
        // Converted to an end index; each byte is then stored through Memory.put one at a time.
        len += fromIdx;
        while (fromIdx < len) {
            dst.put(fromIdx, src);
            fromIdx++;
        }
    }

    /**
     * Set the byte src into the given CobolVar.
     */
    public static final void fl(CobolVar vDst, byte src) {
        vDst.getMemory().put(vDst.getOffset(), src);
    }

    /**
     * Fill len chars of the given CobolVar with the byte src.
     */
    public static final void fl(CobolVar vDst, byte src, int len) {
        fl(vDst.getMemory(), vDst.getOffset(), src, len);
    }

    public static void setErrorProc(int actionFlag, String procName) {
        ThreadDependingData tdd = get().getTdd();
        // Flag 0 registers procName. Flag 1 clears the registration only when procName is the
        // registered procedure, and any other flag changes nothing.
        if (actionFlag == 0) {
            tdd.errorProc = procName;
        } else
        if (actionFlag == 1) {
            if (procName.equals(tdd.errorProc)) {
                tdd.errorProc = null;
            }
        }
    }

    /**
     * If the ERROR-PROC was registered it is called using a layout result;
     * when it does not handle the error, the error dialog is shown.
     * 
     * @param e Throwable
     * @param stopRun if true the run must be set to stop status
     * @return boolean always true
     */
    public static boolean errorShow(Throwable e, boolean stopRun) {
        LayoutExceptionCobol lec = new LayoutExceptionCobol(e);
        // The throwable is wrapped once and shown in the error dialog only when no ERROR-PROC
        // handled it.
        if (!errorShow(lec, stopRun)) {
            ErrorBox.showDirect(lec, false);
        }
        return true;
    }

    public static boolean errorShow(LayoutExceptionCobol e) {
        return errorShow(e, true);
    }

    /**
     * If the ERROR-PROC Cobol clause is registered in the current thread
     * it is called before to show the dialog.
     * 
     * @param e LayoutExceptionCobol
     * @return boolean false if the ERROR-PROC was not registered, otherwise
     *         true unless the exception dump is configured
     */
    public static boolean errorShow(LayoutExceptionCobol e, boolean stopRun) {
        ThreadDependingData tdd = get().getTdd();
        if (tdd.errorProc != null) {
            try {
                PicX[] argv = new PicX[1];
                // The argument is a 325-byte record: a 324-byte MESG followed by a one-byte
                // STOPPER set to 0.
                PicX ERROR = getVarAlphanum(getMem(325), 0, 325, false, null, null, null, "ERROR", false, false);
                PicX MESG = getVarAlphanum(ERROR, 0, 324, false, null, null, null, "MESG", false, false);
                PicX STOPPER = getVarAlphanum(ERROR, 324, 1, false, null, null, null, "STOPPER", false, false);
                StringWriter sw = new StringWriter();
                // The full stack trace is captured as text so it can be cut down below.
                e.printStackTrace(new PrintWriter(sw));
                StringBuffer sb = sw.getBuffer();
                // keep only the first two lines of the stack trace
                int i = sb.indexOf("\n");
                // Keeps the text up to the second newline, which is the exception line and the
                // first stack frame; a trace with fewer lines is kept whole.
                if (i >= 0) {
                    if ((i = sb.indexOf("\n", i + 1)) > 0) {
                        sb.delete(i, sb.length());
                    }
                }
                MESG.set(sb.toString());
                STOPPER.set(new byte[] { 0 });
                argv[0] = ERROR;
                // The procedure is called through call, so the usual lookup and caching apply. Any
                // exception it raises is shown in the error box instead.
                call(tdd.errorProc, null, argv);
            } catch (Exception ex) {
                ErrorBox.showDirect(ex);
            }
            // With stopRun set, the run ends with code 255 after the procedure returns.
            if (stopRun) {
                stopRun(255);
            }
            // Returns false when .exception.dump is set, which makes the caller show the dialog as
            // well.
            return !Config.getProperty(".exception.dump", false);
        }
        return false;
    }

    /**
     * Register a cobol program for the EXIT-PROC.
     */
    public static void setExitProc(int actionFlag, String procName, int p) {
        ThreadDependingData tdd = get().getTdd();
        // Same flag rules as setErrorProc; stopRun calls the registered procedure at most once.
        if (actionFlag == 0) {
            tdd.exitProc = procName;
        } else
        if (actionFlag == 1) {
            if (procName.equals(tdd.exitProc)) {
                tdd.exitProc = null;
            }
        }
    }

    /**
     * Return the Hashtable that contains the calls actual executing.
     */
    public static Hashtable getCalls() {
        // The current thread's call table itself is returned, not a copy, so changes made by the
        // caller affect call lookup.
        return get().getTdd().calls;
    }

    // ************** Utility functions (static) ******************
    /**
     * Right trim a String from SPACEs.
     */
    public static final String rTrimSpc(String s) {
        // Unlike rightTrim, s must not be null. "ab " gives "ab", and "   " gives "".
        int i = s.length() - 1;
        while (i >= 0) {
            if (s.charAt(i) == SPACE) {
                i--;
            } else {
                break;
            }
        }
        return s.substring(0, i + 1);
    }

    /**
     * Compare len Memory chars from position ol with byte r.
     * The managed len of Memory is ignored: it is totally up to the caller to
     * verify correct limits.
     */
    public static final int cmp(
        Memory l,
        int ol,
        byte r,
        int len) {
        int i = 0;
        while (i < len) {
            // The comparison is unsigned: at the first differing byte the result is the difference
            // of the two 0-255 values, so 0xFF against 0x20 gives 255 - 32 = 223. Equal ranges, or
            // len 0, return 0.
            if (l.get(ol) == r) {
                i++;
                ol++;
            } else {
                return (((int)l.get(ol)) & 0xff) - (((int)r) & 0xff);
            }
        }
        return 0;
    }

    /**
     * Compare len bytes chars from this one at progressive indexes to given one
     * (starting at or).
     * The managed len of Memory is ignored: it is totally up to the caller to
     * verify correct limits.
     */
    public static final int cmp(
        byte l,
        Memory r,
        int or,
        int len) {
        int i = 0;
        while (i < len) {
            // Same unsigned rule with the single byte on the left.
            if (l == r.get(or)) {
                i++;
                or++;
            } else {
                return (((int)l) & 0xff) - (((int)r.get(or)) & 0xff);
            }
        }
        return 0;
    }

    /**
     * Compare len Memory chars from this one at progressive indexes to given one
     * (starting at respectively ol and or).
     * The managed len of Memory is ignored: it is totally up to the caller to
     * verify correct limits.
     */
    public static final int cmp(
        Memory l,
        int ol,
        Memory r,
        int or,
        int len) {
        int i = 0;
        while (i < len) {
            // Both positions advance together, and the first differing pair decides the sign as an
            // unsigned difference.
            if (l.get(ol) == r.get(or)) {
                i++;
                ol++;
                or++;
            } else {
                return (((int)l.get(ol)) & 0xff) - (((int)r.get(or)) & 0xff);
            }
        }
        return 0;
    }

    /**
     * Check the given compile flags against this run-time, delegating to
     * com.veltera.rts.Factory.
     * 
     * @param compFlags String[] array of compile versions and flags
     */
    public static void checkCompileFlags(String[] compFlags) {
        // Delegated to the checker in com.veltera.rts.Factory.
        com.veltera.rts.Factory.checkCompileFlags(compFlags);
    }

	/**
	 * The class for a class literal, loaded by name; a missing class surfaces as
	 * NoClassDefFoundError, with the original exception as its cause.
	 */
	public static Class class$(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Only ClassNotFoundException is converted; the NoClassDefFoundError keeps its message
			// and has the original as its cause.
			throw (NoClassDefFoundError)new NoClassDefFoundError(e.getMessage()).initCause(e);
		}
	}
}
