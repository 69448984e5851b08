package com.veltera.rts;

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
import com.veltera.types.CobolNum;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import com.veltera.types.PicX;

import java.io.IOException;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class Factory implements RuntimeErrorsNumbers, Serializable
{
    /**
     * These two are static and not kept in FactoryData, so every thread shares a single ENV-NAME /
     * ENV-VALUE pair.
     */
    private static String envName = null;
    private static String envValue = null;
	
    /**
     * Cancel a call to a dynamic COBOL program or delete a reference to a
     * static program.
     * @param   origName   name of program to cancel.
     */
    public static void cancel(String origName)
    {
		String name = prepareCallName(origName);
        FactoryData f = getd();
        ThreadDependingData tdd = f.getTdd();
        Hashtable calls = tdd.calls;
        CallBiStack activeCalls = tdd.activeCalls;
        Object call = calls.get(name);
        if (call != null) {
            // Remote calls are tested first, so they are removed and cancelled even while active.
            if (call instanceof IsRemote) {
                calls.remove(name);
                ((IsRemote)call).cancel();
            } else if (call instanceof IsResident ||
                    call instanceof EntryPoint ||
                    activeCalls.searchCall(call) >= 0) {
                // cannot remove ;-)
            } else {
                // The entry leaves the table before it is finalized, so a failing finalize cannot
                // leave a dead program reachable by name.
                calls.remove(name);
                if(call instanceof VelteraCall) {
                    ((VelteraCall)call).finalize();
                }
                // Each entry-point name is also a key in the table. Removing them keeps those
                // aliases from reaching the cancelled program.
                if (call instanceof WithEntryPoints) {
                    String [] ep = ((WithEntryPoints)call).getEntryPoints();
                    for (int i = 0; i < ep.length; i++) {
                        calls.remove(ep[i]);
                    }
                }
            }
        }
    }
    
    /**
     * Removes all calls that are neither resident nor active;
     * remote calls are always cancelled and removed.
     */
    public static void cancelAll() {
        FactoryData f = getd();
        ThreadDependingData tdd = f.getTdd();
        Hashtable calls = tdd.calls;
        CallBiStack activeCalls = tdd.activeCalls;
        // Entries are removed through the iterator. Removing them through the Hashtable during the
        // loop would make the iterator fail on its next step.
        for (Iterator i = tdd.calls.values().iterator(); i.hasNext();) {
            Object call = i.next();
            if (call instanceof IsRemote) {
                i.remove();
                ((IsRemote)call).cancel();
            } else if (call instanceof IsResident ||
                    activeCalls.searchCall(call) >= 0) {
                // cannot remove ;-)
            } else {
                if(call instanceof VelteraCall) {
                    ((VelteraCall)call).finalize();
                }
                i.remove();
            }
        }
    }

    /**
     * This removes every entry, resident and active ones included, and finalizes each local
     * program.
     */
    public static void removeAllCalls(FactoryData f) {
        ThreadDependingData tdd = f.getTdd();
        Hashtable calls = tdd.calls;
        for (Iterator i = tdd.calls.values().iterator(); i.hasNext();) {
            Object call = i.next();
            if (call instanceof IsRemote) {
                i.remove();
                ((IsRemote)call).cancel();
            } else {
                if(call instanceof VelteraCall) {
                    ((VelteraCall)call).finalize();
                }
                i.remove();
            }
        }
    }

    public static Object clientCall(String name, Object[] argv)
        throws VelteraRuntimeException {
        return clientCall(name, argv, false);
    }

    public static Object clientCall(String name, Object[] argv, boolean isNew)
        throws VelteraRuntimeException {
        // Outside the application server, the call runs locally in this runtime.
        if(!VelteraSystem.isAS()) {
            return call(name, null, argv, isNew);
        }
        Object ret = null;
        FactoryData prop = getd();
        try {
            // The client call handle is fetched once and then kept in FactoryData for later calls,
            // cancels and cancelAll.
            if (prop.clientCall == null) {
                GuiFactory gf = ScreenUtility.getGuiFactory();
                prop.clientCall = gf.getClientCall();
            }
            Object[] rv = prop.clientCall.call(name, argv, isNew);
            int argLen = (argv == null) ? 0 : argv.length;
            // The remote side answers with one slot per argument plus one more. Slot argLen holds
            // either a thrown runtime exception or the return value. With two arguments, rv[0] and
            // rv[1] are copied back into the caller's CobolVar arguments and rv[2] is returned.
            if (rv[argLen] instanceof VelteraRuntimeException) {
                throw (VelteraRuntimeException) rv[argLen];
            }
            int i = 0;
            // Only CobolVar arguments get the returned contents copied back. Other argument types
            // keep the caller's object as it was.
            for(; i < argLen; i++) {
                if(argv[i] instanceof CobolVar) {
                    ((CobolVar)rv[i]).moveTo((CobolVar)argv[i]);
                }
            }
            ret = rv[i];
        } catch(IOException ioe) {
            ScreenUtility.handleIOException(ioe);
        }
        return ret;
    }

    public static void clientCancel(String origName) {
        if(!VelteraSystem.isAS()) {
			cancel(origName);
        } else {
	        FactoryData prop = getd();
	        // If no client call handle exists yet, nothing was called remotely, so there is
	        // nothing to cancel.
	        if(prop.clientCall != null) {
	            try {
					prop.clientCall.cancel(origName);
	            } catch(IOException ioe) {
	                ScreenUtility.handleIOException(ioe);
	            }
	        }
        }
    }

    public static void clientCancelAll() {
        FactoryData prop = getd();
        if(prop.clientCall != null) {
            try {
                prop.clientCall.cancelAll();
            } catch(IOException ioe) {
                ScreenUtility.handleIOException(ioe);
            }
        }
    }

    public static NumericVar acceptFromTime() {
        long result = 0;
        GregorianCalendar now = CurrentDate.get();
        // HHMMSShh
        result += now.get(Calendar.HOUR_OF_DAY) * 1000000;
        result += now.get(Calendar.MINUTE) * 10000;
        result += now.get(Calendar.SECOND) * 100;
        result += now.get(Calendar.MILLISECOND) / 10;
        return getNumLiteral(result, 8, 0, false);
    }

    public static NumericVar acceptFromCenturyDate() {
        return acceptFromDate(true);
    }

    public static NumericVar acceptFromDate() {
        return acceptFromDate(false);
    }

    private static NumericVar acceptFromDate(boolean century) {
        long result = 0;
        GregorianCalendar now = CurrentDate.get();
        int year = now.get(Calendar.YEAR);
        // Keeping only two digits of the year gives YYMMDD. The century variant gives YYYYMMDD.
        if (!century) {
            year %= 100;
        }
        result += year * 10000;
        // Calendar months start at 0, hence the +1.
        result += (now.get(Calendar.MONTH) + 1) * 100;
        result += now.get(Calendar.DATE);
        if (century) {
            // The fixed digit count keeps leading zeros, so a two-digit year below 10 still yields
            // six digits.
            return getNumLiteral(result, 8, 0, false);
        } else {
            return getNumLiteral(result, 6, 0, false);
        }
    }

    public static NumericVar acceptFromCenturyDay() {
        return acceptFromDay(true);
    }

    public static NumericVar acceptFromDay() {
        return acceptFromDay(false);
    }

    private static NumericVar acceptFromDay(boolean century) {
        long result = 0;
        GregorianCalendar now = CurrentDate.get();
        int year = now.get(Calendar.YEAR);
        if (!century) {
            year %= 100;
        }
        // YYDDD or YYYYDDD. The day of the year takes the three low digits.
        result += year * 1000;
        result += now.get(Calendar.DAY_OF_YEAR);
        if (century) {
            return getNumLiteral(result, 7, 0, false);
        } else {
            return getNumLiteral(result, 5, 0, false);
        }
    }

    public static NumericVar acceptFromDayOfWeek() {
        long result = 0;
        GregorianCalendar now = CurrentDate.get();
        // Calendar numbers Sunday as 1. The COBOL result runs from Monday = 1 to Sunday = 7.
        switch (now.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                result = 1;
                break;
            case Calendar.TUESDAY:
                result = 2;
                break;
            case Calendar.WEDNESDAY:
                result = 3;
                break;
            case Calendar.THURSDAY:
                result = 4;
                break;
            case Calendar.FRIDAY:
                result = 5;
                break;
            case Calendar.SATURDAY:
                result = 6;
                break;
            case Calendar.SUNDAY:
                result = 7;
                break;
        }
        return getNumLiteral(result, 1, 0, false);
    }
    
    /**
     * <table border="1" width="50%">
     *  <caption>
     *    <center><h2><font color="#FFFFFF">Field Descriptions</font></h2></center>
     *  </caption>
     *  <tr>
     *    <td bgcolor="#0000FF" nowrap><font size="1" color="#FFFFFF"><b>Field Name</b></font></td>
     *    <td bgcolor="#0000FF" nowrap><font size="1" color="#FFFFFF"><b>Display Format</b></font></td>
     *    <td bgcolor="#0000FF" nowrap><font size="1" color="#FFFFFF"><b>Value</b></font></td>
     *  </tr>
     *  <tr>
     *    <td width="28%">OPERATING-SYSTEM</td>
     *    <td width="38%">X(10)</td>
     *    <td width="34%">OS name</td>
     *  </tr>
     *  <tr>
     *    <td width="28%">USER-ID</td>
     *    <td width="38%">X(12)</td>
     *    <td width="34%">user login name</td>
     *  </tr>
     *  <tr>
     *    <td width="28%">STATION-ID</td>
     *    <td width="38%">X(12)</td>
     *    <td width="34%">station name</td>
     *  </tr>
     *  <tr>
     *    <td width="28%">FILLER</td>
     *    <td width="38%">X(01)</td>
     *    <td width="34%">'Y'</td>
     *  </tr>
     *  <tr>
     *    <td width="28%">FILLER</td>
     *    <td width="38%">X(01)</td>
     *    <td width="34%">'Y'</td>
     *  </tr>
     *  <tr>
     *    <td width="28%">FILLER</td>
     *    <td width="38%">X(01)</td>
     *    <td width="34%">'Y'</td>
     *  </tr>
     *  <tr>
     *    <td width="28%">FILLER</td>
     *    <td width="38%">X(01)</td>
     *    <td width="34%">'Y'</td>
     *  </tr>
     *  <tr>
     *    <td width="28%">RUNTIME-VERSION</td>
     *    <td width="38%">X(06)</td>
     *    <td width="34%">Runtime version, made of the three fields below.</td>
     *  </tr>
     *  <tr>
     *    <td width="28%">RUNTIME-MAJOR-VERSION</td>
     *    <td width="38%">9(02)</td>
     *    <td width="34%">Runtime major version number.</td>
     *  </tr>
     *  <tr>
     *    <td width="28%">RUNTIME-MINOR-VERSION</td>
     *    <td width="38%">9(02)</td>
     *    <td width="34%">Runtime minor version number.</td>
     *  </tr>
     *  <tr>
     *    <td width="28%">RUNTIME-RELEASE</td>
     *    <td width="38%">9(02)</td>
     *    <td width="34%">Runtime release number.</td>
     *  </tr>
     *  <tr>
     *    <td width="28%">FILLER</td>
     *    <td width="38%">X(01)</td>
     *    <td width="34%">'N'</td>
     *  </tr>
     *  <tr>
     *    <td width="28%">SERIAL-NUMBER</td>
     *    <td width="38%">X(20)</td>
     *    <td width="34%">Always have value: XXXXXXXXXXXXXXXXXXXX</td>
     *  </tr>
     *  <tr>
     *    <td width="28%">FILLER</td>
     *    <td width="38%">X(01)</td>
     *    <td width="34%">'Y'</td>
     *  </tr>
     *</table>
     */
    public static PicX acceptFromSystemInfo() {
        // Record layout: 10 + 12 + 12 + 4×1 + 6 + 1 + 20 + 1 = 66 bytes. Each field below starts
        // where the previous one ends.
        PicX SYSTEM_INFORMATION = getVarAlphanum(
                getMem(66), 0,66, false,
                null, null, null, "SYSTEM-INFORMATION", false, false);

        PicX OPERATING_SYSTEM =
            getVarAlphanum(SYSTEM_INFORMATION, 0,10, false,
                           null, null, null, "OPERATING-SYSTEM", false, false);
        PicX USER_ID =
            getVarAlphanum(SYSTEM_INFORMATION, 10, 12, false,
                           null, null, null, "USER-ID", false, false);
        PicX STATION_ID =
            getVarAlphanum(SYSTEM_INFORMATION, 22, 12, false,
                           null, null, null, "STATION-ID", false, false);
        PicX filler1 = getVarAlphanum(SYSTEM_INFORMATION, 34, 1, false,
                                      null, null, null, "FILLER", false, false);
        PicX filler2 = getVarAlphanum(SYSTEM_INFORMATION, 35, 1, false,
                                      null, null, null, "FILLER", false, false);
        PicX filler3 = getVarAlphanum(SYSTEM_INFORMATION, 36, 1, false,
                                      null, null, null, "FILLER", false, false);
        PicX filler4 = getVarAlphanum(SYSTEM_INFORMATION, 37, 1, false,
                                      null, null, null, "FILLER", false, false);
        PicX RUNTIME_VERSION
            = getVarAlphanum(SYSTEM_INFORMATION, 38, 6, false,
                             null, null, null, "RUNTIME-VERSION", false, false);

        // These offsets, 38, 40 and 42, are the positions RUNTIME-VERSION covers in the 66-byte
        // record. The three two-digit numbers fill its six bytes.
        NumericVar RUNTIME_MAJOR_VERSION
            = getVarDisplayAcu(RUNTIME_VERSION, 38, 2, false,
                            null, null, null, "RUNTIME-MAJOR-VERSION", false,
                            2, 0, false, false, false);
        NumericVar RUNTIME_MINOR_VERSION
            = getVarDisplayAcu(RUNTIME_VERSION, 40, 2, false,
                            null, null, null, "RUNTIME-MINOR-VERSION", false,
                            2, 0, false, false, false);
        NumericVar RUNTIME_RELEASE
            = getVarDisplayAcu(RUNTIME_VERSION, 42, 2, false,
                            null, null, null, "RUNTIME-RELEASE", false,
                            2, 0, false, false, false);
        
        PicX filler5 = getVarAlphanum(SYSTEM_INFORMATION, 44, 1, false,
                                      null, null, null, "FILLER", false, false);

        PicX SERIAL_NUMBER = getVarAlphanum(SYSTEM_INFORMATION, 45, 20, false,
                                            null, null, null,
                                            "SERIAL-NUMBER", false, false);
        
        PicX filler6 = getVarAlphanum(SYSTEM_INFORMATION, 65, 1, false,
                                      null, null, null, "FILLER", false, false);

        // The configuration property takes precedence over the JVM property. If both are absent,
        // the field is left blank.
        OPERATING_SYSTEM.set(Config.getProperty(".os.name",
                                                System.getProperty("os.name",
                                                ""))
        );
        USER_ID.set(Config.getProperty(".user.name",
                                       System.getProperty("user.name", "")));
        STATION_ID.set(Config.getProperty(".station", ""));
        filler1.set("Y");
        filler2.set("Y");
        filler3.set("Y");
        filler4.set("Y");
        filler5.set("N");
        RUNTIME_MAJOR_VERSION.set(new CobolNum(Version.major, 0), false, false);
        RUNTIME_MINOR_VERSION.set(new CobolNum(Version.minor, 0), false, false);
        RUNTIME_RELEASE.set(new CobolNum(Version.spack, 0), false, false);
        SERIAL_NUMBER.set("XXXXXXXXXXXXXXXXXXXX");
        filler6.set("Y");
        return SYSTEM_INFORMATION;
    }

	/**
	 * Retrieves the line number of the current terminal session, read from
	 * the station property. Returns 0 when that property is not set.
	 *  
	 * @return the line number of current terminal session
	 */
    public static NumericVar acceptFromLineNumber(boolean decPointComma) {
    	// The station property is parsed as a numeric string. When it is unset, "0" yields 0.
    	return Functions.numValC(Config.getProperty(".station","0"),decPointComma,'\0');
    }

    public static void acceptOmitted() {
        GuiFactory gf = ScreenUtility.getGuiFactory();
        try {
            gf.acceptOmitted();
        } catch(IOException ioe) {
            ScreenUtility.handleIOException(ioe);
        }
    }
    
    public static PicX acceptFromConsole() {
        GuiFactory gf = ScreenUtility.getGuiFactory();
        try {
            return getStrLiteral(gf.acceptFromSysIn());
        } catch(IOException ioe) {
            ScreenUtility.handleIOException(ioe);
        }
        // This is reached only after an I/O failure has been handled, and returns an empty value.
        return getStrLiteral("");
    }
    
    public static void displayUponSysErr(boolean flush, String str) {
    	displayUponSysErr(flush, str, true);
    }

    public static void displayUponSysErr(boolean flush, String str, boolean eol) {
        if(eol) {
            System.err.println(str);
        } else {
            System.err.print(str);
        }
    }
    
    public static void displayUponSysOut(boolean flush, String str) {
    	displayUponSysOut(flush, str, true);
    }
    
    public static void displayUponSysOut(boolean flush, String str, boolean newline) {
        GuiFactory gf = ScreenUtility.getGuiFactory();
        try {
            gf.displayUponSysOut(flush, str, newline);
        } catch(IOException ioe) {
            ScreenUtility.handleIOException(ioe);
        }
    }
    
    public static PicX acceptFromCommandLine(String[] args) {
        String result = "";
        if(args != null && args.length > 0) {
            // Arguments are joined with single spaces and no trailing space. Null or empty input
            // gives an empty string.
            for(int i = 0;;) {
                result += args[i];
                if(++i >= args.length) {
                    break;
                }
                result += " ";
            }
        }
        return getStrLiteral(result);
    }
    
    public static String[] displayUponCommandLine(String arg) {
        return new String[]{ arg };
    }
    
    public static String acceptFromEnv(String key) {
        return acceptFromEnv(key, false);
    }

    public static String acceptFromEnv(String key, boolean excpt) {
        // The key is trimmed, lowercased, has '-' replaced by '_' and is prefixed with '.'. So "
        // MY-VAR" is looked up as ".my_var".
        String ret =
                Config.getProperty(".".concat(key.trim().toLowerCase().
                        replace('-','_')), null);
        if (ret == null) {
            if (excpt) throw AcceptException.go;
            else return "";
        } else return ret;
    }

    public static void setEnv(String key, String value) {
        // Trailing spaces are dropped, so a space-padded COBOL field does not leave padding in the
        // property value.
        value = rTrimSpc(value);
        key = key.trim().toLowerCase();
        
        // KEYSTROKE is routed to C$KEYSTROKE and is never stored as a property. The check comes
        // before the '-' replacement.
        if (key.equals("keystroke")) {
            C$KEYSTROKE.set(value);
        } else {
            key = key.replace('-','_');
            Config.setProperty(".".concat(key), value);
        }
    }

    public static void displayUponEnvValue(String value, boolean excp) {
        // Setting a value requires a name from a previous DISPLAY UPON ENV-NAME. The value is kept
        // for ACCEPT FROM ENV-VALUE.
        if (excp && (envName == null || envName == ""))
            throw AcceptException.go;
        setEnv(envName, value);
        envValue = value;
    }
    
    public static void displayUponEnvName(String name, boolean excp) {
        // The value is looked up now, so a later ACCEPT FROM ENV-VALUE returns what the variable
        // held at this moment.
        envValue =
                Config.getProperty(".".concat(name.trim().toLowerCase().
                        replace('-','_')), null);
        
        // When the variable is missing and exceptions are requested, the name is cleared. When
        // they are not requested, the name is kept and the value stays null.
        if (excp && envValue == null) {
            envName = null;
            throw AcceptException.go;
        }
        envName = name;
    }

    public static String acceptFromEnvName(boolean excp) {
        String name = "";
        String prfx = Config.getPrefix();
        int prfxLen = prfx.length();
        
        if (envName == null) name = "";
        else if (envName.length() > prfxLen &&
                envName.substring(0, prfxLen).equals(prfx))
            name = envName;
        else
            name = 
                prfx.concat(envName.trim().toLowerCase().replace('-','_'));
        
        // The next name follows the enumeration order of the property table, so callers cannot
        // rely on any sorted order.
        Enumeration e = Config.getAllProperties().propertyNames();
        // With no current name, the first property is returned. Otherwise the loop consumes names
        // up to and including the current one.
        if (envName != null) {
            // skip up to the current name, so the next one is returned
            String tmpName = "";
            while (e.hasMoreElements() &&
                    !name.equals(tmpName = e.nextElement().toString())) ;
        }
        if (excp && !e.hasMoreElements()) throw AcceptException.go;
        name = e.nextElement().toString();
        // The configuration prefix is stripped, so the name is returned in the same form a caller
        // passes to DISPLAY UPON ENV-NAME.
        if (name.length() > prfxLen &&
                name.substring(0, prfxLen).equals(prfx))
            name = name.substring(prfxLen);
        return name;
    }

    public static String acceptFromEnvValue(boolean excp) {
        String ret;
        // A missing value is an empty string unless the caller asked for an exception.
        if (excp && envValue == null) {
            throw AcceptException.go;
        } else {
            if (envValue == null) ret = "";
            else ret = envValue;
        }
        return ret;
    }
    
    public static CobolFile getFileSequential(
            String lname,
            CobolVar memBuf, int minLen, boolean optional) {
       // The record length passed is the full memory length of the record buffer.
       return new SequentialDFile(lname,
                                  memBuf, memBuf.getMemoryLength(),
                                  minLen, optional, 1);
    }

    public static CobolFile getFileSequentialExt(
            String lname,
            CobolVar memBuf, int minLen, boolean optional) {
        
        // External files are shared by logical name within this FactoryData. Only the first call
        // creates the file, and the buffer and options passed by later calls are ignored.
        CobolFile ret = (CobolFile)getd().extFiles.get(lname);
        if (ret == null) {
            ret = getFileSequential(lname, memBuf, minLen, optional);
            getd().extFiles.put(lname, ret);
        }
        return ret;
    }
    
    public static CobolFile getFileString(
            String lname, CobolVar memBuf, int minLen, boolean optional,
            CobolVar vs, boolean ls) {
        return new StringFile(lname, memBuf, minLen, optional, vs, ls);
    }

    public static CobolFile getFileStringExt(
            String lname, CobolVar memBuf, int minLen, boolean optional,
            CobolVar vs, boolean ls) {
        
        CobolFile ret = (CobolFile)getd().extFiles.get(lname);
        if (ret == null) {
            ret = getFileString(lname, memBuf, minLen, optional, vs, ls);
            getd().extFiles.put(lname, ret);
        }
        return ret;
    }
    
    public static CobolFile getFilePrinter(
            String lname, CobolVar memBuf, int minLen, boolean optional) {
       return new PrinterFile(lname, memBuf, minLen, optional);
    }

    public static CobolFile getFilePrinterExt(
            String lname, CobolVar memBuf, int minLen, boolean optional) {
        
        CobolFile ret = (CobolFile)getd().extFiles.get(lname);
        if (ret == null) {
            ret = getFilePrinter(lname, memBuf, minLen, optional);
            getd().extFiles.put(lname, ret);
        }
        return ret;
    }
      
    public static CobolFile getFileLineSeq(
            String lname,
            CobolVar memBuf, int minLen, boolean optional) {
        return new LineSeqFile(lname,
                               memBuf,
                               minLen, optional);
    }
      
    public static CobolFile getFileLineSeqExt(
            String lname,
            CobolVar memBuf, int minLen, boolean optional) {
        
        CobolFile ret = (CobolFile)getd().extFiles.get(lname);
        if (ret == null) {
            ret = getFileLineSeq(lname, memBuf, minLen, optional);
            getd().extFiles.put(lname, ret);
        }
        return ret;
    }

    public static CobolFile getFileLineSeq8bit(
            String lname,
            CobolVar memBuf, int minLen, boolean optional) {
        return new LineSequentialDFile(lname,
                                       memBuf,
                                       minLen, optional, 1);
    }
      
    public static CobolFile getFileLineSeq8bitExt(
            String lname,
            CobolVar memBuf, int minLen, boolean optional) {
        
        CobolFile ret = (CobolFile)getd().extFiles.get(lname);
        if (ret == null) {
            ret = getFileLineSeq8bit(lname, memBuf, minLen, optional);
            getd().extFiles.put(lname, ret);
        }
        return ret;
    }
      
    public static CobolFile getFileIndexed(
            String lname,
            CobolVar memBuf, int minLen, boolean optional, int access) {
        return new IndexFile(lname,
                             memBuf,
                             minLen, optional, access);
    }

    public static CobolFile getFileIndexedExt(
            String lname,
            CobolVar memBuf, int minLen, boolean optional, int access) {
        
        CobolFile ret = (CobolFile)getd().extFiles.get(lname);
        if (ret == null) {
            ret = getFileIndexed(lname, memBuf, minLen, optional, access);
            getd().extFiles.put(lname, ret);
        } else ret.keyReset();
        return ret;
    }
      
    public static CobolFile getFileRelative(
            String lname,
            CobolVar memBuf, int minLen, boolean optional, int access) {
        return new RelativeDFile(lname,
                                 memBuf,
                                 minLen, optional, access);
    }
      
    public static CobolFile getFileRelativeExt(
            String lname,
            CobolVar memBuf, int minLen, boolean optional, int access) {
        
        CobolFile ret = (CobolFile)getd().extFiles.get(lname);
        if (ret == null) {
            ret = getFileRelative(lname, memBuf, minLen, optional, access);
            getd().extFiles.put(lname, ret);
        }
        return ret;
    }
      
    public static CobolFile getFileGeneric(
            String lname,
            CobolVar memBuf, int minLen, boolean optional, int access,
            CobolVar clazz) {
        return new GenericFile(lname, memBuf,
                               minLen, optional, access, clazz);
    }

    public static CobolFile getFileGenericExt(
            String lname,
            CobolVar memBuf, int minLen, boolean optional, int access,
            CobolVar clazz) {
        
        CobolFile ret = (CobolFile)getd().extFiles.get(lname);
        if (ret == null) {
            ret = getFileGeneric(lname, memBuf, minLen, optional, access, clazz);
            getd().extFiles.put(lname, ret);
        } else ret.keyReset();
        return ret;
    }

	public static CobolSort getSort(String lname, CobolVar sname,
		CobolVar memBuf, int minLen, CobolVar fileStatus) {
		return new CobolSort(lname,sname,memBuf,minLen,fileStatus);
	}
    
    public static void beginTrans() {
        IndexFile.begin();
    }

    public static void commit(int lockMode) {
        IndexFile.commit(lockMode);
    }

    public static void rollback() {
        IndexFile.rollback();
    }
    
    public static NumericVar [] setSwitches(NumericVar [] sw) {
        NumericVar [] switches = (NumericVar [])
                VelteraSystem.get(Switches.class);
        if (switches == null) {
            // The first caller's array becomes the shared switch set. Only that first call applies
            // the ".switches" property.
            VelteraSystem.set(Switches.class, switches = sw);
            StringTokenizer st = new StringTokenizer(
                    Config.getProperty(".switches", ""), ",");
            int n;
            while (st.hasMoreTokens()) {
                try {
                    // ".switches" lists indices separated by commas. "1,3" sets sw[1] and sw[3] to
                    // 1. Tokens that are not numbers, including " 3" with its space, are ignored,
                    // and so are indices outside the array or slots without a switch.
                    n = Integer.parseInt(st.nextToken());
                    if (n >= 0 && n < sw.length && sw[n] != null) sw[n].set(1);
                } catch (NumberFormatException nfe) {}
            }
        } else {
            // Later callers are linked to the switches already shared, or they fill shared slots
            // that are still empty. Positions past the shorter array are left alone.
            for (int i = 0; i < sw.length && i < switches.length; i++) {
                if (sw[i] != null) {
                    if (switches[i] != null) sw[i].link(switches[i]);
                    else switches[i] = sw[i];
                }
            }
        }
        return sw;
    }

    public static void pushCallParams(Object[] argv) {}
    
    public static void pushCallParams(Class c, Object[] argv) {}
    
    public static void popCallParams() {}
    
    public static Object [] peekCallParams() {
        return getd().getTdd().activeCalls.peekArgv();
    }
    
    public static Object peekCall() {
        return getd().getTdd().activeCalls.peekCall();
    }

    public static Object peekCall(int lev) {
        ThreadDependingData tdd = getd().getTdd();
        int size = tdd.activeCalls.size();
        Object ret;
        // lev counts back from the end of the stack. With 3 active calls, lev 1 reads index 2 and
        // lev 3 reads index 0. A lev above 3 gives null.
        if (size >= lev) ret = tdd.activeCalls.callAt(size - lev);
        else ret = null;
        return ret;
    }

}
