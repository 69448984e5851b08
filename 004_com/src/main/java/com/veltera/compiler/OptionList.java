/*
 * Builds one compiler run's option set from configured defaults and the command line, and checks
 * the result for conflicting or missing options. Static tables list every known option with its
 * help text and which options this compiler accepts. Each instance holds the chosen options, keyed
 * by lowercase name, plus the plain arguments that are not options. The constructor adds fixed
 * options from the configuration, then the command line, then implicit options, and then applies
 * implied options and the consistency checks that set the error text and number. Call
 * setDisallowedOptions and setImplicitOptions before constructing an instance, because the
 * constructor reads both static sets.
 */
package com.veltera.compiler;

import com.veltera.rts.Config;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

/*
 * Options requiring arguments are always put into the hash with the equal sign
 * (ex. -dv=xxx).
 */

public class OptionList implements Cloneable {
    public final String rcsid = "$Id: OptionList.java,v 1.69 2009/03/10 15:00:29 devuser Exp $";

    public static final String AA = "-aa";

    /**
     * A trailing '=' marks an option that takes a value, so the key stored for "-align=4" is
     * "-align=" and its value is "4".
     */
    public static final String ALIGN = "-align=";

    public static final String APOST = "-apost";

    public static final String B = "-b";

    public static final String BIG = "-big";

    public static final String CA = "-ca";

    public static final String CAX = "-cax";

    public static final String CDLZ = "-cdlz";

    public static final String CE = "-ce=";

    public static final String CFL = "-cfl";

    public static final String CGHV = "-cghv";
    
    public static final String CUDC = "-cudc";

    public static final String CHNC = "-chnc";

    public static final String CHNM = "-chnm";

    public static final String CSFU = "-csfu";

    public static final String CM = "-cm";

    public static final String COD0 = "-cod0";

    public static final String COD1 = "-cod1";

    public static final String COE = "-coe";

    public static final String CP = "-cp";

    public static final String CPANV = "-cpanv";

    public static final String CRV = "-crv";

    public static final String CSL = "-csl";

    public static final String CSQN = "-csqn";

    public static final String CSQQ = "-csqq";

    public static final String CSQV = "-csqv";

    public static final String CV = "-cv";

    public static final String CVA = "-cva";

    public static final String D5 = "-d5";

    public static final String D64 = "-d64";

    public static final String DCA = "-dca";

    public static final String DCD = "-dcd";

    public static final String DCI = "-dci";

    public static final String DCII = "-dcii";

    public static final String DCM = "-dcm";

    public static final String DCMI = "-dcmi";

    public static final String D = "-d";

    public static final String DX = "-dx";

    public static final String DI = "-di";

    public static final String DV = "-dv=";

    public static final String DZ = "-dz";

    public static final String DS = "-ds";

    public static final String EF = "-ef";

    public static final String EO = "-eo=";

    public static final String EFC = "-efc";

    public static final String EFD = "-efd";

    public static final String EFO = "-efo=";

    public static final String ES = "-es";

    public static final String EXEC = "-exec=";

    public static final String FLSU = "-flsu";

    public static final String FSV = "-fsv";

    public static final String G = "-g";

    public static final String HELP = "-help";

    public static final String HELPX = "-helpx";

    public static final String JC = "-jc";

    public static final String JJ = "-jj";

    public static final String JO = "-jo=";

    /**
     * K has no entry in allOpts, so it is never in the accepted set, addOption rejects it and help
     * never lists it.
     */
    public static final String K = "-k=";

    public static final String LF = "-lf";
    
    public static final String LFO = "-lfo";

    public static final String LO = "-lo=";

    public static final String LD = "-ld";

    public static final String M1 = "-m1";

    public static final String OD = "-od=";

    public static final String OSTRIP = "-ostrip";

    public static final String PT0 = "-pt0";

    public static final String PT1 = "-pt1";

    public static final String PT2 = "-pt2";

    public static final String NOEXEC = "-noexec";

    public static final String RC = "-rc=";

    public static final String RM = "-rm=";

    public static final String RW = "-rw=";

    public static final String S78C = "-s78c";

    public static final String SA = "-sa";

    public static final String SC = "-sc";

    public static final String SF = "-sf";

    public static final String SMAT = "-smat";

    public static final String SNS = "-sns=";

    public static final String SDDP = "-sddp";

    public static final String SP = "-sp=";

    public static final String SQLJ = "-sqlj";

    public static final String STL = "-stl=";

    public static final String ST = "-st";

    public static final String SYSC = "-sysc";

    public static final String V = "-v";

    public static final String VA = "-va";

    public static final String VH = "-vh";

    public static final String VX = "-vx";

    public static final String VU = "-vu";

    public static final String WREF = "-wref";

    public static final String WU = "-wu";

    public static final String ZE = "-ze";
    
    public static final String ZI = "-zi";
    
    public static final String ZY = "-zy";
    
    // Experimental options

    public static final String XCV = "-xcv";

    public static final String XO0 = "-xo0";
    
    public static final String XMS = "-xms";
    
    public static final String XMSN = "-xmsn";
    
    public static final String XWCA = "-xwca";

    public static final String XWH = "-xwh";

    public static final String XWHC = "-xwhc";

    public static final String XWHJ = "-xwhj";
    
    public static final String XOSRT = "-xosrt";
    
    public static final String WD2 = "-wd2";
    
    /**
     * Maps every known option key to its help text; hasValue, getOptionDesc and help read it, and
     * both ways of building the accepted set start from its keys.
     */
    private static Hashtable allOpts = new Hashtable();
    /**
     * Keys that addOption accepts, getAll prints and help lists; it is static, so every instance
     * shares it, and setDisallowedOptions swaps in a new set rather than editing this one.
     */
    private static java.util.Set allowedInThisCompilerOpts =
        new HashSet();
    /**
     * Options forced into every instance constructed afterwards, each with an empty value; the set
     * starts empty and setImplicitOptions replaces it with an unmodifiable copy.
     */
    private static java.util.Set implicitOptions = Collections.EMPTY_SET;
    /**
     * Used as a set, each key mapping to itself; valueIsDirectory tests membership to learn
     * whether an option's value names a directory.
     */
    private static Hashtable directoryOpts = new Hashtable();
    /**
     * Holds only SP; valueIsPath uses it the same way to mark options whose value is a list of
     * paths.
     */
    private static Hashtable pathListOpts = new Hashtable();
    /**
     * Lowercase option key to value text; a flag maps to "", so getOption returns "" when a flag
     * is present and null when it is absent.
     */
    private Hashtable optArgs;
    /**
     * Plain arguments from the last non-fixed addOptions call; it starts as a one-element array
     * holding "".
     */
    private String notOptArgs[];
    /**
     * 0 when nothing is wrong; the constructor and addOptions set 146 for an unknown option, 116
     * for conflicting options and 159 for an option used without one it needs.
     */
    private int errorNum;
    /**
     * Null when there is no error; otherwise the unknown argument, a run of space-separated
     * conflicting options such as " -st -sf", or a fixed message.
     */
    private String error;

    static {
    	// The order of the puts does not matter, because the table is a Hashtable and help sorts
    	// its output text.
    	allOpts.put(HELP, "Display help");
    	allOpts.put(HELPX, "Display help including experimental options");
        allOpts.put(DCA, "Use ACUCOBOL numeric format");
        allOpts.put(DCD, "Use Data General binary numeric format");
        allOpts.put(DCI, "Use IBM sign encoding and IBM COMP sizes according to ACUCOBOL");
        allOpts.put(DCII, "Use IBM sign encoding and IBM COMP sizes according to Micro Focus");
        allOpts.put(DCM, "Use Micro Focus sign encoding and Micro Focus COMP sizes");
        allOpts.put(DCMI, "Use Micro Focus sign encoding and IBM COMP sizes (like MF -C IBMCOMP)");
        allOpts.put(D5, "Treat BINARY as COMP-5");
        allOpts.put(D64, "Use 64-bit pointers");
        allOpts.put(DI, "Initialize values of data items and indexes by type");
        allOpts.put(DV, "Initialize each otherwise undefined byte to the specified value");
        allOpts.put(DZ, "Relax size-checking rules");
        allOpts.put(DS, "Imply SIGN IS SEPARATE phrase");
        allOpts.put(S78C, "Level 78 implies the end of the previous 01 group item");
        allOpts.put(ST, "Force terminal source format");
        allOpts.put(SA, "Force ANSI source format");
        allOpts.put(SF, "Force free source format");
        allOpts.put(SMAT, "Allow mixed ANSI/terminal format");
        allOpts.put(SP, "Allows you to specify a COPY path");
        allOpts.put(SQLJ, "Uses SQLJ for ESQL");
        allOpts.put(SYSC, "Allows you to override COBOL library routines such as C$SYSTEM");
        allOpts.put(JJ, "Generate '.java' file(s)");
        allOpts.put(JC, "Generate '.class' file(s)");
        allOpts.put(ZE, "Execute the program");
        allOpts.put(EF, "Output errors to a '.err' file");
        allOpts.put(EO, "Specify directory for '.err' files");
        allOpts.put(D, "Include debug information");
        allOpts.put(DX, "Enable extended debugger functions (implies -d)");
        allOpts.put(G, "Include SMAP information");
        allOpts.put(SC, "Force all CALL statements to be static");
        allOpts.put(LD, "Output full listing with data map to a '.list' file");
        allOpts.put(LF, "Output full listing to a '.list' file");
        allOpts.put(LFO, "Output full listing to a '.list' file without object creation");
        allOpts.put(LO, "Specify directory for '.list' files");
        allOpts.put(RC, "Allows you to change one or more reserved words");
        allOpts.put(RM, "Allows you to change the meaning of words (e.g. -rm=ZERO,NULL)");
        allOpts.put(NOEXEC, "Skip EXEC statements");
        allOpts.put(RW, "Suppress one or more reserved words");
        allOpts.put(JO, "Passes the specified options to the 'javac' compiler");
        allOpts.put(CA, "ACUCOBOL compatibility flag");
        allOpts.put(CAX, "Specifies the default file assignment as external");
        allOpts.put(CV, "IBM COBOL compatibility flag");
        allOpts.put(CDLZ, "Shows USAGE DISPLAY memory content");
        allOpts.put(WREF, "Show warnings for reference modifiers out of range");
        allOpts.put(WU, "Show warnings for unused variables");
        allOpts.put(V, "Display version information");
        allOpts.put(STL, "Set the length of a tab character, default=8");
        allOpts.put(EFC, "Create External File Description for velteRa SQL Server");
        allOpts.put(EFD, "Create External File Description XML file(s)");
        allOpts.put(EFO, "Specify directory for EFD files");
        allOpts.put(ES, "Stop compilation when errors occur");
        allOpts.put(EXEC, "Allow the compilation of the specified EXEC macro");
        allOpts.put(FLSU, "Line sequential file for Unicode and devices");
        allOpts.put(FSV, "All RECORD SEQUENTIAL files have variable-length records");
        allOpts.put(VA, "AUTO assumed on all ACCEPT statements");
        allOpts.put(VH, "HIGHLIGHT assumed on all ACCEPT statements");
        allOpts.put(VX, "Allow exception keys to be entered by the user for any ACCEPT statement");
        allOpts.put(VU, "WITH UPDATE assumed on all ACCEPT statements");
        allOpts.put(SNS, "Sets the maximum number of lines for each paragraph");
        allOpts.put(SDDP, "DECIMAL POINT IS COMMA clause can be set or reverted at runtime");
        allOpts.put(OD, "Specify output directory");
        allOpts.put(OSTRIP, "Discard variable names from object files");
        allOpts.put(CE, "Source and copybook default extension");
        /*
         * Compatibility options
         */
        allOpts.put(COD0, "Default OCCURS DEPENDING ON behavior");
    	allOpts.put(COD1, "Slide OCCURS DEPENDING ON behavior");
		allOpts.put(COE, "Automatically close all files when this called program exits");
        allOpts.put(CM, "Micro Focus compatibility flag (NEXT SENTENCE,LOCK)");
        allOpts.put(CFL, "Compatibility: default for file SEQUENTIAL is LINE SEQUENTIAL");
        allOpts.put(CP, "Enable full pointer support");
        allOpts.put(CPANV, "Allow ++INCLUDE statements");
        allOpts.put(CSL, "Treat the COBOL name in ASSIGN clause as a literal");
        allOpts.put(CSQN, "Compatibility: SQL returns an error if a host variable is set to null");
        allOpts.put(CSQQ, "Compatibility: SQL leaves the quotes as they are in sql statement");
        allOpts.put(CSQV, "Compatibility: SQL recognizes the VARCHAR host variables like Pro*COBOL");
        allOpts.put(AA, "Allow the use of the ALTER verb");
        allOpts.put(B, "Treat characters as bytes in STRING, UNSTRING, INSPECT statements");
        allOpts.put(BIG, "Use this option to compile big program");
        allOpts.put(ALIGN, "Allows you to specify the data alignment modulus");
        allOpts.put(APOST, "Causes figurative constant QUOTE/QUOTES to be evaluated single quotes");
        allOpts.put(M1, "Put all WORKING-STORAGE into a contiguous block of memory");
        allOpts.put(CVA, "IBM COBOL arithmetic compatibility flag");
        
        /*
         * Experimental options.
         */
        allOpts.put(XCV, "Experimental: IBM COBOL arithmetic compatibility flag");
        allOpts.put(XO0, "Experimental: cancel optimization X to X");
        allOpts.put(CGHV, "Use group host variables in ESQL statements");
        allOpts.put(CUDC, "Treat numeric USAGE DISPLAY data as characters in comparisons and moves");
        allOpts.put(CHNC, "Enable certain IBM mainframe host compatible numeric comparisons");
        allOpts.put(CHNM, "Enable certain IBM mainframe host compatible numeric moves");
        allOpts.put(CSFU, "Enable certain IBM mainframe host compatible sign fix-up");
        allOpts.put(XMS, "Experimental: use system memory directly");
        allOpts.put(XMSN, "Experimental: disable optimization with -xms");
        allOpts.put(XWCA, "Experimental: extra warnings for Acu compatibility");
        allOpts.put(XWH, "Experimental: vCobol");
        allOpts.put(XWHC, "Experimental: vCobol 'C/C++'");
        allOpts.put(XWHJ, "Experimental: vCobol 'Java'");
        allOpts.put(XOSRT, "Experimental: old sort compatibilty");
        allOpts.put(PT0, "Pseudo non-recursive PERFORM, RM style");
        allOpts.put(PT1, "Recursive PERFORM (default)");
        allOpts.put(PT2, "Pseudo non-recursive PERFORM, OSVS style");
        allOpts.put(CRV, "Compatibility: default implicit record varying size");
        allOpts.put(ZI, "Set the program to INITIAL");
        allOpts.put(ZY, "Use 4-digit year in ACCEPT FROM DAY/DATE");
        
        allOpts.put(WD2, "Report the unsupported GUI attributes for Web Direct 2.0");
        
        // The value options "-eo=", "-lo=", "-efo=" and "-od=" each take an output directory.
        directoryOpts.put(EO, EO);
        directoryOpts.put(LO, LO);
        directoryOpts.put(EFO, EFO);
        directoryOpts.put(OD, OD);
        pathListOpts.put(SP, SP);
        
        /*
         * copy all the option keys into a new modifiable HashSet
         */
        
        allowedInThisCompilerOpts = new HashSet();
        allowedInThisCompilerOpts.addAll(allOpts.keySet());
        
        /**
         * Options not allowed in this compiler by default.
         */
        allowedInThisCompilerOpts.remove(XWH);
        allowedInThisCompilerOpts.remove(XWHJ);
        allowedInThisCompilerOpts.remove(XWHC);
        allowedInThisCompilerOpts.remove(K);
        allowedInThisCompilerOpts.remove(AA);
        allowedInThisCompilerOpts.remove(SQLJ);
        allowedInThisCompilerOpts.remove(CHNC);
        allowedInThisCompilerOpts.remove(CHNM);
        allowedInThisCompilerOpts.remove(CSFU);
    }

    /**
     * The copy gets its own option map and argument array, so adding or removing options on one
     * list leaves the other unchanged; the map holds only Strings, so a shallow Hashtable clone is
     * enough. Error fields are copied by super.clone.
     */
    @Override
    public Object clone() {
        OptionList copy;
        try {
            copy = (OptionList) super.clone();
            copy.optArgs = (Hashtable) optArgs.clone();
            copy.notOptArgs = notOptArgs.clone();
        } catch (CloneNotSupportedException e ) {
            // Object.clone throws this only for classes that do not implement Cloneable, and this
            // class does.
            copy = null;
        }
        return copy;
    }

    public OptionList(String argv[]) {
        optArgs = new Hashtable();
        notOptArgs = new String[] { "" };
        errorNum = 0;
        // Fixed options come from the configuration and are added with fixed=true, so unknown
        // entries are skipped without error and notOptArgs is not replaced.
        String fixedOpt = Config.getProperty(".compiler.options", null);
        if (fixedOpt != null) {
            MyStringTokenizer tokenizer = new MyStringTokenizer(fixedOpt);
            int i = 0;
            // The array is sized from countTokens before any token is taken, so it holds exactly
            // the tokens the loop reads.
            String fixopt[] = new String[tokenizer.countTokens()];
            while (tokenizer.hasMoreTokens()) {
                fixopt[i] = tokenizer.nextToken();
                i++;
            }
            addOptions(fixopt, true);
        }
        // The command line comes after the fixed options, so a "#" argument can remove a fixed
        // option and a repeated value option replaces it, e.g. fixed "-stl=4" with argv "-stl=2"
        // leaves "2".
        addOptions(argv);
        // Implicit options are added after the command line, so a "#" argument cannot remove them.
        addImplicitOptions();

        /*
         * Implicit options.
         */
        if (getOption(OptionList.DX) != null && getOption(OptionList.D) == null) {
            /*
             * Extended debon implies also plain debon.
             */
            addOption(OptionList.D);
        }
        /*
         * Do not allow the mixing of mutually exclusive options.
         */
        if (error == null) {
            // The exclusive groups are checked in turn, and a group is examined only if every
            // earlier group had fewer than two members set. The first group with two or more keeps
            // cnt at least 2 and its members in error, e.g. -st with -sf gives cnt=2, error " -st
            // -sf" and errorNum 116. These checks run only when addOptions reported no unknown
            // option.
            int cnt = 0;
            error = "";
            if (getOption(OptionList.DCA) != null) {
                cnt++;
                error += " " + OptionList.DCA;
            }
            if (getOption(OptionList.DCI) != null) {
                cnt++;
                error += " " + OptionList.DCI;
            }
            if (getOption(OptionList.DCM) != null) {
                cnt++;
                error += " " + OptionList.DCM;
            }
            if (getOption(OptionList.DCMI) != null) {
                cnt++;
                error += " " + OptionList.DCMI;
            }
            if (getOption(OptionList.DCII) != null) {
                cnt++;
                error += " " + OptionList.DCII;
            }
            if (getOption(OptionList.DCD) != null) {
                cnt++;
                error += " " + OptionList.DCD;
            }
            if (cnt < 2) {
                cnt = 0;
                error = "";
                if (getOption(OptionList.ST) != null) {
                    cnt++;
                    error += " " + OptionList.ST;
                }
                if (getOption(OptionList.SF) != null) {
                    cnt++;
                    error += " " + OptionList.SF;
                }
                if (getOption(OptionList.SA) != null) {
                    cnt++;
                    error += " " + OptionList.SA;
                }
                if (getOption(OptionList.SMAT) != null) {
                    cnt++;
                    error += " " + OptionList.SMAT;
                }
                if (cnt < 2) {
                    cnt = 0;
                    error = "";
                    if (getOption(OptionList.PT0) != null) {
                        cnt++;
                        error += " " + OptionList.PT0;
                    }
                    if (getOption(OptionList.PT1) != null) {
                        cnt++;
                        error += " " + OptionList.PT1;
                    }
                    if (getOption(OptionList.PT2) != null) {
                        cnt++;
                        error += " " + OptionList.PT2;
                    }
                    if (cnt < 2) {
                        cnt = 0;
                        error = "";
                        // -dx added -d above, so "-dx -ostrip" also fails this check.
                        if (getOption(OptionList.OSTRIP) != null) {
                            cnt++;
                            error += " " + OptionList.OSTRIP;
                        }
                        if (getOption(OptionList.D) != null) {
                            cnt++;
                            error += " " + OptionList.D;
                        }
                        if (cnt < 2) {
                            cnt = 0;
                            error = "";
                            if (getOption(OptionList.FSV) != null) {
                                cnt++;
                                error += " " + OptionList.FSV;
                            }
                            if (getOption(OptionList.CFL) != null) {
                                cnt++;
                                error += " " + OptionList.CFL;
                            }
                        }
                    }
                }
            }
            // When no group conflicts, the last group's partial text is dropped so hasErrors stays
            // false.
            if (cnt >= 2) {
                errorNum = 116;
            } else {
                error = null;
            }
        }
        // This default runs before the check below, so "-xwh -cp" becomes "-xwhj -cp" and is
        // reported as a conflict.
        if (getOption(OptionList.XWH) != null
            && getOption(OptionList.XWHJ) == null
            && getOption(OptionList.XWHC) == null) {
        	/*
        	 * For default, -xwh option implies vcobol java
        	 */
            addOption(OptionList.XWHJ);
        }
        // -cp, -xwhc and -xwhj are mutually exclusive; any two of them give errorNum 116 with the
        // options listed.
        if (error == null) {
        	error = "";
        	int cnt = 0;
            if (getOption(OptionList.CP) != null) {
            	cnt++;
            	error += " " + OptionList.CP;
            }
            if (getOption(OptionList.XWHC) != null) {
            	cnt++;
            	error += " " + OptionList.XWHC;
            }
            if (getOption(OptionList.XWHJ) != null) {
            	cnt++;
            	error += " " + OptionList.XWHJ;
            }
            if (cnt >= 2) {
                errorNum = 116;
            } else {
            	error = null;
            }
        }
        // -cod1 needs -cp or one of the vCobol modes; without them the fixed message and errorNum
        // 159 are set.
        if (error == null
        		&& getOption(OptionList.COD1) != null
        		&& getOption(OptionList.XWHC) == null
                && getOption(OptionList.XWHJ) == null
                && getOption(OptionList.CP) == null) {
        	error = "-cod1 without -cp";
        	errorNum = 159;
        }
        // -d64 likewise needs -cp, -xms or a vCobol mode.
        if (error == null
        		&& getOption(OptionList.D64) != null
        		&& getOption(OptionList.CP) == null
        		&& getOption(OptionList.XMS) == null
        		&& getOption(OptionList.XWHJ) == null
                && getOption(OptionList.XWHC) == null) {
        	error = "-d64 without -cp or -xms";
        	errorNum = 159;
        }
    }

    /**
     * Implicit options are put in directly, so they skip the accepted-set check in addOption; each
     * key is lowercased and always gets an empty value, even a key ending in '='.
     */
    private void addImplicitOptions() {
        for (Iterator it= implicitOptions.iterator() ; it.hasNext() ;) {
            String opt =  (String)it.next();
            optArgs.put(opt.toLowerCase(), "");
        }
    }
    
    /**
     * Rebuilds the accepted set from every known key minus the given options, replacing the
     * built-in removal list entirely; passing an empty set makes -xwh, -aa and the rest
     * acceptable. Options already stored in existing instances are kept.
     */
    public static void setDisallowedOptions(java.util.Set options) {
        allowedInThisCompilerOpts = new HashSet();
        allowedInThisCompilerOpts.addAll(allOpts.keySet());
        allowedInThisCompilerOpts.removeAll(options);
    }

    /**
     * The copy means later changes to the caller's set do not reach instances built afterwards.
     */
    public static void setImplicitOptions(java.util.Set options) {
        java.util.Set copy = new HashSet();
        copy.addAll(options);
        implicitOptions = Collections.unmodifiableSet(copy);
    }
    
    public boolean hasErrors() {
        return error != null;
    }

    public String getErrors() {
        return error;
    }

    public int getErrorNum() {
        return errorNum;
    }

    /**
     * The argument must be non-empty, because charAt(0) is read first. eq is the index just past
     * the first '=', so eq > 1 means an '=' somewhere after the first character and
     * arg.substring(0, eq) is the key including '='. For example "-DV=32" is stored under "-dv="
     * with value "32", keeping the value's case. A leading '#' becomes '-' and removes that key
     * (e.g. "#dv=0" removes "-dv="), without checking the accepted set, and always returns true.
     * Otherwise an unaccepted key, or a flag given a value such as "-g=1", returns false.
     */
    public boolean addOption(String arg) {
        boolean result = true;
        int eq = arg.indexOf('=') + 1;
        if (arg.charAt(0) == '#') {
            arg = '-' + arg.substring(1, arg.length());
            if (eq > 1) {
                optArgs.remove(arg.substring(0, eq).toLowerCase());
            } else {
                optArgs.remove(arg.toLowerCase());
            }
        } else if (eq > 1
                && allowedInThisCompilerOpts.contains(arg.substring(0, eq)
                    .toLowerCase())) {
            optArgs.put(arg.substring(0, eq).toLowerCase(), arg.substring(eq));
        } else if (allowedInThisCompilerOpts.contains(arg.toLowerCase())) {
            optArgs.put(arg.toLowerCase(), "");
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Non-fixed: unknown options are reported and plain arguments replace notOptArgs.
     */
    public void addOptions(String argv[]) {
        addOptions(argv, false);
    }

    /**
     * An argument beginning with "-D", the configuration prefix and "compiler." sets a property:
     * the name is the text after "-D" and up to the '=', and the value is the text after it.
     * Without an '=' the argument is ignored. An unknown argument starting with '-' sets errorNum
     * 146 and error to that argument, so when several are unknown only the last is kept. Any other
     * unknown argument is collected as a plain argument.
     */
    public void addOptions(String argv[], boolean fixed) {
        Vector nonOptions = new Vector();
        int eq = 0;
        String start = "-D" + Config.getPrefix() + "compiler.";

        for (int i = 0; i < argv.length; i++) {
            if (argv[i].startsWith(start)) {
                if ((eq = argv[i].indexOf('=')) > 0) {
                    Config.setProperty(argv[i].substring(2, eq), argv[i]
                            .substring(eq + 1));
                }
            } else if (!addOption(argv[i])) {
                if (!fixed) {
                    if (argv[i].startsWith("-")) {
                                errorNum = 146;
                                error = argv[i];
                    } else {
                                nonOptions.addElement(argv[i]);
                    }
                }
            }
        }
        if (!fixed) {
            // Collection.toArray(a) reuses notOptArgs when it is large enough and nulls the slot
            // after the last entry, so with no plain arguments the result is the initial
            // one-element array holding null.
            notOptArgs = (String[]) nonOptions.toArray(notOptArgs);
        }
    }
    
    /**
     * The key is lowercased, so value options must be asked for with their '=', e.g.
     * getOption("-stl=").
     */
    public String getOption(String key) {
        return (String) optArgs.get(key.toLowerCase());
    }

    /**
     * parseInt throws on a missing key (null) and on non-numeric text, so both return deflt, e.g.
     * "-stl=abc" with deflt 8 gives 8.
     */
    public int getOption(String key, int deflt) {
        String res = (String) optArgs.get(key.toLowerCase());
        int result;

        try {
            result = Integer.parseInt(res);
        } catch (Exception e) {
            result = deflt;
        }
        return result;
    }

    /**
     * Returns the stored array itself, so changes made by the caller are seen by this list.
     */
    public String[] getArgs() {
        return notOptArgs;
    }

    /**
     * Rebuilds a command-line string by joining each key to its value, e.g. "-dv=" and "32" give
     * "-dv=32", while flag "-g" gives "-g". Keys outside the accepted set, such as implicit
     * options, are skipped. The order follows the Hashtable, not the order of input.
     */
    public String getAll() {
        StringBuffer result = new StringBuffer();
        Enumeration keys = optArgs.keys();
        boolean first = true;
        
        while (keys.hasMoreElements()) {
            Object opt = keys.nextElement();
            if (allowedInThisCompilerOpts.contains(opt)) {
                if (first) {
                    first = false;
                } else {
                    result.append(" ");
                }
                result.append(opt).append(getOption((String)opt));
            }
        }
        return result.toString();
    }
    
    /**
     * Unlike getAll, this includes implicit options that are not in the accepted set.
     */
    public Enumeration getAllKeys() {
        return optArgs.keys();
    }

    /**
     * With x false, keys starting with "-x" are hidden; other options registered under the
     * experimental heading, such as -cghv, are always shown. The TreeSet sorts the finished lines,
     * which sorts them by option name.
     */
    public void help(boolean x) {
    	java.util.Set ordered = new TreeSet();
        for (Iterator it = allowedInThisCompilerOpts.iterator() ; it.hasNext() ; ) {
            String key = (String)it.next();
            if (!x && key.startsWith("-x")) {
                continue;
            }
            Object value = allOpts.get(key);
            // option name padded to 8 columns, followed by its description
            ordered.add((key + "       ").substring(0, 8)
                 + value);
        }
        for (Iterator it = ordered.iterator() ; it.hasNext() ; ) {
        	System.out.println(it.next());
        }
    }

    /**
     * Counts accepted options only, so it changes after setDisallowedOptions.
     */
    public static int getAllOptionCount() {
        return allowedInThisCompilerOpts.size();
    }

    /**
     * The sorted branch enumerates a copy. The unsorted branch walks the current set, and a later
     * setDisallowedOptions replaces that set rather than changing it, so the walk continues over
     * the old one.
     */
    public static Enumeration getAllOptionKeys(boolean sort) {
        Enumeration result;
        if (sort) {
            Vector tmp = new Vector();
            tmp.addAll(allowedInThisCompilerOpts);
            Collections.sort(tmp);
            result = tmp.elements();
        } else {
            result = new IteratorEnumeration(allowedInThisCompilerOpts
                .iterator());
        }
        return result;
    }
    
    /**
     * The key must be in allOpts; an unknown key makes get return null and toString throw
     * NullPointerException.
     */
    public static String getOptionDesc(String key) {
        return allOpts.get(key).toString();
    }
    
    /**
     * True only for a known key written with its '=', e.g. "-dv=" gives true and "-dv" gives
     * false.
     */
    public static boolean hasValue(String key) {
        return key.endsWith("=") && allOpts.get(key) != null;
    }

    public static boolean valueIsDirectory(String key) {
        return directoryOpts.get(key) != null;
    }

    public static boolean valueIsPath(String key) {
        return pathListOpts.get(key) != null;
    }
    
    /**
     * After the constructor, -xwh on its own has added -xwhj, so it also makes this true.
     */
    boolean isVCobol() {
		return getOption(XWHJ) != null 
				|| getOption(XWHC) != null;
	}

    /**
     * Adapts an Iterator to the Enumeration interface for the unsorted result of getAllOptionKeys.
     */
    private static class IteratorEnumeration implements Enumeration {
        private final Iterator it;

        public IteratorEnumeration(Iterator it) {
            this.it = it;
        }
        
        public boolean hasMoreElements() {
            return it.hasNext();
        }

        public Object nextElement() {
            return it.next();
        }
    };
}
