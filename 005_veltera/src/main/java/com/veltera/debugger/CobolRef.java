package com.veltera.debugger;

/**
 * Identifier of a unique VELTERA source statement.
 * Specifies position of a statement through program, line number,
 * file name and COPY file index.
 * Used as rapresentation of a breakpoint.
 */
public class CobolRef
{
	public final String rcsid = "$Id: CobolRef.java,v 1.1 2005/09/26 10:30:31 devteam Exp $";
	
    private int    lineNo;
    private String filename;
    private String progname;
    /**
     * -1 means the program source; other values index a COPY file.
     */
    private int    fileIndex;

    /**
     * Creates a new <code>CobolRef</code> with given line number,
     * file, file index and program name.
     * 
     * @param line source line number
     * @param file compilation file
     * @param fileIndex index of the copy source file
     * @param prog program name
     */
    public CobolRef(int line, String file, int fileIndex, String prog) {
       // No validation: any line, a null file or a null program is stored as given.
       this.lineNo    = line;
       this.filename  = file;
       this.progname  = prog;
       this.fileIndex = fileIndex;
    }
    
  	/**
  	 * Returns the index of the COPY source file reference.
  	 * @return the index of COPY source file reference or
  	 *         -1 for the program source
  	 */
	public int getFileIndex() {
		return this.fileIndex;
	}
    
    /**
     * Gets the line number associated to this <code>CobolRef</code>.
     *
     * @return the line number associated to this object
     */
    public int lineNo() {
        return this.lineNo;
    }
    
    /**
     * Gets the file name associated to this <code>CobolRef</code>.
     * @see #lineNo()
     *
     * @return the file name associated to this object
     */
    public String filename() {
        return this.filename;
    }
    /**
     * Gets the program name associated to this <code>CobolRef</code>.
     * @see #lineNo()
     *
     * @return the program name associated to this object
     */
    public String progname() {
        return this.progname;
    }

    /**
     * set the name of the program associated to this <code>CobolRef</code>.
     * @see #progname()
     *
     * @param p the program name associated to this object
     */
    public void setProgname(String p) {
        // The only mutable field. A Breakpoint built from this ref copies the name in its
        // constructor, so later changes do not reach it.
        this.progname = p;
    }
}
