package com.veltera.compiler;

import com.veltera.rts.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Date;
import java.util.EmptyStackException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class PreProcessor implements CobolToken, ErrorsNumbers {
    public final String rcsid = "$Id: PreProcessor.java,v 1.96 2009/04/22 13:13:57 jdoe Exp $";

    /**
     * To get CVS version of current class.
     * 
     * @return CVS version
     */
    public static String version() {
        return "$Id: PreProcessor.java,v 1.96 2009/04/22 13:13:57 jdoe Exp $";
    }

    /**
     * Words that initRW adds to the notReservedWords table unless the -cv option is given. With
     * -rw= they are added next to the user's own words; without it they form the table alone.
     */
    static final String[] cvCobolReservedWords = { "CBL", "CURRENT-DATE",
            "TIME-OF-DAY", "EJECT", "ENTER", "EXAMINE", "NOTE", "OTHERWISE",
            "PROCESS", "READY", "RECORDING", "SERVICE", "SKIP1", "SKIP2",
            "SKIP3", "TRANSFORM", "WHEN-COMPILED" };

    /**
     * Second group that initRW adds the same way, controlled by the -cm option instead of -cv, so
     * either group can be kept out of the table independently of the other.
     */
    static final String[] cmCobolReservedWords = { "EQUALS", "EXCEEDS",
            "UNEQUAL" };

    /**
     * Source format: undefined
     */
    public final static int UNKNOWN_FORMAT = 0;

    /**
     * Source format: ANSI fixed
     */
    public final static int ANSI_FIXED = 1;

    /**
     * Source format: terminal fixed
     */
    public final static int TERMINAL_FIXED = 2;

    /**
     * Source format: ANSI free
     */
    public final static int ANSI_FREE = 3;

    /**
     * Default TAB equivalence.
     */
    public static final int DEF_TAB_EQUIV = 8;

    /**
     * Two tab widths filled by initRW. getLine uses tabEquiv[0] while the current column is below
     * tabEquiv[0] and tabEquiv[1] afterwards, so -stl=6,4 puts the first stop at column 6 and then
     * a stop every 4 columns.
     */
    private int[] tabEquiv; // tab equivalence

    /**
     * Holds the physical line being processed. getLine keeps one slot for a terminator, so at most
     * 511 characters are read and the rest of a longer line is discarded; fill72 relies on the
     * size when padding fixed-format lines to 72 columns.
     */
    private char[] lineBuffer = new char[512];

    /**
     * Lines already read from src while searching for a literal continuation. getTokenizedLine
     * takes them from the front before reading new input, so they are tokenized in source order
     * right after the line that needed them.
     */
    private Vector textLines = new Vector();

    /**
     * Count of lines handed out, raised once for every tokenized line and again for each line
     * dropped while skipping; getLine returns it as its non-negative result.
     */
    private int counter;

    /**
     * Lines read by this preprocessor. A child records the parent's value as lineBeforeCopy, and
     * readCopy puts it into the CopyBookDesc lookup key, so it must advance exactly once per
     * tokenized line.
     */
    private int debugLineCounter;

    private LineNumberReader src;

    /**
     * Rest of a line that follows a COPY or REPLACE statement, rebuilt by fillLookAhead. The next
     * getLine() call returns it instead of reading src, so that text is processed after the
     * copybook has been read to its end.
     */
    private StringBuffer lookAheadLine;

    private boolean debugListing;

    private Writer lst;

    /**
     * While true, writeListing parks lines in lstBuff instead of writing them. getTokenizedLine
     * sets it while reading the continuation lines of a COPY, REPLACE or EXEC SQL INCLUDE, so the
     * statement's first line reaches the listing before them.
     */
    private boolean lstHold;

    /**
     * Created on the first held line; the next unheld writeListing call writes its contents and
     * drops it.
     */
    private Vector lstBuff;

    private String fileName;

    private File file;

    /**
     * Child preprocessor for the copybook being read. getLine forwards to it until it returns a
     * negative value, then writes its footer and clears this field.
     */
    private PreProcessor copy;

    /**
     * Null for the outermost preprocessor. Children use it to reach shared state and to forward
     * changes to the replacement rules.
     */
    private PreProcessor parent;

    /**
     * Line of the parent at which this copy was included
     */
    protected int lineBeforeCopy;

    /**
     * Current source format, kept equal to the top of formatStack by setFormat and resetFormat;
     * checkFormat guesses a format only while this is still UNKNOWN_FORMAT.
     */
    private int format;

    /**
     * Each accepted setFormat pushes its value, so a SOURCE FORMAT PREVIOUS directive can return
     * to the format that was in force before.
     */
    private Stack formatStack = new Stack();

    /**
     * Character the tokenizer treats as the decimal point. A child receives its creator's value,
     * and setDecimalPointIsComma switches it between period and comma.
     */
    private char decimalPoint = '.';

    /**
     * Set once any EXEC SQL statement has been seen and not cleared in this class; getExecSql
     * reports it.
     */
    private boolean execSql;

    /**
     * True while the tokens being read lie inside an EXEC SQL block. getLine then copies them
     * unchanged until token 428 ends the block, and the tokenizer treats | and the decimal point
     * differently meanwhile.
     */
    private boolean inExecSql;

    private String envName = "";

    private String envValue = "";

    /**
     * Active replacement rules that doReplace applies to every line. A child starts from the list
     * handed over by its creator, and rules added by REPLACE statements inside a copybook also
     * reach its ancestors.
     */
    private ReplaceList replaceList = new ReplaceList();

    private Errors error;

    /**
     * Table handed to Token.putKeyword for every word token. initRW builds it from -rw=, -cv and
     * -cm, and it can stay null when no group is added.
     */
    private Hashtable notReservedWords;

    private OptionList ol;

    /**
     * Every copybook preprocessor created by readCopy, without duplicates; closeSource walks it
     * recursively.
     */
    private Vector children = new Vector();

    /**
     * Only the outermost preprocessor owns this vector; it lists that preprocessor and every
     * child. A token's file index is the position of its preprocessor in this list.
     */
    private Vector allPreProcessors;

    /**
     * Carries from one tokenizer call to the next whether the literal being read had an H or X
     * prefix, so a continued hexadecimal literal is still checked on its continuation line.
     */
    private boolean nextStrHex;

    /**
     * Constants shared by reference with every child. getConstVar looks here before preProcConst.
     */
    private Hashtable constVars;

    /**
     * Constants defined by the DEFINE and SET directives, also shared with children.
     * addPreProcConstant writes a name to both tables, and removeConstant deletes it from both.
     */
    private Hashtable preProcConst;

    private boolean propagate;

    private String outputPath;

    /**
     * Shared by reference with every child and returned by getResources.
     */
    private Vector resources;

    private String origFilename;

    /**
     * Set when a picture keyword ends a line before its picture string. getLine then treats the
     * first token of the next non-comment line as the picture.
     */
    private boolean picture;

    /**
     * Stack of Branch entries for conditional compilation. It is shared by all preprocessors of
     * one compilation, so a conditional opened inside a copybook stays in force after it. A line
     * is skipped if any entry on the stack has skip set.
     */
    private final Stack skipping;

    /**
     * Mirrors the -cpanv option. When it is set, getLineAnsiFixed turns ++INCLUDE lines into COPY
     * statements.
     */
    private boolean panvalet;

    /**
     * Alternates compiled Pattern and replacement String, and doRegExp applies them in pairs to
     * every raw line. It is null when the .compiler.regexp property is absent or malformed.
     */
    private Vector regexpes;

    /**
     * Optional map given to start. When present, readCopy includes only copybooks listed in it and
     * takes the file name from the mapped entry.
     */
    private Hashtable includeCopyBooks;

    /**
     * Optional lookup used when locating sources and copybooks. readCopy tries it before findFile
     * and passes it on to each child.
     */
    private FileFinder fileFinder;

    /**
     * Becomes true after the first line that adds any token to the caller's buffer. Until then
     * getLine drops lines whose first token is 314 or 641.
     */
    private boolean programStarted;

    /**
     * Builds the preprocessor for a copybook. lst, debugListing and ol are assigned before
     * fileHeader and initRW run because both read them. initRW(true) leaves the -rc= and -rm=
     * keyword changes alone, since the outermost preprocessor already applied them. Under -smat
     * the format is not inherited, so checkFormat guesses it from the copybook's own first lines.
     * The conditional stack, constant tables, resources and regular expressions are the parent's
     * own objects, and the new instance registers itself in the outermost preprocessor's list.
     */
    private PreProcessor(PreProcessor par, File f, Writer l, int fmt,
            ReplaceList repList, Errors err, OptionList o, char decPoint) {
        debugListing = par.debugListing;
        includeCopyBooks = par.includeCopyBooks;
        programStarted = par.programStarted;

        fileName = f.getPath();
        file = f;
        parent = par;
        lineBeforeCopy = par.debugLineCounter;
        lst = l;
        if (o.getOption("-smat") == null) {
            setFormat(fmt); // first set format
        }
        replaceList = repList;
        error = err;
        ol = o;

        initRW(true);
        fileHeader();

        constVars = par.constVars;
        preProcConst = par.preProcConst;
        outputPath = par.outputPath;
        resources = par.resources;
        decimalPoint = decPoint;
        skipping = par.skipping;
        panvalet = par.panvalet;
        regexpes = par.regexpes;
        getAllPreProcessors().addElement(this);
    }

    /**
     * Constructs the Preprocessor object
     * 
     * @param f
     *            file name
     * @param dir
     *            output directory
     * @param o
     *            Option List
     * @param err
     *            Error object
     */
    public PreProcessor(String f, String dir, OptionList o, Errors err) {
        this(f, dir, o, err, null);
    }

    /**
     * Constructs the Preprocessor object using a file finder to locate the
     * source.
     * 
     * @param f
     *            file name
     * @param dir
     *            output directory
     * @param o
     *            Option List
     * @param err
     *            Error to use
     * @param fFinder
     *            file finder, may be null
     */
    public PreProcessor(String f, String dir, OptionList o, Errors err,
            FileFinder fFinder) {
        // Looks the name up first through findFile, which tries the -sp= directories and -ce=
        // extensions, and only then through the file finder. If neither finds it, fileName keeps
        // the given text so start can report it, and no listing header is written.
        origFilename = f;
        fileName = f;
        setFileFinder(fFinder);
        ol = o;
        error = err;
        file = findFile(f, o);
        if (file == null && getFileFinder() != null) {
            file = getFileFinder().findFile(f);
        }
        if (file != null) {
            fileName = file.getPath();
            initRW(false);
            fileHeader();
        } else {
            initRW(false);
        }
        constVars = new Hashtable();
        preProcConst = new Hashtable();
        outputPath = dir;
        resources = new Vector();

        skipping = new Stack();
        panvalet = ol.getOption("-cpanv") != null;
        // The .compiler.regexp property holds quoted pattern and replacement pairs. When
        // analyzeRegExp rejects it, the partial vector is discarded so no line is rewritten, and
        // the severe error printed here makes start return false.
        String regexStr = Config.getProperty(".compiler.regexp", null);
        if (regexStr != null && analyzeRegExp(regexStr)) {
            regexpes = null;
            error.print(E_MALFORMED_OPTION, S_S_ERROR, 0, 0, "compiler.regexp=" + regexStr,
                    null, fileName);
        }
        // Only this outermost instance owns the list; children created by readCopy reach it
        // through their parent.
        allPreProcessors = new Vector();
        allPreProcessors.addElement(this);
    }

    /**
     * Reads the quoted strings of the property text in order. Even-numbered ones are stored as
     * compiled patterns and odd-numbered ones as replacement text, so the input "a+" "b" yields
     * one pair. Text outside quotes is ignored, and a backslash makes the next character part of
     * the string, the backslash included. Returns true on failure: a pattern that does not
     * compile, or a final pattern without a replacement.
     */
    private boolean analyzeRegExp(String regexStr) {
        char[] r = regexStr.toCharArray();
        String str;
        regexpes = new Vector();
        int start = -1;
        for (int i = 0; i < r.length; i++) {
            if (r[i] == '"') {
                if (start == -1) {
                    start = i;
                } else {
                    str = new String(r, start + 1, i - start - 1);
                    // An odd size means the pattern of the current pair is already stored, so this
                    // string is its replacement.
                    if ((regexpes.size() & 1) == 1) {
                        regexpes.addElement(str);
                    } else {
                        try {
                            regexpes.addElement(Pattern.compile(str));
                        } catch (PatternSyntaxException ex) {
                            return true;
                        }
                    }
                    start = -1;
                }
            } else if (r[i] == '\\' && i + 1 < r.length) {
                // Skipping the escaped character keeps an escaped quote from opening or closing a
                // string.
                i++;
            }
        }
        // An odd count leaves a pattern without a replacement, which doRegExp could not pair.
        if ((regexpes.size() & 1) == 1) {
            return true;
        }
        return false;
    }

    /**
     * Applies every pattern and replacement pair in order to the first count characters of
     * lineBuffer, then copies the result back, cut to the buffer length. For example, the pair X+
     * and Y turns AXXB into AYB and changes the count from 4 to 3. A negative count, which marks
     * end of input, is returned unchanged.
     */
    private int doRegExp(int count) {
        if (count > 0) {
            String result = new String(lineBuffer, 0, count);
            int size = regexpes.size();
            for (int i = 0; i < size; i++) {
                // The index advances twice per pass, once here and once in the loop header, so
                // each pass reads one pair.
                Pattern regex = (Pattern) regexpes.elementAt(i++);
                String replace = (String) regexpes.elementAt(i);
                result = regex.matcher(result).replaceAll(replace);
            }
            char[] resarray = result.toCharArray();
            count = Math.min(resarray.length, lineBuffer.length);
            System.arraycopy(resarray, 0, lineBuffer, 0, count);
        }
        return count;
    }

    /**
     * Position of this preprocessor in the outermost preprocessor's list; getTokenizedLine stamps
     * it on every token as the file index.
     */
    public int index() {
        return getAllPreProcessors().indexOf(this);
    }

    /**
     * Walks up to the preprocessor that owns the list. An instance with neither a list nor a
     * parent gets a fresh empty vector, so index() would then be -1.
     */
    public Vector getAllPreProcessors() {
        if (allPreProcessors != null) {
            return allPreProcessors;
        }
        if (parent != null) {
            return parent.getAllPreProcessors();
        }
        return new Vector();
    }

    public int getCopyLineNumber() {
        return lineBeforeCopy;
    }

    public FileFinder getFileFinder() {
        return fileFinder;
    }

    public void setFileFinder(FileFinder fileFinder) {
        this.fileFinder = fileFinder;
    }

    /**
     * <em>CONSTANT</em> VariableDeclaration parameter
     */
    void addConstant(VariableDeclaration v) {
        addConstVar(v);
    }

    /**
     * Stores the constant in both tables, so getConstVar finds it through either lookup;
     * VariableDeclaration.getConstant is called once for each table.
     */
    void addPreProcConstant(Token name, Token value) {
        preProcConst.put(name.getWord(), VariableDeclaration
                .getConstant(name, value, ol));
        constVars.put(name.getWord(), VariableDeclaration.getConstant(name,
                value, ol));
    }

    /**
     * Removes the name from both tables so neither lookup finds it any more.
     */
    void removeConstant(Token name) {
        preProcConst.remove(name.getWord());
        constVars.remove(name.getWord());
    }

    private Token getConstant(Token name) {
        return getConstant(name.getWord());
    }

    Token getConstant(String name) {
        return getConstVar(name);
    }

    Vector getResources() {
        return resources;
    }

    void addConstVar(VariableDeclaration v) {
        constVars.put(v.name.getWord(), v);
    }

    Hashtable getConstVarsClone() {
        return (Hashtable) constVars.clone();
    }

    void setConstVars(Hashtable cnstv) {
        constVars = cnstv;
    }

    /**
     * Checks constVars before preProcConst and wraps the stored value in a new Token. Null means
     * the name is defined in neither table.
     */
    Token getConstVar(String name) {
        VariableDeclaration vd;

        if ((vd = (VariableDeclaration) constVars.get(name)) != null) {
            return new Token(vd.value);
        }
        if ((vd = (VariableDeclaration) preProcConst.get(name)) != null)
            return new Token(vd.value);
        return null;
    }

    /**
     * Accepts only the three known formats. Any other value, including UNKNOWN_FORMAT, leaves both
     * the field and the stack untouched.
     */
    private void setFormat(int fmt) {
        switch (fmt) {
        case ANSI_FIXED:
        case TERMINAL_FIXED:
        case ANSI_FREE:
            Integer lf = new Integer(format = fmt);
            formatStack.push(lf);
        }
    }

    /**
     * Reads the stack top rather than the field, so it reports UNKNOWN_FORMAT until a format has
     * been pushed.
     */
    public int getFormat() {
        if (formatStack.size() > 0) {
            return ((Integer) formatStack.peek()).intValue();
        }
        return UNKNOWN_FORMAT;
    }

    /**
     * Drops the current format and restores the previous one. If the stack was already empty or
     * becomes empty, the EmptyStackException is swallowed and the field keeps its value.
     */
    private void resetFormat() {
        try {
            formatStack.pop();
            Integer lf = (Integer) formatStack.peek();
            format = lf.intValue();
        } catch (EmptyStackException ex) {
        }
    }

    /**
     * Prepares per-file settings from the options. notReservedWords gets the upper-cased,
     * comma-separated -rw= list plus the two built-in groups, unless -cv or -cm exclude a group.
     * Only the outermost preprocessor (copy false) applies the -rc= and -rm= pairs, through
     * Token.changeKeyword and Token.replaceMeaning. Finally tabEquiv is parsed from -stl=.
     */
    private void initRW(boolean copy) {
        String rw = ol.getOption("-rw=");
        boolean cvFlag = ol.getOption("-cv") != null;
        boolean cmFlag = ol.getOption("-cm") != null;
        String rc = ol.getOption("-rc=");
        String rm = ol.getOption("-rm=");

        if (rw != null) { // User defined reserved words
            notReservedWords = new Hashtable();
            StringTokenizer st = new StringTokenizer(rw, ",");
            while (st.hasMoreTokens()) {
                rw = st.nextToken().toUpperCase();
                notReservedWords.put(rw, rw);
            }
            // With -rw= the built-in groups are added to the user's table; when -cv or -cm is
            // present, the matching group is left out.
            if (!cvFlag) {
                for (int i = 0; i < cvCobolReservedWords.length; i++) {
                    notReservedWords.put(cvCobolReservedWords[i],
                            cvCobolReservedWords[i]);
                }
            }
            if (!cmFlag) {
                for (int i = 0; i < cmCobolReservedWords.length; i++) {
                    notReservedWords.put(cmCobolReservedWords[i],
                            cmCobolReservedWords[i]);
                }
            }
        } else { // Standard reserved words
            // Without -rw= the table is created only when a group is added, so with both -cv and
            // -cm present it stays null.
            if (!cvFlag) {
                notReservedWords = new Hashtable();
                for (int i = 0; i < cvCobolReservedWords.length; i++) {
                    notReservedWords.put(cvCobolReservedWords[i],
                            cvCobolReservedWords[i]);
                }
            }
            if (!cmFlag) {
                if (notReservedWords == null) {
                    notReservedWords = new Hashtable();
                }
                for (int i = 0; i < cmCobolReservedWords.length; i++) {
                    notReservedWords.put(cmCobolReservedWords[i],
                            cmCobolReservedWords[i]);
                }
            }
        }

        // Option items are read as old,new pairs. Example: -rc=A,B,C applies A to B, then the loop
        // stops with o=C and n=null, so "-rc=C" is reported as having no effect. A pair that
        // changeKeyword rejects is reported the same way, and several failures are joined with
        // commas into one message.
        if (!copy && rc != null) {
            String errMsg = null;
            String o = null;
            String n = null;
            StringTokenizer st = new StringTokenizer(rc, ",");
            while (st.hasMoreTokens() && (o = st.nextToken()) != null
                    && st.hasMoreTokens() && (n = st.nextToken()) != null) {
                if (!Token.changeKeyword(o, n)) {
                    if (errMsg == null) {
                        errMsg = "-rc=";
                    } else {
                        errMsg = errMsg + ",";
                    }
                    errMsg = errMsg + o;
                    errMsg = errMsg + ",";
                    errMsg = errMsg + n;
                }
                // Clearing both names lets the check after the loop tell a dangling single item
                // from a complete last pair.
                o = n = null;
            }
            if (o != null && n == null) {
                if (errMsg == null) {
                    errMsg = "-rc=";
                } else {
                    errMsg = errMsg + ",";
                }
                errMsg = errMsg + o;
            }
            if (errMsg != null) {
                error.print(E_NO_EFFECT_OPTION, S_R_ERROR, 0, 0, errMsg, null, fileName);
            }
        }
        // Same pairing and reporting as for -rc=, but each pair is passed to Token.replaceMeaning.
        if (!copy && rm != null) {
            String errMsg = null;
            String o = null;
            String n = null;
            StringTokenizer st = new StringTokenizer(rm, ",");
            while (st.hasMoreTokens() && (o = st.nextToken()) != null
                    && st.hasMoreTokens() && (n = st.nextToken()) != null) {
                if (!Token.replaceMeaning(o, n)) {
                    if (errMsg == null) {
                        errMsg = "-rm=";
                    } else {
                        errMsg = errMsg + ",";
                    }
                    errMsg = errMsg + o;
                    errMsg = errMsg + ",";
                    errMsg = errMsg + n;
                }
                o = n = null;
            }
            if (o != null && n == null) {
                if (errMsg == null) {
                    errMsg = "-rm=";
                } else {
                    errMsg = errMsg + ",";
                }
                errMsg = errMsg + o;
            }
            if (errMsg != null) {
                error.print(E_NO_EFFECT_OPTION, S_R_ERROR, 0, 0, errMsg, null, fileName);
            }
        }

        // -stl=6 sets both widths to 6, and -stl=6,4 sets them separately. A value that is not a
        // number sets both to DEF_TAB_EQUIV and is reported as having no effect.
        tabEquiv = new int[2];
        String stab = ol.getOption("-stl=");
        if (stab == null) {
            tabEquiv[0] = tabEquiv[1] = DEF_TAB_EQUIV;
        } else {
            try {
                int cm = stab.indexOf(',');
                if (cm > 0) {
                    tabEquiv[0] = Integer.parseInt(stab.substring(0, cm));
                    tabEquiv[1] = Integer.parseInt(stab.substring(cm + 1,
                            stab.length()));
                } else {
                    tabEquiv[0] = tabEquiv[1] = Integer.parseInt(stab);
                }
            } catch (NumberFormatException ex) {
                tabEquiv[0] = tabEquiv[1] = DEF_TAB_EQUIV;
                error.print(E_NO_EFFECT_OPTION, S_R_ERROR, 0, 0, stab, null, fileName);
            }
        }
    }

    Hashtable getNotReservedWords() {
        return notReservedWords;
    }

    public void finalize() {
    }

    private String bldLstStr(String s, int asRemark) {
        return bldLstStr(s, asRemark, true);
    }

    /**
     * Outside a debug listing, a non-negative asRemark inserts *> at that position, so the rest of
     * the line reads as a comment in the listing. For example, asRemark 7 on "       COPY A."
     * gives "       *>COPY A.". A negative value leaves the text as it is.
     */
    private String bldLstStr(String s, int asRemark, boolean putEol) {
        String result;

        if (!debugListing && asRemark >= 0) {
            result = s.substring(0, asRemark) + "*>"
                    + s.substring(asRemark, s.length());
        } else {
            result = s;
        }
        return putEol ? result + eol : result;
    }

    private void writeListing(StringBuffer s, int asRemark) {
        writeListing(s.toString(), asRemark);
    }

    /**
     * Does nothing without a listing writer. While lstHold is set, the line is stored without a
     * line end. The next unheld call writes its own line first, then each stored line passed
     * through bldLstStr again with that call's asRemark, and then flushes. Write errors are
     * ignored.
     */
    private void writeListing(String s, int asRemark) {
        if (lst == null) {
            return;
        }
        if (lstHold) {
            if (lstBuff == null) {
                lstBuff = new Vector();
            }
            lstBuff.add(bldLstStr(s, asRemark, false));
        } else {
            try {
                lst.write(bldLstStr(s, asRemark));
                if (lstBuff != null) {
                    for (int i = 0; i < lstBuff.size(); i++) {
                        lst
                                .write(bldLstStr((String) lstBuff.elementAt(i),
                                        asRemark));
                    }
                    lstBuff = null;
                }
                lst.flush();
            } catch (Exception e) {
            }
        }
    }

    /**
     * closeSource
     */
    public void closeSource() {
        // Children are closed first, recursively, so every copybook reader opened under this file
        // is released; close errors are ignored.
        PreProcessor item;
        int n = children.size();

        for (int i = 0; i < n; i++) {
            item = (PreProcessor) children.elementAt(i);
            item.closeSource();
        }

        if (src != null) {
            try {
                src.close();
            } catch (IOException ex) {
            }
        }
    }

    /**
     * closeListing
     */
    public void closeListing() {
        // Appends every collected error message as a *> line, then flushes and closes the writer.
        // Any failure, including the lack of a listing writer, is caught and ignored.
        try {
            Vector s = error.getAllMessages();
            Enumeration e = s.elements();
            while (e.hasMoreElements()) {
                lst.write("*> " + e.nextElement() + eol);
            }
            lst.flush();
            lst.close();
        } catch (Exception e) {
        }
    }

    /**
     * Marks in a normal listing where a file's lines begin; fileFooter, which getLine calls when a
     * copybook is used up, marks where they end. Neither is written in a debug listing.
     */
    private void fileHeader() {
        if (!debugListing) {
            writeListing("vvv-> file: " + file.getPath(), 0);
        }
    }

    private void fileFooter() {
        if (!debugListing) {
            writeListing("^^^-> file: " + file.getPath(), 0);
        }
    }

    void setSourceFormatAnsi() {
        setFormat(ANSI_FIXED);
    }

    void setSourceFormatTerminal() {
        setFormat(TERMINAL_FIXED);
    }

    void setSourceFormatFree() {
        setFormat(ANSI_FREE);
    }

    /**
     * Method start. It used to open the source and listing file, if any. Note:
     * this method must be called only from outside.
     * 
     * @param reader
     *            a reader for the source file.
     * @param lstng
     *            listing file.
     * @return <em>true</em> the opening was successful, <em>false</em>
     *         otherwise
     */
    public boolean start(Reader reader, File lstng) {
        Writer listingWriter = null;

        if (lstng != null) {
            try {
                listingWriter = new FileWriter(lstng);
                // Assigned here so the header lines below reach the file; the delegated start sets
                // lst again to the same writer.
                lst = listingWriter;
                writeListing(Pcc.getCopyrightInfo(), 0);
                // check if xwhj xwhc options used

                if (ol.getOption("-xwhj") == null
                        && ol.getOption("-xwhc") == null) {
                    writeListing("compiler version: "
                            + com.veltera.compiler.Version.getRelease(), 0);
                } else {
                    Method gv;
                    try {
                        Class c = Class
                                .forName("com.cymevel.vcobol.compiler.CompilerProperties");
                        gv = c.getMethod("getFullVersionNumber", null);
                        writeListing(
                                "compiler version:  "
                                        + gv.invoke(null, null).toString(), 0);
                    } catch (Exception ex) {
                    }
                }
                writeListing("source file name:  " + fileName, 0);
                writeListing("date generated  :  " + new Date(), 0);
                writeListing("compiler options:  "
                        + ol.getAll().replace('\\', '/'), 0);
            } catch (Exception ex) {
                error.print(E_CANNOT_OPEN, S_WARNING, 0, 0, null, null, ex.getMessage());
            }
        }

        return start(reader, listingWriter, false, null);
    }

    /**
     * Method start. It used to open the source and listing file, if any. Note:
     * this method must be called only from outside.
     * 
     * @param reader
     *            a reader for the source file.
     * @param listingWriter
     *            The listing writer, if any.
     * @param debugLst
     *            True if doing a debug listing
     * @param inclCopyBooks
     *            copybooks to include, if any
     * @return <em>true</em> the opening was successful, <em>false</em>
     *         otherwise
     */
    public boolean start(Reader reader, Writer listingWriter, boolean debugLst,
            Hashtable inclCopyBooks) {
        // Opens the source from the given reader, or from the located file using the encoding
        // named by the file.encoding property, falling back to FileReader if that encoding is
        // unsupported. With neither reader nor file, it prints the usage line when no name was
        // given and a file-not-found error otherwise. The result is false whenever any severe
        // error has been counted so far, including one printed by the constructor for a malformed
        // .compiler.regexp.
        try {
            if (reader == null) {
                if (file == null) {
                    if (fileName == null) {
                        System.err
                                .println("usage: java Pcc -help|[options] source_file");
                    } else {
                        error.print(E_FILE_NOT_FOUND, S_S_ERROR, 0, 0, null, null, fileName);
                    }
                    return false;
                }
                try {
                    src = new LineNumberReader(new InputStreamReader(
                            new FileInputStream(file), System
                                    .getProperty("file.encoding")));
                } catch (UnsupportedEncodingException e) {
                    src = new LineNumberReader(new FileReader(file));
                }
            } else {
                src = new LineNumberReader(reader);
            }
        } catch (FileNotFoundException ex) {
            error.print(E_FILE_NOT_FOUND, S_S_ERROR, 0, 0, null, null, fileName);
            return false;
        }
        lst = listingWriter;
        debugListing = debugLst;
        includeCopyBooks = inclCopyBooks;

        if (error.getErrorCount(S_S_ERROR) == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Guesses the source format from the first line that decides it, and only while the format is
     * still unknown. A first column holding *, / or $ means terminal format, except that *> means
     * so only under -smat. If the line has *, $ or / in its seventh column, or a blank there in a
     * line longer than 7 characters, it is taken as ANSI fixed unless *> or >> starts in the first
     * six columns. Any other non-blank line means free format, or terminal format under -smat.
     * Blank lines decide nothing, so the next line is examined.
     */
    void checkFormat(int nChar) {
        if (format == UNKNOWN_FORMAT) {
            boolean smat = ol.getOption("-smat") != null;
            if (nChar > 0) {
                if (lineBuffer[0] == '*'
                        && (smat || nChar == 1 || lineBuffer[1] != '>')) {
                    setFormat(TERMINAL_FIXED);
                    return;
                } else if (lineBuffer[0] == '/' || lineBuffer[0] == '$') {
                    setFormat(TERMINAL_FIXED);
                    return;
                }
                int i;
                for (i = 0; i < nChar
                        && (lineBuffer[i] == ' ' || lineBuffer[i] == '\t'); i++)
                    ;
                if (i < nChar) {
                    // For "000100 PROCEDURE DIVISION." the seventh character is a blank and no *>
                    // or >> starts before it, so ANSI_FIXED is chosen. For "  *>   note" the scan
                    // finds *> at index 2 and ANSI_FREE is chosen.
                    if (nChar > 6 && (lineBuffer[6] == '*' || lineBuffer[6] == '$')
                            || nChar > 7 && lineBuffer[6] == ' '
                            || lineBuffer[6] == '/') {
                        // a floating comment or directive in the sequence area means free format
                        for (i = 0; i < 6; i++) {
                            if ((lineBuffer[i] == '*' && lineBuffer[i + 1] == '>')
                                    || (lineBuffer[i] == '>' && lineBuffer[i + 1] == '>')) {
                                if (smat) {
                                    setFormat(TERMINAL_FIXED);
                                } else {
                                    setFormat(ANSI_FREE);
                                }
                                break;
                            }
                        }
                        // Reached without a format only when no *> or >> was found, because either
                        // branch above has already pushed one.
                        if (format == UNKNOWN_FORMAT) {
                            setFormat(ANSI_FIXED);
                        }
                        return;
                    }
                    if (smat) {
                        setFormat(TERMINAL_FIXED);
                    } else {
                        setFormat(ANSI_FREE);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the rest of the token list starting at tk. Spaces up to tk's offset keep its
     * column, followed by the original spelling of tk and of each later token returned by getNext.
     * getLine() hands this text back as the next line. Nothing is saved in a debug listing.
     */
    private void fillLookAhead(TokenList tl, Token tk) {
        if (!debugListing) {
            char[] fill = new char[tk.getOffset()];
            Arrays.fill(fill, ' ');
            lookAheadLine = new StringBuffer();
            lookAheadLine.append(fill);
            do {
                lookAheadLine.append(tk.getOriginalWord());
            } while ((tk = tl.getNext()) != null);
        }
    }

    /**
     * Fills lineBuffer with the next line and returns its length, or -1 at end of input or on a
     * read error. A pending lookahead line is returned first, without the regular expressions.
     * Tabs become spaces up to the next stop: with widths 8 and 8, a tab met at column 3 fills
     * columns 3 to 7; with -stl=6,4, a tab at column 6 fills columns 6 and 7. The newline is
     * dropped, but a carriage return stays in the text, where the tokenizer treats it as a
     * separator. Configured regular expressions are applied last.
     */
    private int getLine() {
        int result = -1;
        if (lookAheadLine != null) {
            int i = result = lookAheadLine.length();
            lineBuffer[i] = '0';
            for (i--; i >= 0; i--)
                lineBuffer[i] = lookAheadLine.charAt(i);
            lookAheadLine = null;
            return result;
        }
        int i = 0;
        try {
            int c = src.read();
            if (c != -1) {
                do {
                    if (c == 0x09) { // tab
                        int tab = (i < tabEquiv[0]) ? tabEquiv[0] : tabEquiv[1];
                        int end = i + (tab - i % tab);
                        // The bound keeps the last buffer slot free for the terminator.
                        for (; i < lineBuffer.length - 1 && i < end; i++) {
                            lineBuffer[i] = ' ';
                        }
                        c = src.read();
                    } else if (c == '\n' || c == -1) {
                        lineBuffer[i] = '\0';
                        break;
                    } else {
                        lineBuffer[i++] = (char) c;
                        c = src.read();
                    }
                } while (i < lineBuffer.length - 1);
                lineBuffer[i] = '\0';
                result = i;
                // skip what does not fit in the buffer
                while (c != '\n' && c != -1) {
                    c = src.read();
                }
            }
        } catch (IOException ex) {
            result = -1;
        }
        if (regexpes != null) {
            result = doRegExp(result);
        }
        return result;
    }

    /**
     * Pads with blanks up to column 72, so fixed-format handling always sees 72 columns.
     */
    private static void fill72(char[] lineBuffer, int nChar) {
        for (int i = nChar; i < 72; lineBuffer[i++] = ' ')
            ;
    }

    /**
     * Characters accepted after $IF, $SET, $END and $ELSE in dollarHandling.
     */
    private static final boolean isPreProcSep(char c) {
        return c == ' ' || c == '\t' || c == ',' || c == ';';
    }

    /**
     * Rewrites a line whose indicator is $, with x the index just after it. Trailing blanks and
     * control characters are dropped first. $IF and $SET become >>IF and >>SET with their text
     * kept, $ELSE becomes >>ELSE, and $END becomes >>END-IF followed by whatever came after END;
     * for example, "$SET FLAG" becomes ">>SET FLAG". Any other $ line is wrapped as *>((text)),
     * which the tokenizer keeps as one token of type 10020.
     */
    private void dollarHandling(int x, StringBuffer line, int nChar) {
        for (; lineBuffer[nChar - 1] <= ' '; nChar--)
            ;
        // The length checks make sure every index tested below lies inside the trimmed text.
        if (nChar > x + 2) {
            if ((lineBuffer[x] == 'I' || lineBuffer[x] == 'i')
                    && (lineBuffer[x + 1] == 'F' || lineBuffer[x + 1] == 'f')
                    && isPreProcSep(lineBuffer[x + 2])) {
                // $IF
                line.append(">>");
                line.append(lineBuffer, x, nChar - x);
                return;
            } else if ((lineBuffer[x] == 'E' || lineBuffer[x] == 'e')
                    && (lineBuffer[x + 1] == 'N' || lineBuffer[x + 1] == 'n')
                    && (lineBuffer[x + 2] == 'D' || lineBuffer[x + 2] == 'd')
                    && (nChar == x + 3 || isPreProcSep(lineBuffer[x + 3]))) {
                // $END
                line.append(">>END-IF");
                line.append(lineBuffer, x += 3, nChar - x);
                return;
            }
        }

        if (nChar > x + 3) {
            if ((lineBuffer[x] == 'S' || lineBuffer[x] == 's')
                    && (lineBuffer[x + 1] == 'E' || lineBuffer[x + 1] == 'e')
                    && (lineBuffer[x + 2] == 'T' || lineBuffer[x + 2] == 't')
                    && isPreProcSep(lineBuffer[x + 3])) {
                line.append(">>");
                line.append(lineBuffer, x, nChar - x);
                return;
            } else if ((lineBuffer[x] == 'E' || lineBuffer[x] == 'e')
                    && (lineBuffer[x + 1] == 'L' || lineBuffer[x + 1] == 'l')
                    && (lineBuffer[x + 2] == 'S' || lineBuffer[x + 2] == 's')
                    && (lineBuffer[x + 3] == 'E' || lineBuffer[x + 3] == 'e')
                    && (nChar == x + 4 || isPreProcSep(lineBuffer[x + 4]))) {
                line.append(">>");
                line.append(lineBuffer, x, nChar - x);
                return;
            }
        }
        line.append("*>((");
        line.append(lineBuffer, x, nChar - x);
        line.append("))");
    }

    /**
     * Converts one ANSI fixed-format line into the text to tokenize. The line is cut or
     * blank-padded to 72 columns, and the sequence area in columns 1 to 6 and everything after
     * column 72 are left out. The seventh column decides the treatment: * makes a comment, $ goes
     * to dollarHandling, D or d makes a >>D debug line, / makes >>PAGE, and a blank, hyphen or >
     * gives normal text. Any other indicator is reported and leaves the line empty.
     */
    void getLineAnsiFixed(StringBuffer line, int nChar) {
        int i, nQuote = 0;
        int nDquote = 0;

        if (nChar > 72) {
            nChar = 72;
        } else if (nChar < 72) {
            fill72(lineBuffer, nChar);
            nChar = 72;
        }

        line.setLength(0);
        if (nChar >= 7) {
            if (lineBuffer[6] == '*') {
                line.append("*>");
                line.append(lineBuffer, 7, nChar - 7);
            } else
            // $ comment lines
            if (lineBuffer[6] == '$') {
                dollarHandling(7, line, nChar);
            } else if (lineBuffer[6] == 'D' || lineBuffer[6] == 'd') {
                line.append(">>D ");
                line.append(lineBuffer, 7, nChar - 7);
            } else if (lineBuffer[6] == '/') {
                line.append(">>PAGE ");
            } else if (panvalet && lineBuffer[7] == '+' && lineBuffer[8] == '+'
                    && lineBuffer[9] == 'I' && lineBuffer[10] == 'N'
                    && lineBuffer[11] == 'C' && lineBuffer[12] == 'L'
                    && lineBuffer[13] == 'U' && lineBuffer[14] == 'D'
                    && lineBuffer[15] == 'E'
                    && lineBuffer[16] == ' ' || lineBuffer[16] == '\t') {
                // With -cpanv, the include line is turned into "COPY member." so the usual COPY
                // handling reads it; the member name is the first blank-delimited word after the
                // keyword.
                StringBuffer sb = new StringBuffer("COPY ");
                for (i = 17; i < nChar && lineBuffer[i] <= ' '; i++)
                    ;
                for (; i < nChar && lineBuffer[i] > ' '; i++) {
                    sb.append(lineBuffer[i]);
                }
                sb.append('.');
                line.append(sb);
            } else if (lineBuffer[6] == ' ' || lineBuffer[6] == '\t'
                    || lineBuffer[6] == '-' || lineBuffer[6] == '>') {
                char quote;
                // A > indicator is kept, so a directive written from the indicator column, such as
                // >>SOURCE, reaches the tokenizer as >> followed by its words.
                if (lineBuffer[6] == '>') {
                    line.append(">");
                }
                // This scan only counts quotes, to find a literal left open at the end of the
                // line. It stops at a | outside EXEC SQL or a *> outside a literal, because quotes
                // in a trailing comment must not count. An apostrophe inside a double-quoted
                // literal, or the reverse, is not counted.
                for (i = 7; i < nChar
                        && ((lineBuffer[i] != '|' || inExecSql) && (lineBuffer[i] != '*' || i + 1 >= nChar || lineBuffer[i + 1] != '>')
                        || (nDquote & 1) != 0 || (nQuote & 1) != 0); i++) {
                    if (lineBuffer[i] == '\'') {
                        if ((nDquote & 1) == 0) {
                            nQuote++;
                        }
                    } else if (lineBuffer[i] == '"') {
                        if ((nQuote & 1) == 0) {
                            nDquote++;
                        }
                    }
                }
                // The line ends inside a literal, so following lines are read until a continuation
                // line is found. Comment, $, debug, page and very short lines in between are
                // stored in textLines and tokenized later as usual. A line with a hyphen indicator
                // closes the current text with the quote and a hyphen, which the tokenizer reads
                // as a continued literal; that line is itself stored with its indicator blanked,
                // so its text is tokenized next.
                if ((nDquote & 1) != 0 || (nQuote & 1) != 0) {
                    // unterminated literal: look for its continuation line
                    int lineNumber = src.getLineNumber();

                    quote = ((nDquote & 1) != 0) ? '"' : '\'';
                    line.append(lineBuffer, 7, nChar - 7);
                    do {
                        // End of input before any continuation leaves the literal open, and the
                        // error is reported at the line where it started.
                        if ((nChar = getLine()) < 0) {
                            error.print(E_INVALID_STRING, S_S_ERROR, lineNumber, 0, null, null,
                                    fileName);
                            return;
                        }
                        if (nChar > 72) {
                            nChar = 72;
                        }
                        StringBuffer tmpStr = new StringBuffer(nChar);
                        tmpStr.append(lineBuffer, 0, nChar);
                        textLines.addElement(tmpStr);
                        if (nChar <= 7 || lineBuffer[6] == '*'
                                || lineBuffer[6] == '$' || lineBuffer[6] == 'D'
                                || lineBuffer[6] == 'd' || lineBuffer[6] == '/') {
                            continue;
                        } else if (lineBuffer[6] == '-') {
                            line.append(quote);
                            line.append("-");
                            tmpStr.replace(6, 7, " ");
                            return;
                        } else {
                            // Any other line with text after the indicator means the continuation
                            // is missing. The literal is closed with its quote, the error is
                            // reported at the first non-blank column, and the stored line is still
                            // tokenized afterwards.
                            for (i = 7; i < nChar; i++) {
                                if (lineBuffer[i] != ' '
                                        && lineBuffer[i] != '\t') {
                                    error.print(E_INVALID_STRING, S_S_ERROR, lineNumber, i, null,
                                            null, fileName);
                                    line.append(quote);
                                    tmpStr.replace(6, 7, " ");
                                    nChar = -1;
                                    break;
                                }
                            }
                        }
                    } while (nChar >= 0);
                    return;
                } else if (lineBuffer[6] == '-') {
                    // A hyphen indicator outside a continued literal is replaced by the character
                    // with code 1 and kept at the front of the text handed to the tokenizer.
                    lineBuffer[6] = 1;
                    line.append(lineBuffer, 6, nChar - 6);
                } else {
                    line.append(lineBuffer, 7, nChar - 7);
                }
            } else {
                error.print(E_UNKNOWN_TOKEN, S_S_ERROR, src.getLineNumber(), 7, null,
                        null, fileName);
            }
        }

    }

    /**
     * Terminal format has no sequence area and no 72-column limit: the first column is the
     * indicator. * makes a comment, $ goes to dollarHandling, \D makes a debug line, / makes a
     * page break, and any other first character starts normal text. Literal continuation works as
     * in getLineAnsiFixed, with the hyphen expected in the first column of the continuation line.
     */
    void getLineTerminalFixed(StringBuffer line, int nChar) {
        int i, nQuote = 0;
        int nDquote = 0;

        line.setLength(0);
        if (nChar >= 1) {
            if (lineBuffer[0] == '*') {
                line.append("*>");
                line.append(lineBuffer, 1, nChar - 1);
            } else
            // $ comment lines
            if (lineBuffer[0] == '$') {
                dollarHandling(1, line, nChar);
            } else if (lineBuffer[0] == '\\' && nChar > 1
                    && (lineBuffer[1] == 'D' || lineBuffer[1] == 'd')) {
                line.append(">>D ");
                line.append(lineBuffer, 2, nChar - 2);
            } else if (lineBuffer[0] == '/') {
                line.append(">>PAGE ");
            } else {
                char quote;

                for (i = 0; i < nChar
                        && ((lineBuffer[i] != '|' || inExecSql) && (lineBuffer[i] != '*' || i + 1 >= nChar || lineBuffer[i + 1] != '>')
                        || (nDquote & 1) != 0 || (nQuote & 1) != 0); i++) {
                    if (lineBuffer[i] == '\'') {
                        if ((nDquote & 1) == 0) {
                            nQuote++;
                        }
                    } else if (lineBuffer[i] == '"') {
                        if ((nQuote & 1) == 0) {
                            nDquote++;
                        }
                    }
                }
                if ((nDquote & 1) != 0 || (nQuote & 1) != 0) {
                    // unterminated literal: look for its continuation line
                    int lineNumber = src.getLineNumber();

                    quote = ((nDquote & 1) != 0) ? '"' : '\'';
                    line.append(lineBuffer, 0, nChar);
                    do {
                        if ((nChar = getLine()) < 0) {
                            error.print(E_INVALID_STRING, S_S_ERROR, lineNumber, 0, null, null,
                                    fileName);
                            return;
                        }
                        StringBuffer tmpStr = new StringBuffer(nChar);
                        tmpStr.append(lineBuffer, 0, nChar);
                        textLines.addElement(tmpStr);
                        if (nChar <= 1 || lineBuffer[0] == '*'
                                || lineBuffer[0] == '$' || lineBuffer[0] == '\\'
                                || lineBuffer[0] == '/') {
                            continue;
                        } else if (lineBuffer[0] == '-') {
                            line.append(quote);
                            line.append("-");
                            tmpStr.replace(0, 1, " ");
                            return;
                        } else {
                            for (i = 1; i < nChar; i++) {
                                if (lineBuffer[i] != ' '
                                        && lineBuffer[i] != '\t') {
                                    error.print(E_INVALID_STRING, S_S_ERROR, lineNumber, i, null,
                                            null, fileName);
                                    line.append(quote);
                                    tmpStr.replace(0, 1, " ");
                                    nChar = -1;
                                    break;
                                }
                            }
                        }
                    } while (nChar >= 0);
                    return;
                }
                // Same code-1 substitution as in fixed format, for a hyphen in the first column.
                if (lineBuffer[0] == '-') {
                    lineBuffer[0] = 1;
                }
                line.append(lineBuffer, 0, nChar);
            }
        }
    }

    /**
     * Free format needs no conversion. The text is appended, so callers pass an empty buffer.
     */
    void getLineAnsiFree(StringBuffer line, int nChar) {
        line.append(new String(lineBuffer, 0, nChar));
    }

    /**
     * Format detection runs on every line but acts only while the format is unknown. A debug
     * listing always takes the text unchanged, so the listing mirrors the source.
     */
    void formatLine(StringBuffer line, int nChar) {
        checkFormat(nChar);
        if (debugListing) {
            getLineAnsiFree(line, nChar);
        } else {
            switch (format) {
            case PreProcessor.ANSI_FIXED:
                getLineAnsiFixed(line, nChar);
                break;
            case PreProcessor.TERMINAL_FIXED:
                getLineTerminalFixed(line, nChar);
                break;
            default:
                getLineAnsiFree(line, nChar);
            }
        }

    }

    private TokenList getTokenizedLine(StringBuffer line) {
        return getTokenizedLine(line, -1, false);
    }

    /**
     * Produces the tokens of the next line. A line held in textLines comes first, otherwise
     * getLine() reads one, and null means end of input. The line is formatted and tokenized, the
     * active replacements are applied unless dontReplace is set or the line starts with REPLACE,
     * and the result is joined back into text and tokenized again, so replacement text is split
     * into real tokens. Word tokens then get their keyword lookup, every token gets this file's
     * index, and the processed text goes to the listing.
     */
    private TokenList getTokenizedLine(StringBuffer line, int remark,
            boolean dontReplace) {
        TokenList tl = null;
        Token tk;
        int nChar;

        // A stored line is copied back into lineBuffer, so formatting works on it exactly as on a
        // freshly read line.
        if (textLines.size() > 0) {
            String tmpStr = textLines.remove(0).toString();
            nChar = tmpStr.length();
            tmpStr.getChars(0, nChar, lineBuffer, 0);
        } else if (src == null || (nChar = getLine()) < 0) {
            return null;
        }

        // Both counters advance for every line handled here, including lines taken from textLines.
        counter++;
        debugLineCounter++;
        formatLine(line, nChar);
        int lineLength = line.length();
        tl = new TokenList();
        tokenizer(tl, line);

        // In a debug listing, the text after the last token is kept aside and appended to the
        // listed line, since rebuilding the line from tokens does not include it.
        String tail = "";
        if (debugListing) {
            tk = tl.getLastWithSep();
            if (tk != null) {
                int endLine = tk.getOffset() + tk.getWord().length();
                if (endLine < lineLength) {
                    tail = line.substring(endLine);
                }
            }
        }
        // if the line is not a REPLACE statement
        if (!dontReplace
                && (tk = tl.getFirst()) != null
                && !tk.getWord().equals("REPLACE")) {
            doReplace(tl); // make replacement
        }

        // retokenize our newline
        StringBuffer nLine = new StringBuffer();
        // Each step removes the token just joined, so this walk empties the list while joining
        // every token, separators included.
        for (tk = tl.getFirstWithSep(); tk != null; tk = tl
                .deleteCurrentWithSep()) {
            nLine.append(tk.getWord());
        }
        tl = new TokenList();
        tokenizer(tl, nLine);
        nLine.delete(0, nLine.length());
        int fileIndex = index();
        for (tk = tl.getFirstWithSep(); tk != null; tk = tl.getNextWithSep()) {
            nLine.append(tk.getWord());
            // Only plain word tokens get the keyword lookup, with notReservedWords passed along.
            if (tk.getToknum() == 10000) {
                tk.putKeyword(notReservedWords);
            }
            tk.setFileIndex(fileIndex);
        }

        if (debugListing) {
            nLine.append(tail);
            writeListing(nLine, 0);
        } else if ((tk = tl.getFirst()) != null) {
            switch (tk.getToknum()) {
            // For COPY and REPLACE, the rest of the statement is pulled in now, without
            // replacement, up to its period. The listing is held meanwhile, so the statement's
            // first line is written before the continuation lines read here. The pulled tokens
            // stay in tl for getLine to process.
            case 375: // COPY
            case 670: // REPLACE
                lstHold = true;
                while ((tk = getNextCrossLineToken(tl, false, true)) != null
                        && tk.getToknum() != 10006)
                    ;
                lstHold = false;
                writeListing(nLine, 0);
                break;
            // For EXEC SQL INCLUDE the listing is held the same way up to token 428; any other
            // EXEC line is written at once with the caller's remark position.
            case 468: // EXEC
                lstHold = true;
                if ((tk = getNextCrossLineToken(tl)) != null
                        && tk.getWord().equals("SQL")
                        && (tk = getNextCrossLineToken(tl)) != null
                        && tk.getWord().equals("INCLUDE")) {
                    while ((tk = getNextCrossLineToken(tl)) != null
                            && tk.getToknum() != 428)
                        ;
                    lstHold = false;
                    writeListing(nLine, 0);
                    break;
                }
                lstHold = false;
                writeListing(nLine, remark);
                break;
            // A >>SOURCE FORMAT line is written without a remark marker; other directives use the
            // caller's remark position.
            case 10003: // ">>" directive
                if ((tk = tl.getNext()) != null
                        && tk.getWord().equals("SOURCE")
                        && (tk = tl.getNext()) != null
                        && tk.getWord().equals("FORMAT")) {
                    writeListing(nLine, 0);
                    break;
                }
                writeListing(nLine, remark);
                break;
            default:
                // When no remark position was given, a COPY or REPLACE later on the line makes the
                // listing comment out the line from that word on.
                if (remark < 0) {
                    for (tk = tl.getNext(); tk != null; tk = tl.getNext()) {
                        if (tk.getToknum() == 375
                                || tk.getToknum() == 670) {
                            remark = tk.getOffset();
                            break;
                        }
                    }
                }
                writeListing(nLine, remark);
                break;
            }
        } else {
            writeListing(nLine, -1);
        }
        return tl;
    }

    /**
     * Method isSeparator.
     * 
     * @param c
     * @return boolean
     */
    public static boolean isSeparator(char c) {
        // Blank, tab, newline, carriage return and the character with code 26 all count as
        // separators.
        return (c == ' ' || c == 26 || c == '\n' || c == '\r' || c == '\t');
    }

    /**
     * Reads binary digits starting at idx[0] and returns their value. idx[0] is left on the last
     * digit read, so the caller's loop increment moves past it. For B#101 followed by a blank,
     * starting at the first 1, the result is 5 and idx[0] points at the last 1. Values beyond 64
     * bits wrap silently.
     */
    static long binToNum(char[] line, int[] idx, int len) {
        long result = 0;

        for (; idx[0] < len; idx[0]++) {
            switch (line[idx[0]]) {
            case '0':
            case '1':
                result <<= 1;
                result += line[idx[0]] - '0';
                break;
            default:
                idx[0]--;
                return result;
            }
        }
        return result;
    }

    /**
     * Same contract for hexadecimal digits in either case, so X#1F gives 31. Reaching the end of
     * the line leaves idx[0] equal to len, which also ends the caller's loop.
     */
    static long hexToNum(char[] line, int[] idx, int len) {
        long result = 0;

        for (; idx[0] < len; idx[0]++) {
            switch (line[idx[0]]) {
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
                result *= 16;
                result += (line[idx[0]] - '0');
                break;
            case 'a':
            case 'b':
            case 'c':
            case 'd':
            case 'e':
            case 'f':
                result *= 16;
                result += (line[idx[0]] - 'a') + 10;
                break;
            case 'A':
            case 'B':
            case 'C':
            case 'D':
            case 'E':
            case 'F':
                result *= 16;
                result += (line[idx[0]] - 'A') + 10;
                break;
            default:
                idx[0]--;
                return result;
            }
        }
        return result;
    }

    /**
     * Octal version of the same contract: O#17 gives 15, and an 8 or 9 ends the number.
     */
    static long octToNum(char[] line, int[] idx, int len) {
        long result = 0;

        for (; idx[0] < len; idx[0]++) {
            switch (line[idx[0]]) {
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
                result *= 8;
                result += (line[idx[0]] - '0');
                break;
            default:
                idx[0]--;
                return result;
            }
        }
        return result;
    }

    /**
     * Checks a literal that carries a prefix. The opening quote must be among the first three
     * characters, which allows X" or NX", and every character after it up to the next quote must
     * be a hexadecimal digit. X"1F" passes and X"1G" fails; a literal that runs to the end without
     * a closing quote also passes.
     */
    static boolean checkHexString(String s, char quote) {
        char[] str = s.toCharArray();
        int i;
        for (i = 0; i < 3 && str[i] != quote; i++)
            ;
        if (i == 3) {
            return false;
        }
        for (i++; i < str.length; i++) {
            switch (str[i]) {
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
            case 'a':
            case 'b':
            case 'c':
            case 'd':
            case 'e':
            case 'f':
            case 'A':
            case 'B':
            case 'C':
            case 'D':
            case 'E':
            case 'F':
                break;
            case '"':
            case '\'':
                return true;
            default:
                return false;
            }
        }
        return true;
    }

    /**
     * Converts the hexadecimal digits starting at idx[0] into characters, two digits each, until
     * the quote q, and puts the result between quotes in out[0]. The pair 41 yields the character
     * with code 0x41, and an odd digit count leaves a last character made from one digit. Returns
     * false on any non-hexadecimal character, on an empty literal, or when the text ends before
     * the closing quote.
     */
    boolean hexToString(char[] line, int[] idx, int len, char q, String[] out) {
        StringBuffer ret = new StringBuffer().append(q);

        while (idx[0] < len - 1 && line[idx[0]] != q) {
            int c = 0;
            for (int i = 0; i < 2 && line[idx[0]] != q; i++) {
                switch (line[idx[0]]) {
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    c <<= 4;
                    c += (line[idx[0]] - '0');
                    break;
                case 'a':
                case 'b':
                case 'c':
                case 'd':
                case 'e':
                case 'f':
                    c <<= 4;
                    c += (line[idx[0]] - 'a') + 10;
                    break;
                case 'A':
                case 'B':
                case 'C':
                case 'D':
                case 'E':
                case 'F':
                    c <<= 4;
                    c += (line[idx[0]] - 'A') + 10;
                    break;
                default:
                    return false;
                }
                idx[0]++;
            }
            ret.append((char) c);
        }
        ret.append(q);
        out[0] = ret.toString();

        // The post-increment here moves the index past the closing quote.
        if (out[0].length() <= 2 || line[idx[0]++] != q) {
            return false;
        }
        return true;
    }

    /**
     * Tokenizes a source line. The reader has counted the line, the last one too (with or
     * without its line terminator).
     */
    void tokenizer(TokenList tl, StringBuffer cLine) {
        // Tokenizes a line of this file with the reader's current line number, the file name, and
        // this file's decimal point, EXEC SQL state and format. The returned hexadecimal flag is
        // kept for the next line.
        nextStrHex = tokenizer(tl, cLine, src.getLineNumber(), fileName, nextStrHex,
                decimalPoint, error, inExecSql, debugListing, format);
    }

    /**
     * Tokenizes a line that does not belong to a source file.
     * 
     * @param cLine
     * @param decimalPoint
     * @param putKeywords
     * @param nrw
     * @return TokenList
     */
    public static TokenList tokenizer(StringBuffer cLine,
            char decimalPoint, boolean putKeywords, Hashtable nrw) {
        // Works without a source file: line number 0, an empty file name and no error object, so
        // problems in the text are not reported. When putKeywords is set, each word token then
        // gets its keyword lookup against nrw.
        TokenList tl = new TokenList();
        tokenizer(tl, cLine, 0, "", false, decimalPoint, null, false, false, 0);
        if (putKeywords) {
            for (Token tk = tl.getFirst(); tk != null; tk = tl.getNext()) {
                if (tk.getToknum() == 10000) {
                    tk.putKeyword(nrw);
                }
            }
        }
        return tl;
    }

    /**
     * Decides whether the literal closed at index line is continued. A hyphen right after the
     * closing quote counts, unless a visible character other than the quote follows it. So "ABC"-
     * at the end of a line is continued and "ABC"-X is not.
     */
    private static boolean isStringCont(int line, int len, char[] cobLine,
            char quote) {
        if (line + 1 < len && cobLine[line + 1] == '-') {
            if (line + 2 < len) {
                if (cobLine[line + 2] > ' ' && cobLine[line + 2] != quote) {
                    return false;
                }
                return true;
            }

            return true;
        }
        return false;
    }

    /**
     * tokenizer
     * 
     * @param tl
     * @param cLine
     * @param lineNumber
     * @param fileName
     */
    public static boolean tokenizer(TokenList tl, StringBuffer cLine,
            int lineNumber, String fileName, boolean nextStrHex,
            char decimalPoint, Errors error, boolean inExecSql) {
        return tokenizer(tl, cLine, lineNumber, fileName, nextStrHex,
                decimalPoint, error, inExecSql, false, 0);
    }

    /**
     * tokenizer
     * 
     * @param tl
     * @param cLine
     * @param lineNumber
     * @param fileName
     */
    public static boolean tokenizer(TokenList tl, StringBuffer cLine,
            int lineNumber, String fileName, boolean nextStrHex,
            char decimalPoint, Errors error, boolean inExecSql,
            boolean debugListing, int format) {
        // Splits one line into tokens appended to tl and returns the hexadecimal flag to carry
        // into the next line. A single pass dispatches on each character; helper methods and
        // multi-character cases move the index to the last character they consumed, and the loop
        // increment moves on. Runs of separators become one token 10016, words become 10000, and
        // comments, directives, literals and numbers are recognized as described at each case.
        int start, len = cLine.length();
        char[] cobLine = new char[len];
        cLine.toString().getChars(0, len, cobLine, 0);
        Token tk;

        // SQL text inside EXEC SQL always uses a period as decimal point, whatever decimalPoint
        // the COBOL text uses.
        if (inExecSql) {
            decimalPoint = '.';
        }
        for (int line = 0; line < len; line++) {
            switch (cobLine[line]) {
            case ' ':
            case '\t':
            case 26:
            case '\n':
            case '\r':
                start = line;
                for (line++; line < len && isSeparator(cobLine[line]); line++)
                    ;
                line--;
                tl.addItem(new Token(10016, cobLine, start, line - start
                        + 1, lineNumber, start, fileName));
                break;
            case '"':
            case '\'':
                char quote = cobLine[line];
                start = line;
                StringBuffer buf = new StringBuffer();
                // A prefix letter just before the quote becomes part of the literal, so X"1F" is
                // kept as X"1F", and NX, N and R prefixes likewise. H and X also set nextStrHex so
                // the literal is checked for hexadecimal digits. The letters produced no token of
                // their own, since their cases break when a quote follows.
                if (line > 0) {
                    switch (cobLine[line - 1]) {
                    case 'H':
                    case 'h':
                    case 'X':
                    case 'x':
                        nextStrHex = true;
                        
                        if (line>1 && (cobLine[line - 2] == 'N' || cobLine[line - 2] == 'n')) {
                            buf.append("NX");
                        } else {
                            buf.append(Character.toUpperCase(cobLine[line - 1]));
                        }
                        break;
                    case 'N':
                    case 'n':
                        buf.append('N');
                        break;
                    case 'R':
                    case 'r':
                        buf.append('R');
                        break;
                    }
                }
                // A doubled quote inside the literal is kept as both characters and does not end
                // it; the literal runs to the first single closing quote.
                for (buf.append(cobLine[line++]); line < len; line++) {
                    buf.append(cobLine[line]);
                    if (cobLine[line] == quote) {
                        if (line + 1 < len && cobLine[line + 1] == quote) {
                            buf.append(cobLine[++line]);
                        } else {
                            break;
                        }
                    }
                }
                // A closing quote was found. A continued literal keeps the hyphen in its text and
                // becomes token 10014, and nextStrHex stays set so the continuation is checked
                // too. A complete literal becomes NONNUMERIC and clears the flag. No closing quote
                // on the line is an error.
                if (line < len) {
                    if (isStringCont(line, len, cobLine, quote)) {
                        buf.append(cobLine[++line]);
                        tl.addItem(new Token(10014, buf.toString(),
                                lineNumber, start, fileName));
                        if (error != null && nextStrHex
                                && !checkHexString(buf.toString(), quote)) {
                            error.print(E_INVALID_STRING, S_S_ERROR, lineNumber, start,
                                    null, null, fileName);
                        }
                    } else {
                        tl.addItem(new Token(Token.NONNUMERIC, buf.toString(),
                                lineNumber, start, fileName));
                        if (error != null && nextStrHex
                                && !checkHexString(buf.toString(), quote)) {
                            error.print(E_INVALID_STRING, S_S_ERROR, lineNumber, start,
                                    null, null, fileName);
                        }
                        nextStrHex = false;
                    }

                } else {
                    if (error != null) {
                        error.print(E_INVALID_STRING, S_S_ERROR, lineNumber, start,
                                null, null, fileName);
                    }
                    nextStrHex = false;
                }
                break;
            case '*':
            case '$':
                // *> or $> starts a comment that runs to the end of the line; in a debug listing
                // of fixed-format text, so does an indicator in the seventh column. A period just
                // before it is widened to ". ", the same two-character form a period followed by a
                // blank gets. A comment produced by dollarHandling in the form *>((...)) becomes
                // token 10020 instead of 10005.
                if (line + 1 < len && cobLine[line + 1] == '>'
                        || (debugListing && line == 6 && format == ANSI_FIXED)) {
                    if ((tk = tl.getLast()) != null
                            && tk.getToknum() == 10006) {
                        tk.setWord(". ");
                    }
                    String val = new String(cobLine, line, len - line).trim();
                    if (val.startsWith("*>((") && val.endsWith("))")) {
                        tl
                                .addItem(new Token(10020, val,
                                        lineNumber, line, fileName));
                    } else {
                        tl.addItem(new Token(10005, cobLine, line, len
                                - line, lineNumber, line, fileName));
                    }
                    line = len;
                    break;
                }
                tl.addItem(new Token(cobLine[line], lineNumber, line, fileName));
                break;
            case '+':
            case '-':
                line = plusMinus(tl, cobLine, line, len, lineNumber, fileName,
                        decimalPoint);
                break;
            case ',':
                line = comma(tl, cobLine, line, len, lineNumber, fileName,
                        decimalPoint);
                break;
            case '.':
                if (debugListing) {
                    tl.addItem(new Token(10006, ".", lineNumber, line, fileName));
                } else {
                    line = dot(tl, cobLine, line, len, lineNumber, fileName,
                            decimalPoint);
                }
                break;
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
                line = number(tl, cobLine, line, len, lineNumber, fileName,
                        decimalPoint);
                break;
            case ':':
                // "::" becomes token 10018. ":>" is rewritten to "::" in the working copy and the
                // identifier after it becomes a quoted literal, so a:>name gives 10018 followed by
                // the literal "name".
                if (line + 1 < len && cobLine[line + 1] == ':') {
                    tl
                            .addItem(new Token(10018, cobLine, line, 2,
                                    lineNumber, line, fileName));
                    line++;
                } else if (line + 1 < len && cobLine[line + 1] == '>') {
                    cobLine[line + 1] = ':';
                    tl
                            .addItem(new Token(10018, cobLine, line, 2,
                                    lineNumber, line, fileName));
                    line++;
                    start = line;
                    StringBuffer buf1 = new StringBuffer();
                    buf1.append('"');
                    for (line++; line < len && (Character.isLetter(cobLine[line])
                            || Character.isDigit(cobLine[line]) || cobLine[line] == '_'); line++) {
                        buf1.append(cobLine[line]);
                    }
                    line--;
                    buf1.append('"');
                    tl.addItem(new Token(Token.NONNUMERIC, buf1.toString(),
                            lineNumber, start, fileName));
                } else {
                    tl.addItem(new Token(cobLine[line], lineNumber, line,
                            fileName));
                }
                break;
            case ';':
                // Two semicolons form token 368; a single one is a plain character token.
                if (line + 1 < len && cobLine[line + 1] == ';') {
                    tl.addItem(new Token(368, cobLine, line, 2,
                            lineNumber, line, fileName));
                    line++;
                } else {
                    tl.addItem(new Token(cobLine[line], lineNumber, line,
                            fileName));
                }
                break;
            case '=':
                // == becomes token 10004, the delimiter that doCopy and setReplaceList look for
                // around pseudo-text.
                if (line + 1 < len && cobLine[line + 1] == '=') {
                    tl.addItem(new Token(10004, cobLine, line, 2,
                            lineNumber, line, fileName));
                    line++;
                } else {
                    tl.addItem(new Token(cobLine[line], lineNumber, line, fileName));
                }
                break;
            case '>':
                if (line + 1 < len && cobLine[line + 1] == '>') {
                    // >>D followed by a blank, the form getLineAnsiFixed gives debug lines, turns
                    // the whole rest of the line into one separator token. Any other >> becomes
                    // token 10003, and the directive words follow it as ordinary tokens.
                    if (line + 3 < len
                            && (cobLine[line + 2] == 'D' || cobLine[line + 2] == 'd')
                            && cobLine[line + 3] == ' ') {
                        tl.addItem(new Token(10016, cobLine, line, len
                                - line, lineNumber, line, fileName));
                        line = len;
                    } else {
                        tl.addItem(new Token(10003, cobLine, line, 2,
                                lineNumber, line, fileName));
                        line++;
                    }
                } else {
                    tl.addItem(new Token(cobLine[line], lineNumber, line, fileName));
                }
                break;
            case '@':
                // @name becomes a quoted literal made of the letters, digits and underscores that
                // follow, as with :> above.
                start = line;
                StringBuffer buf2 = new StringBuffer();
                buf2.append('"');
                for (line++; line < len && (Character.isLetter(cobLine[line])
                        || Character.isDigit(cobLine[line]) || cobLine[line] == '_'); line++) {
                    buf2.append(cobLine[line]);
                }
                line--;
                buf2.append('"');
                tl.addItem(new Token(Token.NONNUMERIC, buf2.toString(), lineNumber, start, fileName));
                break;
            // R, H and X directly followed by a quote produce no token here; the quote case picks
            // the letter up from the previous character.
            case 'r':
            case 'R':
            case 'H':
            case 'h':
            case 'X':
            case 'x':
                // prefix of a literal: handled with the quote
                if (line + 1 < len
                        && (cobLine[line + 1] == '\'' || cobLine[line + 1] == '"')) {
                    break;
                }
                // falls thru
            case 'N':
            // N followed by a quote, or NX followed by a quote, is also left to the quote case;
            // the X of NX then breaks out through the case above.
            case 'n':
                // N' or NX' prefix: handled with the quote
                if (line + 1 < len
                        && (cobLine[line + 1] == '\'' || cobLine[line + 1] == '"')
                        || (line + 2 < len
                                && (cobLine[line + 1] == 'x' || cobLine[line + 1] == 'X') && (cobLine[line + 2] == '\'' || cobLine[line + 2] == '"'))) {
                    break;
                }
                // falls thru
            case 'B':
            case 'b':
            case 'O':
            case 'o':
                start = line;
                quote = 0;
                // B# and O# read binary and octal numbers. For the R, H, X and N cases that fall
                // through, a following # reads hexadecimal digits, so X#1F gives the integer 31.
                // The token is an INTEGER holding the decimal value.
                if ((cobLine[line] == 'B' || cobLine[line] == 'b')
                        && (line + 1 < len && cobLine[line + 1] == '#')) {
                    int[] idx = { line + 2 };
                    tl.addItem(new Token(Token.INTEGER, Long
                            .toString(binToNum(cobLine, idx, len)), lineNumber,
                            start, fileName));
                    line = idx[0];
                    break;
                }
                if ((cobLine[line] == 'O' || cobLine[line] == 'o')
                        && line + 1 < len && cobLine[line + 1] == '#') {
                    int[] idx = { line + 2 };
                    tl.addItem(new Token(Token.INTEGER, Long
                            .toString(octToNum(cobLine, idx, len)), lineNumber,
                            start, fileName));
                    line = idx[0];
                    break;
                }
                if (line + 1 < len && cobLine[line + 1] == '#') {
                    int[] idx = { line + 2 };
                    tl.addItem(new Token(Token.INTEGER, Long
                            .toString(hexToNum(cobLine, idx, len)), lineNumber,
                            start, fileName));
                    line = idx[0];
                    break;
                }
                // falls thru
            default:
                if (Character.isLetter(cobLine[line])) {
                    // When the line's first token has number 1 and the word is directly preceded
                    // by hyphens or underscores, those character tokens are removed from the list
                    // and the word restarts at them, so -abc becomes the single word -abc.
                    if (line > 0 && (cobLine[line - 1] == '-' || cobLine[line - 1] == '_')
                            && tl.getItemNum() >= 2
                            && tl.getFirst().getToknum() == 1) {
                        tl.getLast(); // set last
                        while (line > 0
                                && (cobLine[line - 1] == '-' || cobLine[line - 1] == '_')) {
                            line--;
                            tl.deleteCurrent(); // delete last
                        }
                    }
                    start = line;
                    // A word runs over letters, digits, hyphens and underscores.
                    for (line++; line < len && (Character.isLetter(cobLine[line])
                            || Character.isDigit(cobLine[line])
                            || cobLine[line] == '-' || cobLine[line] == '_'); line++) {
                    }
                    line--;
                    tl.addItem(new Token(10000, cobLine, start,
                            line - start + 1, lineNumber, start, fileName));
                } else {
                    tl.addItem(new Token(cobLine[line], lineNumber, line,
                            fileName));
                }
                break;
            case '|':
                // Inside EXEC SQL, | is an ordinary character. Elsewhere it starts a trailing
                // comment, kept as one separator token to the end of the line.
                if (inExecSql) {
                    tl.addItem(new Token(cobLine[line], lineNumber, line,
                            fileName));
                    break;
                }
                if ((tk = tl.getLast()) != null && tk.getToknum() == 10006) {
                    tk.setWord(". ");
                }
                tl.addItem(new Token(10016, cobLine, line, len - line,
                        lineNumber, line, fileName));
                line = len;
                break;
            }
        }
        return nextStrHex;
    }

    /**
     * Reads a number starting at line, which may be a sign when called from plusMinus. Digits
     * followed by a letter, hyphen or underscore form a word instead, as in 12AB, with trailing
     * hyphens and underscores left out. A decimal point followed by a digit splits the number into
     * integer part, point token (token 44 when the point is a comma) and fraction, and an E right
     * after the fraction adds token 10022. So 1.5E+3 gives INTEGER 1, the point, INTEGER 5 and E,
     * followed later by +3 from plusMinus. Returns the index of the last character consumed.
     */
    private static int number(TokenList tl, char[] cobLine, int line, int len,
            int lineNumber, String fileName, char decimalPoint) {
        int start = line;
        for (line++; line < len && Character.isDigit(cobLine[line]); line++) {
        }
        if (line < len
                && (Character.isLetter(cobLine[line]) || cobLine[line] == '-' || cobLine[line] == '_')) {
            for (line++; line < len && (Character.isLetter(cobLine[line])
                    || Character.isDigit(cobLine[line])
                    || cobLine[line] == '-' || cobLine[line] == '_'); line++) {
            }
            line--;
            while (cobLine[line] == '-' || cobLine[line] == '_') {
                line--;
            }
            tl.addItem(new Token(10000, cobLine, start, line - start + 1,
                    lineNumber, start, fileName));
        } else {
            line--;
            tl.addItem(new Token(Token.INTEGER, cobLine, start, line - start
                    + 1, lineNumber, start, fileName));
        }
        if (line + 2 < len && cobLine[line + 1] == decimalPoint
                && Character.isDigit(cobLine[line + 2])) {
            if (decimalPoint == '.') {
                tl.addItem(new Token(10006, ".", lineNumber, ++line, fileName));
            } else {
                tl.addItem(new Token(44, ",", lineNumber, ++line, fileName));
            }
            for (start = ++line, line++; line < len
                    && Character.isDigit(cobLine[line]); line++)
                ;
            if (--line >= start) {
                tl.addItem(new Token(Token.INTEGER, cobLine, start, line
                        - start + 1, lineNumber, start, fileName));
                if (line + 2 < len
                        && (cobLine[line + 1] == 'E' || cobLine[line + 1] == 'e')) {
                    tl.addItem(new Token(10022, "E", lineNumber, ++line, fileName));
                }
            }
        }
        return line;
    }

    /**
     * Handles a period. With a period as decimal point, .5 after a non-letter yields an empty
     * INTEGER and the point, leaving the digits to the next dispatch. Otherwise the period takes
     * at most one following separator: at the real end of the line it is ". ", in X. Y it is ". "
     * with the index left on the blank, and in X.Y it is just ".". Trailing separators of the line
     * are ignored first, so a period followed only by blanks counts as ending the line.
     */
    private static int dot(TokenList tl, char[] cobLine, int line, int len,
            int lineNumber, String fileName, char decimalPoint) {
        int start;

        for (; len > 1 && isSeparator(cobLine[len - 1]); len--)
            ;
        if ('.' == decimalPoint
                && line + 1 < len
                && Character.isDigit(cobLine[line + 1])
                && (line == 0 || !Character.isLetter(cobLine[line - 1]))) {
            tl.addItem(new Token(Token.INTEGER, "", lineNumber, line, fileName));
            tl.addItem(new Token(10006, ".", lineNumber, line, fileName));
        } else {
            start = line++;
            for (; line < len && isSeparator(cobLine[line]); line++)
                ;
            if (line == len && line - start == 1) {
                tl.addItem(new Token(10006, ". ", lineNumber, start, fileName));
            } else {
                line--;
                int ll = line - start + 1;
                ll = ll > 2 ? 2 : ll;
                tl.addItem(new Token(10006, cobLine, start, ll, lineNumber, start, fileName));
            }
        }
        return line;
    }

    /**
     * Same rules for a comma, token 44, except that the split before digits applies when the comma
     * is the decimal point, and the token keeps all following separators instead of at most one.
     */
    private static int comma(TokenList tl, char[] cobLine, int line, int len,
            int lineNumber, String fileName, char decimalPoint) {
        int start;

        if (',' == decimalPoint
                && line + 1 < len
                && Character.isDigit(cobLine[line + 1])
                && (line == 0 || !Character.isLetter(cobLine[line - 1]))) {
            tl.addItem(new Token(Token.INTEGER, "", lineNumber, line, fileName));
            tl.addItem(new Token(44, ",", lineNumber, line, fileName));
        } else {
            start = line++;
            for (; line < len && isSeparator(cobLine[line]); line++)
                ;
            if (line == len && line - start == 1) {
                tl.addItem(new Token(44, ", ", lineNumber, start, fileName));
            } else {
                line--;
                tl.addItem(new Token(44, cobLine, start, line - start + 1,
                        lineNumber, start, fileName));
            }
        }
        return line;
    }

    /**
     * A sign followed by the decimal point and a digit becomes an INTEGER holding just the sign,
     * plus the point token, as in -.5. A sign followed by a digit is read by number, so -12 is one
     * INTEGER. Any other sign is a plain character token.
     */
    private static int plusMinus(TokenList tl, char[] cobLine, int line,
            int len, int lineNumber, String fileName, char decimalPoint) {
        if (line + 2 < len && cobLine[line + 1] == decimalPoint
                && Character.isDigit(cobLine[line + 2])) {
            tl.addItem(new Token(Token.INTEGER, cobLine[line] + "",
                    lineNumber, line, fileName));
            if (decimalPoint == '.') {
                tl.addItem(new Token(10006, ".", lineNumber, ++line, fileName));
            } else {
                tl.addItem(new Token(44, ",", lineNumber, ++line, fileName));
            }
        } else if (line + 1 < len && Character.isDigit(cobLine[line + 1])) {
            line = number(tl, cobLine, line, len, lineNumber, fileName,
                    decimalPoint);
        } else {
            tl.addItem(new Token(cobLine[line], lineNumber, line, fileName));
        }
        return line;
    }

    /**
     * compare
     * 
     * @param a
     * @param b
     * @return int
     */
    int compare(Token a, Token b) {
        // Compares two constant values as numbers when both parse as int, and as strings
        // otherwise. So 10 against 9 is positive, although string order would put 10 first, and
        // 010 equals 10.
        try {
            int na = Integer.parseInt(a.getCode());
            int nb = Integer.parseInt(b.getCode());

            return na - nb;
        } catch (NumberFormatException ex) {
        }
        return a.getCode().compareTo(b.getCode());
    }

    /**
     * Turns the token after a picture keyword (skipping a token 537 first) into a picture token
     * 10023. It then appends the following tokens until a token 59, a blank outside parentheses,
     * or a period or comma that is followed by a blank. Blanks inside parentheses are dropped, so
     * X( 10 ). gives X(10); appended tokens are removed from the list. Returns null when nothing
     * follows the keyword on this line.
     */
    private Token getPicture(TokenList tl, Token token) {
        if (token != null) {
            if (token.getToknum() == 537) {
                token = tl.getNext();
            }
            if (token != null) {
                boolean openPar = false;
                token.setToknum(10023);
                for (Token tk = tl.getNextWithSep(); tk != null
                        && tk.getToknum() != 59
                        && (tk.getToknum() != 10016 || openPar);) {
                    if ((tk.getToknum() == 10006 || tk.getToknum() == 44)
                            && tk.getWord().length() > 1) {
                        // Stepping back leaves the ending period as the next token for getLine's
                        // loop.
                        tl.getPreviousWithSep();
                        return token;
                    } else {
                        if (tk.getToknum() != 10016) {
                            if (tk.getToknum() == 40) {
                                openPar = true;
                            } else if (tk.getToknum() == 41) {
                                openPar = false;
                            }
                            token
                                    .setWord(token.getWord() + tk.getWord());
                        }
                        if (!tl.atEnd()) {
                            tk = tl.deleteCurrentWithSep();
                        } else {
                            return token;
                        }
                    }
                }
            }
        }
        return token;
    }

    /**
     * Lets getLine run with a null buffer, in which case tokens are processed but not collected.
     */
    private void addElement(Vector tokenBuff, Token tk) {
        if (tokenBuff != null) {
            tokenBuff.addElement(tk);
        }
    }

    /**
     * Method getLine.
     * 
     * @param tokenBuff
     * @return int
     */
    public int getLine(Vector tokenBuff) {
        // Public entry without a token manager. The result is -1 at end of input and otherwise the
        // running line counter.
        return getLine(tokenBuff, null);
    }

    /**
     * One open level of conditional compilation on the skipping stack. An entry opened by token
     * 516 carries skip, decided by its condition. An entry opened by token 461 carries eval, the
     * constant's value; token 823 compares against it and sets its word to null once one branch
     * has been taken.
     */
    private static class Branch {

        Token directive;

        boolean skip;

        Token eval;

        Branch(Token tk, boolean b) {
            directive = tk;
            skip = b;
        }

        Branch(Token tk, Token t) {
            directive = tk;
            eval = t;
        }

        /**
         * Describes the entry by its directive's line, adding the value for an entry that carries
         * eval.
         */
        public String toString() {
            if (eval == null) {
                return ">>IF   line " + directive.getFLN();
            } else {
                return ">>WHEN line " + directive.getFLN() + ", cond=" + eval;
            }
        }
    }

    /**
     * Reads and preprocesses the next source line.
     * 
     * @param tokenBuff
     * @param tm
     * @return int
     */
    int getLine(Vector tokenBuff, TokenManager tm) {
        // Processes one source line and appends its tokens to tokenBuff, returning the running
        // line count, or -1 at end of input. An open copybook is read first, and its end is marked
        // in the listing. Outside a debug listing, lines inside a skipped conditional are dropped,
        // except directives that open, switch or close a conditional. Each remaining token is then
        // handled: COPY, REPLACE, EXEC SQL INCLUDE and >> directives are carried out here and add
        // no tokens, EXEC SQL text passes through unchanged, picture strings are joined into one
        // token, and everything else is appended.
        if (copy != null) {
            int result = copy.getLine(tokenBuff, tm);

            if (result >= 0) {
                return result;
            }
            copy.fileFooter();
            copy = null;
        }
        TokenList tl;
        StringBuffer dumb;
        int i = 0;
        // brn is the innermost level as it was before this line, so directives on this line act on
        // the level that was open when the line began.
        Branch brn = skipping.isEmpty() ? null : (Branch) skipping.peek();
        boolean effSkip = false;
        if (brn != null) {
            // Skipping is in force if any level is skipped, so a conditional nested inside a
            // skipped block never yields lines, even when its own condition is true.
            int y = skipping.size() - 1;
            while (y >= 0 && !effSkip) {
                effSkip = ((Branch) skipping.elementAt(y)).skip;
                y--;
            }
        }
        dumb = new StringBuffer();
        if ((tl = getTokenizedLine(dumb)) == null) {
            return -1;
        }
        dumb.delete(0, dumb.length());
        // While skipping, only >> lines whose directive token is one of the six that change
        // conditional state get through. Each dropped line still advances counter, so the caller
        // sees a non-negative result.
        if (effSkip && !debugListing) {
            if (tl.getItemNum() < 2) {
                return ++counter;
            }
            Token tk = tl.getFirst();
            if (tk == null || tk.getToknum() != 10003) {
                return ++counter;
            }
            tk = tl.getNext();
            // only the directives changing the conditional state are read while skipping
            switch (tk.getToknum()) {
            case 413:
            case 427:
            case 429:
            case 461:
            case 516:
            case 823:
                break;
            default:
                return ++counter;
            }
        }
        Token tk = tl.getFirst();
        // A picture keyword ended the previous line. A comment starting at column 0 returns 0 and
        // keeps the request pending; otherwise the first token becomes the picture.
        if (picture
                && tk != null
                && tk.getToknum() != 10003) {
            if (tk.getOffset() == 0 && tk.getWord().charAt(0) == '*'
                    && tk.getWord().charAt(1) == '>') {
                return 0;
            }
            if ((tk = getPicture(tl, tk)) != null) {
                addElement(tokenBuff, tk);
                i++;
                picture = false;
                tk = tl.getNext();
            }
        }
        for (; tk != null; tk = tl.getNext()) {
            // In a debug listing, ordinary tokens are appended directly, while >>, COPY, REPLACE
            // and EXEC SQL INCLUDE fall through to the normal handling below. For an EXEC, the
            // next two tokens are peeked and the position restored afterwards.
            if (debugListing) {
                switch (tk.getToknum()) {
                case 10003:
                case 375:
                case 670:
                    break;
                case 468: {
                    int idx = tl.getCurrentIndex();
                    boolean execInclude = false;
                    if ((tk = getNextCrossLineToken(tl)) != null
                            && tk.getWord().equals("SQL")
                            && (tk = getNextCrossLineToken(tl)) != null
                            && tk.getWord().equals("INCLUDE")) {
                        execInclude = true;
                        // Resetting i lets the EXEC case below treat this statement as the first
                        // on the line.
                        i = 0;
                    }
                    tk = tl.getAt(idx);
                    if (execInclude) {
                        break;
                    }
                    addElement(tokenBuff, tk);
                    i++;
                    continue;
                }
                default:
                    addElement(tokenBuff, tk);
                    i++;
                    continue;
                }
            }
            // Inside EXEC SQL, tokens are copied unchanged until token 428 ends the block.
            if (inExecSql) {
                addElement(tokenBuff, tk);
                i++;
                if (tk.getToknum() == 428) {
                    inExecSql = false;
                }
            } else {
                Token tk1;
                switch (tk.getToknum()) {
                case 314:
                case 641:
                    // ignored with the rest of the line until the program has started
                    if (!programStarted && i == 0) {
                        while ((tk1 = tl.getNext()) != null)
                            ;
                        continue;
                    }
                    break;
                case 375: // COPY
                    // COPY RESOURCE is reported as ignored. For a normal COPY the cursor steps
                    // back one token so doCopy reads the name. doCopy returns true when it gave up
                    // on a malformed statement, and the rest up to the period is then skipped.
                    if ((tk1 = tl.getNext()) != null) {
                        if ("RESOURCE".equals(tk1.getWord())) {
                            error.print(W_DIRECTIVE_IGNORED, S_WARNING, tk1, "COPY RESOURCE");
                            doCopyResource(tl, tk1);
                            continue;
                        }
                        tl.getPrevious();
                        if (doCopy(tl, tk)) {
                            while ((tk = getNextCrossLineToken(tl)) != null
                                    && tk.getToknum() != 10006)
                                ;
                        }
                        continue;
                    }
                    error.print(E_INCOMPL_CPY, S_S_ERROR, tk.getFLN(), tk.getOffset(), null,
                            null, fileName);
                    continue;
                case 412:
                case 450:
                case 717:
                case 718:
                case 719:
                    // These tokens are accepted only as the first token of a line, and the whole
                    // line is then dropped. Elsewhere they are reported, and only the token itself
                    // is dropped.
                    if (i > 0) {
                        error.print(E_UNEXP_DIRECT, S_S_ERROR, tk.getFLN(), tk.getOffset(), null,
                                null, fileName);
                        continue;
                    }
                    while ((tk1 = tl.getNext()) != null)
                        ;
                    continue;
                case 468: // EXEC
                    // Only an EXEC that starts the line is examined. INCLUDE reads the named
                    // copybook and ends the SQL state, and BEGIN or END statements are dropped up
                    // to token 428. Any other statement steps back over the peeked tokens, so they
                    // and the rest of the block are copied as SQL text.
                    if (i == 0) {
                        Token sqlTk;
                        if ((sqlTk = getNextCrossLineToken(tl)) != null) {
                            if (sqlTk.getWord().equalsIgnoreCase("SQL")) {
                                execSql = true;
                                inExecSql = true;
                                Token kindTk;
                                if ((kindTk = getNextCrossLineToken(tl)) != null) {
                                    if (kindTk.getWord().equalsIgnoreCase("INCLUDE")) {
                                        doInclude(tl, kindTk);
                                        inExecSql = false;
                                        tl.getLast();
                                        continue;
                                    }
                                    if (!kindTk.getWord().equalsIgnoreCase("BEGIN")
                                            && !kindTk.getWord().equalsIgnoreCase("END")) {
                                        // Two steps back undo the reads of SQL and of the
                                        // statement word, so the loop resumes right after EXEC.
                                        ungetNextCrossLineToken(tl);
                                        ungetNextCrossLineToken(tl);
                                        addElement(tokenBuff, tk);
                                        i++;
                                        continue;
                                    }
                                    // BEGIN/END DECLARE SECTION is dropped
                                    while ((kindTk = getNextCrossLineToken(tl)) != null
                                            && kindTk.getToknum() != 428)
                                        ;
                                    inExecSql = false;
                                    tl.getLast();
                                    continue;
                                }
                                ungetNextCrossLineToken(tl);
                                addElement(tokenBuff, tk);
                                i++;
                                continue;
                            }
                            ungetNextCrossLineToken(tl);
                            addElement(tokenBuff, tk);
                            i++;
                            continue;
                        }
                    }
                    addElement(tokenBuff, tk);
                    i++;
                    continue;
                // After a picture keyword the picture string is joined at once; if the line ends
                // first, picture stays set for the next line.
                case 622:
                case 623:
                    addElement(tokenBuff, tk);
                    i++;
                    if ((tk = getPicture(tl, tl.getNext())) != null) {
                        addElement(tokenBuff, tk);
                        i++;
                    } else {
                        picture = true;
                    }
                    continue;
                case 670: // REPLACE
                    setReplaceList(tl, tk);
                    continue;
                case 10003: { // ">>" directive
                    Token cd = tk;
                    // A directive that does not start the line is reported but still carried out.
                    if (i > 0) {
                        error.print(E_UNEXP_DIRECT, S_S_ERROR, tk.getFLN(), tk.getOffset(), null,
                                null, fileName);
                    }
                    Token tk0 = tk;
                    if ((tk = tl.getNext()) != null) {
                        // Token 618 after >> is consumed with no further action.
                        if (tk.getToknum() == 618) {
                            continue;
                        }
                        // SOURCE FORMAT [IS] FIXED, FREE or TERMINAL pushes a format, and PREVIOUS
                        // pops back to the one before; any other word, or none, is reported.
                        if ("SOURCE".equals(tk.getWord())
                                && (tk = tl.getNext()) != null
                                && "FORMAT".equals(tk.getWord())) {
                            if ((tk = tl.getNext()) != null
                                    && "IS".equals(tk.getWord())) {
                                tk = tl.getNext();
                            }
                            if (tk != null) {
                                if ("FIXED".equals(tk.getWord())) {
                                    setFormat(ANSI_FIXED);
                                } else if ("FREE".equals(tk.getWord())) {
                                    setFormat(ANSI_FREE);
                                } else if ("TERMINAL".equals(tk.getWord())) {
                                    setFormat(TERMINAL_FIXED);
                                } else if ("PREVIOUS".equals(tk.getWord())) {
                                    resetFormat();
                                } else {
                                    error.print(E_WRONG_DIRECT, S_S_ERROR, tk.getFLN(), tk
                                            .getOffset(), null, null, fileName);
                                }
                            } else {
                                error.print(E_WRONG_DIRECT, S_S_ERROR, cd.getFLN(), cd.getOffset(),
                                        null, null, fileName);
                            }
                        } else if (tk.getToknum() == 516) {
                            // PreCondition parses and evaluates the rest of the line. Its parse
                            // errors are reported only when the line is not already being skipped,
                            // and the new level skips exactly when the condition is false.
                            PreCondition prc = new PreCondition(this, tl);
                            int errn = prc.parse();
                            if (errn != 0 && !effSkip) {
                                error.print(errn, S_S_ERROR, tk.getFLN(), tk.getOffset(),
                                        null, null, fileName);
                            }
                            if (prc.evaluate()) {
                                Branch test = new Branch(tk, false);
                                skipping.push(test);
                            } else {
                                Branch test = new Branch(tk, true);
                                skipping.push(test);
                            }
                        } else if (tk.getToknum() == 413) {
                            // Flips the innermost level, so its lines switch between taken and
                            // skipped; without an open level this is reported.
                            if (brn == null) {
                                error.print(E_WRONG_DIRECT, S_S_ERROR, tk.getFLN(), tk.getOffset(),
                                        tk.getWord(), null, fileName);
                            } else {
                                brn.skip = !brn.skip;
                            }
                        } else if (tk.getToknum() == 429) {
                            if (brn == null) {
                                error.print(E_WRONG_DIRECT, S_S_ERROR, tk.getFLN(), tk.getOffset(),
                                        tk.getWord(), null, fileName);
                            } else {
                                // Closes the innermost level; without one this is reported.
                                skipping.pop();
                            }
                        } else if (tk.getToknum() == 461) {
                            // Opens a level whose later 823 directives compare against the named
                            // constant's value. An unknown name is reported and nothing is pushed.
                            tk = tl.getNext();
                            if (tk != null) {
                                Token val;
                                if ((val = getConstant(tk.getWord())) != null) {
                                    Branch test = new Branch(tk, val);
                                    skipping.push(test);
                                } else {
                                    error.print(E_UNDEFINED_CONSTANT, S_S_ERROR, tk.getFLN(), tk
                                            .getOffset(), tk.getWord(), null,
                                            fileName);
                                }
                            } else {
                                error.print(E_WRONG_DIRECT, S_S_ERROR, cd.getFLN(), cd.getOffset(),
                                        null, null, fileName);
                            }
                        } else if (tk.getToknum() == 427) {
                            // Closes the level only if it was opened by token 461; anything else
                            // is reported.
                            if (brn != null && brn.eval != null) {
                                skipping.pop();
                            } else {
                                error.print(E_WRONG_DIRECT, S_S_ERROR, tk.getFLN(), tk.getOffset(),
                                        tk.getWord(), null, fileName);
                            }
                        } else if (tk.getToknum() == 823) {
                            if (brn != null && brn.eval != null) {
                                // Example with a constant of value 2: 823 1 skips because compare
                                // gives nonzero, 823 2 is taken and clears eval's word, and any
                                // later 823, including 823 609, skips because that word is now
                                // null. 609 alone is taken only when no earlier branch was.
                                tk = tl.getNext();
                                if (tk != null) {
                                    if (tk.getToknum() == 609) {
                                        brn.skip = (brn.eval.getWord() == null);
                                    } else {
                                        brn.skip = brn.eval.getWord() == null
                                                || compare(tk, brn.eval) != 0;
                                    }
                                    if (!brn.skip) {
                                        // a branch was taken: the others are skipped
                                        brn.eval.setWord(null);
                                    }
                                } else {
                                    error.print(E_WRONG_DIRECT, S_S_ERROR, cd.getFLN(), cd
                                            .getOffset(), null, null, fileName);
                                }
                            } else {
                                error.print(E_WRONG_DIRECT, S_S_ERROR, tk.getFLN(), tk.getOffset(),
                                        tk.getWord(), null, fileName);
                            }
                        } else if ("PROPAGATE".equals(tk.getWord())) {
                            // PROPAGATE with nothing after it, or with ON, sets the flag; with
                            // token 599 it clears it; any other word is reported.
                            if ((tk = tl.getNext()) != null
                                    && tk.getToknum() != Token.ON) {
                                if (tk.getToknum() == 599) {
                                    propagate = false;
                                } else {
                                    error.print(E_UNSUPP_DIRECT, S_S_ERROR, tk.getFLN(), tk.getOffset(),
                                            tk.getWord(), null, fileName);
                                }
                            } else {
                                propagate = true;
                            }
                        } else if ("IMP".equals(tk.getWord())) {
                            if ((tk = tl.getNext()) != null) {
                                // IMP OPTION "text" adds each blank-separated option to the option
                                // list, reporting those it refuses, and refreshes panvalet since
                                // -cpanv may be among them.
                                if ("OPTION".equals(tk.getWord())) {
                                    if ((tk = tl.getNext()) != null
                                            && tk.getToknum() == Token.NONNUMERIC) {
                                        StringTokenizer st = new StringTokenizer(
                                                tk.getPlain());
                                        String opt;
                                        while (st.hasMoreTokens()) {
                                            if (!ol.addOption(opt = st.nextToken())) {
                                                error
                                                        .print(E_UNSUPP_DIRECT, S_S_ERROR, tk
                                                                .getFLN(), tk
                                                                .getOffset(),
                                                                opt, null,
                                                                fileName);
                                            }
                                        }
                                        panvalet = ol.getOption("-cpanv") != null;
                                    } else {
                                        error.print(E_UNSUPP_DIRECT, S_S_ERROR, tk.getFLN(), cd
                                                .getOffset(), cd.getWord(),
                                                null, fileName);
                                    }
                                } else {
                                    error.print(E_UNSUPP_DIRECT, S_S_ERROR, tk.getFLN(), tk.getOffset(),
                                            tk.getWord(), null, fileName);
                                }
                            } else {
                                error.print(E_UNSUPP_DIRECT, S_S_ERROR, cd.getFLN(), cd.getOffset(),
                                        cd.getWord(), null, fileName);
                            }
                        } else if (tk.getToknum() == 459) {
                            // Collects the rest of the line as the message of a user error at the
                            // directive's position.
                            int offs = tk.getOffset();
                            int fln = tk.getFLN();
                            String msg = "";
                            while ((tk = tl.getNext()) != null) {
                                msg = msg + tk.getWord() + " ";
                            }
                            error.print(E_USER_DIRECT, S_S_ERROR, fln, offs, msg, null, fileName);
                        } else if ("DEFINE".equals(tk.getWord())) {
                            if ((tk = tl.getNext()) != null) {
                                if (tk.getToknum() == Token.VARIABLE) {
                                    Token cnstn = tk;
                                    Token value = null;
                                    boolean off = false;
                                    boolean override = false;

                                    if ((tk = tl.getNext()) != null
                                            && tk.getToknum() == 280) {
                                        tk = tl.getNext();
                                    }
                                    if (tk != null) {
                                        switch (tk.getToknum()) {
                                        case 599:
                                            off = true;
                                            break;
                                        case Token.NONNUMERIC:
                                        case Token.INTEGER:
                                            value = tk;
                                            break;
                                        case Token.VARIABLE:
                                            if ("PARAMETER".equals(tk.getWord())) {
                                                String val = Config.getProperty(
                                                        "." + cnstn.getWord().toLowerCase(), null);
                                                if (val == null) {
                                                    error
                                                            .print(
                                                                    E_UNDEFINED_CONSTANT,
                                                                    S_S_ERROR,
                                                                    tk.getFLN(),
                                                                    tk.getOffset(),
                                                                    cnstn
                                                                            .getWord()
                                                                            + " PARAMETER",
                                                                    null,
                                                                    fileName);
                                                    break;
                                                }
                                                value = new Token(tk);
                                                value.setWord(val);
                                            } else {
                                                error.print(E_WRONG_DIRECT, S_S_ERROR, cd.getFLN(),
                                                        cd.getOffset(), null,
                                                        null, fileName);
                                            }
                                            break;
                                        default:
                                            error.print(E_WRONG_DIRECT, S_S_ERROR, cd.getFLN(), cd
                                                    .getOffset(), null, null, fileName);
                                        }
                                        if ((tk = tl.getNext()) != null) {
                                            if (tk.getToknum() == 615) {
                                                override = true;
                                            } else {
                                                // When the token is not 615, stepping back lets the
                                                // main loop read it again.
                                                tl.getPrevious();
                                            }
                                        }
                                        if (value != null || off) {
                                            if (override) {
                                                if (off) {
                                                    removeConstant(cnstn);
                                                } else {
                                                    addPreProcConstant(cnstn, value);
                                                }
                                            } else {
                                                Token c = getConstant(cnstn);
                                                if (off) {
                                                    if (c == null) {
                                                        error
                                                                .print(
                                                                        E_UNDEFINED_CONSTANT,
                                                                        S_S_ERROR,
                                                                        cd
                                                                                .getFLN(),
                                                                        cd
                                                                                .getOffset(),
                                                                        cnstn
                                                                                .getWord(),
                                                                        null,
                                                                        fileName);
                                                    } else {
                                                        removeConstant(cnstn);
                                                    }
                                                } else if (c != null
                                                        && compare(c, value)!=0) {
                                                    error
                                                            .print(
                                                                    E_DUPLICATE_CONSTANT,
                                                                    S_S_ERROR,
                                                                    cd.getFLN(),
                                                                    cd.getOffset(),
                                                                    cnstn.getWord(),
                                                                    null,
                                                                    fileName);
                                                } else {
                                                    addPreProcConstant(cnstn, value);
                                                }
                                            }
                                        }
                                    } else {
                                        error.print(E_WRONG_DIRECT, S_S_ERROR, cd.getFLN(), cd
                                                .getOffset(), null, null, fileName);
                                    }
                                } else {
                                    error.print(E_WRONG_DIRECT, S_S_ERROR, tk.getFLN(), tk
                                            .getOffset(), null, null, fileName);
                                }
                            } else {
                                error.print(E_WRONG_DIRECT, S_S_ERROR, cd.getFLN(), cd.getOffset(),
                                        null, null, fileName);
                            }
                        } else if ("SET".equals(tk.getWord())) {
                            // SET 365 name followed by (integer), integer or literal defines a
                            // constant under the same duplicate rule as DEFINE. Any other SET form
                            // is only reported as ignored, with its text in the warning.
                            if ((tk = tl.getNext()) != null
                                    && tk.getToknum() == 365
                                    && (tk = tl.getNext()) != null) {
                                if (tk.getToknum() == Token.VARIABLE) {
                                    Token cnstn = tk;
                                    Token value = null;

                                    if ((tk = tl.getNext()) != null) {
                                        if (tk.getToknum() == 40) {
                                            if ((tk = tl.getNext()) != null
                                                    && tk.getToknum() == Token.INTEGER) {
                                                value = tk;
                                                if ((tk = tl.getNext()) == null
                                                        || tk.getToknum() != 41) {
                                                    value = null;
                                                }
                                            }
                                        } else if (tk.getToknum() == Token.INTEGER
                                                || tk.getToknum() == Token.NONNUMERIC) {
                                            value = tk;
                                        }
                                        if (value != null) {
                                            Token c = getConstant(cnstn);
                                            if (c != null
                                                    && compare(c, value)!=0) {
                                                error.print(E_DUPLICATE_CONSTANT, S_S_ERROR, cd.getFLN(),
                                                        cd.getOffset(),
                                                        cnstn.getWord(), null,
                                                        fileName);
                                            } else {
                                                addPreProcConstant(cnstn, value);
                                            }
                                        } else {
                                            error.print(E_WRONG_DIRECT, S_S_ERROR, cd.getFLN(), cd
                                                    .getOffset(), null, null, fileName);
                                        }
                                    } else {
                                        error.print(E_WRONG_DIRECT, S_S_ERROR, cd.getFLN(), cd
                                                .getOffset(), null, null, fileName);
                                    }
                                } else {
                                    error.print(E_WRONG_DIRECT, S_S_ERROR, tk.getFLN(), tk
                                            .getOffset(), null, null, fileName);
                                }
                            } else {
                                String mess = "SET";
                                if (tk != null) {
                                    do {
                                        mess = mess + " ";
                                        mess = mess + tk.getWord();
                                    } while ((tk = tl.getNext()) != null);
                                }
                                error.print(W_DIRECTIVE_IGNORED, S_WARNING, cd.getFLN(), cd.getOffset(),
                                        mess, null, fileName);
                            }
                        } else {
                            error.print(E_UNSUPP_DIRECT, S_S_ERROR, tk.getFLN(), tk
                                    .getOffset(), tk.getWord(), null, fileName);
                        }
                    } else {
                        error.print(E_UNSUPP_DIRECT, S_S_ERROR, tk0.getFLN(), cd
                                .getOffset(), cd.getWord(), null, fileName);
                    }
                    // Tokens the directive branch did not read stay in the list, and the next
                    // iterations handle them like ordinary tokens.
                    continue;
                }
                default:
                    break;
                }
                addElement(tokenBuff, tk);
                i++;
            }
        }

        // While an EXEC SQL block is open, a newline token 10021 marks the end of each source line
        // in the SQL text.
        if (inExecSql) {
            addElement(tokenBuff,
                    new Token(10021, "\n", 0, 0, fileName));
        }
        // The first line that yields any token marks the program as started, which ends the
        // dropping of 314 and 641 lines.
        if (!programStarted && tokenBuff != null
                && tokenBuff.size() > 0) {
            programStarted = true;
        }

        return counter;
    }

    /**
     * getLineCount
     * 
     * @return int
     */
    public int getLineCount() {
        return debugLineCounter;
    }

    /**
     * Applies every rule of replaceList, in order, to the tokens of one line; each rule moves all
     * tokens into newTl and back, so the next rule sees the result. Rules whose pattern has more
     * items than the line are skipped. Mode 2 replaces a leading part of single tokens and mode 3
     * a trailing part: with pattern AB and replacement XY, mode 2 turns AB-NAME into XY-NAME, and
     * with -IN and -OUT, mode 3 turns REC-IN into REC-OUT. Other modes match a whole token
     * sequence.
     */
    void doReplace(TokenList tl) {
        Replace replace;
        Token tk, tk1;
        String s1, s2;
        int size1, size2, size, matchSize, m;
        boolean[] status;
        Token tk0 = null;
        String s;
        TokenList newTl = new TokenList();
        for (replace = replaceList.getFirst(); replace != null; replace = replaceList
                .getNext()) {
            if (replace.getBeforeItemNum() <= tl.getItemNum()) {
                switch (replace.getMode()) {
                case 2: // leading part
                    tk1 = replace.getFirstFromBefore();
                    s1 = tk1.getWord();
                    s2 = "";
                    if (replace.getFirstFromAfter() != null) {
                        s2 = replace.getFirstFromAfter().getWord();
                    }
                    size1 = s1.length();
                    size2 = s2.length();
                    for (tk = tl.getFirstWithSep(); tk != null; tk = tl
                            .deleteCurrentWithSep()) {
                        s = tk.getWord();
                        size = s.length();
                        if (match(tk, tk1, 2)) {
                            // The new token keeps the original token number and offset. As a
                            // ReplacedToken it is never matched by a later rule.
                            newTl.addItem(new ReplacedToken(tk.getToknum(),
                                    s2 + s.substring(size1), size2 + size
                                            - size1, tk.getOffset(), fileName));
                        } else {
                            newTl.addItem(tk);
                        }
                    }
                    break;
                case 3: // trailing part
                    tk1 = replace.getFirstFromBefore();
                    s1 = tk1.getWord();
                    s2 = "";
                    if (replace.getFirstFromAfter() != null) {
                        s2 = replace.getFirstFromAfter().getWord();
                    }
                    size1 = s1.length();
                    size2 = s2.length();
                    for (tk = tl.getFirstWithSep(); tk != null; tk = tl
                            .deleteCurrentWithSep()) {
                        s = tk.getWord();
                        size = s.length();
                        if (match(tk, tk1, 3)) {
                            newTl.addItem(new ReplacedToken(tk.getToknum(), s
                                    .substring(0, size - size1)
                                    + s2, size2 + size - size1,
                                    tk.getOffset(), fileName));
                        } else {
                            newTl.addItem(tk);
                        }
                    }
                    break;
                default:
                    matchSize = replace.getBeforeItemNum();
                    // status works as a shift register. After each token, status[m] is true when
                    // the last m tokens match the first m pattern items, and status[0] is always
                    // true. For a pattern A, blank, B the true entries move up one place per token
                    // until status[3] shows a full match.
                    status = new boolean[matchSize + 1];
                    status[0] = true;
                    tk = tl.getFirstWithSep();
                    // A leading separator is set aside and put back first, so it takes no part in
                    // matching.
                    if (tk.getToknum() == 10016) {
                        tk0 = tk;
                        tk = tl.deleteCurrentWithSep();
                    }
                    do {
                        // set False tail of status
                        for (m = 1; m <= matchSize; m++) {
                            status[m] = false;
                        }
                        for (; tk != null && !status[matchSize];) {
                            for (m = matchSize - 1; m >= 0; m--) {
                                status[m + 1] = status[m]
                                        && match(tk, replace.getAtFromBefore(m),
                                                replace.getMode());
                            }
                            newTl.addItem(tk);
                            tk = tl.deleteCurrentWithSep();
                            // If the line ends during a match of at least two items, the next
                            // source line is pulled into tl so the pattern can continue across
                            // lines.
                            if (tk == null && !status[matchSize]) {
                                // partial match at end of line: continue on the next one
                                for (m = matchSize - 1; m > 1 && !status[m]; m--) {
                                }
                                if (m > 1) {
                                    getNextCrossLineToken(tl, true);
                                    tk = tl.getFirstWithSep();
                                    if (tk != null && tk.getToknum() == 10016) {
                                        tk = tl.deleteCurrentWithSep();
                                    }
                                }
                            }
                        }
                        // On a full match the last matchSize tokens are removed from newTl and the
                        // replacement tokens appended, each as a ReplacedToken; matching then
                        // restarts with a fresh status.
                        if (status[matchSize]) {
                            tk1 = newTl.getLastWithSep();
                            for (m = 0; m < matchSize; m++) {
                                tk1 = newTl.deleteCurrentWithSep();
                                tk1 = newTl.getCurrent();
                            }
                            for (tk1 = replace.getFirstFromAfter(); tk1 != null; tk1 = replace
                                    .getNextFromAfter()) {
                                newTl.addItem(new ReplacedToken(tk1));
                            }
                        }
                    } while (tk != null);
                    status = null;
                }
                if (tk0 != null) {
                    tl.addItem(tk0);
                    tk0 = null;
                }
                for (tk = newTl.getFirstWithSep(); tk != null; tk = newTl
                        .deleteCurrentWithSep()) {
                    tl.addItem(tk);
                }
            }
        }
    }

    /**
     * Parses COPY RESOURCE name, an optional 598 or 518 and library, and the token that follows,
     * reporting an incomplete statement if input ends first. It then tries the -sp= directories,
     * or the library path alone without that option, and returns once a readable file is found.
     */
    private void doCopyResource(TokenList tl, Token tk0) {
        String copyFile = "";
        String library = "";
        Token tk;

        if ((tk = getNextCrossLineToken(tl)) == null) {
            error.print(E_INCOMPL_CPY, S_S_ERROR, tk0.getFLN(), tk0.getOffset(), null, null, fileName);
            return;
        }
        if (tk.getToknum() == Token.NONNUMERIC) {
            copyFile = tk.getWord().substring(1,
                    tk.getWord().length() - 1);
        } else {
            copyFile = tk.getOriginalWord();
        }
        tk0 = tk;
        if ((tk = getNextCrossLineToken(tl)) == null) {
            error.print(E_INCOMPL_CPY, S_S_ERROR, tk0.getFLN(), tk0.getOffset(), null, null, fileName);
            return;
        } else {
            if (tk.getToknum() == 598 || tk.getToknum() == 518) {
                tk0 = tk;
                if ((tk = getNextCrossLineToken(tl)) == null) {
                    error.print(E_INCOMPL_CPY, S_S_ERROR, tk0.getFLN(), tk0.getOffset(), null, null, fileName);
                    return;
                }
                if (tk.getToknum() == Token.NONNUMERIC) {
                    library = tk.getWord().substring(1,
                            tk.getWord().length() - 1);
                } else {
                    library = tk.getWord();
                }
                tk0 = tk;
                if ((tk = getNextCrossLineToken(tl)) == null) {
                    error.print(E_INCOMPL_CPY, S_S_ERROR, tk0.getFLN(), tk0.getOffset(), null, null, fileName);
                    return;
                }
            }
        }
        if (library.length() > 0) {
            library += File.separator;
        }
        // detect full path
        File file = null;
        String copyPath;
        StringTokenizer st;
        String fullPath;
        if (ol != null && (copyPath = ol.getOption("-sp=")) != null
                && copyPath.length() > 0) {
            st = new StringTokenizer(copyPath, System
                    .getProperty("path.separator"));
            fullPath = st.nextToken() + File.separator + library + copyFile;
        } else {
            st = new StringTokenizer("");
            fullPath = library + copyFile;
        }
        for (;;) {
            file = new File(fullPath);
            if (file.canRead()) {
                return;
            }
            file = null;
            if (!st.hasMoreTokens() || file != null) {
                break;
            }
            fullPath = st.nextToken() + File.separator + library + copyFile;
        }
    }

    /**
     * Parses a COPY statement after the COPY keyword and starts reading the copybook. The name may
     * be a word (with .ext directly after it), a literal, or a continued literal. It may be
     * followed by a token 1 and a word appended to the name, 598 or 518 and a library, 736 [636]
     * to suppress listing, and REPLACING clauses added to a copy of the current rules. Returns
     * true when the statement is malformed, so the caller skips to its period, and false
     * otherwise, even if the copybook could not be opened.
     */
    private boolean doCopy(TokenList tl, Token t0) {
        String copyFile = "";
        String library = "";
        boolean suppress = false;
        ReplaceList repList = new ReplaceList(replaceList);
        boolean username = false;
        Token tk;

        if ((tk = getNextCrossLineToken(tl)) == null) {
            error.print(E_INCOMPL_CPY, S_S_ERROR, t0.getFLN(), t0.getOffset(), null, null, fileName);
            return true;
        }
        Token first = tk;
        if (tk.getToknum() == Token.NONNUMERIC) {
            copyFile = tk.getWord().substring(1,
                    tk.getWord().length() - 1);
        } else if (tk.getToknum() == 10014) {
            // A continued literal ends with a quote and a hyphen, so two characters are cut at the
            // end; with "AB"- followed by "CD" on the continuation line, the name is ABCD.
            copyFile = tk.getWord().substring(1,
                    tk.getWord().length() - 2);
            if ((tk = getNextCrossLineToken(tl)) == null) {
                error.print(E_INCOMPL_CPY, S_S_ERROR, t0.getFLN(), t0.getOffset(), null, null, fileName);
                return true;
            } else {
                if (tk.getToknum() != Token.NONNUMERIC) {
                    error.print(E_WRONG_CPY, S_S_ERROR, first.getFLN(), first.getOffset(), null,
                            null, fileName);
                    return true;
                }
            }
            copyFile += tk.getWord().substring(1,
                    tk.getWord().length() - 1);
        } else {
            if (tk.getToknum() == Token.VARIABLE) {
                username = true;
            }
            copyFile = tk.getOriginalWord();
        }
        if ((tk = getNextCrossLineToken(tl)) == null) {
            error.print(E_INCOMPL_CPY, S_S_ERROR, t0.getFLN(), t0.getOffset(), null, null, fileName);
            return true;
        }
        // A word name followed by a period and, without a gap, another word is read as name.ext,
        // as in COPY CUST.CPY; a period with a gap stays in place as the statement's end.
        if (tk.getToknum() == 10006 && username) {
            // a name with an extension right after the period
            int actOffs = tk.getOffset() + 1;
            if ((tk = tl.getNext()) != null && tk.getToknum() == Token.VARIABLE
                    && actOffs == tk.getOffset()) {
                copyFile += '.' + tk.getOriginalWord();
                if ((tk = getNextCrossLineToken(tl)) == null) {
                    error.print(E_INCOMPL_CPY, S_S_ERROR, t0.getFLN(), t0.getOffset(), null, null, fileName);
                    return true;
                }
            } else {
                // Otherwise the cursor goes back to the period, or to the last token if the line
                // ends after it.
                if ((tk = tl.getNext()) == null) {
                    tk = tl.getLast();
                } else {
                    tk = tl.getPrevious();
                }
            }
        }
        if (tk.getToknum() == 1) {
            if ((tk = getNextCrossLineToken(tl)) == null) {
                error.print(E_INCOMPL_CPY, S_S_ERROR, t0.getFLN(), t0.getOffset(), null, null, fileName);
                return true;
            } else {
                if (tk.getToknum() != Token.VARIABLE) {
                    error.print(E_WRONG_CPY, S_S_ERROR, first.getFLN(), first.getOffset(), null,
                            null, fileName);
                    return true;
                }
            }
            copyFile += tk.getWord();
            if ((tk = getNextCrossLineToken(tl)) == null) {
                error.print(E_INCOMPL_CPY, S_S_ERROR, t0.getFLN(), t0.getOffset(), null, null, fileName);
                return true;
            }
        }
        if (tk.getToknum() == 598 || tk.getToknum() == 518) {
            if ((tk = getNextCrossLineToken(tl)) == null) {
                error.print(E_INCOMPL_CPY, S_S_ERROR, t0.getFLN(), t0.getOffset(), null, null, fileName);
                return true;
            }
            if (tk.getToknum() == Token.NONNUMERIC) {
                library = tk.getWord().substring(1,
                        tk.getWord().length() - 1);
            } else {
                library = tk.getOriginalWord();
            }
            if ((tk = getNextCrossLineToken(tl)) == null) {
                error.print(E_INCOMPL_CPY, S_S_ERROR, t0.getFLN(), t0.getOffset(), null, null, fileName);
                return true;
            }
        }
        // Token 736, optionally followed by 636, sets suppress, so the copybook gets no listing
        // writer unless this is a debug listing.
        if (tk.getToknum() == 736) {
            if ((tk = getNextCrossLineToken(tl)) == null) {
                error.print(E_INCOMPL_CPY, S_S_ERROR, t0.getFLN(), t0.getOffset(), null, null, fileName);
                return true;
            }
            if (tk.getToknum() == 636) {
                if ((tk = getNextCrossLineToken(tl)) == null) {
                    error.print(E_INCOMPL_CPY, S_S_ERROR, t0.getFLN(), t0.getOffset(), null, null, fileName);
                    return true;
                }
            }
            suppress = true;
        }
        // Anything other than REPLACING or a period is an error when it is on the same line as the
        // token before it. If it starts a new line, the period is taken as missing at the end of
        // the previous line, reported as recoverable, and a period token with line number 0 is
        // created, which later keeps the following text from being saved as lookahead.
        if (tk.getToknum() != 671 && tk.getToknum() != 10006) {
            Token pt = ungetNextCrossLineToken(tl);
            if (pt.getFLN() == tk.getFLN()) {
                error.print(E_WRONG_CPY, S_S_ERROR, tk.getFLN(), tk.getOffset(), null, null, fileName);
                return true;
            }
            // missing period at end of line
            error.print(E_PERIOD_ASSUMED, S_R_ERROR, tk.getFLN(), tk.getOffset(), null, null, fileName);
            tk = new Token(10006, ".", 0, 0, ".");
        } else {
            if (tk.getToknum() == 671) { // REPLACING
                if ((tk = getNextCrossLineToken(tl)) == null) {
                    error.print(E_INCOMPL_CPY, S_S_ERROR, t0.getFLN(), t0.getOffset(), null, null, fileName);
                    return true;
                }
                if (tk.getToknum() == 10006) {
                    error
                            .print(E_WRONG_CPY, S_S_ERROR, tk.getFLN(), tk
                                    .getOffset(), null, null, fileName);
                    return true;
                }
                // Each clause yields one Replace. Tokens 547 and 789 start a partial-word rule
                // (modes 2 and 3) whose operands are ==text== or a literal used as a word, but 547
                // or 789 directly followed by 310 is an ordinary pattern made of that keyword.
                // ==...== operands are read with separators included; any other operand is a
                // single token or a chain of continued literals.
                do {
                    Replace replace = new Replace(true);
                    Token oldToken;
                    switch (tk.getToknum()) {
                    case 375:
                        error.print(E_WRONG_CPY, S_S_ERROR, tk.getFLN(), tk.getOffset(), null, null, fileName);
                        return true;
                    case 547:
                    case 789:
                        oldToken = tk;
                        if ((tk = getNextCrossLineToken(tl)) == null) {
                            error.print(E_INCOMPL_CPY, S_S_ERROR, t0.getFLN(), t0.getOffset(), null, null, fileName);
                            return true;
                        }
                        if (tk.getToknum() == 310) {
                            // the keyword itself is the text to replace
                            replace.addToBefore(new Token(oldToken));
                            break;
                        }
                        if (oldToken.getToknum() == 547) {
                            replace.setMode(2);
                        } else {
                            replace.setMode(3);
                        }
                        if (tk.getToknum() == 10004) {
                            if ((tk = getNextCrossLineToken(tl)) == null) {
                                error
                                        .print(E_INCOMPL_CPY, S_S_ERROR, t0.getFLN(), t0
                                                .getOffset(), null, null, fileName);
                                return true;
                            } else if (tk.getToknum() == 10004) {
                                error.print(E_WRONG_CPY, S_S_ERROR, tk.getFLN(), tk
                                        .getOffset(), null, null, fileName);
                                return true;
                            }
                            if (tk.getToknum() == Token.NONNUMERIC
                                    || tk.getToknum() == 10014) {
                                error.print(E_WRONG_CPY, S_S_ERROR, tk.getFLN(), tk
                                        .getOffset(), null, null, fileName);
                                return true;
                            }
                            replace.addToBefore(new Token(tk));
                            if ((tk = getNextCrossLineToken(tl)) == null) {
                                error
                                        .print(E_INCOMPL_CPY, S_S_ERROR, t0.getFLN(), t0
                                                .getOffset(), null, null, fileName);
                                return true;
                            } else if (tk.getToknum() != 10004) {
                                error.print(E_WRONG_CPY, S_S_ERROR, tk.getFLN(), tk.getOffset(),
                                        null, null, fileName);
                                return true;
                            }
                        } else {
                            // A literal operand loses its quotes and is treated as a word, so "AB"
                            // matches the text AB inside words.
                            if (tk.getToknum() == Token.NONNUMERIC) {
                                tk.setWord(tk.getWord().substring(1,
                                        tk.getWord().length() - 1));
                                tk.setToknum(Token.VARIABLE);
                                replace.addToBefore(new Token(tk));
                            } else {
                                error.print(E_WRONG_CPY, S_S_ERROR, tk.getFLN(), tk.getOffset(),
                                        null, null, fileName);
                                return true;
                            }
                        }

                        if ((tk = getNextCrossLineToken(tl)) == null) {
                            error.print(E_INCOMPL_CPY, S_S_ERROR, t0.getFLN(), t0.getOffset(),
                                    null, null, fileName);
                            return true;
                        } else if (tk.getToknum() != 310) {
                            error.print(E_WRONG_CPY, S_S_ERROR, tk.getFLN(), tk.getOffset(),
                                    null, null, fileName);
                            return true;
                        }
                        if ((tk = getNextCrossLineToken(tl)) == null) {
                            error.print(E_INCOMPL_CPY, S_S_ERROR, t0.getFLN(), t0.getOffset(),
                                    null, null, fileName);
                            return true;
                        }
                        if (tk.getToknum() == 10004) {
                            if ((tk = getNextCrossLineToken(tl)) == null) {
                                error
                                        .print(E_INCOMPL_CPY, S_S_ERROR, t0.getFLN(), t0
                                                .getOffset(), null, null, fileName);
                                return true;
                            }
                            if (tk.getToknum() == Token.NONNUMERIC
                                    || tk.getToknum() == 10014) {
                                error.print(E_WRONG_CPY, S_S_ERROR, tk.getFLN(), tk
                                        .getOffset(), null, null, fileName);
                                return true;
                            }
                            if (tk.getToknum() != 10004) {
                                replace.addToAfter(new Token(tk));
                                if ((tk = getNextCrossLineToken(tl)) == null) {
                                    error.print(E_INCOMPL_CPY, S_S_ERROR, t0.getFLN(), t0
                                            .getOffset(), null, null, fileName);
                                    return true;
                                }
                            }
                            if (tk.getToknum() != 10004) {
                                error.print(E_WRONG_CPY, S_S_ERROR, tk.getFLN(), tk.getOffset(),
                                        null, null, fileName);
                                return true;
                            }
                        } else {
                            if (tk.getToknum() == Token.NONNUMERIC) {
                                tk.setWord(tk.getWord().substring(1,
                                        tk.getWord().length() - 1));
                                tk.setToknum(Token.VARIABLE);
                                replace.addToAfter(new Token(tk));
                            } else {
                                error.print(E_WRONG_CPY, S_S_ERROR, tk.getFLN(), tk.getOffset(),
                                        null, null, fileName);
                                return true;
                            }
                        }

                        if ((tk = getNextCrossLineToken(tl)) == null) {
                            error.print(E_INCOMPL_CPY, S_S_ERROR, t0.getFLN(), t0.getOffset(), null, null, fileName);
                            return true;
                        }
                        repList.addItem(replace);
                        continue;
                    case 10004:
                        if ((tk = getNextCrossLineToken(tl)) == null) {
                            error.print(E_INCOMPL_CPY, S_S_ERROR, t0.getFLN(), t0.getOffset(), null, null, fileName);
                            return true;
                        }
                        if (tk.getToknum() == 10004) {
                            error.print(E_WRONG_CPY, S_S_ERROR, tk.getFLN(), tk.getOffset(), null, null, fileName);
                            return true;
                        }
                        do {
                            replace.addToBefore(new Token(tk));
                            if ((tk = getNextCrossLineToken(tl, true)) == null) {
                                error.print(E_INCOMPL_CPY, S_S_ERROR, t0.getFLN(), t0.getOffset(),
                                        null, null, fileName);
                                return true;
                            }
                        } while (tk.getToknum() != 10004);
                        replace.endBefore();

                        if ((tk = getNextCrossLineToken(tl)) == null) {
                            error.print(E_INCOMPL_CPY, S_S_ERROR, t0.getFLN(), t0.getOffset(), null, null, fileName);
                            return true;
                        }
                        break;
                    default:
                        replace.addToBefore(new Token(tk));
                        // A continued literal in a pattern is followed by its continuation parts,
                        // each added as a further pattern item.
                        while (tk.getToknum() == 10014) {
                            if ((tk = getNextCrossLineToken(tl)) == null) {
                                error
                                        .print(E_INCOMPL_CPY, S_S_ERROR, t0.getFLN(), t0
                                                .getOffset(), null, null, fileName);
                                return true;
                            }
                            if (tk.getToknum() == 10014
                                    || tk.getToknum() == Token.NONNUMERIC) {
                                replace.addToBefore(new Token(tk));
                            } else {
                                error.print(E_WRONG_CPY, S_S_ERROR, tk.getFLN(), tk.getOffset(),
                                        null, null, fileName);
                                return true;
                            }
                        }
                        if ((tk = getNextCrossLineToken(tl)) == null) {
                            error.print(E_INCOMPL_CPY, S_S_ERROR, t0.getFLN(), t0.getOffset(),
                                    null, null, fileName);
                            return true;
                        }
                    }
                    if (tk.getToknum() != 310) {
                        error.print(E_WRONG_CPY, S_S_ERROR, tk.getFLN(), tk.getOffset(), null, null, fileName);
                        return true;
                    }
                    if ((tk = getNextCrossLineToken(tl)) == null) {
                        error.print(E_INCOMPL_CPY, S_S_ERROR, t0.getFLN(), t0.getOffset(), null, null, fileName);
                        return true;
                    }
                    if (tk.getToknum() == 10004) {
                        if ((tk = getNextCrossLineToken(tl)) == null) {
                            error.print(E_INCOMPL_CPY, S_S_ERROR, t0.getFLN(), t0.getOffset(), null, null, fileName);
                            return true;
                        }
                        while (tk.getToknum() != 10004) {
                            replace.addToAfter(new Token(tk));
                            if ((tk = getNextCrossLineToken(tl, true)) == null) {
                                error.print(E_INCOMPL_CPY, S_S_ERROR, t0.getFLN(), t0.getOffset(), null, null, fileName);
                                return true;
                            }
                        }
                        replace.endAfter();
                    } else {
                        replace.addToAfter(new Token(tk));
                        while (tk.getToknum() == 10014) {
                            if ((tk = getNextCrossLineToken(tl)) == null) {
                                error.print(E_INCOMPL_CPY, S_S_ERROR, t0.getFLN(), t0.getOffset(), null, null, fileName);
                                return true;
                            }
                            if (tk.getToknum() == 10014
                                    || tk.getToknum() == Token.NONNUMERIC) {
                                replace.addToAfter(new Token(tk));
                            } else {
                                error.print(E_WRONG_CPY, S_S_ERROR, tk.getFLN(), tk.getOffset(), null, null, fileName);
                                return true;
                            }
                        }
                    }
                    repList.addItem(replace);
                    if ((tk = getNextCrossLineToken(tl)) == null) {
                        error.print(E_INCOMPL_CPY, S_S_ERROR, t0.getFLN(), t0.getOffset(), null, null, fileName);
                        return true;
                    }
                } while (tk.getToknum() != 10006);
            } else if (tk.getToknum() != 10006) {
                error.print(E_INCOMPL_CPY, S_S_ERROR, tk.getFLN(), tk.getOffset(), null, null, fileName);
            }
        }
        // Text after the period on a real source line is kept as lookahead, so it is processed
        // after the copybook's lines.
        if (tk.getFLN() != 0 && (tk = tl.getNext()) != null
                && tk.getToknum() != 10005) {
            fillLookAhead(tl, tk);
        }

        if (library.length() > 0) {
            library += File.separator;
        }

        int err;
        // A nonzero result from readCopy is an error number, reported against the copybook name at
        // the first name token.
        if ((err = readCopy(library + copyFile, suppress, repList)) != 0) {
            error.print(err, S_S_ERROR, first.getFLN(),
                    first.getOffset(), library + copyFile, null, fileName);
        }
        return false;
    }

    private Token getNextCrossLineToken(TokenList tl) {
        return getNextCrossLineToken(tl, false, false);
    }

    private Token getNextCrossLineToken(TokenList tl, boolean separator) {
        return getNextCrossLineToken(tl, separator, false);
    }

    /**
     * Returns the next token of tl, skipping commas and comments; when the list is used up,
     * further source lines are tokenized into it, and null means end of input. separator includes
     * separator tokens, and dontReplace keeps the pulled lines free of replacement. After a line
     * is appended, the cursor moves back over the new items so getNext returns the first of them.
     * Lines pulled here are listed and counted like any other.
     */
    private Token getNextCrossLineToken(TokenList tl, boolean separator,
            boolean dontReplace) {
        Token tk;
        StringBuffer dumb = new StringBuffer();
        TokenList newTl;
        int newSize;

        while ((tk = tl.getNext(separator)) == null
                || tk.getToknum() == 44
                || tk.getToknum() == 10005) {
            if (tk != null) {
                continue;
            }
            dumb.setLength(0);
            if ((newTl = getTokenizedLine(dumb, -1, dontReplace)) == null) {
                return null; // eof
            }
            newSize = newTl.getItemNum();
            for (tk = newTl.getFirstWithSep(); tk != null; tk = newTl
                    .deleteCurrentWithSep()) {
                tl.addItem(tk);
            }
            for (; newSize-- > 0; tl.getPreviousWithSep())
                ;
        }
        return tk;
    }

    /**
     * Moves the cursor back one token, passing over comment tokens, and returns the token reached;
     * doCopy uses its line to tell whether a token follows on the same line.
     */
    private Token ungetNextCrossLineToken(TokenList tl) {
        Token token;
        while ((token = tl.getPrevious()) != null
                && token.getToknum() == 10005) {
        }
        return token;
    }

    /**
     * Handles EXEC SQL INCLUDE name. A literal is used without its quotes and a word is
     * upper-cased; the token after the name is consumed, and the file is read as a copybook under
     * the current replacement rules, without suppression.
     */
    private void doInclude(TokenList tl, Token tk0) {
        String copyFile = "";
        ReplaceList repList = new ReplaceList(replaceList);

        Token tk = getNextCrossLineToken(tl);
        if (tk == null) {
            error.print(E_INCOMPL_CPY, S_S_ERROR, tk0.getFLN(), tk0.getOffset(), null, null, fileName);
            return;
        }
        if (tk.getToknum() == Token.NONNUMERIC) {
            copyFile = tk.getWord().substring(1,
                    tk.getWord().length() - 1);
        } else {
            copyFile = tk.getOriginalWord().toUpperCase();
        }
        tk0 = tk;
        if ((tk = getNextCrossLineToken(tl)) == null) {
            error.print(E_INCOMPL_CPY, S_S_ERROR, tk0.getFLN(), tk0.getOffset(), null, null, fileName);
            return;
        }
        int err;
        if ((err = readCopy(copyFile, false, repList)) != 0) {
            error.print(err, S_S_ERROR, tk.getFLN(), tk
                    .getOffset(), copyFile, null, fileName);
        }
    }

    /**
     * Starts reading a copybook and returns 0, or 3 when it cannot be found or opened. With an
     * includeCopyBooks map, the copybook is looked up by its file name, the including file's name
     * and the current line; if it is not listed, nothing is read and 0 is returned, and if it is,
     * the mapped name is used. An open child takes the request instead, so nesting follows the
     * innermost file. The file finder is tried before findFile.
     */
    int readCopy(String copyName, boolean suppress, ReplaceList repList) {
        if (includeCopyBooks != null) {
            CopyBookDesc ref = new CopyBookDesc(new File(copyName).getName(),
                    new File(getOrigFilename()).getName(), debugLineCounter);
            CopyBookDesc ref2 = (CopyBookDesc) includeCopyBooks.get(ref);
            if (ref2 == null) {
                return 0;
            }
            copyName = ref2.getName();
        }
        if (copy != null) {
            return copy.readCopy(copyName, suppress, repList);
        }
        File fcopy = null;
        if (getFileFinder() != null) {
            fcopy = getFileFinder().findFile(copyName);
        }
        if (fcopy == null) {
            fcopy = findFile(copyName, ol);
        }
        if (fcopy != null) {
            // Under suppress, and outside a debug listing, the child gets no listing writer, so
            // none of its lines are listed.
            copy = new PreProcessor(this, fcopy, suppress && !debugListing ? null
                    : lst, format, repList, error, ol, decimalPoint);
            copy.origFilename = copyName;
            copy.setFileFinder(getFileFinder());
            if (!copy.open()) {
                return 3;
            }
            if (!children.contains(copy)) {
                children.add(copy);
            }
            return 0;
        }
        return 3;
    }

    /**
     * Opens fileName with FileReader; readCopy treats false as a copybook it cannot read.
     */
    boolean open() {
        boolean result = false;

        try {
            src = new LineNumberReader(new FileReader(fileName));
            result = true;
        } catch (FileNotFoundException ex) {
        }
        return result;
    }

    /**
     * Parses a REPLACE statement. Tokens 545 or 599 right after the keyword lead to the OFF forms.
     * Token 271 keeps the existing rules; otherwise they are cleared before the new ones are
     * added. Each clause is either 547 or 789 with ==word== 310 ==word or empty==, giving a
     * leading or trailing rule, or ==text== 310 ==text== with separators kept. Clauses continue
     * until a period, and text after the period is saved as lookahead.
     */
    void setReplaceList(TokenList tl, Token tk0) {
        Token tk;
        boolean also;
        ReplaceList repList = new ReplaceList(replaceList);
        // False for a REPLACE statement; setReplaceList(Replace, ...) uses it to choose how
        // ancestors receive the rules.
        boolean isReplacing = tk0.getToknum() != 670;
        if ((tk = getNextCrossLineToken(tl)) == null) {
            error.print(E_INCOMPL_RPL, S_S_ERROR, tk0.getFLN(), tk0.getOffset(), null, null, fileName);
            return;
        } else {
            if (tk.getToknum() != 545 && tk.getToknum() != 599) {
                also = tk.getToknum() == 271;
                tk0 = tk;
                if (also) {
                    if ((tk = getNextCrossLineToken(tl)) == null) {
                        error.print(E_INCOMPL_RPL, S_S_ERROR, tk0.getFLN(), tk0.getOffset(),
                                null, null, fileName);
                        return;
                    }
                }
                if (tk.getToknum() == 10006) {
                    error.print(E_WRONG_RPL, S_S_ERROR, tk.getFLN(), tk.getOffset(), null, null, fileName);
                    return;
                }
                Replace replace;
                do {
                    replace = new Replace(isReplacing);
                    switch (tk.getToknum()) {
                    case 547:
                    case 789:
                        if (tk.getToknum() == 547) {
                            replace.setMode(2);
                        } else {
                            replace.setMode(3);
                        }
                        tk0 = tk;
                        if ((tk = getNextCrossLineToken(tl)) == null) {
                            error.print(E_INCOMPL_RPL, S_S_ERROR, tk0.getFLN(), tk0.getOffset(),
                                    null, null, fileName);
                            return;
                        }
                        if (tk.getToknum() != 10004) {
                            error.print(E_WRONG_RPL, S_S_ERROR, tk.getFLN(), tk.getOffset(),
                                    null, null, fileName);
                            return;
                        }
                        tk0 = tk;
                        if ((tk = getNextCrossLineToken(tl)) == null) {
                            error.print(E_INCOMPL_RPL, S_S_ERROR, tk0.getFLN(), tk0.getOffset(),
                                    null, null, fileName);
                            return;
                        }
                        if (tk.getToknum() == 10004) {
                            error.print(E_WRONG_RPL, S_S_ERROR, tk.getFLN(), tk.getOffset(),
                                    null, null, fileName);
                            return;
                        }
                        if (tk.getToknum() == Token.NONNUMERIC
                                || tk.getToknum() == 10014) {
                            error.print(E_WRONG_RPL, S_S_ERROR, tk.getFLN(), tk.getOffset(),
                                    null, null, fileName);
                            return;
                        }
                        replace.addToBefore(new Token(tk));
                        tk0 = tk;
                        if ((tk = getNextCrossLineToken(tl)) == null) {
                            error.print(E_INCOMPL_RPL, S_S_ERROR, tk0.getFLN(), tk0.getOffset(),
                                    null, null, fileName);
                            return;
                        }
                        if (tk.getToknum() != 10004) {
                            error.print(E_WRONG_RPL, S_S_ERROR, tk.getFLN(), tk.getOffset(),
                                    null, null, fileName);
                            return;
                        }
                        tk0 = tk;
                        if ((tk = getNextCrossLineToken(tl)) == null) {
                            error.print(E_INCOMPL_RPL, S_S_ERROR, tk0.getFLN(), tk0.getOffset(),
                                    null, null, fileName);
                            return;
                        }
                        if (tk.getToknum() != 310) {
                            error.print(E_WRONG_RPL, S_S_ERROR, tk.getFLN(), tk.getOffset(),
                                    null, null, fileName);
                            return;
                        }
                        tk0 = tk;
                        if ((tk = getNextCrossLineToken(tl)) == null) {
                            error.print(E_INCOMPL_RPL, S_S_ERROR, tk0.getFLN(), tk0.getOffset(),
                                    null, null, fileName);
                            return;
                        }
                        if (tk.getToknum() != 10004) {
                            error.print(E_WRONG_RPL, S_S_ERROR, tk.getFLN(), tk.getOffset(),
                                    null, null, fileName);
                            return;
                        }
                        tk0 = tk;
                        if ((tk = getNextCrossLineToken(tl)) == null) {
                            error.print(E_INCOMPL_RPL, S_S_ERROR, tk0.getFLN(), tk0.getOffset(),
                                    null, null, fileName);
                            return;
                        }
                        if (tk.getToknum() == Token.NONNUMERIC
                                || tk.getToknum() == 10014) {
                            error.print(E_WRONG_RPL, S_S_ERROR, tk.getFLN(), tk.getOffset(),
                                    null, null, fileName);
                            return;
                        }
                        if (tk.getToknum() != 10004) {
                            replace.addToAfter(new Token(tk));
                            tk0 = tk;
                            if ((tk = getNextCrossLineToken(tl)) == null) {
                                error.print(E_INCOMPL_RPL, S_S_ERROR, tk0.getFLN(), tk0.getOffset(),
                                        null, null, fileName);
                                return;
                            }
                        }
                        if (tk.getToknum() != 10004) {
                            error.print(E_WRONG_RPL, S_S_ERROR, tk.getFLN(), tk.getOffset(),
                                    null, null, fileName);
                            return;
                        }
                        tk0 = tk;
                        if ((tk = getNextCrossLineToken(tl)) == null) {
                            error.print(E_INCOMPL_RPL, S_S_ERROR, tk0.getFLN(), tk0.getOffset(),
                                    null, null, fileName);
                            return;
                        }
                        repList.addItem(replace);
                        break;
                    case 10004:
                        tk0 = tk;
                        if ((tk = getNextCrossLineToken(tl)) == null) {
                            error.print(E_INCOMPL_RPL, S_S_ERROR, tk0.getFLN(), tk0.getOffset(),
                                    null, null, fileName);
                            return;
                        }
                        if (tk.getToknum() == 10004) {
                            error.print(E_WRONG_RPL, S_S_ERROR, tk.getFLN(), tk.getOffset(),
                                    null, null, fileName);
                            return;
                        }
                        do {
                            replace.addToBefore(new Token(tk));
                            tk0 = tk;
                            if ((tk = getNextCrossLineToken(tl, true)) == null) {
                                error.print(E_INCOMPL_RPL, S_S_ERROR, tk0.getFLN(), tk0.getOffset(),
                                        null, null, fileName);
                                return;
                            }
                        } while (tk.getToknum() != 10004);
                        replace.endBefore();
                        tk0 = tk;
                        if ((tk = getNextCrossLineToken(tl)) == null) {
                            error.print(E_INCOMPL_RPL, S_S_ERROR, tk0.getFLN(), tk0.getOffset(),
                                    null, null, fileName);
                            return;
                        }
                        if (tk.getToknum() != 310) {
                            error.print(E_WRONG_RPL, S_S_ERROR, tk.getFLN(), tk.getOffset(),
                                    null, null, fileName);
                            return;
                        }
                        tk0 = tk;
                        if ((tk = getNextCrossLineToken(tl)) == null) {
                            error.print(E_INCOMPL_RPL, S_S_ERROR, tk0.getFLN(), tk0.getOffset(),
                                    null, null, fileName);
                            return;
                        }
                        if (tk.getToknum() != 10004) {
                            error.print(E_WRONG_RPL, S_S_ERROR, tk.getFLN(), tk.getOffset(),
                                    null, null, fileName);
                            return;
                        }
                        tk0 = tk;
                        if ((tk = getNextCrossLineToken(tl)) == null) {
                            error.print(E_INCOMPL_RPL, S_S_ERROR, tk0.getFLN(), tk0.getOffset(),
                                    null, null, fileName);
                            return;
                        }
                        while (tk.getToknum() != 10004) {
                            replace.addToAfter(new Token(tk));
                            tk0 = tk;
                            if ((tk = getNextCrossLineToken(tl, true)) == null) {
                                error.print(E_INCOMPL_RPL, S_S_ERROR, tk0.getFLN(), tk0.getOffset(),
                                        null, null, fileName);
                                return;
                            }
                        }
                        replace.endAfter();
                        repList.addItem(replace);
                        tk0 = tk;
                        if ((tk = getNextCrossLineToken(tl)) == null) {
                            error.print(E_INCOMPL_RPL, S_S_ERROR, tk0.getFLN(), tk0.getOffset(),
                                    null, null, fileName);
                            return;
                        }
                        break;
                    default:
                        error.print(E_WRONG_RPL, S_S_ERROR, tk.getFLN(), tk.getOffset(), null, null, fileName);
                        return;
                    }
                } while (tk.getToknum() != 10006);
                setReplaceList(replace, repList, also);
            } else {
                // REPLACE [LAST] OFF
                boolean last = tk.getToknum() == 545;
                // The OFF forms must end with a period. Without 545 all rules are removed, with it
                // only the last group, and text after the period is saved as lookahead.
                tk0 = tk;
                if (last) {
                    if ((tk = getNextCrossLineToken(tl)) == null) {
                        error.print(E_INCOMPL_RPL, S_S_ERROR, tk0.getFLN(), tk0.getOffset(), null, null, fileName);
                        return;
                    }
                }
                if (tk.getToknum() != 599) {
                    error.print(E_WRONG_RPL, S_S_ERROR, tk.getFLN(), tk.getOffset(), null, null, fileName);
                    return;
                }
                tk0 = tk;
                if ((tk = getNextCrossLineToken(tl)) == null) {
                    error.print(E_INCOMPL_RPL, S_S_ERROR, tk0.getFLN(), tk0.getOffset(), null, null, fileName);
                    return;
                }
                if (tk.getToknum() != 10006) {
                    error.print(E_WRONG_RPL, S_S_ERROR, tk.getFLN(), tk.getOffset(), null, null, fileName);
                    return;
                }
                if (last) {
                    replaceLastOff();
                } else {
                    replaceOff();
                }
                if ((tk = tl.getNext()) != null && tk.getToknum() != 10005) {
                    fillLookAhead(tl, tk);
                }
                return;
            }
        }
        if ((tk = tl.getNext()) != null && tk.getToknum() != 10005) {
            fillLookAhead(tl, tk);
        }
    }

    /**
     * Adds the rule here and, through the parent chain, in every ancestor.
     */
    private void addReplace(Replace replace) {
        replaceList.addItem(replace);
        if (parent != null) {
            parent.addReplace(replace);
        }
    }

    /**
     * Installs the rules of one REPLACE statement. Ancestors receive them first: directly through
     * addReplace when repl.isReplacing is set, and otherwise through this same method. Without
     * also, the current rules are cleared first. All rules of the statement share one progr, one
     * higher than the last rule's, so replaceLastOff can remove them together.
     */
    void setReplaceList(Replace repl, ReplaceList repList, boolean also) {
        if (parent != null) {
            if (repl.isReplacing) {
                parent.addReplace(repl);
            } else {
                // pass a copy since repList is emptied below
                parent.setReplaceList(repl, new ReplaceList(repList), also);
            }
        }
        if (!also) {
            resetReplace();
        }
        int progr = getNextReplProgr();
        for (Replace replace = repList.getFirst(); replace != null; replace = repList
                .deleteCurrent()) {
            replace.setProgr(progr);
            replaceList.addItem(replace);
        }
    }

    /**
     * Forwarded up the parent chain; only the preprocessor without a parent clears its own list.
     */
    void replaceOff() {
        if (parent != null) {
            parent.replaceOff();
        } else {
            resetReplace();
        }
    }

    /**
     * Group number for the next REPLACE statement: 0 for an empty list, otherwise one more than
     * the last rule's.
     */
    int getNextReplProgr() {
        Replace r = replaceList.getLast();

        if (r == null) {
            return 0;
        }
        return r.getProgr() + 1;
    }

    void resetReplace() {
        for (Replace replace = replaceList.getFirst(); replace != null; replace = replaceList
                .deleteCurrent()) {
        }
    }

    /**
     * Forwarded to the outermost preprocessor, which deletes rules from the end while they share
     * the last rule's group. Groups 0, 0, 1, 1 become 0, 0, and an empty list is left alone.
     */
    void replaceLastOff() {
        if (parent != null) {
            parent.replaceLastOff();
            return;
        }
        Replace r = replaceList.getLast();
        if (r == null) {
            return;
        }
        int progr = r.getProgr();
        do {
            replaceList.deleteCurrent();
        } while ((r = replaceList.getLast()) != null && r.getProgr() == progr);
    }

    /**
     * Tests one token against one pattern item. Text produced by a replacement never matches, so
     * it is not replaced again, and any two separator tokens match whatever their width. Two
     * literals are compared without their quotes. Other tokens are upper-cased, with underscores
     * read as hyphens and outer blanks removed, so my_rec matches MY-REC. Modes 2 and 3 test a
     * prefix and a suffix, other modes the whole text ignoring case, and a pattern longer than the
     * token never matches.
     */
    boolean match(Token orig, Token pattern, int mode) {
        if (orig instanceof ReplacedToken) {
            return false;
        }
        if (orig.getToknum() == 10016
                && pattern.getToknum() == 10016) {
            return true;
        }
        String s1, s2;

        if (orig.getToknum() == Token.NONNUMERIC
                && pattern.getToknum() == Token.NONNUMERIC) {
            s1 = orig.getWord().substring(1,
                    orig.getWord().length() - 1);
            s2 = pattern.getWord().substring(1,
                    pattern.getWord().length() - 1);
        } else {
            s1 = orig.getWord().toUpperCase().replace('_', '-').trim();
            s2 = pattern.getWord().toUpperCase().replace('_', '-').trim();
        }
        if (s1.length() < s2.length() || mode == 1
                && s1.length() > s2.length()) {
            return false;
        }
        switch (mode) {
        case 2:
            return s1.startsWith(s2);
        case 3:
            return s1.endsWith(s2);
        default:
            return s1.equalsIgnoreCase(s2);
        }
    }

    /**
     * 0 before a source has been opened.
     */
    int getLineNumber() {
        return src != null ? src.getLineNumber() : 0;
    }

    /**
     * getOrigFilename
     * 
     * @return String
     */
    public String getOrigFilename() {
        return origFilename;
    }

    /**
     * getFileName
     * 
     * @return String
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * getChildren
     * 
     * @return Vector
     */
    public Vector getChildren() {
        return children;
    }

    /**
     * getParent
     * 
     * @return PreProcessor
     */
    public PreProcessor getParent() {
        return parent;
    }

    /**
     * setDecimalPointIsComma
     * 
     * @param dpc
     */
    public void setDecimalPointIsComma(boolean dpc) {
        if (dpc) {
            decimalPoint = ',';
        } else {
            decimalPoint = '.';
        }
    }

    /**
     * decimalPointIsComma
     * 
     * @return String
     */
    public String decimalPointIsComma() {
        // With -sddp the answer is the marker string $isDPC$ instead of true or false; otherwise
        // it reflects the current decimal point.
        if (ol.getOption("-sddp") != null) {
            return "$isDPC$";
        } else {
            return (decimalPoint == ',') ? "true" : "false";
        }
    }

    void setEnvValue(String val) {
        envValue = val;
    }

    void setEnvName(String val) {
        envName = val;
    }

    /**
     * getEnvValue
     * 
     * @return String
     */
    String getEnvValue() {
        return envValue;
    }

    /**
     * getEnvName
     * 
     * @return String
     */
    String getEnvName() {
        return envName;
    }

    /**
     * getExecSql
     * 
     * @return boolean
     */
    boolean getExecSql() {
        return execSql;
    }

    /**
     * getInExecSql
     * 
     * @return boolean
     */
    boolean getInExecSql() {
        return inExecSql;
    }

    /**
     * getDecimalPoint
     * 
     * @return char
     */
    char getDecimalPoint() {
        return decimalPoint;
    }

    /**
     * isPropagate
     * 
     * @return boolean
     */
    boolean isPropagate() {
        return propagate;
    }

    /**
     * Method lastCondToken.
     * 
     * @return Token
     */
    Token lastCondToken() {
        // Directive token of the innermost open level, or null when no conditional is open.
        if (skipping.isEmpty()) {
            return null;
        } else {
            return ((Branch) skipping.peek()).directive;
        }
    }

    /**
     * Searches for a readable file by trying each directory of -sp= and each extension of -ce=,
     * both split on the platform path separator. The name as given, with no extension, is tried
     * first. With -sp=src:lib and -ce=cpy on a system using colons, name A is tried as A, A.cpy,
     * src/A, src/A.cpy, lib/A and lib/A.cpy. Returns null if none is readable.
     */
    static File findFile(String name, OptionList ol) {
        String ps = System.getProperty("path.separator");
        String pth = ol.getOption("-sp=");
        String ext = ol.getOption("-ce=");
        String[] pthList;
        String[] extList;
        if (pth == null) {
            pthList = new String[1];
            pthList[0] = "";
        } else {
            StringTokenizer st = new StringTokenizer(pth, ps);
            pthList = new String[st.countTokens() + 1];
            pthList[0] = "";
            for (int i = 1; st.hasMoreTokens();) {
                pthList[i++] = st.nextToken() + File.separator;
            }
        }
        if (ext == null) {
            extList = new String[1];
            extList[0] = "";
        } else {
            StringTokenizer st = new StringTokenizer(ext, ps);
            extList = new String[st.countTokens() + 1];
            extList[0] = "";
            for (int i = 1; st.hasMoreTokens();) {
                extList[i++] = "." + st.nextToken();
            }
        }
        File file;
        for (int i = 0; i < pthList.length; i++) {
            for (int j = 0; j < extList.length; j++) {
                file = new File(pthList[i] + name + extList[j]);
                if (file.canRead()) {
                    return file;
                }
            }
        }
        return null;
    }

    /**
     * Writes a legend and column header for the data map, then the map text from
     * DataDivision.getDataMap, between ruled comment lines. Null data writes a short message
     * without a line end. Needs the listing writer, and write errors are ignored.
     */
    public void writeDataMap(DataDivision data) {
        try {
            if (data != null) {
                lst
                                .write("*>-------------------------------------------------------------------------------------------------------------------"
                                                + eol);
                lst.write("*>" + eol);
                lst.write("*>     AGENDA" + eol);
                lst
                                .write("*>               Loc(Location) FD = File Section                 Type Flags: column G/E  ---> G = Group"
                                                + eol);
                lst
                                .write("*>                             WS = Working-Storage Section                                   E = Elementary"
                                                + eol);
                lst
                                .write("*>                             RD = Report Section                           column O    ---> O = Occurs Item"
                                                + eol);
                lst
                                .write("*>                             LS = Linkage Section                          column B/C  ---> B = Boolean  (88 level)"
                                                + eol);
                lst
                                .write("*>                             SS = Screen Section                                            C = Constant (78 level)"
                                                + eol);
                lst
                                .write("*>                                                                           column R    ---> R = Redefines"
                                                + eol);
                lst
                                .write("*>                                                                           column E    ---> E = External"
                                                + eol);
                lst.write("*>                             " + eol);
                lst.write("*>               Only for Loc=SS : " + eol);
                lst
                                .write("*>                            Offset in Location  LINES attribute that can be ---->      <Variable Name> "
                                                + eol);
                lst
                                .write("*>                                                                                       <Number>"
                                                + eol);
                lst
                                .write("*>                                                                                       'Express.' if Expression"
                                                + eol);
                lst
                                .write("*>                            Physical Length     SIZE  attribute that can be ---->      <Variable Name> "
                                                + eol);
                lst
                                .write("*>                                                                                       <Number>"
                                                + eol);
                lst
                                .write("*>                                                                                       'Express.' if Expression"
                                                + eol);
                lst
                                .write("*>                            Data Type           TITLE attribute that can be ---->      <Variable Name> "
                                                + eol);
                lst
                                .write("*>                                                                                       <String>"
                                                + eol);
                lst
                                .write("*>                                                                                       'No Title'"
                                                + eol);
                lst.write("*>                             " + eol);
                lst
                                .write("*>-------------------------------------------------------------------------------------------------------------------"
                                                + eol);
                lst
                                .write("*> Line      Name                                                        Offset    Physical Loc Type       Data Type"
                                                + eol);
                lst
                                .write("*> Source                                                                in        Length       Flags"
                                                + eol);
                lst
                                .write("*>                                                                       Location               G O B R E"
                                                + eol);
                lst
                                .write("*>                                                                                              E   C"
                                                + eol);
                lst
                                .write("*>-------------------------------------------------------------------------------------------------------------------"
                                                + eol);
                lst.write(data.getDataMap(eol).toString());
                lst
                                .write("*>-------------------------------------------------------------------------------------------------------------------"
                                                + eol);
            } else {
                lst.write("Data division null!!!");
            }
        } catch (IOException e) {
        }
    }
}
