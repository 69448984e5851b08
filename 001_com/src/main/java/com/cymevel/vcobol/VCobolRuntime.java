package com.cymevel.vcobol;

import com.veltera.rts.Config;
import com.cymevel.vcobol.api.ProgramNotFoundException;
import com.cymevel.vcobol.api.StopRunException;
import com.cymevel.vcobol.impl.StreamOutputDevice;
import com.cymevel.vcobol.impl.SystemInfoInputDevice;
import com.cymevel.vcobol.memory.Chunk;
import com.cymevel.vcobol.memory.ChunkFactory;
import com.cymevel.vcobol.memory.impl.ChunkFactoryRobust;
import com.cymevel.vcobol.memory.impl.ChunkFactoryUnsafe;
import com.cymevel.vcobol.math.SFD568;
import com.cymevel.vcobol.ru.DefaultRunUnitFactory;
import com.cymevel.vcobol.ru.RunUnit;
import com.cymevel.vcobol.ru.RunUnitFactory;
import com.cymevel.vcobol.ru.RunUnits;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import sun.misc.Unsafe;

/**
 * The static entry points of the VCobol runtime, used by generated programs and by the library
 * routines: program lookup and CALL, the run unit of the current thread, devices, memory and the
 * run-time helpers of the generated code.
 */
public final class VCobolRuntime {

    /**
     * Packages searched, in order, for a program class that is not loaded yet.
     */
    private static final String[] PROGRAM_PACKAGES = {
        "", "com.cymevel.vcobol.library.", "com.cymevel.vcobol.bridge.iolibrary."
    };

    /**
     * Chosen once, when the class loads; changing the property later has no effect.
     */
    private static final ChunkFactory chunkFactory = createChunkFactory();
    private static final Clock defaultClock = new Clock();
    /**
     * Shared empty parameter list for exit and error procedures.
     */
    private static final Chunk[] NO_CHUNKS = new Chunk[0];
    /**
     * Read only by init, so it must be set before the first getRunUnit starts the run units.
     */
    private static RunUnitFactory runUnitFactory = new DefaultRunUnitFactory();
    /**
     * Null until init runs, either directly or from the first getRunUnit.
     */
    private static RunUnits runUnits;

    private static final OutputDevice SYSOUT = new StreamOutputDevice(System.out);
    private static final OutputDevice SYSERR = new StreamOutputDevice(System.err);
    private static final InputDevice CONSOLE = new ConsoleInputDevice();
    private static final InputDevice SYSTEM_INFO = new SystemInfoInputDevice();

    /**
     * Addresses handed out by allocateMemory; freeMemory frees only addresses found here. Guarded
     * by its own lock.
     */
    private static final Set<Long> allocatedMemory = new HashSet<>();
    /**
     * Fetched on first use by getUnsafe.
     */
    private static Unsafe unsafe;

    private VCobolRuntime() {
    }

    /**
     * Linkage checking other than "unchecked" needs the bounds-checking chunks.
     */
    private static ChunkFactory createChunkFactory() {
        ChunkFactory cf = ChunkFactoryUnsafe.getFactory();
        // Any value other than exactly "unchecked" switches to the wrapping factory.
        if (!Config.getProperty(".runtime.memory.checking.linkage", "unchecked").equals("unchecked")) {
            cf = ChunkFactoryRobust.getFactory(cf);
        }
        return cf;
    }

    public static ChunkFactory getChunkFactory() {
        return chunkFactory;
    }

    //
    // Run unit
    //

    /**
     * Sets how run units are made; it takes effect at {@link #init}.
     */
    public static void setRunUnitFactory(RunUnitFactory ruf) {
        runUnitFactory = ruf;
    }

    /**
     * Starts the run units with the factory set; without an init, the first use starts them
     * with the factory for called programs.
     */
    public static synchronized void init() {
        // Calling it again replaces the whole RunUnits object.
        runUnits = new RunUnits(runUnitFactory);
    }

    public static RunUnit getRunUnit() {
        // Without an explicit init, the factory in place at this moment is used.
        if (runUnits == null) {
            init();
        }
        return runUnits.get();
    }

    /**
     * Ends the run unit of this thread: runs the installed exit procedures, then cancels every
     * program.
     */
    public static void tidy() {
        // Fetched first, so the procedures run inside this thread's run unit.
        RunUnit ru = getRunUnit();
        runTerminationProcedures(ru, false);
        // Removed only after the procedures, so they can still reach the run unit.
        runUnits.remove();
    }

    /**
     * Runs the error procedures (last installed first) after an error ended the run unit; one
     * returning 0 stops the ones installed before it.
     */
    public static void runErrorProcedures() {
        runTerminationProcedures(getRunUnit(), true);
    }

    private static void runTerminationProcedures(RunUnit ru, boolean error) {
        // Guards against re-entry: a procedure that ends the run unit again must not start the
        // list anew.
        if (ru.isInsideTerminationProcedure()) {
            return;
        }
        // The flag is reset in finally, so it is cleared even when a procedure throws something
        // other than StopRunException.
        ru.setInsideTerminationProcedure(true);
        try {
            String name;
            // Each procedure is popped before it runs, so it runs at most once, even if it fails.
            while ((name = error ? ru.popErrorProcedure() : ru.popExitProcedure()) != null) {
                VCobolCallable c = getCallable(name);
                // A name that no longer resolves is skipped, not treated as an error.
                if (c == null) {
                    continue;
                }
                long ret;
                try {
                    ret = callProgram(c, NO_CHUNKS);
                } catch (StopRunException e) {
                    // STOP RUN inside a procedure counts as returning its exit code, and the loop
                    // goes on.
                    ret = e.getExitCode();
                }
                // Only error procedures stop early; exit procedures all run, whatever they return.
                if (error && ret == 0) {
                    break;
                }
            }
        } finally {
            ru.setInsideTerminationProcedure(false);
        }
    }

    public static void installErrorProcedure(String name) {
        getRunUnit().installErrorProcedure(name);
    }

    public static void uninstallErrorProcedure(String name) {
        getRunUnit().uninstallErrorProcedure(name);
    }

    public static void installExitProcedure(String name, int priority) {
        getRunUnit().installExitProcedure(name, priority);
    }

    public static void uninstallExitProcedure(String name) {
        getRunUnit().uninstallExitProcedure(name);
    }

    public static int getExitProcedurePriority(String name) {
        return getRunUnit().getExitProcedurePriority(name);
    }

    //
    // CALL
    //

    /**
     * Finds a program or entry point: first among those loaded in this run unit, then as a class
     * (the name with '-' as '_', as written, upper case or lower case) in the default package and
     * in the routine libraries. A class that is found is instantiated and all its entry points
     * are registered.
     *
     * @return the callable, or null when there is none
     */
    public static VCobolCallable getCallable(String name) {
        // Trailing spaces and NULs come from fixed-size items and are not part of the name.
        name = trimRight(name);
        RunUnit ru = getRunUnit();
        // A program already loaded keeps its state; no new instance is made.
        VCobolCallable ret = ru.getLoadedCallable(name);
        if (ret != null) {
            return ret;
        }
        Class<?> cls = findProgramClass(name);
        if (cls == null) {
            return null;
        }
        VCobolProgram program;
        try {
            // Any reflective failure, including an exception thrown by the constructor, means not
            // found. The cast cannot fail, because findProgramClass returns only VCobolProgram
            // classes.
            program = (VCobolProgram) cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
        // Registers every entry point, so a later call to an ENTRY name finds it without loading
        // again.
        for (VCobolCallable entryPoint : program.getEntryPoints()) {
            ru.addAndPerhapsWrap(entryPoint);
        }
        ret = ru.getLoadedCallable(name);
        if (ret == null) {
            // the program's own name differs from the name it was called by
            ret = ru.getLoadedCallable(program.getName());
        }
        return ret;
    }

    private static Class<?> findProgramClass(String name) {
        // Class names cannot contain '-'. E.g. "my-prog" tries my_prog, MY_PROG, then my_prog
        // again.
        String base = name.replace('-', '_');
        String[] candidates = {base, base.toUpperCase(), base.toLowerCase()};
        // The context loader comes first; it can be null, so the runtime's own loader is the
        // fallback.
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) {
            cl = VCobolRuntime.class.getClassLoader();
        }
        // Package first, then spelling: a match in an earlier package wins over any match in a
        // later one.
        for (String pkg : PROGRAM_PACKAGES) {
            for (String candidate : candidates) {
                try {
                    // true runs the class's static initializers on lookup. NoClassDefFoundError is
                    // caught too, because on a case-insensitive file system a wrong-case name can
                    // reach another class's file.
                    Class<?> cls = Class.forName(pkg + candidate, true, cl);
                    // A class of that name that is not a program is skipped, and the search goes
                    // on.
                    if (VCobolProgram.class.isAssignableFrom(cls)) {
                        return cls;
                    }
                } catch (ClassNotFoundException | NoClassDefFoundError e) {
                    // try the next name
                }
            }
        }
        return null;
    }

    private static String trimRight(String s) {
        // Only trailing spaces and NULs are dropped; leading ones stay. E.g. "PROG  " gives
        // "PROG".
        int n = s.length();
        while (n > 0 && (s.charAt(n - 1) == ' ' || s.charAt(n - 1) == 0)) {
            n--;
        }
        return s.substring(0, n);
    }

    private static String chunkToString(Chunk c) {
        // Decodes with the platform default charset.
        return new String(c.getAsByteArray(0, c.getLength()));
    }

    /**
     * CALL with parameters passed by reference.
     */
    public static long callProgram(VCobolCallable callable, Chunk[] parameters) {
        RunUnit ru = getRunUnit();
        // Runs before the push, so an exception from this check leaves the call stack untouched.
        ru.ensureCallableCanBeCalled(callable);
        ru.pushCallable(callable);
        try {
            return callable.call(parameters);
        } finally {
            // In finally, so the call stack stays balanced when the call throws.
            ru.popCallable();
        }
    }

    /**
     * CALL of a program named by a literal: the first numberOfParameters chunks of cc are the
     * parameters.
     */
    public static long callProgram(VCobolCallable callable, int numberOfParameters, Chunk[] cc) {
        // cc may be longer than needed; only the first numberOfParameters are passed. E.g. 2 with
        // cc of length 5 passes cc[0] and cc[1].
        Chunk[] parameters = new Chunk[numberOfParameters];
        System.arraycopy(cc, 0, parameters, 0, numberOfParameters);
        return callProgram(callable, parameters);
    }

    /**
     * CALL of a program named by a data item: cc[0] holds the name, cc[1..numberOfChunks-1] the
     * parameters.
     *
     * @param propagate true when the CALL has ON EXCEPTION / ON OVERFLOW, so a program that is
     *                  not found throws ProgramNotFoundException, else ProgramNotFoundError
     */
    public static long callProgram(boolean propagate, int numberOfChunks, Chunk[] cc) {
        // The decoded name may carry trailing spaces; getCallable trims them.
        VCobolCallable callable = getCallableOrThrow(chunkToString(cc[0]), propagate);
        // numberOfChunks counts the name chunk too, hence the minus one. E.g. 3 passes cc[1] and
        // cc[2].
        Chunk[] parameters = new Chunk[numberOfChunks - 1];
        System.arraycopy(cc, 1, parameters, 0, numberOfChunks - 1);
        return callProgram(callable, parameters);
    }

    /**
     * CALL with parameters that say how they are passed.
     */
    public static long callProgram(VCobolCallable callable, CallParameter... parameters) {
        RunUnit ru = getRunUnit();
        // The same check, push and pop in finally as the Chunk[] form.
        ru.ensureCallableCanBeCalled(callable);
        ru.pushCallable(callable);
        try {
            return callable.call(parameters);
        } finally {
            ru.popCallable();
        }
    }

    /**
     * CALL of a program named by a data item, with parameters that say how they are passed.
     */
    public static long callProgram(Chunk name, boolean propagate, CallParameter... parameters) {
        return callProgram(getCallableOrThrow(chunkToString(name), propagate), parameters);
    }

    private static VCobolCallable getCallableOrThrow(String name, boolean propagate) {
        VCobolCallable callable = getCallable(name);
        if (callable == null) {
            // Trimmed again only for the message, because getCallable trims its own copy.
            name = trimRight(name);
            if (propagate) {
                throw new ProgramNotFoundException(name);
            }
            throw new ProgramNotFoundError(name);
        }
        return callable;
    }

    /**
     * CANCEL: a loaded program that is not active goes back to its initial state.
     */
    public static void cancel(String name) {
        RunUnit ru = getRunUnit();
        // Only a loaded program can be cancelled; an unknown name is ignored.
        VCobolCallable callable = ru.getLoadedCallable(trimRight(name));
        if (callable != null && ru.canCallableBeCancelled(callable)) {
            // Cancelling an ENTRY point cancels the whole program it belongs to.
            callable.getRootCallable().cancel();
        }
    }

    //
    // Storage
    //

    public static Chunk getExternalVariable(String variableName, int chunkSize) {
        return getRunUnit().getExternalVariable(variableName, chunkSize);
    }

    public static Chunk getSwitch(int switchCode) {
        return getRunUnit().getSwitch(switchCode);
    }

    private static Unsafe getUnsafe() {
        // Filled in on first use; racing threads would each fetch the same single instance.
        if (unsafe == null) {
            try {
                // theUnsafe is a private static field of Unsafe, reachable only through
                // reflection.
                Field f = Unsafe.class.getDeclaredField("theUnsafe");
                f.setAccessible(true);
                unsafe = (Unsafe) f.get(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return unsafe;
    }

    /**
     * Allocates zeroed memory outside the Java heap (CBL_ALLOC_MEM).
     *
     * @return its address, or 0 when it cannot be allocated
     */
    public static long allocateMemory(int size, boolean shared) {
        try {
            // A negative size throws IllegalArgumentException and is reported as 0, like running
            // out of memory.
            long address = getUnsafe().allocateMemory(size);
            // Fresh memory from Unsafe has arbitrary contents, so it is zeroed here.
            getUnsafe().setMemory(address, size, (byte) 0);
            // Recorded so freeMemory can refuse addresses it did not hand out.
            synchronized (allocatedMemory) {
                allocatedMemory.add(address);
            }
            return address;
        } catch (OutOfMemoryError | IllegalArgumentException e) {
            return 0L;
        }
    }

    /**
     * Frees memory got from {@link #allocateMemory}.
     *
     * @return false when the address was not allocated there
     */
    public static boolean freeMemory(long address) {
        synchronized (allocatedMemory) {
            // Removed under the lock before freeing, so an address is freed at most once even when
            // threads race.
            if (!allocatedMemory.remove(address)) {
                return false;
            }
        }
        getUnsafe().freeMemory(address);
        return true;
    }

    //
    // Devices and clock
    //

    /**
     * @param name SYSOUT, CONSOLE (standard output) or SYSERR (standard error)
     */
    public static OutputDevice getOutputDevice(String name) {
        // Exact, case-sensitive match; any other name, unknown ones included, goes to standard
        // output.
        return name.equals("SYSERR") ? SYSERR : SYSOUT;
    }

    /**
     * @param name SYSTEM-INFO, or CONSOLE / SYSIN (standard input)
     */
    public static InputDevice getInputDevice(String name) {
        // Exact, case-sensitive match; any other name reads standard input.
        return name.equals("SYSTEM-INFO") ? SYSTEM_INFO : CONSOLE;
    }

    public static Clock getDefaultClock() {
        return defaultClock;
    }

    /**
     * Reads lines from standard input.
     */
    private static final class ConsoleInputDevice implements InputDevice {

        /**
         * Opened on the first read and kept, so input buffered by one ACCEPT is not lost to the
         * next.
         */
        private BufferedReader reader;

        private String readLine() {
            // Flushes standard output first, so a prompt appears before the program waits.
            System.out.flush();
            try {
                if (reader == null) {
                    reader = new BufferedReader(new InputStreamReader(System.in));
                }
                String line = reader.readLine();
                // End of input and read errors both give an empty line, which the item ACCEPT
                // turns into spaces and the numeric ACCEPT into 0.
                return line == null ? "" : line;
            } catch (IOException e) {
                return "";
            }
        }

        @Override
        public void accept(Chunk chunk, int offset, int length) {
            // Default charset. A longer line is cut to the item: "ABCDEF" into 4 bytes stores
            // "ABCD".
            byte[] b = readLine().getBytes();
            int n = Math.min(length, b.length);
            chunk.putByteArray(offset, n, b);
            if (n < length) {
                // A shorter line is padded: "AB" into 4 bytes stores "AB  ".
                chunk.fillLarge(offset + n, length - n, (byte) ' ');
            }
        }

        @Override
        public BigDecimal accept(int maxLength, boolean decimalPointIsComma) {
            String s = readLine().trim();
            // at most maxLength digits: the sign and the decimal point do not count
            int n = 0;
            // Stops at the first digit past maxLength. E.g. "-12.345" with maxLength 4 keeps
            // "-12.34".
            for (int digits = 0; n < s.length() && (digits < maxLength || !Character.isDigit(s.charAt(n))); n++) {
                digits += Character.isDigit(s.charAt(n)) ? 1 : 0;
            }
            s = s.substring(0, n);
            if (decimalPointIsComma) {
                // With a comma as point, dots are grouping and dropped: "1.234,5" becomes
                // "1234.5".
                s = s.replace(".", "").replace(',', '.');
            } else {
                // Otherwise commas are grouping and dropped: "1,234.5" becomes "1234.5".
                s = s.replace(",", "");
            }
            try {
                return new BigDecimal(s);
            } catch (NumberFormatException e) {
                // Anything BigDecimal cannot parse, an empty line included, gives 0.
                return BigDecimal.ZERO;
            }
        }
    }

    //
    // Numbers
    //

    private static final BigInteger[] EXP_BIG_INTEGER = new BigInteger[40];

    static {
        // Precomputed 10^0 to 10^39; larger exponents are computed on each call.
        for (int i = 0; i < EXP_BIG_INTEGER.length; i++) {
            EXP_BIG_INTEGER[i] = BigInteger.TEN.pow(i);
        }
    }

    /**
     * @return 10 to the power n
     */
    public static BigInteger getExp_BigInteger(int n) {
        // n must not be negative.
        return n < EXP_BIG_INTEGER.length ? EXP_BIG_INTEGER[n] : BigInteger.TEN.pow(n);
    }

    /**
     * Rounds n up to a multiple of align (SYNCHRONIZED items).
     */
    public static int align(int n, int align) {
        // align must be positive. E.g. n 5 with align 4 gives 8; n 8 gives 8.
        return (n + align - 1) / align * align;
    }

    //
    // Collating sequences: weight of each byte value
    //

    private static final int[] IDENTITY_SEQUENCE = new int[256];
    private static final int[] EBCDIC_SEQUENCE = new int[256];
    private static final byte[] IDENTITY_SEQUENCE_BYTES = new byte[256];
    private static final byte[] EBCDIC_SEQUENCE_BYTES = new byte[256];

    static {
        // IBM037 must be available in the JVM, or class initialization fails.
        Charset ebcdic = Charset.forName("IBM037");
        for (int i = 0; i < 256; i++) {
            // Identity: a byte weighs its own unsigned value.
            IDENTITY_SEQUENCE[i] = i;
            IDENTITY_SEQUENCE_BYTES[i] = (byte) i;
            // the weight of a byte is its code in EBCDIC
            EBCDIC_SEQUENCE[i] = String.valueOf((char) i).getBytes(ebcdic)[0] & 0xff;
            EBCDIC_SEQUENCE_BYTES[i] = (byte) EBCDIC_SEQUENCE[i];
        }
    }

    public static int[] getPredefinedCollatingSequenceIntsASCII() {
        // The tables are returned, not copied; writing into one changes it for every caller.
        return IDENTITY_SEQUENCE;
    }

    public static int[] getPredefinedCollatingSequenceIntsEBCDIC() {
        return EBCDIC_SEQUENCE;
    }

    /**
     * NATIVE, STANDARD-1 and STANDARD-2 share the identity table with ASCII.
     */
    public static int[] getPredefinedCollatingSequenceIntsNATIVE() {
        return IDENTITY_SEQUENCE;
    }

    public static int[] getPredefinedCollatingSequenceIntsSTANDARD1() {
        return IDENTITY_SEQUENCE;
    }

    public static int[] getPredefinedCollatingSequenceIntsSTANDARD2() {
        return IDENTITY_SEQUENCE;
    }

    public static byte[] getPredefinedCollatingSequenceBytesASCII() {
        return IDENTITY_SEQUENCE_BYTES;
    }

    public static byte[] getPredefinedCollatingSequenceBytesEBCDIC() {
        return EBCDIC_SEQUENCE_BYTES;
    }

    public static byte[] getPredefinedCollatingSequenceBytesNATIVE() {
        return IDENTITY_SEQUENCE_BYTES;
    }

    public static byte[] getPredefinedCollatingSequenceBytesSTANDARD1() {
        return IDENTITY_SEQUENCE_BYTES;
    }

    public static byte[] getPredefinedCollatingSequenceBytesSTANDARD2() {
        return IDENTITY_SEQUENCE_BYTES;
    }

    //
    // Alphanumeric helpers
    //

    private static Chunk newChunk(byte[] data) {
        // A new chunk exactly the data's length.
        Chunk ret = chunkFactory.getChunk(data.length);
        ret.putByteArray(0, data.length, data);
        return ret;
    }

    private static int weight(int b, int[] collatingSequence) {
        // Null means native order: the unsigned byte value.
        return collatingSequence == null ? b & 0xff : collatingSequence[b & 0xff];
    }

    /**
     * Compares two alphanumeric items, the shorter one padded with spaces.
     */
    private static int compareAlphaNum(Chunk c1, int p1, int s1, Chunk c2, int p2, int s2, int[] collatingSequence) {
        // Runs to the longer length, reading the shorter side as spaces, so "AB" equals "AB  ".
        int n = Math.max(s1, s2);
        for (int i = 0; i < n; i++) {
            int a = weight(i < s1 ? c1.getByte(p1 + i) : SPACE, collatingSequence);
            int b = weight(i < s2 ? c2.getByte(p2 + i) : SPACE, collatingSequence);
            if (a != b) {
                // Only the first differing weight counts, and only its sign is returned.
                return a < b ? -1 : 1;
            }
        }
        return 0;
    }

    private static final byte SPACE = ' ';

    /**
     * @return true when the first item begins with the bytes of the second
     */
    public static boolean startsWith(Chunk c1, int p1, int s1, Chunk c2, int p2, int s2) {
        // Without a collating sequence, bytes compare by unsigned value.
        return startsWith(c1, p1, s1, c2, p2, s2, null);
    }

    public static boolean startsWith(Chunk c1, int p1, int s1, Chunk c2, int p2, int s2, int[] collatingSequence) {
        // A prefix longer than the item never matches; an empty prefix always does.
        if (s2 > s1) {
            return false;
        }
        for (int i = 0; i < s2; i++) {
            // Compares weights, so different bytes of equal weight match.
            if (weight(c1.getByte(p1 + i), collatingSequence) != weight(c2.getByte(p2 + i), collatingSequence)) {
                return false;
            }
        }
        return true;
    }

    /**
     * FUNCTION MAX of two alphanumeric items: a copy of the greater (the first when equal).
     */
    public static Chunk max(Chunk c1, int p1, int s1, Chunk c2, int p2, int s2) {
        // The copy keeps the chosen item's own length, although the comparison pads the shorter
        // one with spaces.
        return compareAlphaNum(c1, p1, s1, c2, p2, s2, null) >= 0 ? newChunk(c1.getAsByteArray(p1, s1)) : newChunk(c2.getAsByteArray(p2, s2));
    }

    /**
     * FUNCTION MIN of two alphanumeric items: a copy of the lesser (the first when equal).
     */
    public static Chunk min(Chunk c1, int p1, int s1, Chunk c2, int p2, int s2) {
        return compareAlphaNum(c1, p1, s1, c2, p2, s2, null) <= 0 ? newChunk(c1.getAsByteArray(p1, s1)) : newChunk(c2.getAsByteArray(p2, s2));
    }

    /**
     * MOVE of alphanumeric items whose sizes are known only at run time: left-justified, cut or
     * padded with spaces on the right.
     */
    public static void moveAlphaNumJustifiedLeft(Chunk src, int srcPos, int srcSize, Chunk dst, int dstPos, int dstSize) {
        // Copies at most dstSize bytes, so a longer source is cut on the right.
        byte[] b = src.getAsByteArray(srcPos, Math.min(srcSize, dstSize));
        dst.putByteArray(dstPos, b.length, b);
        if (b.length < dstSize) {
            dst.fillLarge(dstPos + b.length, dstSize - b.length, SPACE);
        }
    }

    /**
     * MOVE to a JUSTIFIED RIGHT item: the rightmost bytes are kept, padded with spaces on the
     * left.
     */
    public static void moveAlphaNumJustifiedRight(Chunk src, int srcPos, int srcSize, Chunk dst, int dstPos, int dstSize) {
        int n = Math.min(srcSize, dstSize);
        // Takes the rightmost n bytes: "ABCDE" into 3 bytes gives "CDE".
        byte[] b = src.getAsByteArray(srcPos + srcSize - n, n);
        if (n < dstSize) {
            // Pads first, then writes the data: "AB" into 4 bytes gives "  AB".
            dst.fillLarge(dstPos, dstSize - n, SPACE);
        }
        dst.putByteArray(dstPos + dstSize - n, n, b);
    }

    /**
     * MOVE of an integer to an alphanumeric item: its num9s digits (sign dropped), then numPs
     * zeros for the scaling positions, left-justified and padded with spaces.
     */
    public static void moveIntegerToAlphaNum(long unscaledValue, int num9s, int numPs, Chunk dst, int dstPos, int dstSize) {
        moveIntegerToAlphaNum(BigInteger.valueOf(unscaledValue), num9s, numPs, dst, dstPos, dstSize);
    }

    public static void moveIntegerToAlphaNum(BigInteger unscaledValue, int num9s, int numPs, Chunk dst, int dstPos, int dstSize) {
        // abs drops the sign, and digits keeps only the last num9s digits. E.g. 12345 with num9s 3
        // and numPs 2 gives "34500".
        StringBuilder sb = new StringBuilder(digits(unscaledValue.abs(), num9s));
        for (int i = 0; i < numPs; i++) {
            sb.append('0');
        }
        byte[] b = sb.toString().getBytes();
        moveAlphaNumJustifiedLeft(newChunk(b), 0, b.length, dst, dstPos, dstSize);
    }

    /**
     * The last n digits of v, with leading zeros.
     */
    private static String digits(BigInteger v, int n) {
        // v must not be negative, or its '-' is taken as a character.
        String s = v.toString();
        // Longer values lose their high digits: digits(12345, 3) is "345". Shorter ones are
        // zero-filled: digits(7, 3) is "007".
        if (s.length() >= n) {
            return s.substring(s.length() - n);
        }
        StringBuilder sb = new StringBuilder(n);
        for (int i = s.length(); i < n; i++) {
            sb.append('0');
        }
        return sb.append(s).toString();
    }

    /**
     * The digits of a number as an unsigned display item with intDigits integer digits and the
     * number's decimals.
     */
    public static Chunk convertNumberToChunk(BigDecimal value, int intDigits) {
        // The sign is dropped and the decimals are kept. E.g. -12.34 with intDigits 3 gives
        // "01234".
        BigDecimal v = value.abs();
        // A negative scale is raised to 0, so the integer is written out in full: 1.2E+3 gives
        // 1200.
        int scale = Math.max(v.scale(), 0);
        return newChunk(digits(v.setScale(scale, RoundingMode.DOWN).unscaledValue(), intDigits + scale).getBytes());
    }

    /**
     * The digits of a number (sign and decimal point dropped).
     */
    public static Chunk convertNumberToChunk(BigDecimal value) {
        BigDecimal v = value.abs();
        // Trailing zeros of the scale are kept: -1.50 gives "150".
        return newChunk(v.setScale(Math.max(v.scale(), 0), RoundingMode.DOWN).unscaledValue().toString().getBytes());
    }

    public static Chunk convertNumberToChunk(BigInteger value) {
        return convertNumberToChunk(new BigDecimal(value));
    }

    public static Chunk convertNumberToChunk(long value) {
        return convertNumberToChunk(BigDecimal.valueOf(value));
    }

    public static Chunk convertNumberToChunk(double value) {
        // valueOf goes through Double.toString, so 0.1 gives "1", not its binary expansion.
        return convertNumberToChunk(BigDecimal.valueOf(value));
    }

    /**
     * STRING ... DELIMITED BY: copies the source up to the first occurrence of the delimiter into
     * at most destSize bytes of the destination.
     *
     * @return the number of source bytes up to the delimiter; more than destSize means overflow
     */
    public static int stringByDelimiter(Chunk dst, int dstPos, int destSize, Chunk src, int srcPos, int srcSize,
            Chunk delim, int delimPos, int delimSize) {
        return stringByDelimiter(dst, dstPos, destSize, src, srcPos, srcSize, delim, delimPos, delimSize, null);
    }

    public static int stringByDelimiter(Chunk dst, int dstPos, int destSize, Chunk src, int srcPos, int srcSize,
            Chunk delim, int delimPos, int delimSize, int[] collatingSequence) {
        // The whole source counts when no delimiter is found.
        int count = srcSize;
        // An empty delimiter never matches, so the whole source is taken.
        for (int i = 0; i + delimSize <= srcSize && delimSize > 0; i++) {
            if (startsWith(src, srcPos + i, srcSize - i, delim, delimPos, delimSize, collatingSequence)) {
                // E.g. "AB,CD" delimited by "," gives count 2.
                count = i;
                break;
            }
        }
        // Writes no more than fits: count 7 with destSize 5 writes 5 bytes and returns 7. The rest
        // of the destination is left as it was, not padded.
        int n = Math.max(Math.min(count, destSize), 0);
        if (n > 0) {
            dst.putByteArray(dstPos, n, src.getAsByteArray(srcPos, n));
        }
        return count;
    }

    /**
     * TRANSFORM: each byte of the item found in the first pattern becomes the byte at the same
     * place in the second (the last byte of the second when it is shorter).
     */
    public static void transform(Chunk c, int pos, int size, Chunk from, int fromPos, int fromSize, Chunk to, int toPos, int toSize) {
        // Each byte is looked up once in the original item, so a replaced byte is not transformed
        // again.
        for (int i = 0; i < size; i++) {
            byte b = c.getByte(pos + i);
            for (int j = 0; j < fromSize; j++) {
                if (from.getByte(fromPos + j) == b) {
                    // The first match in from wins when from repeats a byte. E.g. from "ABC" to
                    // "XY": A to X, B to Y, C to Y. to must not be empty when a byte matches.
                    c.putByte(pos + i, to.getByte(toPos + Math.min(j, toSize - 1)));
                    break;
                }
            }
        }
    }

    /**
     * SORT of a table: sorts count rows in place, keeping rows with equal keys in their order.
     */
    public static void sortTable(VCobolCompare compare, VCobolSwap swap, int count) {
        // Insertion sort by adjacent swaps. It is stable because rows that compare equal are never
        // swapped. count of 0 or 1 does nothing.
        for (int i = 1; i < count; i++) {
            for (int j = i; j > 0 && compare.compare(j - 1, j) > 0; j--) {
                swap.swap(j - 1, j);
            }
        }
    }

    /**
     * MOVE to an alphanumeric-edited item: X, A and 9 take the next source byte (a space when
     * the source is used up, the source again when it is an ALL literal), B is a space, 0 and /
     * are themselves.
     */
    public static void storeAlphaNumericEdited(Chunk src, int srcPos, int srcSize, Chunk dst, int dstPos, int dstSize,
            String picture, boolean srcIsAll) {
        // si counts source bytes used; for ALL it wraps round through the % below.
        int si = 0;
        // Stops at the shorter of dstSize and the picture; bytes past the picture keep their old
        // contents.
        for (int i = 0; i < dstSize && i < picture.length(); i++) {
            // Upper-cased so a lower-case b in the picture is also a space.
            char p = Character.toUpperCase(picture.charAt(i));
            byte b;
            if (p == 'B') {
                b = SPACE;
            } else if (p == '0' || p == '/') {
                b = (byte) p;
            } else if (si < srcSize || (srcIsAll && srcSize > 0)) {
                // E.g. ALL "AB" into picture XXXX gives "ABAB".
                b = src.getByte(srcPos + si % srcSize);
                si++;
            } else {
                b = SPACE;
            }
            dst.putByte(dstPos + i, b);
        }
    }

    //
    // Class conditions
    //

    private static boolean isDigit(byte b) {
        // ASCII digits only.
        return b >= '0' && b <= '9';
    }

    /**
     * NUMERIC of an alphanumeric item: digits only.
     */
    public static boolean isNumeric(Chunk c, int pos, int size) {
        return isNumericDU(c, pos, size);
    }

    public static boolean isNumericDU(Chunk c, int pos, int size) {
        // An empty item (size 0) counts as numeric.
        for (int i = 0; i < size; i++) {
            if (!isDigit(c.getByte(pos + i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Signed display, sign separate, leading.
     */
    public static boolean isNumericDSSL(Chunk c, int pos, int size) {
        // size must be at least 1. The sign byte must be + or -; "+" alone passes, since the empty
        // rest is numeric.
        byte s = c.getByte(pos);
        return (s == '+' || s == '-') && isNumericDU(c, pos + 1, size - 1);
    }

    /**
     * Signed display, sign separate, trailing.
     */
    public static boolean isNumericDSST(Chunk c, int pos, int size) {
        byte s = c.getByte(pos + size - 1);
        return (s == '+' || s == '-') && isNumericDU(c, pos, size - 1);
    }

    /**
     * A digit that carries the sign: the digit itself, or for the A and M conventions 0x70-0x79
     * (negative), for the I convention the EBCDIC-style letters {, A-I (positive) and }, J-R
     * (negative).
     */
    private static boolean isSignedDigit(byte b, char convention) {
        if (isDigit(b)) {
            return true;
        }
        if (convention == 'I') {
            return b == '{' || b == '}' || (b >= 'A' && b <= 'I') || (b >= 'J' && b <= 'R');
        }
        // Any convention other than 'I' uses the 0x70-0x79 range.
        return b >= 0x70 && b <= 0x79;
    }

    private static boolean isNumericDSI(Chunk c, int pos, int size, boolean leading, char convention) {
        // Leading: the sign-carrying digit is first and the rest follows. Trailing: it is last.
        int signPos = leading ? pos : pos + size - 1;
        return isSignedDigit(c.getByte(signPos), convention) && isNumericDU(c, leading ? pos + 1 : pos, size - 1);
    }

    public static boolean isNumericDSILA(Chunk c, int pos, int size) {
        return isNumericDSI(c, pos, size, true, 'A');
    }

    public static boolean isNumericDSILI(Chunk c, int pos, int size) {
        return isNumericDSI(c, pos, size, true, 'I');
    }

    public static boolean isNumericDSILM(Chunk c, int pos, int size) {
        return isNumericDSI(c, pos, size, true, 'M');
    }

    public static boolean isNumericDSITA(Chunk c, int pos, int size) {
        return isNumericDSI(c, pos, size, false, 'A');
    }

    public static boolean isNumericDSITI(Chunk c, int pos, int size) {
        return isNumericDSI(c, pos, size, false, 'I');
    }

    public static boolean isNumericDSITM(Chunk c, int pos, int size) {
        return isNumericDSI(c, pos, size, false, 'M');
    }

    /**
     * Packed decimal: every nibble a digit but the last, the sign nibble.
     */
    private static boolean isNumericPacked(Chunk c, int pos, int size, boolean signed) {
        // Every high nibble, including the last byte's, must be a digit. An empty item passes.
        for (int i = 0; i < size; i++) {
            int b = c.getByte(pos + i) & 0xff;
            if ((b >> 4) > 9) {
                return false;
            }
            int low = b & 0x0f;
            if (i < size - 1) {
                if (low > 9) {
                    return false;
                }
            } else if (signed ? low < 0x0a : low != 0x0f) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNumericPU(Chunk c, int pos, int size) {
        return isNumericPacked(c, pos, size, false);
    }

    public static boolean isNumericPSA(Chunk c, int pos, int size) {
        return isNumericPacked(c, pos, size, true);
    }

    public static boolean isNumericPSI(Chunk c, int pos, int size) {
        return isNumericPacked(c, pos, size, true);
    }

    public static boolean isAlphabetic(Chunk c, int pos, int size) {
        for (int i = 0; i < size; i++) {
            byte b = c.getByte(pos + i);
            // Space counts as alphabetic; only ASCII letters pass.
            if (!(b == SPACE || (b >= 'A' && b <= 'Z') || (b >= 'a' && b <= 'z'))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isAlphabeticUpper(Chunk c, int pos, int size) {
        for (int i = 0; i < size; i++) {
            byte b = c.getByte(pos + i);
            if (!(b == SPACE || (b >= 'A' && b <= 'Z'))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isAlphabeticLower(Chunk c, int pos, int size) {
        for (int i = 0; i < size; i++) {
            byte b = c.getByte(pos + i);
            if (!(b == SPACE || (b >= 'a' && b <= 'z'))) {
                return false;
            }
        }
        return true;
    }

    //
    // Numeric editing
    //

    /**
     * The item formatted by an expanded numeric-edited picture.
     */
    static byte[] edit(BigDecimal value, String picture, byte currencySymbol, boolean decimalPointIsComma, boolean blankWhenZero) {
        // Unsigned, so a currency byte above 127 compares as the matching Latin-1 character.
        char currency = (char) (currencySymbol & 0xff);
        char point = decimalPointIsComma ? ',' : '.';
        // Upper-cased so lower-case z, b, cr and db in the picture work too.
        String pic = picture.toUpperCase();
        // a currency sign, + or - written twice or more floats
        char floating = 0;
        // Currency is tried first, then +, then -; the first symbol that appears twice is the
        // floating one.
        for (char f : new char[] {currency, '+', '-'}) {
            if (pic.indexOf(f) != pic.lastIndexOf(f)) {
                floating = f;
                break;
            }
        }
        int nInt = 0;
        int nDec = 0;
        boolean afterPoint = false;
        boolean floatSeen = false;
        boolean hasNine = false;
        // First pass counts digit positions. The first floating symbol holds no digit; each later
        // one does. E.g. "$$$9.99" gives nInt 3 and nDec 2.
        for (char c : pic.toCharArray()) {
            if (c == point || c == 'V') {
                afterPoint = true;
            } else if (c == '9' || c == 'Z' || c == '*' || (c == floating && floatSeen)) {
                hasNine |= c == '9';
                if (afterPoint) {
                    nDec++;
                } else {
                    nInt++;
                }
            } else if (c == floating) {
                floatSeen = true;
            }
        }
        boolean negative = value.signum() < 0;
        // Extra decimals are cut, not rounded: 1.239 with two decimals gives 123. digits keeps
        // only the low nInt + nDec digits, so a value too large loses its high digits.
        BigInteger unscaled = value.abs().setScale(nDec, RoundingMode.DOWN).unscaledValue();
        String digits = digits(unscaled, nInt + nDec);
        // Zero is judged after cutting: 0.004 with two decimals is zero.
        boolean zero = digits.chars().allMatch(ch -> ch == '0');
        // Any * in the picture makes * the fill for suppressed positions.
        char fill = pic.indexOf('*') >= 0 ? '*' : ' ';
        StringBuilder out = new StringBuilder();
        // A picture with no 9 blanks on zero even without BLANK WHEN ZERO.
        if ((blankWhenZero && zero) || (zero && !hasNine)) {
            // all spaces; with * all asterisks but the decimal point
            for (char c : pic.toCharArray()) {
                // V and P take no byte in the item.
                if (c != 'V' && c != 'P') {
                    out.append(blankWhenZero || fill == ' ' ? ' ' : c == point ? point : '*');
                }
            }
            return out.toString().getBytes();
        }
        // A floating + shows + or -, a floating - shows - or a space, otherwise the currency sign
        // floats.
        char floatingSymbol = floating == '+' ? (negative ? '-' : '+') : floating == '-' ? (negative ? '-' : ' ') : currency;
        int di = 0;
        // symbolPos is the last suppressed place before the first significant position; the
        // floating symbol goes there.
        int symbolPos = -1;
        boolean significant = false;
        floatSeen = false;
        afterPoint = false;
        // E.g. "$$$9.99" with 5 gives "  $5.00": the symbol lands just left of the first digit.
        for (int i = 0; i < pic.length(); i++) {
            char c = pic.charAt(i);
            if (c == 'V' || c == 'P') {
                afterPoint |= c == 'V';
            } else if (c == '9') {
                // The first significant position drops the floating symbol into the last blank
                // left before it.
                if (!significant && floating != 0 && symbolPos >= 0) {
                    out.setCharAt(symbolPos, floatingSymbol);
                }
                significant = true;
                out.append(digits.charAt(di++));
            } else if (c == 'Z' || c == '*' || (c == floating && floatSeen)) {
                char d = digits.charAt(di++);
                // Leading zeros are suppressed only before the point; after it they print.
                if (!significant && !afterPoint && d == '0') {
                    if (c == floating) {
                        // Each suppressed floating position moves the symbol's place one to the
                        // right.
                        symbolPos = out.length();
                    }
                    out.append(c == '*' ? '*' : ' ');
                } else {
                    if (!significant && floating != 0 && symbolPos >= 0) {
                        out.setCharAt(symbolPos, floatingSymbol);
                    }
                    significant = true;
                    out.append(d);
                }
            } else if (c == floating) {
                floatSeen = true;
                // The first floating symbol holds no digit, only a place for the symbol.
                symbolPos = out.length();
                out.append(' ');
            } else if (c == point) {
                // A point makes everything after it significant, so later zeros print.
                if (!significant && floating != 0 && symbolPos >= 0) {
                    out.setCharAt(symbolPos, floatingSymbol);
                }
                significant = true;
                afterPoint = true;
                out.append(point);
            } else if (c == 'B' || c == '0' || c == '/' || c == ',' || c == '.') {
                // An insertion character before any significant digit becomes the fill, and with a
                // floating symbol also a place the symbol may take.
                if (!significant) {
                    if (c == floating || floating != 0) {
                        symbolPos = out.length();
                    }
                    out.append(fill);
                } else {
                    out.append(c == 'B' ? ' ' : c);
                }
            } else if (c == '+') {
                out.append(negative ? '-' : '+');
            } else if (c == '-') {
                out.append(negative ? '-' : ' ');
            } else if ((c == 'C' || c == 'D') && i + 1 < pic.length() && pic.charAt(i + 1) == (c == 'C' ? 'R' : 'B')) {
                out.append(negative ? pic.substring(i, i + 2) : "  ");
                i++;
            } else if (c == currency) {
                out.append(currency);
            } else {
                out.append(c);
            }
        }
        // When nothing became significant, the symbol still goes into the last suppressed place.
        if (!significant && floating != 0 && symbolPos >= 0) {
            out.setCharAt(symbolPos, floatingSymbol);
        }
        // Default charset.
        return out.toString().getBytes();
    }

    /**
     * The value shown by a numeric-edited item: its digits, the decimal point and the sign it
     * shows (-, CR or DB).
     */
    static BigDecimal deEdit(byte[] data, boolean decimalPointIsComma) {
        char point = decimalPointIsComma ? ',' : '.';
        StringBuilder digits = new StringBuilder();
        int scale = 0;
        boolean afterPoint = false;
        boolean negative = false;
        // Digits count wherever they stand; everything but digits, the point and the sign marks is
        // skipped. E.g. "$1,234.50-" gives -1234.50.
        String s = new String(data).toUpperCase();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
                if (afterPoint) {
                    scale++;
                }
            } else if (c == point) {
                afterPoint = true;
            } else if (c == '-' || s.startsWith("CR", i) || s.startsWith("DB", i)) {
                negative = true;
            }
        }
        // No digits at all gives 0, e.g. an all-space item.
        if (digits.length() == 0) {
            return BigDecimal.ZERO;
        }
        BigDecimal ret = new BigDecimal(new BigInteger(digits.toString()), scale);
        return negative ? ret.negate() : ret;
    }

    private static void storeEdited(BigDecimal value, Chunk c, int pos, int size, String format, byte currencySymbol,
            boolean decimalPointIsComma, boolean isBlank) {
        // The edited bytes are then cut or space-padded to the item's size.
        byte[] b = edit(value, format, currencySymbol, decimalPointIsComma, isBlank);
        moveAlphaNumJustifiedLeft(newChunk(b), 0, b.length, c, pos, size);
    }

    public static void store_SINT32_AsNumericEdited(int value, Chunk c, int pos, int size, int ndigits, int ndecimals,
            int decimalPointPosition, String format, byte currencySymbol, boolean decimalPointIsComma, boolean isBlank) {
        storeEdited(BigDecimal.valueOf(value), c, pos, size, format, currencySymbol, decimalPointIsComma, isBlank);
    }

    public static void store_SINT64_AsNumericEdited(long value, Chunk c, int pos, int size, int ndigits, int ndecimals,
            int decimalPointPosition, String format, byte currencySymbol, boolean decimalPointIsComma, boolean isBlank) {
        storeEdited(BigDecimal.valueOf(value), c, pos, size, format, currencySymbol, decimalPointIsComma, isBlank);
    }

    public static void store_SINT128_AsNumericEdited(BigInteger value, Chunk c, int pos, int size, int ndigits, int ndecimals,
            int decimalPointPosition, String format, byte currencySymbol, boolean decimalPointIsComma, boolean isBlank) {
        storeEdited(new BigDecimal(value), c, pos, size, format, currencySymbol, decimalPointIsComma, isBlank);
    }

    public static void store_SFD568_AsNumericEdited(long value, Chunk c, int pos, int size, int ndigits, int ndecimals,
            int decimalPointPosition, String format, byte currencySymbol, boolean decimalPointIsComma, boolean isBlank) {
        storeEdited(SFD568.getAsBigDecimal(value), c, pos, size, format, currencySymbol, decimalPointIsComma, isBlank);
    }

    public static void store_SFD160_AsNumericEdited(BigDecimal value, Chunk c, int pos, int size, int ndigits, int ndecimals,
            int decimalPointPosition, String format, byte currencySymbol, boolean decimalPointIsComma, boolean isBlank) {
        storeEdited(value, c, pos, size, format, currencySymbol, decimalPointIsComma, isBlank);
    }

    public static void store_SFB32_AsNumericEdited(float value, Chunk c, int pos, int size, int ndigits, int ndecimals,
            int decimalPointPosition, String format, byte currencySymbol, boolean decimalPointIsComma, boolean isBlank) {
        // Float.toString gives the shortest decimal form, so 0.1f becomes 0.1, not its binary
        // expansion.
        storeEdited(new BigDecimal(Float.toString(value)), c, pos, size, format, currencySymbol, decimalPointIsComma, isBlank);
    }

    public static void store_SFB64_AsNumericEdited(double value, Chunk c, int pos, int size, int ndigits, int ndecimals,
            int decimalPointPosition, String format, byte currencySymbol, boolean decimalPointIsComma, boolean isBlank) {
        storeEdited(BigDecimal.valueOf(value), c, pos, size, format, currencySymbol, decimalPointIsComma, isBlank);
    }

    private static BigDecimal loadEdited(Chunk c, int pos, String format, boolean decimalPointIsComma) {
        String pic = format.toUpperCase();
        // Byte length of the item: the picture without V and P, which take no space.
        int size = pic.replace("V", "").replace("P", "").length();
        BigDecimal ret = deEdit(c.getAsByteArray(pos, size), decimalPointIsComma);
        // E.g. picture 99V99 holding "1234" reads 1234, then moves the point two places to give
        // 12.34.
        int v = pic.indexOf('V');
        // a single trailing + or - is the sign, not a digit position
        int sign = (pic.endsWith("+") && pic.indexOf('+') == pic.lastIndexOf('+'))
                || (pic.endsWith("-") && pic.indexOf('-') == pic.lastIndexOf('-')) ? 1 : 0;
        // an assumed decimal point shows no point in the item
        return v < 0 ? ret : ret.movePointLeft(pic.substring(v).replaceAll("[^9Z*+$-]", "").length() - sign);
    }

    public static int load_NumericEdited_AsSINT32(Chunk c, int pos, String format, byte currencySymbol, boolean decimalPointIsComma) {
        // intValue drops the decimals and keeps only the low 32 bits of a larger result.
        return loadEdited(c, pos, format, decimalPointIsComma).intValue();
    }

    public static long load_NumericEdited_AsSINT64(Chunk c, int pos, String format, byte currencySymbol, boolean decimalPointIsComma) {
        return loadEdited(c, pos, format, decimalPointIsComma).longValue();
    }

    public static BigInteger load_NumericEdited_AsSINT128(Chunk c, int pos, String format, byte currencySymbol, boolean decimalPointIsComma) {
        return loadEdited(c, pos, format, decimalPointIsComma).toBigInteger();
    }

    public static long load_NumericEdited_AsSFD568(Chunk c, int pos, String format, byte currencySymbol, boolean decimalPointIsComma) {
        return SFD568.valueOf(loadEdited(c, pos, format, decimalPointIsComma));
    }

    public static BigDecimal load_NumericEdited_AsSFD160(Chunk c, int pos, String format, byte currencySymbol, boolean decimalPointIsComma) {
        return loadEdited(c, pos, format, decimalPointIsComma);
    }

    public static float load_NumericEdited_AsSFB32(Chunk c, int pos, String format, byte currencySymbol, boolean decimalPointIsComma) {
        return loadEdited(c, pos, format, decimalPointIsComma).floatValue();
    }

    public static double load_NumericEdited_AsSFB64(Chunk c, int pos, String format, byte currencySymbol, boolean decimalPointIsComma) {
        return loadEdited(c, pos, format, decimalPointIsComma).doubleValue();
    }

    //
    // Intrinsic functions and special registers
    //

    /**
     * Precision of the decimal intrinsic functions (62 digits, as their results).
     */
    private static final MathContext FUNCTION_CONTEXT = new MathContext(62);

    private static String pad2(int n) {
        // n must be 0 or more; 100 and over give three digits.
        return n < 10 ? "0" + n : Integer.toString(n);
    }

    /**
     * FUNCTION CURRENT-DATE: YYYYMMDDhhmmsscc followed by the offset from UTC as +hhmm.
     */
    public static Chunk functionCurrentDate() {
        GregorianCalendar now = defaultClock.now();
        // Both offsets, so daylight saving is included: one hour of zone plus one of daylight
        // saving gives +0200.
        int offset = now.get(Calendar.ZONE_OFFSET) + now.get(Calendar.DST_OFFSET);
        // Minutes of offset, with the sign shown apart: -90 minutes gives -0130.
        int offsetMinutes = Math.abs(offset) / 60000;
        // Calendar months count from 0, hence the +1. Milliseconds / 10 gives hundredths, e.g. 999
        // gives 99. The year is not padded.
        String s = now.get(Calendar.YEAR) + pad2(now.get(Calendar.MONTH) + 1) + pad2(now.get(Calendar.DATE))
                + pad2(now.get(Calendar.HOUR_OF_DAY)) + pad2(now.get(Calendar.MINUTE)) + pad2(now.get(Calendar.SECOND))
                + pad2(now.get(Calendar.MILLISECOND) / 10)
                + (offset < 0 ? '-' : '+') + pad2(offsetMinutes / 60) + pad2(offsetMinutes % 60);
        return newChunk(s.getBytes());
    }

    /**
     * VS-CURRENT-DATE: MM/DD/YY (DD/MM/YY when the .current_date property is set).
     */
    public static Chunk vsCurrentDate() {
        GregorianCalendar now = defaultClock.now();
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DATE);
        // Read on every call, so a change to the property takes effect at once.
        boolean dayFirst = Config.getProperty(".current_date", false);
        // year % 100 gives the two-digit year, padded, so a year ending in 05 shows "05".
        String s = pad2(dayFirst ? day : month) + "/" + pad2(dayFirst ? month : day) + "/" + pad2(now.get(Calendar.YEAR) % 100);
        return newChunk(s.getBytes());
    }

    /**
     * TIME-OF-DAY: hhmmss.
     */
    public static Chunk specialRegisterTimeOfDay() {
        GregorianCalendar now = defaultClock.now();
        String s = pad2(now.get(Calendar.HOUR_OF_DAY)) + pad2(now.get(Calendar.MINUTE)) + pad2(now.get(Calendar.SECOND));
        return newChunk(s.getBytes());
    }

    /**
     * Day 1 is January 1, 1601.
     */
    private static final LocalDate DAY_ZERO = LocalDate.of(1600, 12, 31);

    /**
     * FUNCTION INTEGER-OF-DATE of YYYYMMDD; 0 for a date that is not valid.
     */
    public static int functionIntegerOfDate(int yyyymmdd) {
        try {
            // An invalid month or day, including day 0, throws DateTimeException and gives 0.
            LocalDate d = LocalDate.of(yyyymmdd / 10000, yyyymmdd / 100 % 100, yyyymmdd % 100);
            // Dates up to DAY_ZERO give 0; the day after DAY_ZERO is 1.
            return d.isAfter(DAY_ZERO) ? (int) ChronoUnit.DAYS.between(DAY_ZERO, d) : 0;
        } catch (DateTimeException e) {
            return 0;
        }
    }

    /**
     * FUNCTION INTEGER-OF-DAY of YYYYDDD; 0 for a day that is not valid.
     */
    public static int functionIntegerOfDay(int yyyyddd) {
        try {
            // ofYearDay rejects day 0, and day 366 of a common year.
            LocalDate d = LocalDate.ofYearDay(yyyyddd / 1000, yyyyddd % 1000);
            return d.isAfter(DAY_ZERO) ? (int) ChronoUnit.DAYS.between(DAY_ZERO, d) : 0;
        } catch (DateTimeException e) {
            return 0;
        }
    }

    /**
     * FUNCTION DATE-OF-INTEGER: YYYYMMDD; 0 for a day before 1.
     */
    public static int functionDateOfInteger(int n) {
        if (n < 1) {
            return 0;
        }
        // The inverse of INTEGER-OF-DATE: n 1 gives the day after DAY_ZERO.
        LocalDate d = DAY_ZERO.plusDays(n);
        return d.getYear() * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth();
    }

    /**
     * FUNCTION DAY-OF-INTEGER: YYYYDDD; 0 for a day before 1.
     */
    public static int functionDayOfInteger(int n) {
        if (n < 1) {
            return 0;
        }
        LocalDate d = DAY_ZERO.plusDays(n);
        return d.getYear() * 1000 + d.getDayOfYear();
    }

    public static BigInteger functionFactorial(BigInteger n) {
        BigInteger ret = BigInteger.ONE;
        // Only the int value of n is used; n below 2 gives 1.
        for (int i = 2; i <= n.intValue(); i++) {
            ret = ret.multiply(BigInteger.valueOf(i));
        }
        return ret;
    }

    /**
     * FUNCTION RANDOM with a seed: restarts the run unit's sequence.
     */
    public static double functionRandom(long seed) {
        // Reseeds the run unit's own generator, so later calls without a seed continue from this
        // seed.
        Random r = getRunUnit().getRandom();
        r.setSeed(seed);
        return r.nextDouble();
    }

    public static double functionRandom() {
        return getRunUnit().getRandom().nextDouble();
    }

    /**
     * FUNCTION CHAR: the character at position n (counted from 1) of the collating sequence.
     */
    public static Chunk functionChar(int n) {
        // Position 1 is byte 0: n 66 gives byte 65. Only the low 8 bits of n - 1 are kept.
        return newChunk(new byte[] {(byte) (n - 1)});
    }

    public static Chunk functionReverse(Chunk c, int pos, int size) {
        byte[] b = c.getAsByteArray(pos, size);
        // Swaps from both ends toward the middle; the middle byte of an odd length stays.
        for (int i = 0, j = b.length - 1; i < j; i++, j--) {
            byte t = b[i];
            b[i] = b[j];
            b[j] = t;
        }
        return newChunk(b);
    }

    public static Chunk functionUpperCase(Chunk c, int pos, int size) {
        // Case mapping follows the default locale and the default charset.
        return newChunk(new String(c.getAsByteArray(pos, size)).toUpperCase().getBytes());
    }

    public static Chunk functionLowerCase(Chunk c, int pos, int size) {
        return newChunk(new String(c.getAsByteArray(pos, size)).toLowerCase().getBytes());
    }

    /**
     * FUNCTION NUMVAL: the number in a string with spaces, a leading or trailing sign (+, -, CR,
     * DB) and a decimal point; 0 when there is none.
     */
    public static BigDecimal functionNumval(Chunk c, int pos, int size, boolean decimalPointIsComma) {
        return deEdit(c.getAsByteArray(pos, size), decimalPointIsComma);
    }

    /**
     * FUNCTION NUMVAL-C: NUMVAL that also skips the currency sign and the grouping separators.
     */
    public static BigDecimal functionNumvalC(Chunk c, int pos, int size, byte currencySymbol, boolean decimalPointIsComma) {
        // deEdit skips every character but digits, the point and the signs, so the currency sign
        // and separators need no extra step here.
        return deEdit(c.getAsByteArray(pos, size), decimalPointIsComma);
    }

    public static BigDecimal functionNumvalC(Chunk c, int pos, int size, Chunk currency, int currencyPos, int currencySize,
            boolean decimalPointIsComma) {
        // The currency string is trimmed and every occurrence removed first, so its letters cannot
        // be read as CR or DB.
        String s = new String(c.getAsByteArray(pos, size)).replace(new String(currency.getAsByteArray(currencyPos, currencySize)).trim(), "");
        return deEdit(s.getBytes(), decimalPointIsComma);
    }

    /**
     * FUNCTION ORD-MAX: position (from 1) of the first greatest argument.
     */
    public static int functionOrdMax(BigDecimal... args) {
        // Ties keep the earlier argument, since only a strictly greater one replaces it. No
        // arguments gives 1.
        int ret = 0;
        for (int i = 1; i < args.length; i++) {
            if (args[i].compareTo(args[ret]) > 0) {
                ret = i;
            }
        }
        return ret + 1;
    }

    public static int functionOrdMin(BigDecimal... args) {
        int ret = 0;
        for (int i = 1; i < args.length; i++) {
            if (args[i].compareTo(args[ret]) < 0) {
                ret = i;
            }
        }
        return ret + 1;
    }

    public static int functionOrdMax(Chunk... args) {
        int ret = 0;
        for (int i = 1; i < args.length; i++) {
            // Alphanumeric arguments compare space-padded, so "A" and "A " tie.
            if (compareAlphaNum(args[i], 0, args[i].getLength(), args[ret], 0, args[ret].getLength(), null) > 0) {
                ret = i;
            }
        }
        return ret + 1;
    }

    public static int functionOrdMin(Chunk... args) {
        int ret = 0;
        for (int i = 1; i < args.length; i++) {
            if (compareAlphaNum(args[i], 0, args[i].getLength(), args[ret], 0, args[ret].getLength(), null) < 0) {
                ret = i;
            }
        }
        return ret + 1;
    }

    private static BigDecimal[] toBigDecimals(double[] args) {
        BigDecimal[] ret = new BigDecimal[args.length];
        for (int i = 0; i < args.length; i++) {
            // new BigDecimal(double) keeps the exact binary value, so 0.1 becomes
            // 0.1000000000000000055...
            ret[i] = new BigDecimal(args[i]);
        }
        return ret;
    }

    /**
     * FUNCTION REM: a - b * integer part of (a / b).
     */
    public static BigDecimal functionRem(BigDecimal a, BigDecimal b) {
        // The result keeps the sign of a: -7 rem 2 is -1. A zero b throws ArithmeticException.
        return a.remainder(b, FUNCTION_CONTEXT);
    }

    public static double functionRem(double a, double b) {
        // Double % also keeps a's sign; a zero b gives NaN.
        return a % b;
    }

    public static BigDecimal functionMedian(BigDecimal... args) {
        // Sorts a copy, so the caller's array keeps its order. At least one argument is needed.
        BigDecimal[] sorted = args.clone();
        Arrays.sort(sorted);
        int n = sorted.length;
        // An even count averages the two middle values: 1, 2, 3, 10 gives 2.5.
        return n % 2 == 1 ? sorted[n / 2] : sorted[n / 2 - 1].add(sorted[n / 2]).divide(BigDecimal.valueOf(2), FUNCTION_CONTEXT);
    }

    public static double functionMedian(double... args) {
        return functionMedian(toBigDecimals(args)).doubleValue();
    }

    public static BigDecimal functionRange(BigDecimal... args) {
        // args[0] starts both bounds, so at least one argument is needed.
        BigDecimal min = args[0];
        BigDecimal max = args[0];
        for (BigDecimal a : args) {
            min = min.min(a);
            max = max.max(a);
        }
        return max.subtract(min);
    }

    public static double functionRange(double... args) {
        return functionRange(toBigDecimals(args)).doubleValue();
    }

    public static BigDecimal functionMidrange(BigDecimal... args) {
        BigDecimal min = args[0];
        BigDecimal max = args[0];
        for (BigDecimal a : args) {
            min = min.min(a);
            max = max.max(a);
        }
        // E.g. 1, 4, 10 gives 5.5.
        return max.add(min).divide(BigDecimal.valueOf(2), FUNCTION_CONTEXT);
    }

    public static double functionMidrange(double... args) {
        return functionMidrange(toBigDecimals(args)).doubleValue();
    }

    /**
     * FUNCTION VARIANCE: the population variance.
     */
    public static BigDecimal functionVariance(BigDecimal... args) {
        // Divides by n, not n - 1: 2 and 4 give 1. No arguments divides by zero and throws.
        BigDecimal n = BigDecimal.valueOf(args.length);
        BigDecimal mean = BigDecimal.ZERO;
        for (BigDecimal a : args) {
            mean = mean.add(a);
        }
        mean = mean.divide(n, FUNCTION_CONTEXT);
        BigDecimal sum = BigDecimal.ZERO;
        for (BigDecimal a : args) {
            BigDecimal d = a.subtract(mean);
            sum = sum.add(d.multiply(d));
        }
        return sum.divide(n, FUNCTION_CONTEXT);
    }

    public static double functionVariance(double... args) {
        return functionVariance(toBigDecimals(args)).doubleValue();
    }

    public static BigDecimal functionStandardDeviation(BigDecimal... args) {
        return functionVariance(args).sqrt(FUNCTION_CONTEXT);
    }

    public static double functionStandardDeviation(double... args) {
        return Math.sqrt(functionVariance(args));
    }

    /**
     * FUNCTION PRESENT-VALUE: the sum of args[i] / (1 + rate) ** i, i from 1.
     */
    public static BigDecimal functionPresentValue(BigDecimal rate, BigDecimal... amounts) {
        // divisor grows by (1 + rate) for each amount, so amount i is divided by (1 + rate)^i.
        // E.g. rate 0.1 with amounts 110 and 121 gives 200.
        BigDecimal factor = BigDecimal.ONE.add(rate);
        BigDecimal divisor = BigDecimal.ONE;
        BigDecimal ret = BigDecimal.ZERO;
        for (BigDecimal a : amounts) {
            divisor = divisor.multiply(factor, FUNCTION_CONTEXT);
            ret = ret.add(a.divide(divisor, FUNCTION_CONTEXT));
        }
        return ret;
    }

    public static double functionPresentValue(double rate, double... amounts) {
        return functionPresentValue(new BigDecimal(rate), toBigDecimals(amounts)).doubleValue();
    }

    /**
     * FUNCTION ANNUITY: rate / (1 - (1 + rate) ** -periods), or 1 / periods when rate is 0.
     */
    public static BigDecimal functionAnnuity(BigDecimal rate, long periods) {
        BigDecimal n = BigDecimal.valueOf(periods);
        // A zero rate would divide by zero in the formula, hence 1 / periods; periods 0 then
        // throws.
        if (rate.signum() == 0) {
            return BigDecimal.ONE.divide(n, FUNCTION_CONTEXT);
        }
        // periods is narrowed to int for pow. E.g. rate 0.1 over 2 periods gives about 0.5762.
        BigDecimal power = BigDecimal.ONE.add(rate).pow((int) periods, FUNCTION_CONTEXT);
        return rate.divide(BigDecimal.ONE.subtract(BigDecimal.ONE.divide(power, FUNCTION_CONTEXT)), FUNCTION_CONTEXT);
    }

    public static double functionAnnuity(double rate, long periods) {
        // A zero rate with periods 0 gives Infinity here, where the decimal form throws.
        return rate == 0 ? 1.0 / periods : rate / (1 - Math.pow(1 + rate, -periods));
    }

    //
    // XML GENERATE and SET ENVIRONMENT
    //

    private static String xmlEscape(String s) {
        // & is replaced first, so the & of the other entities is not escaped again.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * An element of XML GENERATE: the value with trailing spaces dropped.
     */
    public static String toXMLString(String label, Chunk c, int pos, int size) {
        // Trailing spaces and NULs are dropped; leading ones stay.
        return toXMLString(label, trimRight(new String(c.getAsByteArray(pos, size))));
    }

    public static String toXMLString(String label, String value) {
        // The label goes in as given; only the value is escaped.
        return "<" + label + ">" + xmlEscape(value) + "</" + label + ">";
    }

    /**
     * SET ENVIRONMENT name TO value: sets the runtime configuration property, named as by the
     * classic runtime (FILE-PREFIX is .file_prefix), where the file I/O reads it.
     */
    public static void setEnvironmentProperty(Chunk name, int namePos, int nameSize, Chunk value, int valuePos, int valueSize) {
        // The name is trimmed on both sides but the value only on the right, so leading spaces in
        // the value are kept.
        Config.setProperty("." + new String(name.getAsByteArray(namePos, nameSize)).trim().toLowerCase().replace('-', '_'),
                trimRight(new String(value.getAsByteArray(valuePos, valueSize))));
    }
}
