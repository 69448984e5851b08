package com.veltera.rts_n;

import com.veltera.gui.GuiFactory;
import com.veltera.gui.ScreenUtility;
import com.veltera.io.CobolFile;
import com.veltera.io.CobolSort;
import com.veltera.io.GenericFile;
import com.veltera.io.IndexFile;
import com.veltera.io.LineSeqFile;
import com.veltera.io.LineSequentialDFile;
import com.veltera.io.PrinterFile;
import com.veltera.io.RelativeDFile;
import com.veltera.io.SequentialDFile;
import com.veltera.io.StringFile;
import com.veltera.lib.C$KEYSTROKE;
import com.veltera.rts.AcceptException;
import com.veltera.rts.CallLoader;
import com.veltera.rts.CallOverflowException;
import com.veltera.rts.CallRun;
import com.veltera.rts.Config;
import com.veltera.rts.FactoryData;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.Monitor;
import com.veltera.rts.MonitorNotifier;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.ThreadDependingData;
import com.veltera.rts.Version;
import com.veltera.types.CobolNum;
import com.veltera.types_n.NumericVar;
import com.veltera.types_n.PicX;
import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.StringTokenizer;

@SuppressWarnings("deprecation")
public class Factory
	implements RuntimeErrorsNumbers,
			   java.io.Serializable
{
	/**
	 * envName and envValue are static, so every thread and program shares one DISPLAY UPON
	 * ENVIRONMENT-NAME/VALUE cursor.
	 */
	private static String envName = null;
	private static String envValue = null;
	static Class class$com$veltera$rts_n$Factory$Switches;
	
public static PicX acceptFromSystemInfo() {

    // 66-byte record: 10 OS, 12 user, 12 station, four 1-byte flags, 6 version, 1 flag, 20 serial,
    // 1 flag (10+12+12+4+6+1+20+1 = 66).
    PicX SYSTEM_INFORMATION = getVarAlphanum(getMem(66),0,66,false,null,null,null,"SYSTEM-INFORMATION",false,false);
    PicX OPERATING_SYSTEM = getVarAlphanum(SYSTEM_INFORMATION,0,10,false,null,null,null,"OPERATING-SYSTEM",false,false);
    PicX USER_ID = getVarAlphanum(SYSTEM_INFORMATION,10,12,false,null,null,null,"USER-ID",false,false);
    PicX STATION_ID = getVarAlphanum(SYSTEM_INFORMATION,22,12,false,null,null,null,"STATION-ID",false,false);
    PicX filler1 = getVarAlphanum(SYSTEM_INFORMATION,34,1,false,null,null,null,"FILLER",false,false);
    PicX filler2 = getVarAlphanum(SYSTEM_INFORMATION,35,1,false,null,null,null,"FILLER",false,false);
    PicX filler3 = getVarAlphanum(SYSTEM_INFORMATION,36,1,false,null,null,null,"FILLER",false,false);
    PicX filler4 = getVarAlphanum(SYSTEM_INFORMATION,37,1,false,null,null,null,"FILLER",false,false);
    PicX RUNTIME_VERSION = getVarAlphanum(SYSTEM_INFORMATION,38,6,false,null,null,null,"RUNTIME-VERSION",false,false);
    // The three 2-digit numbers at 38, 40 and 42 cover the six bytes of RUNTIME-VERSION.
    NumericVar RUNTIME_MAJOR_VERSION = getVarDisplayAcu(RUNTIME_VERSION,38,2,false,null,null,null,"RUNTIME-MAJOR-VERSION",false,2,0,false,false,false);
    NumericVar RUNTIME_MINOR_VERSION = getVarDisplayAcu(RUNTIME_VERSION,40,2,false,null,null,null,"RUNTIME-MINOR-VERSION",false,2,0,false,false,false);
    NumericVar RUNTIME_RELEASE = getVarDisplayAcu(RUNTIME_VERSION,42,2,false,null,null,null,"RUNTIME-RELEASE",false,2,0,false,false,false);
    PicX filler5 = getVarAlphanum(SYSTEM_INFORMATION,44,1,false,null,null,null,"FILLER",false,false);
    PicX SERIAL_NUMBER = getVarAlphanum(SYSTEM_INFORMATION,45,20,false,null,null,null,"SERIAL-NUMBER",false,false);
    PicX filler6 = getVarAlphanum(SYSTEM_INFORMATION,65,1,false,null,null,null,"FILLER",false,false);
    // A ".os.name" or ".user.name" config entry overrides the JVM system property.
    OPERATING_SYSTEM.set(Config.getProperty(".os.name",System.getProperty("os.name","")));
    USER_ID.set(Config.getProperty(".user.name",System.getProperty("user.name","")));
    STATION_ID.set(Config.getProperty(".station",""));
    filler1.set("Y");
    filler2.set("Y");
    filler3.set("Y");
    filler4.set("Y");
    filler5.set("N");
    RUNTIME_MAJOR_VERSION.set(new CobolNum(Version.major,0),false,false);
    RUNTIME_MINOR_VERSION.set(new CobolNum(Version.minor,0),false,false);
    RUNTIME_RELEASE.set(new CobolNum(Version.spack,0),false,false);
    SERIAL_NUMBER.set("XXXXXXXXXXXXXXXXXXXX");
    filler6.set("Y");

    return SYSTEM_INFORMATION;
}
public static NumericVar acceptFromLineNumber(boolean decPointComma) {
    
    // Taken from ".station" and converted numerically, with "0" when unset.
    return Functions.numValC(
    		Config.getProperty(".station", "0"), decPointComma, '\0');
}
public static void acceptOmitted() {
	GuiFactory gf = ScreenUtility.getGuiFactory();
	try {
		gf.acceptOmitted();
	} catch (IOException ioe) {
		ScreenUtility.handleIOException(ioe);
	}
}
public static PicX acceptFromConsole() {
	GuiFactory gf = ScreenUtility.getGuiFactory();
	try {
		return getStrLiteral(gf.acceptFromSysIn());
	} catch (IOException ioe) {
		ScreenUtility.handleIOException(ioe);
		// Reached only if the handler returns; the accept then yields an empty value.
		return getStrLiteral("");
	}
}
public static void displayUponSysErr(boolean flush, String str) {
	displayUponSysErr(flush, str, true);
}
public static void displayUponSysErr(boolean flush, String str, 
		boolean eol) {
  if (eol) {
    // Written straight to System.err, bypassing the GUI factory that DISPLAY UPON SYSOUT uses.
    java.lang.System.err.println(str);
  } else {
    java.lang.System.err.print(str);
  }
}
public static void displayUponSysOut(boolean flush, String str) {
	displayUponSysOut(flush, str, true);
}
public static void displayUponSysOut(boolean flush, String str, boolean eol) {
	GuiFactory gf = ScreenUtility.getGuiFactory();
	try {
		gf.displayUponSysOut(flush, str, eol);
	} catch (IOException ioe) {
		ScreenUtility.handleIOException(ioe);
	}
}
public static PicX acceptFromCommandLine(String[] args) {
    String result = "";
    // Arguments are joined with single spaces, so {"a","b"} gives "a b". Null or empty input gives
    // "".
    if (args != null && args.length > 0) {
        for (int i=0;;) {
            result += args[i];
            if (++i >= args.length)
                break;
            result += " ";
        }
    }
    return getStrLiteral(result);
}
public static String[] displayUponCommandLine(String arg) {
	return new String[] { arg };
}
public static String acceptFromEnv(String key) {
	return acceptFromEnv(key, false);
}
public static String acceptFromEnv(String key, boolean excpt) {
	// Keys are trimmed, lowercased and '-' becomes '_', so " MY-VAR" is looked up as ".my_var".
	String Return = Config.getProperty(
			"." + key.trim().toLowerCase().replace('-','_'), null);
	if (Return == null){
		if (excpt)
		 throw AcceptException.go;
		else
		return "";
		}
	
	return Return;
}

public static void setEnv(String key, String value) {
	value = rTrimSpc(value);
	key = key.trim().toLowerCase();
	// Compared before '-' is mapped, so only the exact key "keystroke" goes to C$KEYSTROKE instead
	// of the config.
	if (key.equals("keystroke")) {
		C$KEYSTROKE.set(value);
	} else {
		key = key.replace('-','_');
	    Config.setProperty("." + key, value);
	}
}
public static void displayUponEnvValue(String value, boolean excp){
	// With excp a value can only be stored after a name has been set.
	if ((excp) && (envName == null || envName == ""))
		throw AcceptException.go;
	
	setEnv(envName, value);
	envValue = value;
}

public static void displayUponEnvName(String name, boolean excp){
	envValue = Config.getProperty(
	("." + name.trim().toLowerCase().replace('-','_')), null);
	
	// With excp the name is cleared before throwing; without it the name is kept even when it has
	// no value.
	if (excp && envValue == null){
		envName = null;
		throw AcceptException.go;
	}
	envName = name;
}
public static String acceptFromEnvName(boolean excp) {
	String prfx = Config.getPrefix();
	int prfxLen = prfx.length();
	String tmpName;
	String name;
	
	if (envName == null) {
		name = "";
	} else 	if ((envName.length() > prfxLen) && envName.substring(
						0, prfxLen).equals(prfx)) {
		name = envName;
	} else {
		name = prfx + envName.trim().toLowerCase().replace('-','_');
	}
	// The order is whatever propertyNames() yields. Each call walks past the remembered name and
	// returns the entry after it, and a null envName returns the first entry.
	Enumeration e = Config.getAllProperties().propertyNames();
	// skip past the current variable so that the next one is returned
	if (envName != null){
		for (;e.hasMoreElements();){
			tmpName = e.nextElement().toString();
			if (name.equals(tmpName))
				break;
			}
	}
	if (excp && !e.hasMoreElements()) 
			throw AcceptException.go;
	
	name = e.nextElement().toString();
	// The prefix is stripped only when the name is longer than it, so the caller sees the bare
	// variable name.
	if (name.length() > prfxLen && name.substring(0, prfxLen).equals(prfx)) {
			name = name.substring(prfxLen);
	}
	return name;	
}

public static String acceptFromEnvValue(boolean excp){
	
	if (excp && envValue == null)
		throw AcceptException.go;
	
	String Return;
	if (envValue == null)
		Return = "";
	else Return = envValue;
	
	return Return;
}


public static CobolFile getFileSequential(String lname, ICobolVar memBuf, 
				int minLen, boolean optional){
	// The maximum record length is taken from the record buffer's memory length.
	return new SequentialDFile(lname, memBuf, 
			memBuf.getMemoryLength(), minLen, optional, 1);
}

public static CobolFile getFileSequentialExt(String lname, ICobolVar memBuf, 
		int minLen, boolean optional){
	// EXTERNAL files are shared through extFiles by logical name. The first call creates the file,
	// and later calls return it and ignore their own buffer and lengths.
	CobolFile Return = (CobolFile)get().extFiles.get(lname);
	if (Return == null){
		Return = getFileSequential(
				lname, memBuf,minLen,optional);
		get().extFiles.put(lname, Return);
	}
	return Return;
}

public static CobolFile getFileString(String lname, ICobolVar memBuf, 
		int minlen,boolean optional, ICobolVar vs, boolean ls){
	return new StringFile(lname, memBuf, minlen, optional, vs, ls );
}

public static CobolFile getFileStringExt(String lname, ICobolVar memBuf, 
		int minlen,boolean optional, ICobolVar vs, boolean ls){
	CobolFile Return = (CobolFile)get().extFiles.get(lname);
	if (Return == null){
		Return = getFileString(
				lname, memBuf,minlen, optional, vs, ls);
		get().extFiles.put(lname, Return);
	}
	return Return;
}
public static CobolFile getFilePrinter(String lname,
		ICobolVar memBuf, int minlen,boolean optional){
	return new PrinterFile(lname,memBuf,minlen,optional);
}
public static CobolFile getFilePrinterExt(String lname,
		ICobolVar memBuf, int minlen,boolean optional){
	CobolFile Return = (CobolFile)get().extFiles.get(lname);
	if (Return == null){
		Return = getFilePrinter(
				lname, memBuf,minlen,optional);
		get().extFiles.put(lname, Return);
	}
	return Return;
}

public static CobolFile getFileLineSeq(
		String lname, ICobolVar memBuf, int minlen, boolean optional){
	return new LineSeqFile(lname, memBuf, minlen, optional);
}
public static CobolFile getFileLineSeqExt(
		String lname, ICobolVar memBuf, int minlen, boolean optional){
	CobolFile Return = (CobolFile)get().extFiles.get(lname);
	if (Return == null){
		Return = getFileLineSeq(
				lname, memBuf,minlen,optional);
		get().extFiles.put(lname, Return);
	}
	return Return;
}
public static CobolFile getFileLineSeq8bit(
		String lname, ICobolVar memBuf, int minlen, boolean optional){
	return new LineSequentialDFile(lname, memBuf, 
			minlen, optional, 1);
}
public static CobolFile getFileLineSeq8bitExt(
		String lname, ICobolVar memBuf, int minlen, boolean optional){
	CobolFile Return = (CobolFile)get().extFiles.get(lname);
	if (Return == null){
		Return = getFileLineSeq8bit(
				lname, memBuf,minlen,optional);
		get().extFiles.put(lname, Return);
	}
	return Return;
}

public static CobolFile getFileIndexed(String lname, ICobolVar memBuf, 
		int minlen,boolean optional, int access){
	return new IndexFile(lname, memBuf, minlen, optional, access);
}

public static CobolFile getFileIndexedExt(String lname, ICobolVar memBuf, 
		int minlen,boolean optional, int access){
	CobolFile Return = (CobolFile)get().extFiles.get(lname);
	if (Return == null){
		Return = getFileIndexed(
				lname, memBuf,minlen, optional, access);
		get().extFiles.put(lname, Return);
	}else 
		Return.keyReset();
	return Return;
}

public static CobolFile getFileRelative(String lname,
		ICobolVar memBuf, int minlen, boolean optional, int access){
	return new RelativeDFile(lname, memBuf, minlen, optional, access);
}
public static CobolFile getFileRelativeExt(String lname,
		ICobolVar memBuf, int minlen, boolean optional, int access){
	CobolFile Return = (CobolFile)get().extFiles.get(lname);
	if (Return == null){
		Return = getFileRelative(
				lname, memBuf,minlen, optional, access);
		get().extFiles.put(lname, Return);
	}
	return Return;
}

public static CobolFile getFileGeneric(String lname,ICobolVar memBuf,int minlen, 
		boolean optional, int access, ICobolVar clazz){
	return new GenericFile(lname, memBuf,minlen, optional, access, clazz);
}

public static CobolFile getFileGenericExt(String lname,ICobolVar memBuf,
		int minlen, boolean optional, int access, ICobolVar clazz){
	CobolFile Return = (CobolFile)get().extFiles.get(lname);
	if (Return == null){
		Return = getFileGeneric(
				lname, memBuf,minlen, optional, access, clazz);
		get().extFiles.put(lname, Return);
	}else Return.keyReset();
	return Return;
}

public static CobolSort getSort(String lname, ICobolVar sname, ICobolVar memBuf,
		int minlen, ICobolVar fileStatus){
	return new CobolSort(lname, sname, memBuf, minlen, fileStatus);
}

public static void beginTrans(){
	IndexFile.begin();
}

public static void commit(int i){
	IndexFile.commit(i);
}

public static void rollback(){
	IndexFile.rollback();
}

// The first caller registers its switches system-wide; later callers are linked to them.
public static NumericVar[] setSwitches(
		NumericVar[] sw) {
	// Slot i is switch i. The first caller's array is stored system-wide under the Switches class
	// key, and every later caller is linked to it slot by slot.
	NumericVar[] switches = (NumericVar[]) VelteraSystem.get(
			class$com$veltera$rts_n$Factory$Switches != null ? class$com$veltera$rts_n$Factory$Switches :
			(class$com$veltera$rts_n$Factory$Switches = class$(
			("com.veltera.rts_n.Factory$Switches"))));
	if (switches == null) {
		switches = sw;
		VelteraSystem.set(class$com$veltera$rts_n$Factory$Switches != null ? class$com$veltera$rts_n$Factory$Switches :
			(class$com$veltera$rts_n$Factory$Switches = class$(
			("com.veltera.rts_n.Factory$Switches"))), switches);
		// Only the first registration reads ".switches", a comma-separated list of indexes. "1,3"
		// sets sw[1] and sw[3] to 1. Tokens that don't parse (including " 3", since parseInt
		// doesn't trim), are out of range, or hit a null slot are skipped silently.
		StringTokenizer st = new StringTokenizer(
				Config.getProperty(".switches", ""), ",");
		for (;st.hasMoreTokens();) {
			try {
				int n = Integer.parseInt(st.nextToken());
				if (n >= 0 && n < sw.length && sw[n] != null) {
					sw[n].set((int)1);
				}
			} catch (NumberFormatException nfe) {
			}
		}
	} else {
		// Only the common prefix of the two arrays is linked. A slot left null by the first caller
		// is filled from this caller, so a later caller can link to it.
		for (int i=0;i < sw.length && i < switches.length; i++) {
	    	if (sw[i] != null) {
				if (switches[i] != null)
					sw[i].link(switches[i]);
				else
					switches[i] = sw[i];
			}
		}
	}
	return sw;
}

public static void pushCallParams(Object[] argv){
	//Disabled
}

public static void pushCallParams(Class c, Object[] argv){
	//Disabled
}

public static void popCallParams(){
	//Disabled 
}

public static Object[] peekCallParams(){

	return get().getTdd().activeCalls.peekArgv();
	
}

public static Object peekCall(){
	
	return get().getTdd().activeCalls.peekCall();
	
}



public static Object peekCall(int lev){
	FactoryData f = get();
	ThreadDependingData tdd = (ThreadDependingData)f.getTdd();
	int size = tdd.activeCalls.size();
	// Level 1 is the top of the stack: with 3 active calls it returns callAt(2). A level deeper
	// than the stack gives null.
	if (size >= lev)
		return tdd.activeCalls.callAt(size - lev);
	return null;
}


public static Object[] peekCallParams(int lev){
	FactoryData f = get();
	ThreadDependingData tdd = (ThreadDependingData)f.getTdd();
	int size = tdd.activeCalls.size();
	if (size >= lev)
		return tdd.activeCalls.argvAt(size - lev);
	return null;
}

public static Object findCaller(Object c) {
	FactoryData f = get();
	ThreadDependingData tdd = (ThreadDependingData)f.getTdd();
	// Scans from the top down, so the topmost match wins. Index 0 is never matched, because the
	// bottom entry has no caller.
	for (int i = tdd.activeCalls.size() - 1; i > 0; i--) {
		if (tdd.activeCalls.callAt(i) == c)
			return tdd.activeCalls.callAt(i - 1);
	}
	return null;
}

public static Object[] getMonitors() {
	FactoryData f = get();
	synchronized(f.monitorList) {
      // An empty list is seeded with a Monitor whose launch does nothing, so at least one monitor
      // is always returned.
      if (f.monitorList.isEmpty())
        f.monitorList.addLast(new Monitor() {
          public void launch() {}
        });
      // toArray copies under the lock, so callers can iterate without holding it.
      return f.monitorList.toArray();
    }
}

public static Monitor getMonitorById(int id) {
	Object[] monList = getMonitors();
	for (int i = 0; i < monList.length; i++) {
		Monitor Return;
		if ((Return = (Monitor)monList[i]).getId() == id)
			return Return;
	}
	return null;
}

public static Monitor getLastThread() {
  Monitor me = getCurrentMonitor();
  return me.getLastMonitor();
}

static void addMonitor(Monitor mon, Thread t) {
	FactoryData f = get();
	// Only the list is locked; thread data is registered outside the lock.
	synchronized (f.monitorList) {
		f.monitorList.addLast(mon);
	}
    f.addThreadDependingData(t);
}

static void removeMonitor(Monitor mon, Thread t) {
	FactoryData f = get();
    synchronized(f.monitorList) {
      f.monitorList.remove(mon);
    }
    f.removeThreadDependingData(t);
}

public static VelteraCall checkCallThread(String origName) {
	String name = prepareCallName(origName);
	Object call = null;
	try {
		try {
			// The runtime library package is tried first, and only then the plain name through the
			// CallLoader or Class.forName.
			call = Class.forName(
				"com.veltera.lib_n." + name).newInstance();
		} catch(ClassNotFoundException ex) {
			CallLoader ld;
			if ((ld = getLoader()) == null) {
				call = Class.forName(name).newInstance();
			} else {
				call = ld.loadClass(name).newInstance();
			}
		}
		if (!(call instanceof VelteraCall)) {
			// A class that loads but is not an VelteraCall raises error 2.
			throw new VelteraRuntimeException(2,
		          name);
		}
	} catch(ClassNotFoundException ex) {
		// With remote connections open, a class that can't be found is not an error, and null is
		// returned.
		if (get().remoteConns.getConnectionCount() == 0)
			throw new CallOverflowException(name,ex);
	} catch(InstantiationException ex) {
		throw new VelteraRuntimeException(16,
			name+" ("+ex+")");
	} catch(IllegalAccessException ex) {
		throw new VelteraRuntimeException(16,
			name+" ("+ex+")");
	}
	return (VelteraCall)call;
}

public static Object callThread(NumericVar handle, String origName, VelteraCall prg,
		Object[] argv) {
	return callThread(handle, origName, prg, argv, null);
}

public static Object callThread(NumericVar handle, 
								final String origName, 
								final VelteraCall prg,
								final Object[] argv, 
								final MonitorNotifier notifier) {
	FactoryData f = get();
	ThreadDependingData tdd = (ThreadDependingData)f.getTdd();
    // The caller's top call and arguments are read on this thread, so the new thread's call stack
    // starts with the same entry.
    final Object call = tdd.activeCalls.peekCall();
    final Object[] args = tdd.activeCalls.peekArgv();
    // Resolved synchronously, so a missing program fails in the caller and not inside the new
    // thread.
    checkCallThread(origName);
	new Monitor(handle, getCurrentMonitor()) {
      public void launch() {
        if (notifier != null)
    	    notifier.startThread();
	    Factory.activeCallsPush(call, args);
        Factory.call(origName, prg, argv, false);
        Factory.activeCallsPop();
      if (notifier != null)
    	    notifier.endThread();
  }}.start();
	// Returns 0 at once, without waiting for the thread.
	return getNumLiteral(0, 1, 0, false);
}

public static Object callRun(String origName, VelteraCall prg, Object[] argv) {
	return callRun(origName, prg, argv, null);
}

public static Object callRun(final String origName, 
							 final VelteraCall prg, 
							 final Object[] argv,
							 final MonitorNotifier notifier) {
	final FactoryData f = Factory.get();
	ThreadDependingData tdd = (ThreadDependingData)f.getTdd();
	// These results are discarded; the resolution check below is what matters.
	tdd.activeCalls.peekCall();
	tdd.activeCalls.peekArgv();
	checkCallThread(origName);
	new CallRun() {
    public void launch() {
      if (notifier != null)
        notifier.startThread();
      Thread t = Thread.currentThread();
      f.addThreadDependingData(t);
      try {
        Factory.call(origName, prg, argv, true);
      } finally {
        f.removeThreadDependingData(t);
        Factory.stopRun(0, false);
        if (notifier != null)
          notifier.endThread();
      }
  }}.start();
	return getNumLiteral(0, 1, 0, false);
}

public static Object clientCallThread(NumericVar handle,String origName, Object[] argv) {
	return clientCallThread(handle,origName,argv,null);
}

public static Object clientCallThread(NumericVar handle, 
									  final String origName, 
									  final Object[] argv,
									  final MonitorNotifier notifier) {
	new Monitor(handle,getCurrentMonitor()) {
		public void launch() {
			if (notifier != null)
				notifier.startThread();
			Factory.clientCall(origName, argv, true);
			if (notifier != null)
				notifier.endThread();
	}}.start();
	return getNumLiteral(0, 1, 0, false);
}

/**
 * Runs on the current thread, with its thread data registered only for the call's duration.
 */
public static void doClientCallRun(FactoryData f,String origName, Object[] argv) {
	Thread t = Thread.currentThread();
    f.addThreadDependingData(t);
	clientCall(origName, argv, true);
    f.removeThreadDependingData(t);
}

public static Object clientCallRun(String origName, Object[] argv) {
	return clientCallRun(origName,argv,null);
}

public static Object clientCallRun(final String origName, 
		  						   final Object[] argv,
		  						   final MonitorNotifier notifier) {
	final FactoryData f = get();
	new CallRun() {
      public void launch() {
    	  if (notifier != null)
    		  notifier.startThread();
    	  Thread t = Thread.currentThread();
    	  f.addThreadDependingData(t);
    	  try {
			  Factory.clientCall(origName, argv, true);
    	  } finally {
    		  // Unlike callRun, no stopRun follows here.
    		  f.removeThreadDependingData(t);
    		  if (notifier != null) {
    			  notifier.endThread();
    		  }
    	  }
      }
	}.start();
	return getNumLiteral(0, 1, 0, false);
}
    
}
