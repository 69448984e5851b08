/*
 * Runs a program class from the command line. Options are read up to the first argument not
 * starting with "-", which becomes the class name. The code then builds the String[] for that
 * class's main, loads the class and invokes main reflectively. Options set static flags and system
 * properties that the later steps read; -help, -v and -info print and exit at once. With -d the
 * class launched is GraphDebugger, and the program name and -D settings go ahead of the program's
 * own arguments.
 */
package com.veltera.invoke;

import com.veltera.debugger.VelteraDebugger;
import com.veltera.gui.client.swing.SwingErrorBox;
import com.veltera.rts.CallLoader;
import com.veltera.rts.Config;
import com.veltera.rts.VelteraClass;
import com.veltera.rts.RuntimeProperties;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Command line invocation utility.
 * 
 * This class provides support for running a Java class from the command line.
 * 
 * @hidden 
 */
public class Isrun {
	private static boolean runWithDebugger = false; // run with VelteraDebugger
	private static boolean runWithConfig = false; // run with specific ISConfig
	private static boolean runWithRemoteDebugger = false; // run with RemoteDebugger
	private static boolean runWithCharva = false; // run in terminal mode

	private static final String eol = System.getProperty("line.separator", "\n");
	private static final String usage =
	"usage:"+eol+
	"<command> [-c conf-file] [-d run with debugger] [-t run for terminal] progname [arg1 [arg2] ...]"+eol+
	"<command> -d -r run with remote debugger"+eol+
	"<command> -v print version number"+eol+
	"<command> -info progname"+eol+
	"<command> -help print usage";

	/**
	 * The main program for the Isrun class. The options are followed by
	 * the class name to run; the remaining arguments are passed
	 * to its main method.
	 */
	public static void main(String argv[]) {
		// Starts at the full count and drops by one per flag, two for -c with its file and one for
		// the program name, leaving the count for main; "-c f prog a b" gives 5-2-1 = 2.
		int arglen = argv.length;
		String prg = null;
		String configFile = null;

		if (argv.length == 0) {
			SwingErrorBox.message("Usage", usage, true);
			System.exit(1);
		}

		try {
			for (int i = 0; i < argv.length; i++) {
				// Options are recognised only before the program name; after it they pass through
				// as program arguments. A -c with nothing after it throws on argv[i + 1], which
				// the catch below reports as a command line error with exit 1.
				if (argv[i].equalsIgnoreCase("-c") && argv[i + 1] != null && prg == null) {
					runWithConfig = true;
					i++;
					configFile = argv[i];
					System.setProperty("veltera.conf", configFile);
					arglen -= 2;
				} else if (argv[i].equalsIgnoreCase("-d") && prg == null) {
					arglen--;
					runWithDebugger = true;
				} else if (argv[i].equalsIgnoreCase("-r") && prg == null) {
					arglen--;
					runWithRemoteDebugger = true;
				} else if (argv[i].equalsIgnoreCase("-t") && prg == null) {
					arglen--;
					System.setProperty("veltera.guifactory.class", "com.veltera.gui.client.charva.GuiFactoryImpl");
					System.setProperty("charva.color", "1");
					runWithCharva = true;
				} else if (argv[i].equalsIgnoreCase("-help") && prg == null) {
					SwingErrorBox.message("Help", usage, true);
					System.exit(0);
				} else if (argv[i].equalsIgnoreCase("-v") && prg == null) { 
					SwingErrorBox.message(com.veltera.rts.RuntimeProperties.getFullVersionNumber(), getFullVersion(), true);
					System.exit(0);
				} else if (argv[i].equalsIgnoreCase("-info") && prg == null) { 
					info(argv[i + 1]);
					System.exit(0);
				} else if (argv[i] != null) {
					// Only the first non-option argument becomes the program name; later ones stay
					// in argv and count toward arglen.
					if (prg == null && !argv[i].startsWith("-")) {
						if (argv[i].endsWith(".class")) {
							// Drops the 6-character ".class" suffix, so "my-prog.class" ends as
							// "my_prog", which is also written back into argv.
							argv[i] = argv[i].substring(0, argv[i].length()-6);
						}
						argv[i] = argv[i].replace('-', '_');	//no "-" in identifiers
						prg = argv[i];
						arglen--;
					}
				} else {
					SwingErrorBox.message("Command line error: "+argv[i], usage, false);
					System.exit(0);
				}
			}
		} catch (Exception e) {
			SwingErrorBox.message("Command line error: "+e.getMessage(), e);
			System.exit(1);
		}

		// -d together with -r drops any program name: GraphDebugger receives the single argument
		// "-r".
		if (runWithRemoteDebugger && runWithDebugger) {
			prg = "-r";
			arglen = 0;
		} else {
			if (prg == null) {
				SwingErrorBox.message("Command line error", usage, false);
				System.exit(1);
			}
		}

		// The debugger needs extra slots: one for the program name, one for -Dveltera.conf and two
		// for the charva -D settings; "-d -c f prog a" takes arglen from 1 to 3.
		if (runWithDebugger) {
			arglen += 1;
		}
		if (runWithConfig && runWithDebugger) {
			arglen += 1;
		}
		if (runWithCharva && runWithDebugger) {
			arglen += 2;
		}
		
		String codePrefix = com.veltera.rts.Config.getProperty("veltera.code_prefix", null);
		String[] args = new String[0];
		if(runWithDebugger) {
	        args = new String[1];
	        args[0] = prg;
	        prg = "com.veltera.debugger.GraphDebugger";
		}
		// With one argument left it is taken from the end of argv, so "prog a" passes ["a"].
		if (arglen == 1 && !runWithDebugger) {
			args = new String[1];
			args[0] = argv[argv.length - 1];
		}		

		if (arglen > 1) {
			args = new String[arglen];
			int j = 0;
			
			int i = 0;
			// While nothing is copied, -c with its file and -d/-t are skipped; without the
			// debugger the next argument is taken as the program name and stepped over. With the
			// debugger the -D settings come first, so "-d -c f prog a" yields ["-Dveltera.conf=f",
			// "prog", "a"].
			for (i = 0; i < argv.length; i++) {
				if (argv[i].equalsIgnoreCase("-c") && j == 0)
					i++;
				else {
					if ((argv[i].equalsIgnoreCase("-d") || argv[i].equalsIgnoreCase("-t")) && j == 0)
						;
					else {
						if (j == 0 && !runWithDebugger)
							i++;
						if (j == 0 && runWithDebugger) {
							if (configFile != null)
								args[j++] = "-Dveltera.conf=" + configFile;
							if (runWithCharva) {
								args[j++] = "-Dveltera.guifactory.class=com.veltera.gui.client.charva.GuiFactoryImpl";
								args[j++] = "-Dcharva.color=1";
							}
						}
						args[j++] = argv[i];
					}
				}
			}
		}
		try {
			Class cl = loadClass(codePrefix, prg);
			// String[].class is looked up once by its binary name and cached in stringArrayClass.
			Method mt = cl.getMethod("main", stringArrayClass == null ? (stringArrayClass = classForName("[Ljava.lang.String;")) : stringArrayClass);
			// Wrapping args in an Object[] makes invoke pass it as the single String[] parameter
			// instead of spreading its elements.
			mt.invoke(null, new Object[] {args});

		} catch (NoSuchMethodException e) {
			System.err.println(e);
			System.exit(2);	// Abnormal termination
		} catch (ClassNotFoundException e) {
			System.err.println(e);
			System.exit(2);	// Abnormal termination
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			System.exit(2);	// Abnormal termination
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			System.exit(2);	// Abnormal termination
		}
	}
	
	/**
	 * The last 8 characters of the license property are the expiry field, shown as "None" when
	 * they equal "99991231"; the rest is split on "##" into company and license ID, with "Missing"
	 * when no "##" occurs.
	 */
	private static String getFullVersion() {
		String infolic = Config.getProperty("veltera.licinfo", "Missing license!");
		String exdate = infolic.substring(infolic.length()-8).equals("99991231") ? "None" : infolic.substring(infolic.length()-8);
		String [] licid = infolic.substring(0,infolic.length()-8).split("(##)");
		String result = null;
		result = com.veltera.rts.RuntimeProperties.getFullVersionNumber() + eol +
			com.veltera.rts.RuntimeProperties.getProductCopyright() + eol +
			"Company : " + licid[0] + eol +
			"License ID: ";
		if (licid.length > 1) result = result + licid[1] + eol;
		else {result = result + "Missing" + eol;}

		result = result +
			"Expiration Date: " + exdate + eol +
			" " + eol +
			"Java version: " + System.getProperty("java.version") + " " + System.getProperty("java.vendor") + eol +
			"Java home: " + System.getProperty("java.home");
		return result;
	}

	/**
	 * Loads the class and creates it with its no-argument constructor; a VelteraClass prints its
	 * build numbers, with a debug marker for a VelteraDebugger. Load or create failures print
	 * "Unknown file type".
	 */
	public static void info(String prg) {
		String codePrefix = Config.getProperty("veltera.code_prefix", null);
	
		if (prg != null) {
			try {
				if (prg.endsWith(".class")) {
					prg = prg.substring(0, prg.length()-6);
				}
				Class clazz = loadClass(codePrefix, prg);
				Object obj = clazz.newInstance();
				if (obj instanceof VelteraClass) {
					VelteraClass ic = (VelteraClass) obj;
					System.out.println(prg + ": compiled with velteRa build #"+ ic.velteraVersion() + ", minimum required #" + ic.velteraRequired() + 
							(obj instanceof VelteraDebugger ? ", debug " : ""));
					try {
						Field cf;
						// Flags print from index 1 on; a missing field or wrong type ends in the
						// empty catch and prints nothing.
						if ((cf = obj.getClass().getField("$comp_flags$")) != null) {
							String[] v;
							if ((v = (String[]) cf.get(obj)) != null) {
								System.out.print("Compile flags:");
								for (int j = 1; j < v.length; j++) {
									System.out.print(" ");
									System.out.print(v[j]);
								}
								System.out.println("");
							}
						}
					} catch (Exception ecf) {
						//ignore
					}
				} else {
					System.out.println(prg + ": Unknown file type");
				}

			} catch (ClassNotFoundException e) {
				System.out.println(prg + ": Unknown file type");
			} catch (InstantiationException e) {
				System.out.println(prg + ": Unknown file type");
			} catch (IllegalAccessException e) {
				System.out.println(prg + ": Unknown file type");
			} catch (NoSuchMethodError e) {
				System.out.println(prg + ": java OBJECTs");
			}
			System.exit(0);
		} else {
			System.out.println("usage: isrun -info CLASS_NAME[.class]");
			System.exit(2);	// Abnormal termination
		}
	}
	/**
	 * A name without a dot, with a non-empty code prefix, is loaded through the CallLoader for
	 * that prefix; otherwise Class.forName is used.
	 */
	private static Class loadClass(String codePrefix, String progName) throws ClassNotFoundException {
		if(progName.indexOf('.') < 0 && codePrefix != null && codePrefix.length() > 0) {
			return CallLoader.getInstance(codePrefix).loadClass(progName);
		} else {
			return Class.forName(progName);
		}
	}

	static Class stringArrayClass;


	static Class classForName(String className) {
		try {
			return Class.forName(className);	
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
		}
	}
}
