package com.veltera.debugger;

import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;

import java.io.Serializable;

/**
 * This class manages watches for variables.
 */

public class Watch implements Serializable, Comparable {
	public final transient String rcsid = "$Id: Watch.java,v 1.20 2008/04/14 14:11:41 devuser Exp $";
	private static final long serialVersionUID = 1L;

	private String varToString;

	private String fullName;

	private transient Debugger.VelteraField field;

	private transient INumericVar handleVar;

	private Condition cond;

	private String className;

	private transient VarName varname;

	private String propName;

	private boolean activated;

	private boolean enabled = true;

	private boolean hexadecimal;

	private String envProperty;
    
    private boolean _88val;

	private String fullNameIdx;

	/**
	 * Constructor.
	 * 
	 * @param v 
     *          the name of the variable to watch
	 * @param c 
     *          the condition for firing the watch
	 * @param cls 
     *          the class where the symbol is defined
	 * @param propName
	 *           the property name watched. Can be <code>null</code>.
	 * @param hex
	 *            specifies that the variable should be shown in the GUI as hexadecimal value
     * @param en
     *            specifies if the watch should be enabled                 
	 */
	public Watch(VarName v, Condition c, String cls, String propName, boolean hex, boolean en) {
		varname = v;
		fullName = v.getFullName();
		cond = c;
		className = cls;
		activated = false;
        this.propName = propName;
		hexadecimal = hex;
        enabled = en;
        fullNameIdx = null;
	}

	/**
	 * Constructor that is used when a variable exists at watch creation time.
	 * 
	 * @param fld
	 *            the variable
	 * @param fullName 
     *          the name of the variable to watch
	 * @param cond 
     *          the condition for firing the watch
	 * @param cls 
     *          the class where the symbol is defined
	 * @param hex
	 *            specifies that the variable should be shown in the GUI as hexadecimal value
     * @param en
     *            specifies if the watch should be enabled                 
	 */
	public Watch(Debugger.VelteraField fld, String fullName, Condition cond, String cls, boolean hex, boolean en) {
		field = fld;
		this.fullName = fullName;
		className = cls;
		// A condition is kept only for COBOL variables and level 88 items; for any other variable
		// it is dropped.
		if (field.getVar() instanceof ICobolVar || field.getVar() instanceof Level88) {
			this.cond = cond;
		}
        if (field.getVar() instanceof Level88) {
            // The level 88 truth value at creation is stored so that refresh can detect a flip.
            _88val = ((Level88)field.getVar()).getValue();
        }
		activated = true;
		hexadecimal = hex;
		if (hex && field.getVar() instanceof ICobolVar) {
			varToString = DebugUtilities.toHexString((ICobolVar) field.getVar());
		} else {
			varToString = field.getVar().toString();
		}
		this.enabled = en;
		    if (field != null
		     && field.indexesToString() != null
		     && field.getVar() != null
		     && field.getVar() instanceof ICobolVar) {
		        // Only indexed COBOL variables get this name plus index text, which toString shows
		        // in place of fullName.
		        fullNameIdx = ((ICobolVar)field.getVar()).getName() + field.indexesToString();
		    }
	}

	/**
	 * Constructor.
	 * 
	 * @param handleVar
	 *            the property handle
	 * @param fullName 
     *          the name of the variable to watch
	 * @param c 
     *          the condition for firing the watch
	 * @param cls 
     *          the class where the symbol is defined
     * @param propName
     *          the property name
     * @param currValue   
     *          the current value of the property          
	 * @param hex
	 *            specifies that the variable should be shown in the GUI as hexadecimal value
	 * @param en
     *            specifies if the watch should be enabled                 
	 */
	public Watch(INumericVar handleVar, String fullName, Condition c, String cls, String propName, String currValue, 
            boolean hex, boolean en) {
		this.handleVar = handleVar;
        this.propName = propName;
        this.varToString = currValue;
        this.fullName = fullName;
		className = cls;
		cond = c;
		activated = true;
		hexadecimal = hex;
		enabled = en;
	}
	
	/**
	 * An environment watch has no class or field; refresh reads the property again each time.
	 */
	public Watch(String envproperty, String currValue,  Condition cond, boolean en) {
		envProperty = envproperty;
		this.cond = cond;
		varToString = currValue;
		activated = true;
		enabled = en;
    }

	/**
	 * Sets the watch as active.
	 * 
	 * @param a
	 *            activation flag
	 */
	public void setActive(boolean a) {

		// Environment property watches cannot be deactivated.
		if (envProperty != null)
			a = true;

		activated = a;
	}

	/**
	 * Checks if the watch is active or not.
	 * 
	 * @return <code>true</code> if the watch is active <code>false</code> otherwise
	 */
	public boolean isActive() {
		return activated;
	}

	/**
	 * Checks if the watch should be enabled. A Watch is enabled if it will generate an event when the associated variable changes.
	 * 
	 * @return the enabled
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Checks if the watched variable is shown in the watches window as an hexadecimal value.
	 * 
	 * @return the hexadecimal
	 */
	public boolean isHexadecimal() {
		return hexadecimal;
	}

	/**
	 * Retrieves an environment property set for the watch.
	 * 
	 * @return the environment property if set of <code>null</code> otherwise
	 */
	public String getEnvProperty() {
		return envProperty;
	}


	/**
	 * Retrieves the VarName used to watch the variable.
	 * 
	 * @return the var name
	 */
	public VarName getVarName() {
		return varname;
	}

	/**
	 * Checks if the associated variable changed.
	 * 
	 * @param dbg  the debugger for checking the variable changes.
	 * 
	 * @return <code>true</code> if the variable changed <code>false</code> otherwise
	 */
	public boolean shouldNotifyChange(Debugger dbg) {
		boolean Return = true;
		// refresh runs first even when the watch is disabled, so the stored value stays current.
		// The condition is then checked against the live variable, or, when there is no field,
		// against a literal built from the stored text.
		Return = refresh(dbg) && enabled;
		if (Return && cond != null) {
			if (field != null) {
				Return &= cond.evaluate(field.getVar());
			} else {
				Return &= cond.evaluate(dbg.getHelper().getStrLiteral(varToString));
			}
		}
		return Return;
	}
	
	/**
	 * An inactive watch reports no change and keeps its old value. A level 88 item is compared by
	 * truth value; everything else by its text. A null value is compared as the text of
	 * Debugger.NULL_OBJECT.
	 */
	protected boolean refresh(Debugger dbg) {
		String tmp;
		if (!activated) {
			return false;
		}
        boolean Return;
		if (field != null && field.getType() == Level88.class) {
			boolean b = ((Level88) field.refresh(dbg)).getValue();
			Return = b != _88val;
            _88val = b;
            tmp = field.toString();
        } else {
            if (handleVar != null) {
                tmp = DebugUtilities.inquireProp(handleVar, propName, dbg.getCurrClass());
            } else if (envProperty != null) {
                tmp = dbg.getHelper().acceptFromEnv(envProperty);
            } else {
                Object v = field.refresh(dbg);
                if (v != null) {
                    if (hexadecimal && ICobolVar.class.isAssignableFrom(field.getType())) {
                        tmp = DebugUtilities.toHexString((ICobolVar) v);
                    } else {
                        tmp = v.toString();
                    }
                } else {
                    tmp = Debugger.NULL_OBJECT.toString();
                }
            }
            Return = !tmp.equals(varToString);
        }
		// The stored text changes only when a change was found.
		if (Return) {
			varToString = tmp;
		}
		return Return;
	}

	/**
	 * Retrieves the field associated with the watch.
	 */
	protected Debugger.VelteraField getVelteraField() {
		return field;
	}

	public String getPropName() {
		return propName;
	}

	public String getFullName() {
		return fullName;
	}

	public String getClassname() {
		return className;
	}

	public Condition getCondition() {
		return cond;
	}

	/**
	 * Retrieves the command line to activate the watch.
	 * 
	 * @return the command line
	 */
	public String getDebugCommand() {		
        // The flags are padded with spaces. A disabled hex watch on X in PROG gives "monitor -d
        // -c PROG -x  X".
        StringBuffer Return = new StringBuffer("monitor");
        if (!enabled) {
            Return.append(" -d ");
        }
        if (envProperty != null) {
            Return.append(" -env " + envProperty);
        } else {
            if (className != null) {
                Return.append(" -c " + className);
            }
            if (hexadecimal) {
                Return.append(" -x ");
            }
            Return.append(" " + fullName);
            if (propName != null) {
                Return.append(" property " + propName);
            }
        }
        if (cond != null) {
            Return.append(" when " + cond.toString());
        }
		return Return.toString();
	}

	/**
	 * Retrieves the command line to deactivate the watch.
	 * 
	 * @return the command line
	 */
	public String getDebugDelCommand() {
		// The watch is named the same way as in getDebugCommand; the -d and -x flags and the
		// condition are left out.
		StringBuffer Return = new StringBuffer("unmonitor");
		if (envProperty != null) {
			Return.append(" -env " + envProperty);
		} else {
			if (className != null) {
				Return.append(" -c " + className);
			}
			Return.append(" " + fullName);
            if (propName != null) {
                Return.append(" property " + propName);
            }
		}
		return Return.toString();
	}

	public String getValue() {
		return varToString;
	}

	public void setValue(String v) {
		varToString = v;
	}

	public String toString() {
		StringBuffer Return = new StringBuffer();
        
		if (envProperty != null) {
		    // The property prefix depends on GraphDebugger.isWPDebugging().
		    if ( GraphDebugger.isWPDebugging() ) {
		            Return.append("vcobol." + envProperty);
		    } else {
		            Return.append("veltera." + envProperty);
		    }
		} else { 
			Return.append(fullNameIdx != null ? 
                fullNameIdx : fullName);

			if (className != null) {
				Return.append(" [");
				Return.append(className);
				Return.append("]");
			}
            if (propName != null) {
                Return.append("::" + propName);
            }
		}
		Return.append(" = ");
		// An inactive watch shows "<null>" whatever text it holds.
		if (activated) {
			Return.append(varToString);
		} else {
			Return.append("<null>");
		}
		return Return.toString();
	}

	/**
	 * nullVal is returned when only s2 is null, and its negation when only s1 is null. With 1, a
	 * null sorts first; with -1, it sorts last.
	 */
	private int compare(String s1, String s2, int nullVal) {
	    if (s1 != null) {
	        if (s2 != null) {
	            return s1.compareTo(s2); 
	        }
	        return nullVal;
	    } else {
	        if (s2 != null) {
	            return -nullVal;
	        }
	    }
	    return 0;
	}
	
	/**
	 * Environment watches sort first, then by name, class and property. Enabled state, hex mode
	 * and condition do not affect order. A non-Watch argument throws ClassCastException.
	 */
	public int compareTo(Object o) throws ClassCastException {
	    Watch w = (Watch)o;
	    int Return;
	    
	    if ((Return = compare(envProperty, w.envProperty, -1)) != 0) {
	        return Return;
	    }
	    if ((Return = compare(fullName, w.fullName, 1)) != 0) {
	        return Return;
	    }
	    if ((Return = compare(className, w.className, 1)) != 0) {
	        return Return;
	    }
	    if ((Return = compare(propName, w.propName, 1)) != 0) {
	        return Return;
	    }
	    return 0;
	}
    
}
