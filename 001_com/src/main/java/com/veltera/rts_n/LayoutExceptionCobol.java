/*
 * Turns a Java throwable into a report in terms of COBOL programs. The constructor walks the stack
 * frames from innermost outward, loads each frame's class and reads that class file's source map.
 * It keeps COBOL frames as MyStackTraceElement entries, and plain Java frames only until the first
 * COBOL frame is met. getName, toString and printStackTrace format those arrays, falling back to
 * the wrapped throwable when no mapping was built. When configured, dump gathers program, version,
 * argument and variable details into dumpInfo, which printStackTrace appends after the traces.
 */
package com.veltera.rts_n;

import com.veltera.rts.CallLoader;
import com.veltera.rts.Config;
import com.veltera.rts.VelteraClass;
import com.veltera.rts.SMAPReader;
import com.veltera.rts.Version;
import com.veltera.types_n.CobolVar;

import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class LayoutExceptionCobol {
	public final static String rcsid = "$Id: LayoutExceptionCobol.java,v 1.6 2009/03/25 13:06:04 devel Exp $";
	public final static String eol = System.getProperty("line.separator",
			"\n");

	/**
	 * The wrapped throwable; toString and printStackTrace delegate to it whenever stackTrace is
	 * null.
	 */
	Throwable exc;
	/**
	 * COBOL frames, innermost first, so element 0 is the program where the throwable arose; null
	 * when mapping was turned off or failed before being assigned.
	 */
	private MyStackTraceElement[] stackTrace;
	/**
	 * Java frames lying above the innermost COBOL frame, innermost first.
	 */
	private StackTraceElement[] javaTopTrace;
	private String msg;
	/**
	 * Per-instance cache from frame class name to its loaded class and source map, so a class
	 * appearing in many frames is loaded and read once.
	 */
	private Hashtable classes = new Hashtable();
	/**
	 * Dump text built by dump, or null when no dump was requested.
	 */
	private StringBuffer dumpInfo;

	/**
	 * Tells whether the given message parses as a number
	 */
	static boolean isNumber(String msg) {
		// A null message makes parseDouble throw as well, so null yields false.
		try {
			Double.parseDouble(msg);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Wraps a generic java exception, mapping its stack trace onto the
	 * COBOL programs
	 */
	public LayoutExceptionCobol(Throwable e) {
		this.exc = e;
		msg = e.getLocalizedMessage();

		// Empty or purely numeric messages say little, so the class name is put in front, e.g. a
		// message of "42" becomes "<class name> caught! (42)".
		if (msg == null || msg.length() == 0 || isNumber(msg)) {
			msg = e.getClass().getName() + " caught! (" + msg + ")";
		}
		// Setting .exception.java skips all mapping, leaving stackTrace null so the plain Java
		// trace is reported.
		if (!Config.getProperty(".exception.java", false)) {
			try {
				StackTraceElement[] st = e.getStackTrace();
				Vector cobSt = new Vector();
				Vector javaSt = new Vector();
				boolean foundCobol = false;
				// Each class is tried through the runtime loader first, and through Class.forName
				// when that loader is absent or cannot find it.
				CallLoader ld = Factory.getLoader();
				int i;
				for (i = 0; i < st.length; i++) {
					ClassAndSmap cas;
					String s = st[i].getClassName();
					if ((cas = (ClassAndSmap) classes.get(s)) == null) {
						cas = new ClassAndSmap();
						try {
							if (ld != null) {
								try {
									cas.clazz = ld.loadClass(s);
								} catch (ClassNotFoundException cnfe) {
									cas.clazz = Class.forName(s);
								}
							} else {
								cas.clazz = Class.forName(s);
							}
						} catch (NoClassDefFoundError ncdfe) {
							cas.clazz = unloadedClass == null ? (unloadedClass = classOf("com.veltera.rts_n.Unloaded"))
									: unloadedClass;
						}
						// The resource is the simple class name plus .class, e.g. a.b.Prog becomes
						// Prog.class, resolved next to the class so the source map inside it can
						// be read.
						String res = cas.clazz.getName();
						int j = res.lastIndexOf('.');
						if (j >= 0) {
							res = res.substring(j + 1, res.length());
						}
						res += ".class";
						cas.smap = new SMAPReader(cas.clazz
								.getResourceAsStream(res));
						classes.put(s, cas);
					}
					// A frame whose class has a readable source map counts as COBOL and sets
					// foundCobol even when no element is added for it, which stops later Java
					// frames from being collected.
					if (cas.smap.isOk()) {
						SMAPReader.CobolInfo ci = cas.smap
								.getLineInfo(st[i].getLineNumber());
						foundCobol = true;
						// Frames of call classes are filtered by method name as the comment below
						// states, while every frame of a module class is kept.
						if ((velteraCallClass == null ? (velteraCallClass = classOf("com.veltera.rts.VelteraCall"))
								: velteraCallClass).isAssignableFrom(cas.clazz)) {
							String mthd = st[i].getMethodName();
							char mthd1chr = mthd.charAt(0);
							// only methods starting with '_' or an upper case letter are reported
							if (mthd1chr == '_'
									|| Character.isUpperCase(mthd1chr)) {
								cobSt.addElement(new MyStackTraceElement(st[i]
										.getClassName(), st[i].getMethodName(),
										ci.fileName, ci.line, cas.clazz));
							}
						} else if ((velteraModuleClass == null ? (velteraModuleClass = classOf("com.veltera.rts.VelteraModule"))
								: velteraModuleClass).isAssignableFrom(cas.clazz)) {
							cobSt.addElement(new MyStackTraceElement(st[i]
									.getClassName(), st[i].getMethodName(),
									ci.fileName, ci.line, cas.clazz));
						}
					} else if ((unloadedClass == null ? (unloadedClass = classOf("com.veltera.rts_n.Unloaded"))
							: unloadedClass) == cas.clazz) {
						foundCobol = true;
						String mthd = st[i].getMethodName();
						cobSt.addElement(new MyStackTraceElement(st[i]
								.getClassName(), mthd, null, 0, cas.clazz, s));
					} else if ((velteraCallClass == null ? (velteraCallClass = classOf("com.veltera.rts.VelteraCall"))
							: velteraCallClass).isAssignableFrom(cas.clazz)) {
						foundCobol = true;
						String mthd = st[i].getMethodName();
						char mthd1chr = mthd.charAt(0);
						// only methods starting with '_' or an upper case letter are reported
						if (mthd1chr == '_'
								|| Character.isUpperCase(mthd1chr)) {
							cobSt.addElement(new MyStackTraceElement(st[i]
									.getClassName(), mthd, null, 0, cas.clazz));
						}
					} else if (!foundCobol) {
						javaSt.addElement(st[i]);
					}
				}
				// The vectors are copied into typed arrays in the same innermost-first order.
				stackTrace = new MyStackTraceElement[cobSt.size()];
				for (i = 0; i < stackTrace.length; i++) {
					stackTrace[i] = (MyStackTraceElement) cobSt.elementAt(i);
				}
				javaTopTrace = new StackTraceElement[javaSt.size()];
				for (i = 0; i < javaTopTrace.length; i++) {
					javaTopTrace[i] = (StackTraceElement) javaSt.elementAt(i);
				}
				// Dumping runs only after stackTrace is filled, because dump reads its first
				// element.
				if (Config.getProperty(".exception.dump", false)) {
					dump();
				}
			} catch (Throwable t) {
				System.out.println(t);
			}
		}
	}

	/**
	 * Returns the name of the ADS dump (it'll be the program name that throw the
	 * exception)
	 */
	public String getName() {
		// The name is the innermost COBOL frame's class name, or for a class that failed to load
		// the name recorded from the frame.
		if (stackTrace != null && stackTrace.length > 0) {
			return stackTrace[0].name;
		}
		return "ads-dump";
	}

	/**
	 * Returns the description of the wrapped exception.
	 * 
	 * @return the exception description.
	 */
	public String getLocalizedMessage() {
		return msg;
	}

	/**
	 * Returns a short description of this exception.
	 * 
	 * Without a COBOL stack trace the wrapped exception's description is
	 * returned; otherwise the message followed by the program in which the
	 * exception occurred.
	 * 
	 * @return a string representation of this exception.
	 * @param PrintWriter Ignored
	 */
	public String toString(PrintWriter pw) {
		if (stackTrace == null)
			return exc.toString();
		StringBuffer Return = new StringBuffer();
		Return.append(msg);
		if (stackTrace.length > 0) {
			Return.append("  in program ");
			Return.append(stackTrace[0].toString());
		}
		return Return.toString();
	}

	/**
	 * Prints to the specified print writer, the execution stack at the 
	 * time the exception occurred.
	 * 
	 * @param PrintWriter Where to write the location in the source code where 
	 * the exception  occurred.
	 */
	public void printStackTrace(PrintWriter pw) {
		// A null stackTrace means mapping was skipped or failed, so the original Java trace is
		// printed instead.
		if (stackTrace == null)
			exc.printStackTrace(pw);
		else {
			StringBuffer Return = new StringBuffer();
			Return.append(msg);
			Return.append(eol);
			// The innermost program is labelled "in program" and each caller after it "program",
			// indented beneath it.
			if (stackTrace.length > 0) {
				Return.append("  in program ");
				Return.append(stackTrace[0].toString());
				Return.append(eol);
				for (int i = 1; i < stackTrace.length; i++) {
					Return.append("     program ");
					Return.append(stackTrace[i].toString());
					Return.append(eol);
				}
			}
			// The Java frames that sit above the innermost COBOL frame follow under a (Top of
			// stack) heading.
			if (javaTopTrace != null && javaTopTrace.length > 0) {
				Return.append("(Top of stack)");
				Return.append(eol);
				for (int i = 0; i < javaTopTrace.length; i++) {
					Return.append("   (");
					Return.append(javaTopTrace[i].toString());
					Return.append(")");
					Return.append(eol);
				}
			}
			// dumpInfo is non-null only when the constructor ran dump.
			if (dumpInfo != null) {
				Return.append(dumpInfo);
			}
			pw.print(Return.toString());
		}
	}

	/**
	 * Builds dumpInfo for the innermost COBOL program: creation time, program class and, if the
	 * loaded instance is a VelteraClass, its compiled and required versions, then arguments,
	 * runtime and Java versions, loaded program names and the program's variables.
	 */
	private void dump() {
		Hashtable calls = Factory.getCalls();
		String eol = System.getProperty("line.separator", "\n");
		dumpInfo = new StringBuffer();

		dumpInfo.append("=== Dump created: ");
		dumpInfo.append(new Date());
		dumpInfo.append(eol);

		if (stackTrace != null && stackTrace.length > 0) {
			Class classToDump = stackTrace[0].clazz;
			// The live program instance is looked up in the runtime's call table by the frame's
			// declaring class name; without one the memory section stays empty.
			Object objectToDump = calls.get(stackTrace[0].declaringClass);

			dumpInfo.append("=== Program: ");
			dumpInfo.append(classToDump.getName());
			if (objectToDump instanceof VelteraClass) {
				dumpInfo.append(", compiled: ");
				dumpInfo.append(((VelteraClass) objectToDump)
						.velteraVersion());
				dumpInfo.append(", requires: ");
				dumpInfo.append(((VelteraClass) objectToDump)
						.velteraRequired());
			}
			dumpInfo.append(eol);

			dumpInfo.append("=== Command line arguments: ");
			// Each argument is followed by a space; a null array leaves the line empty.
			String[] gArgs = Factory.get().gArgs;
			if (gArgs != null) {
				for (int i = 0; i < gArgs.length; i++) {
					dumpInfo.append(gArgs[i]);
					dumpInfo.append(' ');
				}
			}
			dumpInfo.append(eol);

			dumpInfo.append("=== velteRa Version: ");
			dumpInfo.append(Version.getVersion());
			dumpInfo.append(eol);

			dumpInfo.append("=== Java version: ");
			dumpInfo.append(System.getProperty("java.version"));
			dumpInfo.append(" ");
			dumpInfo.append(System.getProperty("java.vendor"));
			dumpInfo.append(eol);

			dumpInfo.append("=== Current loaded programs ===");
			dumpInfo.append(eol);
			Enumeration en = calls.keys();
			while (en.hasMoreElements()) {
				dumpInfo.append(" ");
				dumpInfo.append(en.nextElement());
				dumpInfo.append(eol);
			}

			dumpInfo.append("=== Memory dump ===");
			dumpInfo.append(eol);
			if (objectToDump != null) {
				// Dump informations

				Field[] f = classToDump.getDeclaredFields();
				for (int i = 0; i < f.length; i++) {

					// Only fields of CobolVar type are considered; constants and variables that
					// have a parent are skipped, so only top-level variables are dumped.
					if ((cobolVarClass == null ? (cobolVarClass = classOf("com.veltera.types_n.CobolVar"))
							: cobolVarClass).isAssignableFrom(f[i].getType())) {
						try {
							// setAccessible lets private fields of the program be read by
							// reflection.
							f[i].setAccessible(true);
							CobolVar obj = (CobolVar) f[i].get(objectToDump);
							if (obj.isFinal()) {
								// do nothing, this is a constant value
							} else if (obj.getParent() == null) {
								try {
									obj.dump(dumpInfo, eol);
								} catch (Throwable ex) {
									// A variable whose dump fails is reported on standard output
									// with its field name, and the dump carries on with the next
									// field.
									System.out.println(""
											+ f[i].getName() + ","
											+ ex);
								}
							} else {
								// do nothing, variable is referenced by a parent.
							}
						} catch (IllegalAccessException ex) {
							// Fields that cannot be read get a placeholder line instead of ending
							// the dump.
							dumpInfo.append(f[i].getName()); 
							dumpInfo.append("(informations unavailable)"); //Unable to write value of this variable
							dumpInfo.append(eol);
						}
					}
				}
			}

		} else {
			dumpInfo.append("!!! NO INFORMATION AVAILABLE !");
			dumpInfo.append(eol);
		}
	}
	
	/**
	 * Class objects resolved lazily on first use by the constructor and dump, and shared by all
	 * instances.
	 */
	static Class unloadedClass;
	static Class velteraCallClass;
	static Class velteraModuleClass;
	static Class cobolVarClass;
	
	/**
	 * Turns a missing class into a NoClassDefFoundError with the original as its cause, so callers
	 * need no checked exception handling.
	 */
	private static Class classOf(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
		}
	}

	/**
	 * Cache entry pairing a frame's class with the source map read from its class file.
	 */
	private static class ClassAndSmap {
		Class clazz;
		SMAPReader smap;
	}

	/**
	 * One reported COBOL frame; name is the class name unless one is given explicitly, as for
	 * classes that failed to load.
	 */
	private static class MyStackTraceElement {
		public final String declaringClass;
		public final String methodName;
		public final String fileName;
		public final int lineNumber;
		public final Class clazz;
		public final String name;

		MyStackTraceElement(String dc, String mn, String fn, int ln, 
				Class cl) {
			this(dc, mn, fn, ln, cl, cl.getName());
		}
		
		MyStackTraceElement(String dc, String mn, String fn, int ln, 
				Class cl, String nm) {
			declaringClass = dc;
			methodName = mn;
			fileName = fn;
			lineNumber = ln;
			clazz = cl;
			name = nm;
		}

		/**
		 * Returns a string representation of this stack trace element.
		 * 
		 * The String is composed afther this pattern
		 * <i>class, paragraph method (file:line)</i>
		 *  example:
		 * <i>com.veltera.program, paragraph main (file.cbl:250)</i>
		 * 
		 * @return The string representing this instance of 
		 * StackTraceElement.
		 */
		public String toString() {
			StringBuffer Return = new StringBuffer();
			Return.append(declaringClass);
			// Methods with the entry prefix are shown as entries, e.g. _entry_Point$MAIN prints ",
			// entry MAIN"; all others are shown as paragraphs.
			if (methodName.startsWith("_entry_Point$")) {
				Return.append(", entry ");
				Return.append(methodName.substring(13)); // 13 = lengh of "_entry_Point$"
			} else {
				Return.append(", paragraph ");
				Return.append(methodName);
			}
			// A location is added only for positive lines, so frames without a source map print
			// none.
			if (lineNumber > 0) {
				Return.append(" (");
				Return.append(fileName);
				Return.append(":");
				Return.append(lineNumber);
				Return.append(")");
			}
			return Return.toString();
		}
	}
}
