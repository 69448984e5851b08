package com.veltera.debugger;

import com.veltera.rts.INumericVar;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Manager for <code>Breakpoint</code>.
 * This class auto-manages the storing and update of <code>Breakpoint</code> objects.
 * Allows an easy management of conditional breakpoints.
 * 
 * Every event for a given program on each location is trapped by this class
 * using method {@link #checkBreakpoint}.
 * This method looks for the stored breakpoints and return whether the execution
 * should be stopped for that location with given program.
 * 
 * <code>BreakpointManager</code> also manages the monitors (<code>Watch</code>es).
 * Watches can be managed with the help of special methods.
 * 
 * Monitors can also watch environment properties, shown as
 * <code>veltera.<env_prop></code> or <code>vcobol.<env_prop></code>.
 */
public class BreakpointManager {
	public final String rcsid = "$Id: BreakpointManager.java,v 1.15 2008/04/14 14:11:41 jdoe Exp $";

    /** Key to break on any external program. */
    protected final static String EXTERNAL_KEY = "external";
    
    /** Container of all current <code>Breakpoint</code>. */
    private static Hashtable breakpoints = new Hashtable();
    
    /** Container of all current <code>Watch</code>. */
    private static Hashtable monitors = new Hashtable();
    
    /** Monitors waiting to be attached, grouped by class name. */
    private static Hashtable monitorToAdd = new Hashtable();
    
    /** Temporary breakpoint. */
    private static Breakpoint temporary = null;

    /** JumpTo point. */
    private static Breakpoint jump = null;
    
    /**
     * Returns the identification key for a given breakpoint.
     * A breakpoint is univoquely identified by filename and line number (or paragraph).
     *
     * @param file source file name
     * @param lineOrParagraph the line number of the <code>Breakpoint</code>
     * @return unique key identifing each breakpoint
     */
    private static String getKey(String file, String lineOrParagraph) {
    	file = file.toLowerCase();
    	int idx = file.lastIndexOf('/');
    	if (idx != -1) {
    		file = file.substring(idx+1);
    	}
    	file += "$"+lineOrParagraph;
        return file;
    }
    
    /**
     * Temporarily adds a (unknown to the user) breakpoint on the specified file and line number.
     * This breakpoint can only be tested once and then it is removed.
     *
     * @param lineNo line number
     * @param file source file name
     */
    public static void addTempBreakpoint(int lineNo, String file, int fileIndex) {
        // The null program makes this point match any program in checkTempBreakpoint.
        temporary = new Breakpoint (lineNo, file, fileIndex, null, true);
    }
    
    /**
     * Temporarily adds a (unknown to the user) jumpPoint on the specified file and line number.
     * This jumpPoint can only be tested once and then it is removed.
     *
     * @param lineNo line number
     * @param file source file name
     */
    public static void addJumppoint(int lineNo, String file, int fileIndex) {
        jump = new Breakpoint (lineNo, file, fileIndex, null, true);
    }
    
    /**
     * Temporarily adds a (unknown to the user) jumpPoint on the specified file and paragraph.
     * This jumpPoint can only be tested once and then it is removed.
     *
     * @param paragraph paragraph name
     * @param file source file name
     */
    public static void addJumppoint(String paragraph, String file) {
        jump = new Breakpoint (paragraph, file, null, true);
    }
    
    /**
     * Tests the temporary breakpoint.
     * If the specified breakpoint matches with the temporary set the breakpoint,
     * then the temporary breakpoint is removed.
     *
     * @param lineNo line number
     * @param file source file name
     */
    public static boolean checkTempBreakpoint(int lineNo, String file, int fileIndex) {
        if (temporary != null) {
            // Cleared only on a match, so the point stays armed until that location is reached.
            if (temporary.equals(new Breakpoint(lineNo, file, fileIndex, null, true))) {
                temporary = null;
                return true;
            }
        }
        return false;
    }
    
    /**
     * Tests the jumpPoint.
     * If the specified point matches with the temporary set the breakpoint,
     * then the jumppoint is removed.
     *
     * @param lineNo line number
     * @param file source file name
     */
    public static boolean checkJumppoint(int lineNo, String file, int fileIndex) {
        if (jump != null) {
            if (jump.equals(new Breakpoint(lineNo, file, fileIndex, null, true))) {
                jump = null;
                return true;
            }
        }
        return false;
    }
    
    /**
     * Tests the jumpPoint.
     * If the specified point matches with the temporary set the breakpoint,
     * then the jumppoint is removed.
     *
     * @param paragraph paragraph name
     * @param file source file name
     */
    public static boolean checkJumppoint(String paragraph, String file) {
        if (jump != null) {
            if (jump.equals(new Breakpoint(paragraph, file, null, true))) {
                jump = null;
                return true;
            }
        }
        return false;
    }
    
    /**
     * Adds a breakpoint on the specified file and line number.
     *
     * @param lineNo line number
     * @param file source file name
     * @param prog program direct on which breakpoint is set
     * @param enabled is breakpoint enabled?
     * 
     * @return added breakpoint
     */
    public static Breakpoint addBreakpoint(int lineNo, String file, int fileIndex, String progName, boolean enabled) {
        return addBreakpoint (lineNo, file, fileIndex, progName, null, enabled);
    }
    
    /**
     * Adds a breakpoint on the specified file and line number.
     *
     * @param lineNo line number
     * @param file source file name
     * @param prog program direct on which breakpoint is set
     * @param monitor monitor assocaited with the breakpoint
     * @param enabled is breakpoint enabled?
     * 
     * @return added breakpoint
     */
    public static Breakpoint addBreakpoint(int lineNo, String file, int fileIndex, String progName, Watch monitor, boolean enabled) {
        Breakpoint Return;

		String key = getKey (file, lineNo+"");
        Vector bpList = (Vector) breakpoints.get(key);
        if (bpList == null)
            bpList = new Vector();
        Return = new Breakpoint(lineNo, file, fileIndex, progName, monitor, enabled);
        // Replaces an equal breakpoint, so each location and program keeps at most one entry. The
        // loop stops right after the removal, and the enumeration is not used again.
        Enumeration en = bpList.elements() ;
        
        /* Eliminate existing one that equals the new Breakpoint. */
        while (en.hasMoreElements()) {
            Breakpoint tmp = (Breakpoint) en.nextElement();
            if (tmp.equals(Return)) {
                bpList.removeElement(tmp);
                break;
            }
        }

        // The new breakpoint is appended, so a replacement moves to the end of the list.
        // intCheckBreakpoint decides on the first enabled match, so list order matters.
        bpList.addElement(Return);
        // Needed when the list was just created; for an existing list it stores the same Vector
        // again.
        breakpoints.put (key, bpList) ;
        return Return;
    }
    
    /**
     * Adds a breakpoint on the specified file and paragraph.
     *
     * @param paragraph paragraph
     * @param file source file name
     * @param prog program direct on which breakpoint is set
     * @param enabled is breakpoint enabled?
     * 
     * @return added breakpoint
     */
    public static Breakpoint addBreakpoint(String paragraph, String file, String progName, boolean enabled) {
       return addBreakpoint (paragraph, file, progName, null, enabled);
    }

    /**
     * Adds a breakpoint on the specified file and paragraph.
     *
     * @param paragraph paragraph
     * @param file source file name
     * @param prog program direct on which breakpoint is set
     * @param monitor monitor associated to the breakpoint
     * @param enabled is breakpoint enabled?
     * 
     * @return added breakpoint
     */
    public static Breakpoint addBreakpoint(String paragraph, String file, String progName, Watch monitor, boolean enabled) {
        Breakpoint Return;

		// paragraph must not be null. It is lower-cased so that lookups ignore case, as equals()
		// does.
		String key = getKey (file, paragraph.toLowerCase());
        Vector bpList = (Vector) breakpoints.get(key);
        if (bpList == null)
            bpList = new Vector();
        Return = new Breakpoint(paragraph, file, progName, monitor, enabled);
        Enumeration en = bpList.elements() ;

        /* Eliminate existing one that equals the new Breakpoint. */
        while (en.hasMoreElements()) {
            Breakpoint tmp = (Breakpoint) en.nextElement();
            if (tmp.equals(Return)) {
                bpList.removeElement(tmp);
                break;
            }
        }

        bpList.addElement(Return);
        breakpoints.put (key, bpList) ;
        return Return;
    }
    
    /**
     * Removes a breakpoint from the given file and line number.
     *
     * @param lineNo line no.
     * @param file file-name
     * @param prog program direct on which breakpoint is set
     * 
     * @return removed breakpoint
     */
    public static Breakpoint removeBreakpoint(int lineNo, String file, int fileIndex, String progName) {
        // The target's enabled flag does not matter, because equals() ignores both the enabled
        // flag and the monitor.
        return intRemoveBreakpoint(getKey(file, lineNo+""), new Breakpoint(lineNo, file, fileIndex, progName, true));
    }
    
    /**
     * Removes a breakpoint from the given file and paragraph.
     *
     * @param paragraph paragraph
     * @param file file-name
     * @param prog program direct on which breakpoint is set
     * 
     * @return removed breakpoint
     */
    public static Breakpoint removeBreakpoint(String paragraph, String file, String progName) {
        return intRemoveBreakpoint(getKey(file, paragraph.toLowerCase()), new Breakpoint(paragraph, file, progName, true));
    }

    /**
     * Removes only the first entry equal to target. Because of the wildcards, a target with index
     * -1 or a null program can remove a breakpoint set for a specific program. An emptied list
     * stays in the table.
     */
    private static Breakpoint intRemoveBreakpoint(String key, Breakpoint target) {
        Vector bpList = (Vector) breakpoints.get(key);
        if (bpList == null)
            return null;

        int i = 0;

        Enumeration en = bpList.elements() ;
        while (en.hasMoreElements()) {
            Breakpoint bp = (Breakpoint)en.nextElement() ;
            if (bp.equals(target))
            {
                // i tracks the position of bp. The method returns at once, so the enumeration is
                // not used after the removal.
                bpList.removeElementAt(i) ;
                return bp ;
            }

            i++;
        }

        return null;
    }
    
    /**
     * Indicates if some breakpoint on the given location for the specified program 
     * should be stopped.
     * This method should be invoked each time the given location and program has been
     * executed by the debugger engine.
     *
     * @param lineNo line number
     * @param file source file name
     * @param prog program identifier
     * @param dbg debugger object on which breakpoints are set
     * @return <code>true</code> if the current execution should be stopped on the specified location,
     * otherwise <code>false</code>
     */
    public static boolean checkBreakpoint(int lineNo, String file, int fileIndex, String progName, Debugger dbg) {
		String key = getKey (file, lineNo+"");
		return intCheckBreakpoint(key, new Breakpoint(lineNo, file, fileIndex, progName, true), dbg);
    }

    /**
     * Indicates if some breakpoint on the given location for the specified program 
     * should be stopped.
     * This method should be invoked each time the given location and program has been
     * executed by the debugger engine.
     *
     * @param paragraph paragraph
     * @param file source file name
     * @param prog program identifier
     * @param dbg debugger object on which breakpoints are set
     * @return <code>true</code> if the current execution should be stopped on the specified location,
     * otherwise <code>false</code>
     */
    public static boolean checkBreakpoint(String paragraph, String file, String progName, Debugger dbg) {
		String key = getKey (file, paragraph.toLowerCase());
		return intCheckBreakpoint(key, new Breakpoint(paragraph, file, progName, true), dbg);
    }
    
    /* tells if the process execution has to be stopped due to breakpoint*/
    private static boolean intCheckBreakpoint(String key, Breakpoint target, Debugger dbg) {
        Vector bpList = (Vector) breakpoints.get(key);
        if (bpList == null)
			return false;

        for (Enumeration en = bpList.elements(); en.hasMoreElements(); ) {
        	Breakpoint bp = (Breakpoint) en.nextElement();
			if (bp.isEnabled() == false)
				continue;
            if (bp.equals(target)) {
            	String classname = target.getProgram();
				Watch monitor;
                if ((monitor = bp.getMonitor()) != null) {
                    /* bp has a condition */
					if (monitor.getEnvProperty() == null) {  // no env property
						// The class filter applies only when both the running program and the
						// watch class are known. A watch on "external" matches every program.
						if (classname != null && monitor.getClassname() != null) {
							boolean isActive = monitor.getClassname().equals(classname) ||
												monitor.getClassname().equals(EXTERNAL_KEY);
							if (!isActive)
								return false;
						}
					}

					/* Update the watched value before evaluating the condition. */
					monitor.refresh(dbg);

					// Variable watches evaluate the condition on the live variable. All others
					// evaluate it on the refreshed value, taken as a string literal.
					if (monitor.getVelteraField() != null) {
						return monitor.getCondition().evaluate(monitor.getVelteraField().getVar());
					} else {
						return monitor.getCondition().evaluate(dbg.getHelper().getStrLiteral(monitor.getValue()));
					}
                }

				// A breakpoint without a monitor stops unconditionally.
				return true;
            }
        }
        
        return false;
    }

    
    /**
     * Removes all breakpoints.
     */
    public static void removeAllBreakpoints() {
        breakpoints.clear();
    }
    
    /**
     * Sets the monitor to add to a specified class.
     *
     * @param cls class name
     * @param vn field name of the monitor to add
     * @param cond condition of the monitor we want to add
     * @param propName property name of the monitor (for a control)
     * @param hex is a hexadecimal type
     * @param enabled is monitor enabled?
     */
    public static void setMonitorToAdd(String cls, VarName vn, Condition cond, String propName, boolean hex, boolean enabled) {
        // Hashtable rejects null keys with a NullPointerException, so cls must not be null.
        Vector v = (Vector) monitorToAdd.get (cls) ;
        
        if (v == null)
            monitorToAdd.put(cls, v = new Vector()) ;
            
        // There is no duplicate check; the same field can be queued twice for a class.
        v.addElement(new Watch(vn, cond, cls, propName, hex, enabled));
    }
    
    /**
     * Gets all the monitors specified for a class.
     *
     * @param cls class name
     */
    public static Watch[] getMonitorToAdd(String cls) {
        Vector v = (Vector) monitorToAdd.get(cls);
        // Returns an empty array, never null, unlike getMonitors.
        if (v == null)
            return new Watch[0];

        Watch[] Return = new Watch [v.size()];
        v.toArray(Return);
        return Return;
    }

    /**
     * Adds a monitor on an environment property.
     *
     * @param envProp environment property
     * @param currValue current value of the variable we want to watch
     * @param cond condition of the monitor we want to add
     * @param enabled is monitor enabled?
     * @see Watch
     * @see Condition
     */
    public static void addEnvMonitor(String envProp, String currValue, Condition cond, boolean enabled) {
    	// The upper-cased key makes the property name case-insensitive: "path" and "PATH" both map
    	// to "ENV$$PATH".
    	String key = "ENV$$"+envProp.toUpperCase();
        monitors.put (key, new Watch(envProp, currValue, cond, enabled));
    }

    /**
     * Removes the specified environment property monitor.
     * 
     * @param envProp property
     * @return <code>true</code> if monitor has actually been removed,
     *         <code>false</code> if no monitor was found
     */
    public static boolean removeEnvMonitor(String envProp) {
    	String key = "ENV$$"+envProp.toUpperCase();
        return monitors.remove (key) != null;
    }

    /**
     * Adds a monitor on an <b>VelteRa</b> variable.
     * The monitor is stored under its full name together with its class.
     * 
     * @param dataField variable
     * @param fullName fully qualified name
     * @param filter condition of the monitor we want to add
     * @param cls parent class of the given variable
     * @param hex is field hexadecimal
     * @param enabled is monitor enabled?
     * @see Watch
     * @see Condition
     */
    public static void addMonitor(Debugger.VelteraField dataField, String fullName, Condition filter, String cls, boolean hex, boolean enabled) {
    	// Only the full name is upper-cased; the class stays case-sensitive. Field "a-b" in class
    	// "PROG" gives "A-B@PROG".
    	String key = fullName.toUpperCase() + "@" + cls;
        monitors.put (key, new Watch(dataField, fullName, filter, cls, hex, enabled));
    }
    
    /**
     * Adds a monitor on a property of an <b>VelteRa</b> control-handle.
     * The monitor is stored under its full name together with its class
     * and property name.
     * 
     * @param handle control handle
     * @param fullName fully qualified name
     * @param filter condition of the monitor we want to add
     * @param cls parent class of the given variable
     * @param propName property name
     * @param currValue current value of the variable we want
     *                  to watch
     * @param hex is field hexadecimal
     * @param enabled is monitor enabled?
     * @see Watch
     * @see Condition
     */
    public static void addMonitor(INumericVar handle, String fullName, Condition filter, String cls, String propName, String currValue, boolean hex, boolean enabled) {
    	// propName must not be null here. For example, "h" in class "P" with property "text" gives
    	// "H@P::TEXT".
    	String key = fullName.toUpperCase() + "@" + cls + "::" + propName.toUpperCase();
        monitors.put (key, new Watch(handle, fullName, filter, cls, propName, currValue, hex, enabled));
    }
    
    /**
     * A null propName selects the variable key form. Both forms must stay identical to the keys
     * built by addMonitor, or removal finds nothing.
     */
    private static boolean intRemoveMonitor(String fullName, String cls, String propName) {
    	String key = fullName.toUpperCase() + "@" + cls;
    	if (propName != null) {
    		key += "::" + propName.toUpperCase();
    	}
        return monitors.remove (key) != null;
    }
    
    /**
     * Removes the monitors to add associated to the specified class.
     *
     * @param cls class name
     * @see Watch
     */
    public static void removeMonitorToAdd(String cls) {
        monitorToAdd.remove (cls) ;
    }
    
    /**
     * Removes the monitor with the specified full-name associated to a given class.
     * The search of a monitor is performed both over current monitor and on "monitor-to-add".
     *
     * @param cls class name
     * @param fullname monitor name
     * @param propName property name
     */
    public static boolean removeMonitor(String cls, String fullname, String propName) {
        // Active monitors are tried first. The pending list is then searched by full name only,
        // ignoring case and property, and the first match is removed.
        if (intRemoveMonitor(fullname, cls, propName))
            return true;
        Vector v = (Vector) monitorToAdd.get (cls) ;
        if (v != null) {
            /* Remove from monitor "to add". */
			Enumeration e = v.elements();
			while (e.hasMoreElements()) {
			    Watch w = (Watch) e.nextElement();
			    if (w.getFullName().equalsIgnoreCase(fullname)) {
			        v.remove(w);
			        return true;
			    }
			}
        }
        return false;
    }
    
    /**
     * Gets all monitors. This triggers an update of all monitors.
     *
     * @param dbg debugger object on which monitors are set
     * @see Watch
     */
    public static Watch[] getMonitors(Debugger dbg) {
        return getMonitors(null, dbg);
    }

    /**
     * Gets all monitors, marking as active those attached to the specified class.
     * This triggers an update of all monitors.
     *
     * @param classname class name
     * @param dbg debugger object on which monitors are set
     * @see Watch
     */
	public static Watch[] getMonitors(String classname, Debugger dbg) {
		// May return null when there are no monitors. Pending watches are refreshed along with
		// active ones.
		Watch[] Return = checkMonitors(classname, false, dbg);
		if (Return != null) {
			for (int i = 0; i < Return.length; i++)
				Return[i].refresh(dbg);
		}
		return Return;
	}

    /**
     * Gets monitors requiring a stop due to watch condition,
     * marking as active those attached to the specified class.
     *
     * @param classname class name
     * @param dbg debugger object on which monitors are set
     * @see Watch
     */
	public static Watch[] checkBreakMonitors(String classname, Debugger dbg) {
		return checkMonitors(classname, true, dbg);
	}

    /**
     * Gets monitors, marking as active those attached to the specified class.
     *
     * @param classname class name
     * @param onlyBreak if <code>true</code> then only breakmonitors
     *                  will be fetched, otherwise if <code>false</code>
     *                  all monitors will be fetched
     * @param dbg debugger object on which monitors are set
     * @see Watch
     */
    private static Watch[] checkMonitors(String classname, boolean onlyBreak, Debugger dbg) {
        Enumeration elems = monitors.elements();
        Vector v = new Vector();
        
        while (elems.hasMoreElements()) {
           Watch m = (Watch) elems.nextElement();
           // The active flag is set as a side effect, only for non-environment monitors and only
           // when a class is given. With a null class, flags keep their previous values.
           if (m.getEnvProperty() == null && classname != null) {
               m.setActive(m.getClassname().equals(classname) || m.getClassname().equals(EXTERNAL_KEY));
           }
           // shouldNotifyChange is called only in break mode, once per monitor.
           if (!onlyBreak || m.shouldNotifyChange(dbg)) {
               v.addElement(m);
           }
        }

		if (onlyBreak == false) {
			elems = monitorToAdd.elements();
			while (elems.hasMoreElements()) {
				v.addAll((Vector) elems.nextElement());
			}
		}

		// Returns null rather than an empty array when nothing is collected, so callers must
		// check.
		if (v.size() == 0)
        	return null;

        Watch[] Return = new Watch [v.size()];
        v.toArray(Return);
        return Return;
    }

    /**
     * Removes all the monitors.
     */
    public static void removeAllMonitors() {
        // Conditions stored inside breakpoints are separate references and are not cleared here.
        monitors.clear();
        monitorToAdd.clear();
    }
    
    /**
     * Gets all breakpoints.
     */
    public static Breakpoint[] getBreakpoints() {
        Vector allBps = new Vector();

        // Order follows Hashtable iteration, not insertion order.
        for (Iterator I = breakpoints.values().iterator(); I.hasNext(); )
            allBps.addAll((Vector) I.next());

        Breakpoint[] Return = new Breakpoint [allBps.size()];
        allBps.toArray(Return) ;
        return Return;
    }
}
