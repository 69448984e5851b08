/*
 * Represents one COBOL-style file on top of a subclass-supplied peer that does the real I/O. It
 * holds the record buffer, the status strings and the open mode. It turns a logical name into one
 * or more OS paths using configuration keys: variable expansion, "-X "/"+X " special forms, case
 * folding, prefixes, suffix and the current directory. open() resolves those paths, picks one,
 * probing candidates with a test open/close where needed, and hands it to peerOpen. Each operation
 * first calls initOperation, which resets the status and records this file as last used in
 * per-context data, then checks openMode bits before reporting an error through
 * CobolIOException.get.
 */
package com.veltera.io;

import com.veltera.logger.Logger;
import com.veltera.logger.LoggerFactory;
import com.veltera.rts.Config;
import com.veltera.rts.Factory;
import com.veltera.rts.FactoryData;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;

import java.io.File;
import java.util.StringTokenizer;

/**
 * File kinds extend this and supply peerOpen/peerClose. Operations a kind does not support keep
 * the default bodies below, which throw VelteraRuntimeException with RTE_INTERNAL_ERROR.
 */
public abstract class BaseFile
        implements
        CobolFile, RuntimeErrorsNumbers {
    /**
     * identificativo della revisione
     */
    public final String rcsid = "$Id: BaseFile.java,v 1.54 2009/02/17 08:22:50 devuser Exp $";

    /**
     * separatore del prefisso, letto da due chiavi di configurazione.
     */
    public static final String separator = Config.getProperty(
            ".file.prefix_separator",
            ".file_prefix.separator", File.separator).trim();
    /**
     * Always the platform separator character, even when the configured separator string above
     * differs from it.
     */
    public static final char separatorChar = File.separatorChar;

    /**
     * Stored from the am argument of init; this class keeps it but does not read it.
     */
    protected int accessMode;

    /**
     * These three exceptions are built once in the constructor, bound to this file, so subclasses
     * can reuse them instead of creating one per failing operation.
     */
    protected final InvalidKeyException invNoRec;
    protected final InvalidKeyException invDupl;
    protected final AtEndException atEnd;

    protected final String name;
    /**
     * The longest variable found by init among the record variable and its parents; every buffer
     * accessor below reads or writes this object.
     */
    private ICobolVar buffer;

    /**
     * Taken from init's minLen when positive, otherwise from the buffer's memory length.
     */
    private int minRecordLen;

    /**
     * Two-character status that every operation resets to "00" through initOperation before its
     * checks.
     */
    private String intFileStatus;
    private String extendedStatus;
    private String statusMessage;
    private boolean optional;
    /**
     * Zero means closed. Reads require bit value 1, write requires bit value 2, and rewrite/delete
     * require exactly 3. Only setOpenMode sets it, and close puts it back to 0.
     */
    private int openMode = 0;

    /**
     * Per-runtime-context cache: the last prefix string seen by getFilePrefix and its split array,
     * plus the Factory data current when the object was created.
     */
    static class MyProperties {
        private String filePrefixDesc = ""; // descrizione file-prefix
        /**
         * Null when the configured prefix is empty; otherwise one entry per PathTokenizer token of
         * filePrefixDesc.
         */
        private String[] filePrefixArray;
        /**
         * Captured once in the constructor, so later Factory changes do not affect this instance.
         */
        private final FactoryData fd;

        MyProperties() {
            fd = Factory.getCurrent();
        }
    }

    /**
     * Class object used as the key into VelteraSystem; resolved by name on first use and then
     * reused.
     */
    private static Class myPropertiesClass;

    /**
     * Properties are kept once per runtime context in VelteraSystem, keyed by the class object,
     * which is looked up lazily and reused. They are created on the first request and bound to the
     * Factory data current at that moment.
     */
    private static MyProperties get() {
        // The ternary resolves the key class only when the cached field is still null, so
        // Class.forName runs at most once per class load.
        MyProperties props = (MyProperties) VelteraSystem.get(myPropertiesClass != null ? myPropertiesClass
                : (myPropertiesClass = classForName("com.veltera.io.BaseFile$MyProperties")));
        // No instance stored yet for this context: create one and store it under the same key, so
        // later calls find it.
        if (props == null) {
            VelteraSystem.set(myPropertiesClass != null ? myPropertiesClass
                    : (myPropertiesClass = classForName("com.veltera.io.BaseFile$MyProperties")),
                    props = new MyProperties());
        }
        return props;
    }

    // ultima eccezione generata sul file
    private CobolIOException lastException;

    // path completo del file correntemente aperto
    private String osPath;

    /**
     * Set by setCloseLock. While true, open reports error 141 instead of opening. Only init clears
     * it, and exists clears it just for its probe.
     */
    private boolean closeLock;

    /**
     * Low four bits carry the special kind set by getFullPaths: 1 for "-P", 2/3/4 for "-S IN"/"-S
     * OUT"/"-S ERR". Bit 0x10 marks a "-" form and bit 0x20 a "+" form. The value is 0 for
     * ordinary names.
     */
    private int fileType;

    // lock su file aperto
    private int openLock;

    /**
     * Looks up "." + v lowercased and returns null when the key is missing, so callers can tell
     * "absent" apart from a value.
     */
    private static String getVar(String v) {
        return Config.getProperty(("." + v).toLowerCase(), null);
    }

    /**
     * Used for path segments after the first. Only a leading '$' triggers lookup: "$DIR" reads
     * ".dir" and keeps "$DIR" unchanged when the key is missing; other tokens are returned as they
     * are.
     */
    private static String getItemN(String tk) {
        if (tk.charAt(0) == '$') {
            return Config.getProperty(("." + tk.substring(1)).toLowerCase(),
                    tk);
        }
        return tk;
    }

    /**
     * Used for the first segment. With '$', "$DATA" and prefix "env_" tries ".env_data", then
     * ".data". Without '$', "data" tries only ".env_data". If nothing is found, the token itself
     * is returned.
     */
    private static String getItem1(String tk, String prfx) {
        String value;
        if (tk.length() > 0 && tk.charAt(0) == '$') {
            if ((value = getVar(prfx + tk.substring(1))) == null) {
                // prova senza il prefisso
                value = getVar(tk.substring(1));
            }
        } else {
            value = getVar(prfx + tk);
        }
        if (value != null) {
            return value;
        }
        return tk;
    }

    /**
     * espande il nome del file facendo le trasformazioni consentite sulla
     * variabili di environment
     */
    public static String expandFileName(String name) {
        // espande le variabili di environment nel path passato
        char sep = File.separatorChar;
        // An empty default prefix makes the first lookup in getItem1 the same as the unprefixed
        // one.
        String prfx = Config.getProperty(".file.env_naming_prefix",
                ".file.env_naming.prefix", "");
        // A name with no separator is a single segment and goes only through getItem1.
        if (name.indexOf(sep) >= 0) {
            // vi sono separatori di path interni
            StringBuffer result = new StringBuffer();
            // Delimiters are returned as tokens and counted by i, so only a leading non-separator
            // segment gets getItem1. For "/data/$X" the tokens are "/", "data", "/", "$X": "data"
            // goes through getItemN unchanged, and "$X" reads ".x".
            StringTokenizer st = new StringTokenizer(name, File.separator, true);
            String tk;
            for (int i = 0; st.hasMoreTokens(); i++) {
                tk = st.nextToken();
                if (File.separator.equals(tk)) {
                    result.append(tk);
                } else {
                    if (i == 0) {
                        result.append(getItem1(tk, prfx));
                    } else {
                        result.append(getItemN(tk));
                    }
                }
            }
            return result.toString();
        } else {
            // nessun separatore di path
            return getItem1(name, prfx);
        }
    }

    /**
     * Return the file prefixes configured for the last used file type.
     */
    public static String[] getFilePrefix(int fileType) {
        // The key is chosen from the class of the last used file, not the argument: relative,
        // sequential/line-sequential, or other IndexFile kinds. The fileType argument matters only
        // when the last used file is not an IndexFile, where 32 selects the binary prefix.
        String fp = "";
        MyProperties myProp = get();
        BaseFile lastUsedFile = myProp.fd.getTdd().lastUsedFile;
        if (lastUsedFile instanceof IndexFile) {
            if (lastUsedFile instanceof RelativeDFile) {
                fp = Config.getProperty(".file.relative_file_prefix",
                        ".relative_file_prefix", "").trim();
            } else if (lastUsedFile instanceof SequentialDFile
                    || lastUsedFile instanceof LineSequentialDFile) {
                fp = Config.getProperty(".file.sequential_file_prefix",
                        ".sequential_file_prefix", "").trim();
            } else {
                fp = Config.getProperty(".file.indexed_file_prefix",
                        ".indexed_file_prefix", "").trim();
            }
        } else if (fileType == 32) {
            fp = Config.getProperty(".file.binary_file_prefix",
                    ".binary_file_prefix", "").trim();
        } else { // sequential o line sequential
            fp = Config.getProperty(".file.sequential_file_prefix",
                    ".sequential_file_prefix", "").trim();
        }
        // No kind-specific key is set, so fall back to the generic file prefix keys.
        if (fp.equals("")) {
            // se non e' stata trovata una chiave specifica setta quella
            // generica
            fp = Config.getProperty(".file.prefix", ".file_prefix", "").trim();
        }
        // The array is rebuilt only when the prefix string changes, so later calls return the same
        // array object and callers must not modify it.
        if (!fp.equals(myProp.filePrefixDesc)) {
            // se il prefisso e' cambiato ricarica l'array di stringhe
            myProp.filePrefixDesc = fp;
            if (fp.length() > 0) {
                PathTokenizer st = new PathTokenizer(fp);
                int nt = st.countTokens();
                if (nt > 0) {
                    myProp.filePrefixArray = new String[nt];
                    for (int i = 0; i < nt; i++)
                        myProp.filePrefixArray[i] = st.nextToken();
                }
            } else {
                myProp.filePrefixArray = null;
            }
        }
        return myProp.filePrefixArray;
    }

    /**
     * Return the candidate OS paths for a file.
     * 
     * @param path
     *            an internal not OS dependent file name, without file prefix.
     * @param fileType
     *            receives the file type found in the name.
     * @return the OS dependent paths ready to be used in file
     *         open/read/write..
     */
    public static String[] getFullPaths(String path, int[] fileType) {
        // The name is trimmed first, so leading blanks never reach the special-form checks below.
        String name = path.toString().trim();
        String file_case = "";
        // With env_naming on, "$" variables are expanded. Otherwise only the "-E name" form is
        // mapped: "-E MYFILE" reads key ".myfile", and a missing key gives an empty name.
        if (Config.getProperty(".file.env_naming", false)) {
            name = expandFileName(name);
        } else {
            // prefisso -E: il nome viene letto dalla configurazione
            if (name.length() > 3 && name.charAt(0) == '-'
                    && name.charAt(2) == ' ') {
                switch (name.charAt(1)) {
                    case 'e':
                    case 'E':
                        name = Config.getProperty(
                                "." + name.substring(3).trim().toLowerCase(),
                                "");
                        break;
                    default:
                }
            }
        }
        char dash;
        // Special forms need at least four characters with a blank in third position, e.g. "-P
        // cmd" or "+F /x". A leading '+' starts the type at 32 (0x20, see isBinary) and '-' starts
        // it at 16.
        if (name.length() > 3 && name.charAt(2) == ' ') {
            if (((dash = name.charAt(0)) == '-' || dash == '+')) { // casi
                // speciali
                if (dash == '+') {
                    fileType[0] = 32;
                } else {
                    fileType[0] = 16; // default
                }
                // P and the three S forms return the whole name unchanged. F returns the text
                // after the blank, trimmed, and skips case, prefix, suffix and directory handling.
                // Any other letter, or an S form that matches none, falls through to normal path
                // building.
                switch (name.charAt(1)) { // seconda lettera
                    case 'p':
                    case 'P':
                        fileType[0] |= 1;
                        return new String[]{name};
                    case 's':
                    case 'S':
                        // substring(1) drops the sign, so "-S OUT" gives "S OUT", which matches "s
                        // out" ignoring case and sets 16|3 = 19; getFileType then returns 3.
                        String ame = name.substring(1);
                        if (ame.equalsIgnoreCase("s in")) {
                            fileType[0] |= 2;
                            return new String[]{name};
                        } else if (ame.equalsIgnoreCase("s out")) {
                            fileType[0] |= 3;
                            return new String[]{name};
                        } else if (ame.equalsIgnoreCase("s err")) {
                            fileType[0] |= 4;
                            return new String[]{name};
                        }
                        break;
                    case 'f':
                    case 'F':
                        fileType[0] |= 0;
                        return new String[]{name.substring(3).trim()};
                    default:
                    // codifica non prevista
                }
            }
        }
        // Only the first letter counts: l/L lowercases, u/U uppercases, anything else leaves the
        // name as is.
        file_case = Config.getProperty(".file.case", file_case);
        if (file_case.length() > 0) {
            if (file_case.charAt(0) == 'l' || file_case.charAt(0) == 'L') {
                name = name.toLowerCase();
            } else if (file_case.charAt(0) == 'u' || file_case.charAt(0) == 'U') {
                name = name.toUpperCase();
            }
        }

        String[] filePrefix = BaseFile.getFilePrefix(fileType[0]);
        // The kind is used just above to pick the prefix, then cleared, so ordinary names report
        // type 0 to the caller.
        fileType[0] = 0;

        // The suffix is added only when the name has no '.' anywhere, directory part included.
        // With suffix "dat", "data/cust" becomes "data/cust.dat", but "my.dir/cust" gets nothing.
        String fileSuffix = ((name.indexOf('.') == -1) ? getFileSuffix() : "");

        // separatore tra path e nome del file
        String separator = Config.getProperty(".file.prefix_separator",
                ".file_prefix.separator", File.separator).trim();

        // The current directory string is concatenated directly in front of relative names and
        // relative prefixes.
        String cwd = com.veltera.rts.File.getcwd(separator);

        // Prefixes apply when configured and either apply_file_path is on or the name is relative.
        // An absolute name with the flag off bypasses all prefixes.
        if (filePrefix != null && filePrefix.length > 0
                && (getApplyFilePath() || !isAbsolutePath(name))) {
            // un path per ogni prefisso configurato
            String[] result = new String[filePrefix.length];
            for (int i = 0; i < filePrefix.length; i++) {
                // With separator "/", name "cust" and suffix ".dat", prefix "/data" gives
                // "/data/cust.dat", prefix "/data/" gives the same, and relative prefix "sub"
                // gives cwd + "sub/cust.dat".
                if (isAbsolutePath(filePrefix[i])) {
                    if (filePrefix[i].endsWith(separator)) {
                        // non serve il separatore
                        result[i] = filePrefix[i] + name + fileSuffix;
                    } else {
                        // il path aggiunge il separatore
                        result[i] = filePrefix[i] + separator + name + fileSuffix;
                    }
                } else {
                    // prefisso relativo alla directory corrente
                    result[i] = cwd + filePrefix[i] + separator + name
                            + fileSuffix;
                }
            }
            return result;
        } else if (isAbsolutePath(name)) {
            return new String[]{name + fileSuffix};
        } else {
            return new String[]{cwd + name + fileSuffix};
        }
    }

    private static boolean getApplyFilePath() {
        return Config.getProperty(".file.apply_file_path",
                ".apply_file_path", false);
    }

    /**
     * Lets isOptional treat an I-O open as optional, so canCreate allows the
     * first-existing-or-first-path choice in open.
     */
    private static boolean getIoCreates() {
        return Config.getProperty(".file.io_creates", ".io_creates", false);
    }

    /**
     * Same as getIoCreates, for EXTEND opens.
     */
    private static boolean getExtendCreates() {
        return Config.getProperty(".file.extend_creates", ".extend_creates",
                false);
    }

    /**
     * file suffix, if NOT already present.
     */
    private static String getFileSuffix() {
        String fs;
        // The configured value has no leading dot; "dat" becomes ".dat", and a missing key gives
        // "".
        if ((fs = Config.getProperty(".file.suffix", ".file_suffix", null)) == null) {
            return "";
        }
        return "." + fs;
    }

    /**
     * Base constructor for file.
     */
    public BaseFile(String nam, ICobolVar memBuf, int minLen, boolean opt,
            int am) {
        name = nam;
        // The status exceptions are created before init so they exist even if buffer selection in
        // init fails.
        invNoRec = new InvalidKeyException(RTE_NO_RECORD, "", this, 8);
        invDupl = new InvalidKeyException(RTE_DUPLICATE_RECORD, "", this, 3);
        atEnd = new AtEndException(this, 6);
        init(nam, memBuf, minLen, opt, am);
    }

    public void init(String nam, CobolVar memBuf, int minLen, boolean opt,
            int am) {
        init(nam, (ICobolVar) memBuf, minLen, opt, am);
    }

    /**
     * Walks memBuf and each getIParent in turn, keeping the longest. A field of length 10 inside
     * an 80-byte group makes the group the buffer. buffer is not cleared first, so a repeated init
     * also compares against the previous choice.
     */
    public void init(String nam, ICobolVar memBuf, int minLen, boolean opt,
            int am) {
        // usa come buffer la variabile piu' lunga risalendo i parent
        do {
            if (buffer == null || buffer.length() < memBuf.length()) {
                buffer = memBuf;
            }
            memBuf = memBuf.getIParent();
        } while (memBuf != null);
        // A minLen of zero or less means fixed length: the minimum equals the full buffer memory
        // length.
        if (minLen > 0) {
            minRecordLen = minLen;
        } else {
            minRecordLen = buffer.getMemoryLength();
        }
        intFileStatus = "00";
        extendedStatus = "00";
        statusMessage = "";
        optional = opt;
        closeLock = false;
        accessMode = am;
    }

    /**
     * Runs at the start of each operation. getFilePrefix reads the last used file set here, so
     * open must call this before getFullPaths for the prefix to follow this file's class.
     */
    private void initOperation() {
        // azzera lo stato e registra l'ultimo file usato
        intFileStatus = "00";
        extendedStatus = "00";
        statusMessage = "";
        get().fd.getTdd().lastUsedFile = this;
        lastException = null;
    }

    /**
     * Any ":/" anywhere counts as absolute (e.g. "c:/data"); otherwise
     * com.veltera.rts.File.isAbsolute decides.
     */
    protected static boolean isAbsolutePath(String path) {
        return path.indexOf(":/") >= 0
                || com.veltera.rts.File.isAbsolute(path, new File(path));
    }

    public String getOsPath() {
        return osPath;
    }

    private Logger log; // gestisce log

    public Logger getLogger() {
        return log;
    }

    protected abstract void peerOpen(String path, int openType, int lockType);

    protected abstract void peerClose();

    /**
     * osPath and openLock are stored before peerOpen, so they hold the attempted path and lock
     * even when the peer open fails.
     */
    private void myPeerOpen(String path, int openType, int lockType) {
        if (log != null) {
            StringBuffer msg = new StringBuffer("OPENING [");
            msg.append(path);
            msg.append("] ");
            log.info(msg.toString());
        }
        osPath = path;
        openLock = lockType;
        peerOpen(path, openType, lockType);
    }

    public boolean isMultilock() {
        // Tests the same 0x100 bit that open logs as MULTI.
        return (openLock & 0x100) != 0;
    }

    public Object getResourceUniqueId() {
        return osPath;
    }

    /**
     * ritorna i quattro bit bassi del file type.
     */
    protected final int getFileType() {
        return fileType & 0x0f;
    }

    /**
     * True for names opened with the "+" special form, which sets bit 0x20.
     */
    protected final boolean isBinary() {
        return (fileType & 0x20) > 0;
    }

    public final void open(CobolVar path, int openType, int lockType)
            {
        open((ICobolVar) path, openType, lockType);
    }

    /**
     * apertura base
     */
    public final void open(ICobolVar path, int openType, int lockType)
            {
        // The logger is fetched again on every open. A null logger turns off all the trace
        // messages in this class until the next open.
        log = LoggerFactory.get(LoggerFactory.TR_IO);
        if (log != null) {
            StringBuffer msg = new StringBuffer("OPEN:");
            msg.append(name);
            msg.append(", ");
            msg.append(OPEN[openType]);
            msg.append(", lock=");
            msg.append(LOCK[lockType & 7]);
            if ((lockType & 0x80) != 0) {
                msg.append(", AUTOMATIC");
            }
            if ((lockType & 0x100) != 0) {
                msg.append(", MULTI");
            }
            if ((lockType & 0x200) != 0) {
                msg.append(", MASS_UPDATE");
            }
            if ((lockType & 0x400) != 0) {
                msg.append(", BULK");
            }
            if ((lockType & 0x800) != 0) {
                msg.append(", TRANSACTION");
            }
            log.info(msg.toString());
        }
        // Automatic locking needs bit 0x80 and an openType other than 1; otherwise it is switched
        // off, so a value from an earlier open never carries over.
        if ((lockType & 0x80) != 0
                && openType != 1) {
            lockAutomatic = true;
        } else {
            lockAutomatic = false;
        }

        initOperation();

        // The checks run in this order: already open, then close-locked (error 141), then the
        // actual open.
        if (openMode != 0) {
            CobolIOException.get(RTE_ALREADY_OPEN, "", this, 1);
        } else if (closeLock) {
            CobolIOException.get(141, "", this, 1);
        } else {
            int[] type = new int[1];
            // With an external assignment, the path text goes to the peer exactly as given, with
            // no expansion, prefix or suffix, and fileType keeps its previous value.
            if (assignExt) {
                myPeerOpen(path.toString(), openType, lockType);
            } else {
                String[] fullPath = getFullPaths(path.toString(), type);
                this.fileType = type[0]; // put back the file type
                int i;
                // With several candidates and a mode that may create the file, the first existing
                // path wins; if none exists, index 0 is used, so a new file goes under the first
                // prefix. initOperation then clears the status and exception left by the probes.
                if (fullPath.length > 1 && canCreate(openType)) {
                    // usa il primo percorso esistente, altrimenti il primo
                    for (i = 0; i < fullPath.length; i++) {
                        if (exists(fullPath[i])) {
                            break;
                        }
                    }
                    if (i == fullPath.length) {
                        i = 0;
                    }
                    initOperation();
                } else {
                    // Otherwise every candidate but the last is tried in turn. A missing-file
                    // error resets the status and moves on, and any other error propagates. With 3
                    // prefixes and the file only in the third, the loop fails twice and the call
                    // after it opens the third.
                    for (i = 0; i < fullPath.length - 1; i++)
                    {
                        try {
                            myPeerOpen(fullPath[i], openType, lockType);
                            return;
                        } catch (CobolIOException e) {
                            if (e.getErrNum() == RTE_MISSING_FILE) { // file non trovato
                                initOperation();
                            } else {
                                throw e;
                            }
                        }
                    }
                }
                // Reached with i set by either branch, or 0 for a single path. It sits outside any
                // try, so a missing-file error on the last candidate reaches the caller.
                myPeerOpen(fullPath[i], openType, lockType);
            }
        }
    }

    public final void close() {
        if (log != null) {
            StringBuffer msg = new StringBuffer("CLOSE:");
            msg.append(name);
            log.info(msg.toString());
        }
        // The not-open check comes first; peerClose runs after it and openMode is then set to 0.
        initOperation();
        if (openMode == 0) {
            CobolIOException.get(RTE_FILE_NOT_OPEN, "", this, 2);
        }
        peerClose();
        openMode = 0;
    }

    // *****************************************************
    // INDEXED FILE
    // *****************************************************

    public CobolFile key(CobolVar[] key, boolean dup) {
        return key((ICobolVar[]) key, dup);
    }

    public CobolFile key(ICobolVar[] key, boolean dup) {
        // Kinds with keys override this; the base throws with the text of an
        // IllegalArgumentException naming the unsupported clause.
        throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
                new IllegalArgumentException("KEY").toString());
    }

    public void keyReset() {
        throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
                new IllegalArgumentException("KEYRESET").toString());
    }

    // *****************************************************
    // RELATIVE FILE
    // *****************************************************

    public CobolFile relativeKey(NumericVar key) {
        return relativeKey((INumericVar) key);
    }

    public CobolFile relativeKey(INumericVar key) {
        throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
                new IllegalArgumentException("KEY").toString());
    }

    // *****************************************************
    // IndexedFile / Relative File
    // *****************************************************

    public CobolFile collatingSequence(byte[] cs) {
        throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
                new IllegalArgumentException("COLLATING SEQUENCE").toString());
    }

    // *****************************************************
    // Line Sequential File
    // *****************************************************

    public boolean write(boolean lock, int len, int opts)
            {
        // Zero options delegate to the plain write; any CONTROL/CONVERSION option is rejected
        // here.
        if (opts == 0) {
            return write(lock, len);
        }
        throw new VelteraRuntimeException(RTE_INTERNAL_ERROR, new IllegalArgumentException(
                "CONTROL/CONVERSION").toString());
    }

    /**
     * Holds the common part of write: trace logging, status reset and the open-mode check. It
     * returns false after them.
     */
    public boolean write(boolean lock, int len) {
        if (log != null) {
            StringBuffer msg = new StringBuffer("WRITE:");
            msg.append(name);
            msg.append(", lock=");
            msg.append(lock);
            msg.append(", len=");
            msg.append(len);
            log.info(msg.toString());
            if (LoggerFactory.get(LoggerFactory.TR_IO_RECORD) != null) {
                // delete up to capacity empties the buffer, because StringBuffer.delete clamps the
                // end index to the current length.
                msg.delete(0, msg.capacity());
                msg.append("record-data=");
                msg.append(buffer.toString());
                log.info(msg.toString());
            }
        }
        initOperation();
        // Needs bit value 2. Mode 1 reports not-open-output, mode 0 reports not-open, and modes 2
        // and 3 pass.
        if ((openMode & 2) == 0) {
            if (openMode == 0) {
                CobolIOException.get(RTE_FILE_NOT_OPEN, "", this, 3);
            } else {
                CobolIOException.get(RTE_NOT_OPEN_OUTPUT, "", this, 3);
            }
        }
        return false;
    }

    public boolean advance(int nLines, int opts)
            {
        throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
                new IllegalArgumentException("ADVANCE").toString());
    }

    public boolean page(int opts)
            {
        throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
                new IllegalArgumentException("PAGE").toString());
    }

    public CobolFile setLinage(CobolVar linage)
            {
        return setLinage((ICobolVar) linage);
    }

    public CobolFile setLinage(ICobolVar linage) {
        throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
                new IllegalArgumentException("LINAGE").toString());
    }

    public CobolFile setLinage(CobolVar linage, CobolVar footing,
            CobolVar top, CobolVar bottom) {
        return setLinage((ICobolVar) linage, (ICobolVar) footing,
                (ICobolVar) top, (ICobolVar) bottom);
    }

    public CobolFile setLinage(ICobolVar linage, ICobolVar footing,
            ICobolVar top, ICobolVar bottom) {
        throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
                new IllegalArgumentException("LINAGE").toString());
    }

    public NumericVar getLinageCounter() {
        throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
                new IllegalArgumentException("LINAGE-COUNTER").toString());
    }

    public int linageCounter() {
        throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
                new IllegalArgumentException("LINAGE-COUNTER").toString());
    }

    // *****************************************************
    // Sequential File Seq / Line Seq / Relative / Indexed
    // *****************************************************

    public void rewrite(boolean lock, int len)  {
        if (log != null) {
            StringBuffer msg = new StringBuffer("REWRITE:");
            msg.append(name);
            msg.append(", lock=");
            msg.append(lock);
            msg.append(", len=");
            msg.append(len);
            log.info(msg.toString());
            if (LoggerFactory.get(LoggerFactory.TR_IO_RECORD) != null) {
                msg.delete(0, msg.capacity());
                msg.append("record-data=");
                msg.append(buffer.toString());
                log.info(msg.toString());
            }
        }
        initOperation();
        // Only mode 3 passes. Modes 1 and 2 report not-open-I-O, and 0 reports not-open.
        if (openMode != 3) {
            if (openMode == 0) {
                CobolIOException.get(RTE_FILE_NOT_OPEN, "", this, 4);
            } else {
                CobolIOException.get(RTE_NOT_OPEN_IO, "", this, 4);
            }
        }
    }

    public void delete()  {
        if (log != null) {
            StringBuffer msg = new StringBuffer("DELETE:");
            msg.append(name);
            log.info(msg.toString());
        }
        initOperation();
        if (openMode != 3) {
            if (openMode == 0) {
                CobolIOException.get(RTE_FILE_NOT_OPEN, "", this, 5);
            } else {
                CobolIOException.get(RTE_NOT_OPEN_IO, "", this, 5);
            }
        }
    }

    public int readNext(boolean lock, CobolVar into)
            {
        return readNext(lock, (ICobolVar) into);
    }

    public int readNext(boolean lock, ICobolVar into)
            {
        // The boolean lock is mapped to 1 or 0 for the int overload.
        return readNext(lock ? 1 : 0,
                into);
    }

    public int readNext(int lock, ICobolVar into)
            {
        if (log != null) {
            StringBuffer msg = new StringBuffer("READ NEXT:");
            msg.append(name);
            msg.append(", lock=");
            msg.append(lock);
            log.info(msg.toString());
        }
        initOperation();
        // Needs bit value 1, so modes 1 and 3 pass and mode 2 reports not-open-input.
        if ((openMode & 1) == 0) {
            if (openMode == 0) {
                CobolIOException.get(RTE_FILE_NOT_OPEN, "", this, 6);
            } else {
                CobolIOException.get(RTE_NOT_OPEN_INPUT, "", this, 6);
            }
        }
        return 0;
    }

    public int readPrev(boolean lock, CobolVar into)
            {
        return readPrev(lock, (ICobolVar) into);
    }

    public int readPrev(boolean lock, ICobolVar into)
            {
        return readPrev(lock ? 1 : 0,
                into);
    }

    public int readPrev(int lock, ICobolVar into)
            {
        if (log != null) {
            StringBuffer msg = new StringBuffer("READ PREV:");
            msg.append(name);
            msg.append(", lock=");
            msg.append(lock);
            log.info(msg.toString());
        }
        initOperation();
        if ((openMode & 1) == 0) {
            if (openMode == 0) {
                CobolIOException.get(RTE_FILE_NOT_OPEN, "", this, 7);
            } else {
                CobolIOException.get(RTE_NOT_OPEN_INPUT, "", this, 7);
            }
        }
        return 0;
    }

    // *****************************************************
    // Indexed File
    // *****************************************************

    public int readKey(CobolVar[] key, boolean lock, CobolVar into)
            {
        return readKey((ICobolVar[]) key, lock, into);
    }

    public int readKey(ICobolVar[] key, boolean lock, ICobolVar into)
            {
        return readKey(key, lock ? 1 : 0,
                into);
    }

    public int readKey(ICobolVar[] key, int lock, ICobolVar into)
            {
        if (log != null) {
            StringBuffer msg = new StringBuffer("READ KEY:");
            msg.append(name);
            msg.append(", lock=");
            msg.append(lock);
            log.info(msg.toString());
        }
        initOperation();
        if ((openMode & 1) == 0) {
            if (openMode == 0) {
                CobolIOException.get(RTE_FILE_NOT_OPEN, "", this, 8);
            } else {
                CobolIOException.get(RTE_NOT_OPEN_INPUT, "", this, 8);
            }
        }
        return 0;
    }

    public void start(CobolVar[] key, int type, int keyLen)
            {
        start((ICobolVar[]) key, type, keyLen);
    }

    public void start(ICobolVar[] key, int type, int keyLen)
            {
        if (log != null) {
            StringBuffer msg = new StringBuffer("START:");
            msg.append(name);
            msg.append(", type=");
            msg.append(START[type]);
            msg.append(", keyLen=");
            msg.append(keyLen);
            log.info(msg.toString());
        }
        initOperation();
        if ((openMode & 1) == 0) {
            if (openMode == 0) {
                CobolIOException.get(RTE_FILE_NOT_OPEN, "", this, 9);
            } else {
                CobolIOException.get(RTE_NOT_OPEN_INPUT, "", this, 9);
            }
        }
    }

    // *****************************************************
    // Generic File
    // *****************************************************

    public void unlock()  {
        if (log != null) {
            StringBuffer msg = new StringBuffer("UNLOCK:");
            msg.append(name);
            log.info(msg.toString());
        }
        initOperation();
        if (openMode == 0) {
            CobolIOException.get(RTE_FILE_NOT_OPEN, "", this, 10);
        }
    }

    public void deleteFile(CobolVar path)
            {
        deleteFile((ICobolVar) path);
    }

    public void deleteFile(ICobolVar path)
            {
        if (log != null) {
            StringBuffer msg = new StringBuffer("DELETE FILE:");
            msg.append(name);
            log.info(msg.toString());
        }
        initOperation();
        // A file that is still open is reported as already open before any path is resolved.
        if (openMode != 0) {
            CobolIOException.get(RTE_ALREADY_OPEN, "", this, 11);
        }
        // Paths are resolved as in open, but the detected file type is discarded.
        String[] fullPath = getFullPaths(path.toString(), new int[1]);
        int i;
        // Each candidate is probed with exists, which performs a real test open and close on it;
        // the loop stops at the first one found.
        for (i = 0; i < fullPath.length; i++) {
            if (exists(fullPath[i])) {
                break;
            }
        }
        // No candidate exists, so error 203 is reported.
        if (i == fullPath.length) // errore
        {
            CobolIOException.get(203, "", this, 11);
        }
    }

    protected void setOpenMode(int om) {
        openMode = om;
    }

    public boolean isOpen() {
        return openMode != 0;
    }

    public int getOpenMode() {
        return openMode;
    }

    public boolean isWritable() {
        return (openMode & 2) != 0;
    }

    public String getLogicName() {
        return name;
    }

    public void setFileStatus(String fs) {
        intFileStatus = fs;
    }

    public String getFileStatus() {
        return intFileStatus;
    }

    /**
     * Pads to two characters: null or "" give "00", "5" gives "05", and longer values are stored
     * unchanged.
     */
    public void setExtendedStatus(String fs) {
        // aggiunge uno zero iniziale quando lo stato ha una sola cifra
        final int len = fs == null ? 0 : fs.length();
        switch (len) {
            case 0:
                extendedStatus = "00";
                break;
            case 1:
                extendedStatus = "0" + fs;
                break;
            default:
                extendedStatus = fs;
                break;
        }
    }

    public String getExtendedStatus() {
        return extendedStatus;
    }

    public void setStatusMessage(String fs) {
        statusMessage = fs;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    /**
     * OPEN_IO and OPEN_EXTEND also count as optional when io_creates or extend_creates is
     * configured; other modes use only the declared flag.
     */
    public boolean isOptional(int mode) {
        switch (mode) {
            case OPEN_IO:
                return optional || getIoCreates();
            case OPEN_EXTEND:
                return optional || getExtendCreates();
            default:
                return optional;
        }
    }

    /**
     * OUTPUT can always create the file; INPUT, IO and EXTEND depend on isOptional, and unknown
     * modes return false.
     */
    private boolean canCreate(int mode) {
        switch (mode) {
            case OPEN_INPUT:
                return isOptional(OPEN_INPUT);
            case OPEN_IO:
                return isOptional(OPEN_IO);
            case OPEN_OUTPUT:
                return true;
            case OPEN_EXTEND:
                return isOptional(OPEN_EXTEND);
            default:
                return false;
        }
    }

    /**
     * Probes a path with a real open of type 1 and lock 0, then closes it. Both calls update
     * osPath, openLock and the status fields. Only RTE_MISSING_FILE means absent; any other error
     * propagates.
     */
    private boolean exists(String path) {
        {
            boolean opt = optional;
            boolean cl = closeLock;
            try {
                // optional and closeLock are cleared for the probe and restored in finally, so the
                // probe leaves them as it found them even when it throws.
                optional = false;
                closeLock = false;
                myPeerOpen(path, 1, 0);
                close();
            } catch (CobolIOException ex) {
                if (ex.getErrNum() == RTE_MISSING_FILE) {
                    return false;
                }
                throw ex;
            } finally {
                optional = opt;
                closeLock = cl;
            }
        }
        return true;
    }

    public byte[] getBufferRO() {
        return buffer.getBytes();
    }

    public int getBufferLength() {
        return buffer.getMemoryLength();
    }

    public void updateBuffer(byte[] b) {
        // The bytes are stored through setUsingMaxLen, so the write is governed by the buffer
        // variable's full length.
        buffer.setUsingMaxLen(b);
    }

    public char[] getBufferAsChars() {
        return buffer.basicToString().toCharArray();
    }

    protected ICobolVar getBufferAsVar() {
        return buffer;
    }

    public int getMinRecordLen() {
        return minRecordLen;
    }

    /**
     * The maximum record length is always the buffer memory length chosen by init.
     */
    public int getMaxRecordLen() {
        return getBufferLength();
    }

    public void setCloseLock() {
        closeLock = true;
    }

    /**
     * Calls peerClose directly, skipping close()'s open-state check, and ignores CobolIOException
     * so garbage collection of an already closed file does not fail.
     */
    public final void finalize() {
        try {
            peerClose(); // close() testa lo stato del file
        } catch (CobolIOException ex) {
        }
    }

    /**
     * ritorna l'ultimo file usato.
     */
    public static BaseFile getLastUsedFile() {
        // Reads the value that initOperation stored, in the Factory data captured by this
        // context's MyProperties.
        return get().fd.getTdd().lastUsedFile;
    }

    public void setLastException(CobolIOException ex) {
        lastException = ex;
    }

    public CobolIOException getLastException() {
        return lastException;
    }

    protected boolean lockAutomatic;

    /**
     * When true, open passes the path to the peer verbatim, skipping getFullPaths.
     */
    protected boolean assignExt;

    /**
     * Returns this so the setting can be chained with other CobolFile calls.
     */
    public CobolFile setAssignExt(boolean b) {
        this.assignExt = b;
        return this;
    }

    public String toString() {
        return buffer.toString();
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, keeping it as the cause.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
