/*
 * Wraps a Throwable and rebuilds its Java stack as a list of COBOL program frames. The constructor
 * walks each Java frame, loads its class (cached per class name in classes) and reads line mapping
 * data from the class file. It keeps frames from runtime program classes, with their source file
 * and line where the mapping exists, and keeps plain Java frames only above the first program
 * frame. printStackTrace and toString render these lists. When the config asks for it, dump() also
 * appends program data and the top-level fields of the failing program instance.
 */
package com.veltera.rts;

import com.veltera.types.CobolVar;

import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class LayoutExceptionCobol 
{
  public static final String rcsid = "$Id: LayoutExceptionCobol.java,v 1.7 2009/03/25 13:06:04 jdoe Exp $";

  /**
   * Cache entry: the loaded class and the mapping reader built from its class file, stored under
   * the frame's class name so each class is looked up once per exception.
   */
  private static class ClassAndSmap
  {
    Class clazz;
    SMAPReader smap;
  }

  private static class MyStackTraceElement
  {
    public final String declaringClass;
    public final String methodName;
    public final String fileName;
    public final int lineNumber;
    public final Class clazz;
    public final String name;

    MyStackTraceElement(String DeclaringClass, String methodName,
			String fileName, int lineNumber, Class clazz)
    {
      this(DeclaringClass, methodName, fileName, lineNumber,
	   clazz, clazz.getName());
    }
    MyStackTraceElement(String DeclaringClass, String methodName,
			String fileName, int lineNumber, Class clazz,
			String name)
    {
      declaringClass = DeclaringClass;
      this.methodName = methodName;
      this.fileName = fileName;
      this.lineNumber = lineNumber;
      this.clazz = clazz;
      this.name = name;
    }
    /**
     * Method names starting with "_entry_Point$" are shown as entries, with that 13-character
     * prefix removed, so "_entry_Point$MAIN" becomes ", entry MAIN". Other names are shown as
     * paragraphs. The (file:line) part appears only when a positive line was found.
     */
    public String toString()
    {
      StringBuffer result = new StringBuffer();
      result.append(declaringClass);
      if( methodName.startsWith("_entry_Point$") ) {
	result.append(", entry ");
	result.append(methodName.substring(13));
      } else {
	result.append(", paragraph ");
	result.append(methodName);
      }
      if( lineNumber > 0 ) {
	result.append(" (");
	result.append(fileName);
	result.append(":");
	result.append(lineNumber);
	result.append(")");
      }
      return result.toString();
    }
  }

  //Array of truncated stack trace frames 
  private MyStackTraceElement[] stackTrace;
  //Array of truncated java stack trace
  private StackTraceElement[] javaTopTrace;
  // Exception real msg
  private String msg;
  // Hashtable that contains the cached classes and their debug info
  private Hashtable classes = new Hashtable();
  // This buffer is filled when we have to do a dump 
  private StringBuffer dumpInfo;
  // Exception received
  Throwable exc;
  public static final String eol = System.getProperty("line.separator", "\n");

  /**
   * Lazily filled by classForName at first use, then shared by all instances.
   */
  static Class unloadedClass;
  static Class velteraCallClass;
  static Class velteraModuleClass;
  static Class cobolVarClass;

  /**
   * A message that parses as a number, such as "0", is treated as carrying no meaning.
   */
  static boolean isNumber(String msg)
  {
    try {
      Double.parseDouble(msg);
    } catch( Exception e ) {
      return false;
    }
    return true;
  }

  public LayoutExceptionCobol(Throwable e)
  {
    exc = e;
    msg = e.getLocalizedMessage();
    // For example, an ArithmeticException with message "0" gets the message
    // "java.lang.ArithmeticException caught! (0)".
    if( msg == null || msg.length() == 0 || isNumber(msg) ) {
      msg = e.getClass().getName() + " caught! (" + msg + ")";
    }
    
    // With this option on, stackTrace stays null, so toString and printStackTrace fall back to the
    // wrapped exception's own output.
    if ( Config.getProperty(".exception.java", false)) 
      return;
    
    try {
      StackTraceElement[] st = e.getStackTrace();
      Vector cobSt = new Vector();
      Vector javaSt = new Vector();
      boolean foundCobol = false;
      // The runtime loader is tried first so that program classes it defined resolve to the same
      // Class. Class.forName is the fallback when the loader is missing or cannot find the class.
      CallLoader ld = Factory.getLoader();
      for( int i = 0; i < st.length; i++ ) {
        String s = st[i].getClassName();
	ClassAndSmap cas;
        if( (cas = (ClassAndSmap)classes.get(s)) == null ) {
          /*
	   * Smap not found in cache, let's try to get it
	   */
	  cas = new ClassAndSmap();

	  try {
	    if( ld != null ) {
	      try {
		cas.clazz = ld.loadClass( s );
	      } catch( ClassNotFoundException notFound ) {
		cas.clazz = Class.forName(s);
	      }
	    } else {
	      cas.clazz = Class.forName(s);
	    }
	  } catch (NoClassDefFoundError err) {
	    // Class could not be defined: mark it as Unloaded
	    cas.clazz = (unloadedClass ==null ? 
			 unloadedClass = classForName("com.veltera.rts.Unloaded"):
			 unloadedClass);
	  }
	  // getResourceAsStream resolves a simple name relative to the class's own package, so
	  // "a.b.Prog" is read as "Prog.class".
	  String res = cas.clazz.getName();
	  int j = res.lastIndexOf('.');
	  if( j >= 0 ) {
	    res = res.substring(j + 1, res.length());
	  }
	  res += ".class";
          cas.smap = new SMAPReader(cas.clazz.getResourceAsStream(res));
          classes.put(s, cas);
        }
	// Any class with valid mapping data marks COBOL as found, even if its frame is not kept. From
	// that point on, plain Java frames are no longer recorded.
	if (cas.smap.isOk()) {
	  /*
	   * Smap available 
	   */
	  SMAPReader.CobolInfo ci = cas.smap.getLineInfo( 
                  st[i].getLineNumber());
          foundCobol = true;
          if ( (velteraCallClass ==null ? 
		velteraCallClass = classForName("com.veltera.rts.VelteraCall"):
		velteraCallClass).isAssignableFrom(cas.clazz)) {
	    String mthd = st[i].getMethodName();
	    char mthd1chr = mthd.charAt(0);
	    // For call-type classes, only methods starting with '_' or an upper-case letter are kept
	    // as program frames. Other methods are treated as internal helpers and dropped.
	    if( mthd1chr == '_' ||
		Character.isUpperCase(mthd1chr)) {
	      cobSt.addElement(new MyStackTraceElement( st[i].getClassName(),
							st[i].getMethodName(),
							ci.fileName,
							ci.line, 
							cas.clazz));
	    }
          } else if( (velteraModuleClass == null ?
		      velteraModuleClass = 
		      classForName("com.veltera.rts.VelteraModule") :
		      velteraModuleClass).isAssignableFrom(cas.clazz)) {

	    cobSt.addElement(new MyStackTraceElement( st[i].getClassName(),
						      st[i].getMethodName(),
						      ci.fileName,
						      ci.line,
						      cas.clazz));
	  } 
        } else {
	  if ( (unloadedClass ==null ? 
		unloadedClass = classForName("com.veltera.rts.Unloaded"):
		unloadedClass) == cas.clazz ) {
	    /*
	     * Unloaded class: keep the frame without line info
	     */
	    foundCobol = true;
	    String mthd = st[i].getMethodName();
	    cobSt.addElement(new MyStackTraceElement( st[i].getClassName(),
						      mthd,
						      null,
						      0,
						      cas.clazz, s));
	  } else if( (velteraCallClass == null ?
		      velteraCallClass = 
		      classForName("com.veltera.rts.VelteraCall") :
		      velteraCallClass).isAssignableFrom(cas.clazz)) {
	    //
	    // No smap available, keep the frame based on its method name
	    //
	    foundCobol = true;
	    String mthd = st[i].getMethodName();
	    char mthd1chr = mthd.charAt(0);
	    if( mthd1chr == '_' ||
		Character.isUpperCase(mthd1chr)) {
	      cobSt.addElement(new MyStackTraceElement( st[i].getClassName(),
							mthd,
							null,
							0,
							cas.clazz));
	    }
          } else {
	    // Java frames are collected only above the first program frame, which gives the "(Top of
	    // stack)" section.
	    if( !foundCobol ) {
	      javaSt.addElement(st[i]);
	    }
          }
        }
      }
      //
      // Copy vectors to real array
      //
      stackTrace = new MyStackTraceElement[cobSt.size()];
      for( int i = 0; i < stackTrace.length; i++ ) {
	stackTrace[i] = (MyStackTraceElement)cobSt.elementAt(i);
      }
      javaTopTrace = new StackTraceElement[javaSt.size()];
      for( int i = 0; i < javaTopTrace.length; i++ ) {
	javaTopTrace[i] = (StackTraceElement)javaSt.elementAt(i);
      }
      // DUMP
      if( Config.getProperty(".exception.dump",false) ) {
        dump();
      }
    } catch(Throwable ex) {
      // Any failure while building the trace is printed and swallowed, so the constructor never
      // throws. The arrays may then be left null or unset.
      System.out.println(ex);
    }
  }
  /**
   * The class name of the innermost program frame, or "ads-dump" when no program frame was found.
   */
  public String getName()
  {
    if( stackTrace != null && stackTrace.length > 0 ) {
      return stackTrace[0].name;
    }
    return "ads-dump";
  }
  public String getLocalizedMessage()
  {
    return msg;
  }
  public String toString(PrintWriter pw)
  {
    if( stackTrace == null) {
      return exc.toString();
    }
    StringBuffer result = new StringBuffer();
    result.append( msg);
    if( stackTrace.length > 0 ) {
      result.append("  in program ");
      result.append(stackTrace[0].toString());
    }
    return result.toString();
  }
  /**
   * Prints the message, then the innermost program as "in program" and callers as "program". Next
   * come the Java frames above it, then any dump text, all sent to pw in a single print.
   */
  public void printStackTrace(PrintWriter pw)
  {
    if( stackTrace == null) {
      exc.printStackTrace(pw);
    } else {
      StringBuffer result = new StringBuffer();
      result.append( msg);
      result.append( eol);
      if( stackTrace.length > 0 ) {
	result.append("  in program ");
	result.append(stackTrace[0].toString());
	result.append( eol);
	for( int i = 1; i < stackTrace.length; i++ ) {
	  result.append("     program ");
	  result.append(stackTrace[i].toString());
	  result.append( eol);
	}
      }
      if( javaTopTrace != null && javaTopTrace.length > 0 ) {
	result.append( "(Top of stack)");
	result.append( eol);
	for( int i = 0; i < javaTopTrace.length; i++ ) {
	  result.append("   (");
	  result.append(javaTopTrace[i].toString());
	  result.append(")");
	  result.append( eol);
	}
      }
      if (dumpInfo != null) {
        result.append(dumpInfo);
      }
      pw.print(result.toString());
    }
  }
  /**
   * Builds dumpInfo from the innermost program frame. The live instance is looked up in
   * Factory.getCalls() by declaring class name. If it is missing, only the header, version and
   * loaded-program sections are written.
   */
  private void dump()
  {
    Hashtable calls = Factory.getCalls();
    String eol = System.getProperty("line.separator", "\n");
    dumpInfo = new StringBuffer();
    dumpInfo.append("=== Dump created: ");
    dumpInfo.append(new Date());
    dumpInfo.append(eol);
    if( stackTrace != null && stackTrace.length > 0 ) {
      Class classToDump = stackTrace[0].clazz;
      Object objectToDump;
      objectToDump = calls.get(stackTrace[0].declaringClass);
      dumpInfo.append("=== Program: ");
      dumpInfo.append(classToDump.getName());
      if( objectToDump instanceof VelteraClass ) {
	dumpInfo.append(", compiled: ");
	dumpInfo.append(((VelteraClass)objectToDump).velteraVersion());
	dumpInfo.append(", requires: ");
	dumpInfo.append(((VelteraClass)objectToDump).velteraRequired());
      }
      dumpInfo.append(eol);
      dumpInfo.append("=== Command line arguments: ");
      String [] gArgs = Factory.get().gArgs;
      if ( gArgs != null ) {
        for ( int i = 0; i < gArgs.length; i++) {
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
      for( Enumeration en = calls.keys(); en.hasMoreElements(); ) {
        dumpInfo.append(" ");
        dumpInfo.append(en.nextElement());
        dumpInfo.append(eol);
      }
      dumpInfo.append("=== Memory dump ===");
      dumpInfo.append(eol);
      // Only CobolVar fields that are not final and have no parent are dumped, so each top-level
      // item is written once, with its children presumably written inside obj.dump.
      if( objectToDump != null ) {
        Field [] f = classToDump.getDeclaredFields();
        for (int i = 0; i < f.length; i++) {
          if ( (cobolVarClass==null ? 
		cobolVarClass = classForName("com.veltera.types.CobolVar"):
		cobolVarClass).isAssignableFrom( f[i].getType()) ) {
            try {
              f[i].setAccessible(true);
              CobolVar obj = (CobolVar)f[i].get(objectToDump);
              if (!obj.isFinal() && obj.getParent() == null) {
                try {
                  obj.dump(dumpInfo, eol);
                } catch (Throwable ex) {
                  // A failure while dumping one field is reported on stdout and the remaining
                  // fields are still dumped.
                  System.out.println("" + f[i].getName() +
                                     "," + ex);
                }
              }
            } catch( IllegalAccessException ex ) {
              dumpInfo.append(f[i].getName());
              dumpInfo.append("(informations unavailable)");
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
   * Turns a missing class into a NoClassDefFoundError that keeps the original as its cause, so
   * callers of the lazy lookups need no checked handler.
   */
  static Class classForName(String className) {
    try {
        return Class.forName(className);
    } catch(ClassNotFoundException e) {
        throw (NoClassDefFoundError)
              new NoClassDefFoundError().initCause(e);
    }
}
}
