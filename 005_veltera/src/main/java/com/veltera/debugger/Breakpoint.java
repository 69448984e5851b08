package com.veltera.debugger;

import java.io.File;
import java.io.Serializable;

/**
 * Conditional breakpoint.
 * Each breakpoint is defined by a line of code or a paragraph name in a given source file.
 * Moreover with each breakpoint is associated a <code>Watch</code>,
 * only when the watch condition is true or it has none then
 * the execution stops.
 */
public
class Breakpoint
implements Serializable {
	  private final static long serialVersionUID = 1;
	  public  final static transient String rcsid = "$Id: Breakpoint.java,v 1.9 2008/03/17 14:30:11 jdoe Exp $";
	
    private int         lineNumber;
    private String      cobolFile;
    private int         cobolFileIndex;
    private String      paragraph;
    private String      progName;
    private Watch       monitor;
    private boolean     enabled = true;

    /**
     * Creates a new Breakpoint specifying its coordinates with the help of a
     * <code>CobolRef</code> object.
     *
     * @param ref source reference
     * @see CobolRef
     */
    public Breakpoint(CobolRef ref) {
       this.lineNumber = ref.lineNo();
       this.cobolFile  = ref.filename();
       this.progName   = ref.progname();
       this.cobolFileIndex = ref.getFileIndex();
    }
    
    /**
     * Creates a new Breakpoint specifying its coordinates and whether it is enabled or not.
     * @param line line number
     * @param file source file name
     * @param fileIndex index of the COPY file ({@link #getFileIndex()})
     * @param prog program direct on which breakpoint is set
     * @param enabled is breakpoint enabled ?
     */
    public Breakpoint(int line, String file, int fileIndex, String prog, boolean enabled) {
       this (line,file,fileIndex,prog,null,enabled);
    }
    
    /**
     * Creates a new Breakpoint specifying its coordinates and whether it is enabled or not.
     * @param line line number
     * @param file source file name
     * @param fileIndex index of the COPY file ({@link #getFileIndex()})
     * @param prog program direct on which breakpoint is set
     * @param monitor monitor associated with  the breakpoint
     * @param enabled is breakpoint enabled ?
     */
    public Breakpoint(int line, String file, int fileIndex, String prog, Watch monitor, boolean enabled) {
       this.lineNumber = line;
       this.cobolFile  = file;
       this.progName   = prog;
       this.enabled    = enabled;
       this.cobolFileIndex = fileIndex;
       this.monitor = monitor;
    }
    
    /**
     * Creates a new Breakpoint specifying its coordinates and whether it is enabled or not.
     * @param paragraph source paragraph
     * @param file source file name
     * @param prog program direct on which breakpoint is set
     * @param enabled is breakpoint enabled ?
     */
    public Breakpoint(String paragraph, String file, String prog, boolean enabled) {
       this (paragraph,file,prog,null,enabled);
    }
    
    /**
     * Creates a new Breakpoint specifying its coordinates and whether it is enabled or not.
     * @param paragraph source paragraph
     * @param file source file name
     * @param prog program direct on which breakpoint is set
     * @param monitor monitor associated with  the breakpoint
     * @param enabled is breakpoint enabled ?
     */
    public Breakpoint(String paragraph, String file, String prog, Watch monitor, boolean enabled) {
       this.paragraph = paragraph;
       this.cobolFile = file;
       this.cobolFileIndex = -1;
       this.progName  = prog;
       this.enabled   = enabled;
       this.monitor   = monitor;
    }
    
    /**
     * Gets the line number of this <code>Breakpoint</code>.
     *
     * @return line number of this Breakpoint.
     */
    public int getLine() {
        return lineNumber;
    }
    
    /**
     * Gets the paragraph name of this <code>Breakpoint</code>.
     *
     * @return paragraph name of this Breakpoint.
     */
    public String getParagraph() {
       return paragraph;
    }

    /**
     * Gets the file name of this <code>Breakpoint</code>.
     *
     * @return file name of this Breakpoint.
     */
    public String getFile() {
        return cobolFile;
    }

    /**
     * Returns the monitor associated with this <code>Breakpoint</code>,
     *  <code>null</code> if no monitor is associated.
     *
     * @return monitor associated with this Breakpoint or <code>null</code>.
     */
    public Watch getMonitor() {
        return monitor;
    }

    /**
     * Sets the monitor associated with this <code>Breakpoint</code>.
     *
     * @param m monitor associated with this Breakpoint
     */
    protected void setMonitor(Watch m) {
        this.monitor = m;
    }
    
    /**
     * Gets the program direct on which breakpoint is set.
     */
    public String getProgram() {
       return this.progName;
    }

    /**
     * Returns whether this breakpoint is enabled or not.
     * A disabled breakpoint won't stop current execution.
     *
     * @return <code>false</code> if the breakpoint is disabled,
     *         <code>true</code> otherwise
     */
    public boolean isEnabled() {
        return this.enabled;
    }
    
  	/**
  	 * Returns the index of the COPY source file reference.
  	 * @return the index of COPY source file reference or
  	 *         -1 for the program source
  	 */
  	public int getFileIndex() {
  		return this.cobolFileIndex;
  	}

    /**
     * Compares this object to the specified object.
     * The result is <code>true</code> if the argument is a Breakpoint
     * with the same line number, paragraph (ignoring case) and file base name
     * (ignoring case); file indexes and program names are compared only
     * when both are set.
     *
     * @param   obj   the object to compare with.
     * @return  <code>true</code> if the objects are the same;
     *          <code>false</code> otherwise.
     */    
    public boolean equals(Object obj) {
        if (obj instanceof Breakpoint == false)
            return false;

        Breakpoint bp = (Breakpoint)obj;
  		if (lineNumber != bp.lineNumber)
  			return false;

  		if (paragraph == null) {
        	if (bp.paragraph != null)
        		return false;
  		} else {
  			if (bp.paragraph == null || paragraph.equalsIgnoreCase(bp.paragraph) == false)
  				return false;
  		}

		if (getBasename(cobolFile).equalsIgnoreCase(getBasename(bp.cobolFile)) == false)
  			return false;

		if (cobolFileIndex != bp.cobolFileIndex && cobolFileIndex >= 0 && bp.cobolFileIndex >= 0)
			return false;

		if (progName == null || bp.progName == null)
  			return true;

  		return progName.equals(bp.progName) ;
    }

    private static String getBasename(String f) {
    	if (f == null) {
    		return f;
    	}
    	return new File(f).getName();
    }
    
    /**
     * Returns a string representation of this <code>Breakpoint</code> object.
     * This method is intended to be used only for debugging purposes,
     * and the content and format of the returned string may vary between
     * implementations.
     *
     * @return  a string representation of this object.
     */
    public String toString() {
        StringBuffer ret = new StringBuffer () ;
		if (lineNumber > 0)
			ret.append("[line: " + lineNumber) ;
		else
			ret.append("[paragraph: " + paragraph) ;

        ret.append(", file: " + cobolFile) ;
        if (cobolFileIndex >= 0) {
        	ret.append(", index: "+cobolFileIndex);
        }
        if (monitor != null && monitor.getCondition() != null) {
            ret.append (", when ");
            if (monitor.getEnvProperty() != null) {
                if (GraphDebugger.isWPDebugging()) {
                    ret.append ("vcobol.").append (monitor.getEnvProperty());
                } else {
                    ret.append ("veltera.").append (monitor.getEnvProperty());
                }
            } else {
                ret.append(monitor.getFullName());
                if (monitor.getClassname() != null) {
                    ret.append (" {");
                    ret.append (monitor.getClassname());
                    ret.append ("}");
                }
                if (monitor.getPropName() != null) {
                    ret.append("::").append(monitor.getPropName());
                }        
            }
            ret.append(" ").append(monitor.getCondition());

        }
        ret.append("]");
        return ret.toString();  
    }

    public String getDebugCommand() {
        StringBuffer Return = new StringBuffer("break");
        if (!this.enabled) {
            Return.append(" -d ");
        }
		if (lineNumber > 0)
            Return.append (" ").append(lineNumber);
		else
            Return.append (" ").append(paragraph);
        Return.append (" \"").append(cobolFile).append ("\"");
        if (cobolFileIndex >= 0) {
        	Return.append (" -fi ").append (cobolFileIndex);
        }
        if (progName != null) {
            Return.append (" ").append (progName);
        }
        if (monitor != null && monitor.getCondition() != null) {
            Return.append(" when");
            if (monitor.getEnvProperty() != null) {
                Return.append (" -env ").append (monitor.getEnvProperty());
            } else {
                 if (monitor.getClassname() != null) {
                     Return.append(" -c ").append(monitor.getClassname());
                 }
                 if (monitor.isHexadecimal()) {
                     Return.append (" -x ");
                 }
                 Return.append(" ").append(monitor.getFullName());
                if (monitor.getPropName() != null) {
                    Return.append(" property ").append(monitor.getPropName());
                } 
            }
            Return.append(" ").append (monitor.getCondition());
        }
        return Return.toString();
    }
}
