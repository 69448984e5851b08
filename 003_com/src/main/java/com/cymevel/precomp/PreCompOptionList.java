package com.cymevel.precomp;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Maintains a list of preprocessor options specified in the
 *	command line.
 */

public class PreCompOptionList implements Cloneable {

	public final String rcsid ="$Id: PreCompOptionList.java,v 1.6 2009/04/01 14:16:51 devuser Exp $";


    /** Specify the data alignment modulus. */
    public static final String ALIGN = "-align=";

	/** Treats characters as bytes in STRING, UNSTRING, INSPECT statements. */
	public static final String B = "-b";

	/** Compatibility mainframe indicator picture. */
	public static final String CMIP = "-cmip";

	/** Compatibility mainframe count host variable picture. */
	public static final String CMCP = "-cmcp";

	/** IBM COBOL compatibility flag. */
	public static final String CV = "-cv";

	/** Full pointers support for programs. */
	public static final String CP = "-cp";

	public static final String D = "-d";

	/** Make pointers 64 bit long. */
	public static final String D64 = "-d64";

	/** Use IBM numeric format, Acu style. */
	public static final String DCI = "-dci";

	/** Use Microfocus numeric format with -C IBMCOMP. */
	public static final String DCMI = "-dcmi";

	/** Initialize the working areas. */
	public static final String DI = "-di";

	/** Initialize each otherwise undefined byte to the character given. */
	public static final String DV = "-dv=";

	/** Relax size-checking rules. */
	public static final String DZ = "-dz";

	/** Error output on file .err */
	public static final String EF = "-ef";

	/** Put all the WORKING-STORAGE in a single block. */
	public static final String M1 = "-m1";

	/** Specify a directory where to put output files. */
	public static final String OD = "-od=";

	/** Pseudo non recursive perform, OSVS style. */
	public static final String PT2 = "-pt2";

	/** Suppress one or more reserved words. */
	public static final String RW = "-rw=";

	/** Allows you to specify a COPY path. */
	public static final String SP = "-sp=";

	public static final String SA = "-sa";

	public static final String SF = "-sf";

	public static final String SMAT = "-smat";

	/** Display available options. */
	public static final String HELP = "-help";

	/** Show version. */
	public static final String V = "-v";

	/** Hashtable with description of all options, used for help. */
	private static Hashtable allOpts = new Hashtable();

	/** Hashtable of all directory options. */
	private static Hashtable directoryOpts = new Hashtable();

	/** Hashtable of all path options */
	private static Hashtable pathListOpts = new Hashtable();

	private Hashtable optArgs = new Hashtable();

	/**
	 * Starts as a one-element array holding "". It is replaced by a new array, sized to the
	 * plain arguments, whenever they are recorded.
	 */
	private String [] notOptArgs = {""};

	private int errorNum=0;

	private String error;

	private static boolean debug = false;

	static {
		allOpts.put(D64, "make pointers 64 bit long");
		allOpts.put(EF, "Error output on file .err");	
		allOpts.put(CMIP, "Compatibility mainframe indicator picture");
		allOpts.put(CMCP, "Compatibility mainframe count host variable picture");
		allOpts.put(CV, "IBM COBOL compatibility flag");
		allOpts.put(CP, "Full pointers support for programs");

		allOpts.put(DV, "Initializes each otherwise undefined byte to the character given");
		allOpts.put(DZ, "Relax size-checking rules");
		allOpts.put(M1, "Put all the WORKING-STORAGE in a single block");
		allOpts.put(B, "Treats characters as bytes in STRING, UNSTRING, INSPECT statements");
		allOpts.put(DCI, "Use IBM numeric format, Acu style");
		allOpts.put(PT2, "Pseudo non-recursive PERFORM, OSVS style");
		allOpts.put(ALIGN, "Allows you to specify the data alignment modulus");
		allOpts.put(DI, "Initialize the working areas");
		allOpts.put(DCMI, "Use Microfocus numeric format with -C IBMCOMP");

		allOpts.put(HELP, "Display this help and exits");
		allOpts.put(OD, "Output directory");
		allOpts.put(RW, "Suppress one or more reserved words");
		allOpts.put(SP, "Allows you to specify a COPY path");
		allOpts.put(V, "Version");
		
		directoryOpts.put(OD, OD);
		pathListOpts.put(SP, SP);
		
	}

	/**
	 * Copies this list, with its own option table and argument array.
	 */
	public Object clone(){
		PreCompOptionList Return;
		try {
		    Return=(PreCompOptionList)super.clone();
		    // The option table and argument array are copied so a change to the clone does not
		    // affect the original. The strings inside are still shared.
		    Return.optArgs = (Hashtable) optArgs.clone();
		    Return.notOptArgs = this.notOptArgs.clone();
		} catch (CloneNotSupportedException ex){
		    Return=null;
		}    
		return Return;
	}

	/**
	 * Create an empty option list.
	 */
	public PreCompOptionList(){

		// An argument of two spaces matches no option and does not start with '-', so the only
		// argument list left holds just "  ".
		String [] argv = {"  "};
		addOptions(argv);

	}

	/**
	 * Create an option list with the given options.
	 */
	public PreCompOptionList(String [] argv){
		addOptions(argv);
	}
	/**
	 * Use this method when all calls to PreCompOptionList already happened.
	 */
	boolean hasErrors() {
		return error!=null;
	}
	/**
	 * Use this method when all calls to PreCompOptionList already happened.
	 */
	String getErrors() {
		return error;
	}
	/**
	 * Use this method when all calls to PreCompOptionList already happened.
	 */
	int getErrorNum() {
		return errorNum;
	}


	/**
	 * Add one option to this list. An option starting with '#' is removed instead.
	 * @param arg The option to be added.
	 * @return false if the option is unknown.
	 */
	public boolean addOption(String arg){
		boolean Return=true;
		// eq is the index just past the first '='. For "-od=out" it is 4, so the key is "-od=" and
		// the value is "out". It is 0 when there is no '='.
		int eq = arg.indexOf('=') + 1;
		// An empty string throws here, since charAt(0) has no character to read.
		if (arg.charAt(0) == '#'){

			// "#od=x" becomes "-od=x", so a '#' argument removes the same key that the matching
			// '-' option stored.
			arg = ('-' + arg.substring(1, arg.length()));
			if (eq > 1)
				optArgs.remove(arg.substring(0,eq).toLowerCase());
			else
				optArgs.remove(arg.toLowerCase());			

		}
		else{
			// Keys with a value keep their trailing '=', as in allOpts. Keys are lower-cased, so
			// "-OD=x" and "-od=x" are the same option.
			if (eq > 1 && allOpts.containsKey(arg.substring(0,eq).toLowerCase())){
			    
				optArgs.put(arg.substring(0, eq).toLowerCase(), arg.substring(eq));
			}
			else if (allOpts.containsKey(arg.toLowerCase())){
			    
				// Options without a value are stored with an empty string, which marks them as
				// present.
				optArgs.put(arg.toLowerCase(), "");
			}
			else{
				Return = false;
			}
		}

		return Return;
	}

	/**
	 * Add one array of options to this list.
	 * @param argv The options to be added.
	 */
	public void addOptions(String [] argv){
		addOptions(argv, false);
	}

	/**
	 * Add one array of options to this list.
	 * @param argv The options to be added.
	 * @param fixed If true ignore unknown arguments, otherwise record unknown
	 * options as errors and put the other arguments in the not option list.
	 */
	public void addOptions(String [] argv, boolean fixed){

		Vector noa = new Vector();
		int eq=0;

		for (int i=0; i<argv.length; i++){
			if (!addOption(argv[i]) && !fixed)
				if (argv[i].startsWith("-")){
					// An exact "-D" turns on debug for every instance, since the flag is static.
					// It is not an error.
					if (argv[i].equals("-D")){

						debug = true;
					}
					else {
						// Only the last unknown option is kept, because each one overwrites
						// errorNum and error.
						errorNum = PreCompErrorsNumbers.E_UNSUPPORTED_OPTION;
						error = argv[i];
					}
				}
				else
					noa.addElement(argv[i]);
		}
		// When fixed is true, the plain arguments already recorded are kept. Otherwise they are
		// replaced by this call's plain arguments.
		if (!fixed)
			notOptArgs = (String [])noa.toArray(new String[noa.size()]);

	}

	/**
	 * Get a value of one option or null if this option doesn't exists.
	 */
	public String getOption(String key){
		// Keys of options that take a value must include the trailing '=', for example "-od=".
		return (String) optArgs.get(key.toLowerCase());
	}

	public int getOption(String key, int deflt){
		String res;
		int Return;
		
		if ((res = (String) optArgs.get(key.toLowerCase())) != null){

		    try {
				
				// A value that is missing or not a number, such as "-align=x", falls back to
				// deflt.
				Return = Integer.parseInt(res);
			} catch (Exception ex) {
				
				Return = deflt;
			}
			
		}
		else
			Return = deflt;
		return Return;
	}

	/**
	 * Get the list of the not option arguments.
	 */
	public String [] getArgs(){
		return notOptArgs;
	}

	/**
	 * Get the all the options passed at construction time plus options eventually added.
	 */
	public String getAll(){
		StringBuffer Return = new StringBuffer();

		// Hashtable order is not defined, so the options come out in no fixed order.
		Enumeration en = optArgs.keys();
		if (en.hasMoreElements()){
			Object opt = en.nextElement ();
			// Each item is the key followed by its value, so "-od=" with "out" gives "-od=out".
			Return.append(opt + getOption((String)opt));
			while (en.hasMoreElements()){
				Return.append(" ");
				opt = en.nextElement ();
				Return.append(opt + getOption((String)opt));
			}
		}

		return Return.toString();
	}

	/**
	 * Print useful available options.
	 */
	public void help(){

		Enumeration en = null;
		Vector ordered = new Vector();
		String key;

		Object value;

		en = allOpts.keys();
		while (en.hasMoreElements()){
			value = allOpts.get(key = (String)en.nextElement());
			// The key is padded, then cut to 8 characters so descriptions line up. Longer keys
			// would be cut short.
			ordered.addElement((key.toString() + "       ").substring(0,8) + value);
		}

		// Sorting the padded strings sorts by option name.
		Collections.sort(ordered);

		en = ordered.elements();

		while (en.hasMoreElements())
			System.out.println(en.nextElement());				


	}

	/**
	 * Get the count of all the possible compiler options.
	 */

	public static int getAllOptionCount(){
		return allOpts.size();
	}

	/**
	 * Get all possible options. <b>Note</b> the options terminated with '=' accept a value
	 * after the '='.
	 */
	public static Enumeration getAllOptionKeys(boolean sort){
		Enumeration Return = allOpts.keys();
		if (sort){
			Vector tmp = new Vector();
			while (Return.hasMoreElements())
				tmp.addElement(Return.nextElement());

			Collections.sort(tmp);
			Return = tmp.elements();
		}
		return Return;

	}

	public static String getOptionDesc(String key){
		// An unknown key throws a NullPointerException.
		return allOpts.get(key).toString();
	}

	public static boolean hasValue(String key){
		// True only for known options ending in '='.
		return key.endsWith("=") && allOpts.get(key) != null;
	}

	public static boolean valueIsDirectory(String key){
		return directoryOpts.get(key) != null;
	}
	
	public static boolean valueIsPath(String key){
		return pathListOpts.get(key)!=null;
	}
	
	public static boolean isDebug(){
		return debug;
	}

}
