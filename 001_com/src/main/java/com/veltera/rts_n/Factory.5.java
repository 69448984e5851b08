package com.veltera.rts_n;

import com.veltera.rts.CallLoader;
import com.veltera.rts.Config;
import com.veltera.rts.EntryPoint;
import com.veltera.rts.EntryPointResident;
import com.veltera.rts.FactoryData;
import com.veltera.rts.IsResident;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.Memory;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.ThreadDependingData;
import com.veltera.rts.WithEntryPoints;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.LiteralAll;
import com.veltera.types_n.LiteralAllN;
import com.veltera.types_n.NumericLiteralAll;
import com.veltera.types_n.NumericVar;
import com.veltera.types_n.PicLong;
import com.veltera.types_n.PicLongLE;
import com.veltera.types_n.PicN;
import com.veltera.types_n.PicX;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

public class Factory implements RuntimeErrorsNumbers, Serializable {
	/**
	 * Shared by all threads and never cleared here, so each distinct name passed to
	 * prepareCallName stays cached for the life of the class.
	 */
	private static Hashtable callNamesCache = new Hashtable();
	  
	/**
	 * Read once at class load; changing the property later does not switch between PicLongLE and
	 * PicLong.
	 */
	public static final boolean LITTLE_ENDIAN = 
		Config.getProperty(".little_endian",Config.LITTLE_ENDIAN);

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
      // An external item already registered under this name is reused as is, and the initial value
      // is applied only when it is first created.
      if ((result = getExtNumVar(name, PicLongLE.class.getName(),phisicLen)) == null) {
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

  public static PicX getStrLiteral(String lit) {
    return PicX.literal(lit);
  }

  public static PicN getStrLiteralN(String lit) {
    return PicN.literalN(lit);
  }
  
  public static PicX getStrLiteral(byte[] lit) {
    return new PicX(lit);
  }

  public static PicN getStrLiteralN(byte[] lit) {
    return new PicN(lit);
  }

  public static LiteralAll getAllLiteral(byte[] lit) {
    return new LiteralAll(lit);
  }

  public static LiteralAll getAllLiteral(String lit) {
    return new LiteralAll(lit);
  }
  
  public static LiteralAllN getAllLiteralN(String lit) {
    return new LiteralAllN(lit);
  }
  
  public static NumericVar getNativeInt(long lit, int nInt,int nDec,
                                  int size,boolean pComma) {
    // Each call gets its own memory block at offset 0, so results never share storage.
    NumericVar result = getVarCompN(Memory.getMemory(size), 0, size, 
      false, null,null, null, "", pComma,  4, 0, false, 
      false, false);
    result.set(lit);
    return result;
  }

  public static NumericVar getNumLiteral(long lit, int nInt,int nDec,
                                  boolean pComma) {
    // Only the plain literal 0 (one integer digit, no decimals) returns the shared ZERO instance;
    // every other value gets a new literal.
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

  public static NumericLiteralAll getAllNumLiteral(long lit, int nInt,
		   			  int nDec,boolean pComma) {
    return new NumericLiteralAll(lit,nInt,nDec,pComma);
  }

  public static NumericVar getAllNumLiteral(double val,boolean pComma) {
    return NumericVar.literal(val,pComma);
  }
  
  public static String getSysMsg(String lit) {
    FactoryData f = get();
    // The bundle is loaded once per FactoryData, using the configured language/country/variant or
    // else the default locale.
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
    if (f.systemResource != null) {
      try {
        Object rsc;
        // A missing key makes getObject throw; that is swallowed and the text is returned
        // unchanged.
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
    // Without a configured resource file no bundle is loaded, so this check repeats on every call
    // and the text is returned as given.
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
   * Calls a static method, or a constructor when the method name is "new". Both names are trimmed
   * first. Errors map to 5 (class not found), 6 (no matching method) and 7 (call failed).
   */
  public static Object invoke(String className, String method, Object[] argv) 
    throws VelteraRuntimeException {
    Class cl = null;
    className = className.trim();
    method = method.trim();
    Class[] params = null;
    // A null or empty argv leaves params null, which selects the no-argument constructor or
    // method.
    if (argv != null && argv.length > 0) {
      params = new Class[argv.length];
    }
    try {
      cl = Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new VelteraRuntimeException(5,className+" ("+ex+")");
    }
    if (params != null) {
      for(int i=0; i < argv.length;i++) {
        // Lookup uses each argument's exact runtime class, so a member declared with a supertype
        // or primitive parameter is not found. A null argument throws NullPointerException.
        params[i] = argv[i].getClass();
      }
    }
    Object ret;
    if ("new".equals(method)) {
      Constructor m;
      try {
        m = cl.getConstructor(params);
      } catch (NoSuchMethodException ex) {
        throw new VelteraRuntimeException(6,method+
		                                               " ("+ex+")");
      }
      m.setAccessible(true);
      try {
        ret = m.newInstance(argv);
      } catch (java.lang.reflect.InvocationTargetException ex) {
	      throw new VelteraRuntimeException(7,method+
	          " ("+ex+")");
      } catch (java.lang.IllegalAccessException ex) {
	      throw new VelteraRuntimeException(7,method+
	          " ("+ex+")");
      } catch (java.lang.InstantiationException ex) {
        throw new VelteraRuntimeException(7,method+
            " ("+ex+")");
      }
    } else {
      Method m;
      try {
        m = cl.getMethod(method,params);
      } catch (NoSuchMethodException ex) {
        throw new VelteraRuntimeException(6,method+
		                                               " ("+ex+")");
      }
      m.setAccessible(true);
      try {
        ret = m.invoke((Object)null,argv);
      } catch (java.lang.reflect.InvocationTargetException ex) {
	      throw new VelteraRuntimeException(7,method+
	          " ("+ex+")");
      } catch (java.lang.IllegalAccessException ex) {
	      throw new VelteraRuntimeException(7,method+
	          " ("+ex+")");
      }
    }
    return ret;
  }

  public static Object invoke(Object id, String method, Object[] argv) 
    throws VelteraRuntimeException {
    // Unlike the static form, argv must not be null and the method name is not trimmed.
    Class cl = id.getClass();
    Class[] params = new Class[argv.length];

    for(int i=0; i < argv.length;i++) {
      params[i] = argv[i].getClass();
    }
    Method m;
    try {
      m = cl.getMethod(method,params);
    } catch (NoSuchMethodException ex) {
      throw new VelteraRuntimeException(6,method+
                                               " ("+ex+")");
    }
    m.setAccessible(true);
    try {
      Object ret = m.invoke(id,argv);
      return ret;
    } catch (java.lang.reflect.InvocationTargetException ex) {
      throw new VelteraRuntimeException(7,method+" ("+ex+")");
    } catch (java.lang.IllegalAccessException ex) {
      throw new VelteraRuntimeException(7,method+" ("+ex+")");
    }
  }
  
  /**
   * Turns a program file name into a call name. Hyphens become underscores, letters are
   * upper-cased and the name is cut at the first dot; a parent directory is kept unchanged, e.g.
   * "my-prog.cbl" gives "MY_PROG" and "lib/my-prog.cbl" gives "lib" + File.separator + "MY_PROG".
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
  	if((parent = f.getParent()) == null) {
  		n = origName.toCharArray();
  	}
  	else {
  		sb.append(parent);
  		sb.append(File.separator);
  		n = f.getName().toCharArray();
  	}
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
  
  public static void main(String[] argv) 
    throws ClassNotFoundException, NoSuchMethodException, 
    java.lang.reflect.InvocationTargetException, IllegalAccessException {
    // Expects the program class name as the first argument.
    launch(argv[0]);
  }

  /**
   * Load the program class with the given fully qualified name and run its
   * main method with no arguments.
   */
  public static void launch(String name) 
    throws ClassNotFoundException, NoSuchMethodException,
    java.lang.reflect.InvocationTargetException, IllegalAccessException {
    CallLoader ld; 
    Class prgClass;
	  // Uses the call loader when one exists so the program sees the same classes as called
	  // programs.
	  if ((ld = getLoader()) == null) {
      prgClass = Class.forName(name);
	  } else {
	    prgClass = ld.loadClass(name);
	  }
    // main must be declared on the class itself, not inherited, and is invoked statically with an
    // empty argument array.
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
    ThreadDependingData tdd = get().getTdd();
	tdd.activeCalls.pushMain(c,argv);
	Hashtable calls = tdd.calls;
	// Registers the program under its class name and each entry-point name in this thread's table,
	// replacing any earlier entry with the same name.
	calls.put(c.getClass().getName(),c);
	if (c instanceof WithEntryPoints) {
	  String[] ep = ((WithEntryPoints)c).getEntryPoints();
	  if (c instanceof IsResident) {
	    for(int i=0;i<ep.length;i++) {
	      // The index ties each wrapper to the position of its name in getEntryPoints.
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
    ThreadDependingData tdd = get().getTdd();
	tdd.activeCalls.pop();
  }

  /**
   * Call a program by name, passing each address and size as a PicX argument.
   */
  public static int callC(String origName, long[] adrs, int[] size) {
    PicX[] argv = new PicX[adrs.length];

    for(int i=0;i<argv.length;++i) {
      // size must be at least as long as adrs.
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
}
