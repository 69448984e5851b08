/*
 * Defines the checked exception thrown for ISAM failures. It carries a numeric error code and an
 * optional underlying exception, and builds its message from a table of texts indexed by the code
 * minus EDUPL, with the cause's text appended in parentheses. Codes that fall at or past the end
 * of that table get the EUNKNOWN text. Stack-trace capture is turned off, so instances carry no
 * frames.
 */
package IT.gallaza.isam;

public class IsamException extends Exception {
    public static final String rcsid = "$Id: IsamException.java,v 1.1 2005/08/25 11:54:33 devuser Exp $";

    /**
     * Codes start at EDUPL (100), and each code's message sits at index code - 100 in errMess.
     * Codes 115 and 123 have no constant and map to empty message strings.
     */
    public static final int EDUPL = 100;    /* duplicate record */
    public static final int ENOTOPEN = 101;    /* file not open */
    public static final int EBADARG = 102;    /* illegal argument */
    public static final int EBADKEY = 103;    /* illegal keydesc */
    public static final int ETOOMANY = 104;    /* too many files open */
    public static final int EBADFILE = 105;    /* bad isam file */
    public static final int ENOTEXCL = 106;    /* non-exclusive access */
    public static final int ELOCKED = 107;    /* record locked */
    public static final int EKEXISTS = 108;    /* key already exists */
    public static final int EPRIMKEY = 109;    /* is a primary key */
    public static final int EENDFILE = 110;    /* end/begin file */
    public static final int ENOREC = 111;    /* no record found */
    public static final int ENOCURR = 112;    /* no current record */
    public static final int EFLOCKED = 113;    /* file locked */
    public static final int EFNAME = 114;    /* file name too long */
    public static final int EBADMEM = 116;    /* can't alloc memory */
    public static final int EBADCOLL = 117;    /* bad custom collating */
    public static final int ELOGREAD = 118;    /* Cannot read log file record */
    public static final int EBADLOG = 119;    /* Record format of log file cannot be recognized */
    public static final int ELOGOPEN = 120;    /* Cannot open log file */
    public static final int ELOGWRIT = 121;    /* Cannot write to log file */
    public static final int ENOTRANS = 122;    /* Not in transaction */
    public static final int ENOBEGIN = 124;    /* Beginning of transaction not found */
    public static final int EBADOPENMODE = 125; /* incompatible operation with open mode */
    public static final int ENOTSUPP = 126;
    public static final int EDISKFULL = 127;
    public static final int ERECCHANGED = 128;

    public static final int ENOLOCKS = 129;
    public static final int EMISSINGFILE = 130;
    public static final int EPERMISSION = 131;


    public static final int EFILEEXISTS = 132;
    public static final int ESYSTEM = 133;
    public static final int EUNKNOWN = 134;

    /**
     * Connection codes 150 to 153 map to indices 50 to 53. Indices 35 to 49, which cover codes 135
     * to 149, all read "Unknown error".
     */
    public static final int ETOOMANYCONNS = 150;
    public static final int EMALFORMEDURL = 151;
    public static final int EIIOPCONNECT = 152;
    public static final int EIIOPNOPERM = 153; // eccezione il cliente non ha il permesso di aprire il file remoto

    // messages indexed by (error code - EDUPL)
    static final String errMess[] =
            {
            //0
            "duplicate record",
                    "file not open",
                    "illegal argument",
                    "illegal key desc",
                    "too many files open",
            //5
            "bad isam file format",
                    "non-exclusive access",
                    "record locked",
                    "key already exists",
                    "is primary key",
            //10
            "end/begin of file",
                    "no record found",
                    "no current record",
                    "file locked",
                    "file name too long",
            //15
            "",
                    "can't alloc memory",
                    "bad custom collating",
                    "Cannot read log file record",
                    "Record format of transaction-log file cannot be recognized",
            //20
            "Cannot open transaction-log file",
                    "Cannot write to transaction-log file",
                    "Not in transaction",
                    "",
                    "Beginning of transaction not found",
            //25
            "incompatible operation with open mode",
                    "function not supported",
                    "disk full",
                    "rec changed",
                    "no more locks available",
            //30
            "missing file",
                    "invalid permission",
                    "file exixsts",
                    "system error",
                    "Unknown error",
            //35
            "Unknown error",
                    "Unknown error",
                    "Unknown error",
                    "Unknown error",
                    "Unknown error",
            //40
            "Unknown error",
                    "Unknown error",
                    "Unknown error",
                    "Unknown error",
                    "Unknown error",
            //45
            "Unknown error",
                    "Unknown error",
                    "Unknown error",
                    "Unknown error",
                    "Unknown error",
            //50
            "Too many connections",
                    "Malformed url",
                    "Error on connection: error in iserrio",
                    "Error on connection: no permission",
                    "Unknown error"
            };

    /**
     * Maps any code whose offset from EDUPL is past the table to EUNKNOWN. For example, 153 gives
     * offset 53, which is below the 55 entries, so it is kept. 160 gives offset 60, so it becomes
     * 134, and that selects index 34, "Unknown error".
     */
    private static int getErrCode(int err) {
        return (err - EDUPL < errMess.length) ? err : EUNKNOWN;
    }

    /**
     * Holds the code exactly as passed to the constructor, not the remapped one. So a code of 160
     * is reported here as 160 even though the message says "Unknown error".
     */
    private int iserrno;
    private Exception iserrio;

    /**
     * Returns the wrapped cause, or null when the exception was built from a code alone.
     */
    public Exception getIserrio() {
        return iserrio;
    }

    public int getIserrno() {
        return iserrno;
    }

    /**
     * Returns without recording the call stack, so the Throwable constructor's capture does
     * nothing and getStackTrace yields no frames.
     */
    public Throwable fillInStackTrace() {
        return this;
    }

    /**
     * Wraps any exception as ESYSTEM (133), so the message reads "system error(" followed by the
     * cause's toString() and ")".
     */
    public IsamException(Exception ex) {
        this(ESYSTEM, ex);
    }

    /**
     * The cast picks the two-argument constructor with a null cause, so the message is the table
     * text alone with nothing appended.
     */
    public IsamException(int errno) {
        this(errno, (Exception) null);
    }

    /**
     * Builds the message before the fields are set. For example, ELOCKED with no cause gives index
     * 7, "record locked". With a cause, its toString() is appended in parentheses directly after
     * the text, with no space.
     */
    public IsamException(int errno, Exception errio) {
        super(errMess[getErrCode(errno) - EDUPL] + (errio == null ? "" : "(" + errio.toString() + ")"));
        iserrno = errno;
        iserrio = errio;
    }
}
