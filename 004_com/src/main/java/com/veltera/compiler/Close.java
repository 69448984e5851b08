/*
 * Parses a CLOSE statement in one of two forms and emits the matching Java. After token 825 it
 * optionally takes a window handle variable, possibly followed by a no-display option, and getCode
 * emits one GUI environment close call. Otherwise it collects a list of non-sort files, each with
 * optional modifiers, and getCode emits per file a try block with the close call, an optional
 * close lock, and file status and declarative handling. check does nothing because the constructor
 * validates everything.
 */
package com.veltera.compiler;

/**
 * CLOSE implementation.
 *
 */
public
class Close 
    extends Verb
    implements CobolToken,ErrorsNumbers
{

    public final String rcsid = "$Id: Close.java,v 1.6 2007/11/20 11:29:25 devuser Exp $";

    /**
     * No handle associated.
     */
    public final static int HND_NO_HANDLE   = 0;
    
    SelectList	sels = new SelectList();

    boolean closeWindow=false;
    boolean withNoDisplay = false;
    VariableName varName=null;
    
    boolean ishandle;
    /**
     * lock is one flag for the whole statement, so LOCK after any file makes getCode emit
     * setCloseLock for every listed file.
     */
    boolean lock = false;
    
    /**
     * Constructor.
     * @param kw	command token.
     * @param par	parent paragraph.
     */
    public 
    Close (Token kw, Block par, Pcc p , TokenManager t , Errors err)
	throws GeneralErrorException,EndOfProgramException 
    {
	super (kw,par,p,t,err);

	Select sel;
	boolean width=false;

	Token tk = tm.getToken();

	if (tk.getToknum() == 825)
	{
	    pc.notSupportedInVCobol("CLOSE ");
	    closeWindow = true;
	    tk=tm.getToken();
	    if (tk.getToknum() == Token.VARIABLE)
	    {
		tm.ungetToken();
		varName = VariableName.get(tm,error,pc);
		// Only window and subwindow handles are accepted as the operand here.
		ishandle = isHandle(varName);

		if (!ishandle)
		    throw new GeneralErrorException (E_HANDLE_VAR_EXPECTED,
						     S_S_ERROR,
						     tk,
						     tk.getWord(),
						     error);

		tk=tm.getToken();
		if (tk.getToknum() == Token.WITH)
		{
		    tk=tm.getToken();
		    width = true;
		}

		// The no-display option needs token 585 followed by 404; otherwise every token read past
		// the handle is pushed back. For example, WITH 585 X ungets X, 585 and WITH, which is
		// three tokens.
		if (tk.getToknum() == 585)
		{
		    tk=tm.getToken();
		    if (tk.getToknum() == 404) 
		    {
			withNoDisplay = true;
		    }
		    else
		    {
			if (width) 
			    tm.ungetToken();
			tm.ungetToken();
			tm.ungetToken();
		    }
		}
		else
		{
		    // With no option present, the lookahead token is pushed back, along with WITH if it
		    // was read.
		    if (width)
			tm.ungetToken();
		    tm.ungetToken();
		}
	    }
	    else
		tm.ungetToken();
	    
	}
	else
	{
	    while (tk.getToknum() == Token.VARIABLE)
	    {
		// Each name must be a declared file, and a sort file is rejected.
		sel = pc.getSelect (tk.getWord());
		
		if (sel == null)
		    throw new GeneralErrorException (E_MISSING_SELECT,
						     S_S_ERROR,
						     tk,
						     tk.getWord(),
						     error);
		
		if (sel.isSort())
		    throw new GeneralErrorException (E_INVALID_OP_SORT,
						     S_S_ERROR,
						     tk,
						     tk.getWord(),
						     error);
		
		sels.addItem (sel);
		
		tk = tm.getToken();
		// Modifiers are optional per file. After them tk holds the next token, and the loop
		// continues only while that token is another file name.
		if (tk.getToknum() == Token.WITH || tk.getToknum() == 663 ||
		    tk.getToknum() == 585 || tk.getToknum() == 559)
		{
		    if (tk.getToknum() == Token.WITH) 
			tk=tm.getToken();
		    switch (tk.getToknum()) 
		    { 
			case 663 :
			// 798 is reachable only after WITH, because the outer test does not admit it directly.
			case 798 :	
			    tk=tm.getToken();
			    break;
			    
			case 559 :
			    tk=tm.getToken();
			    lock=true;
			    break;
			    
			case 585 :
			    // Token 585 here must be followed by 686, and REWIND is reported as expected when
			    // it is not.
			    if ((tk=tm.getToken()).getToknum() != 686)
			    	throw new ExpectedFoundException (tk, error, "REWIND");
			    tk=tm.getToken();
			    break;
		    }
		}
		
	    }
	    // The token that ended the list is returned to the stream for the next statement.
	    tm.ungetToken();
	    
	    // A CLOSE with no file name fails, reported at the CLOSE keyword.
	    if (sels.getItemNum() == 0)
	    	throw new GeneralErrorException (E_DATA_NAME_EXPECTED,
	    					 S_S_ERROR,
	    					 keyWord,
	    					 tk.getWord(),
	    					 error);
	}
	
    }



    @Override
    public
    void
    check ()
	throws	GeneralErrorException 
    {
	// checked in constructor
    }

    /**
     * Get the code representing the close.<br>
     * It generates code like <i>infile.close()</i> and the associated errors.
     */
    @Override
    public 
    String getCode() 
    {
	StringBuffer	Return = new StringBuffer();

	if(closeWindow){
	    Return.append (parent.getIndent());
	    getCodeDebug(Return);
	    Return.append("ScrFactory.getGUIEnviroment().close(");
	    // Without a handle the close call takes no arguments; withNoDisplay adds true as a second
	    // argument.
	    if (varName != null)
	    {
		Return.append(varName.getCode());
		if (withNoDisplay)
		    Return.append(", true");
	    }
	    Return.append(")");
	    Return.append (";"+eol);
	}
	else 
	{
	    // If any of the four global declarative fields is set, every file counts as having
	    // declaratives, even a file with no USE of its own.
	    boolean hasGlobalDecl = (pc.declInput != null ||
				     pc.declOutput != null ||
				     pc.declIO != null ||
				     pc.declExtend != null);
	    getCodeDebug(Return);
	    Select sel = sels.getFirst();
	    while (sel!=null) 
	    {
	    	boolean hasDeclaratives = (pc.getDeclarative(sel) != null 
		    || hasGlobalDecl);
	    	Return.append (parent.getIndent());
	    	// Each file gets its own try, and the status and declarative text appended by the Use
	    	// helpers follows it in the same buffer.
	    	Return.append ("try {"+eol);
	    	Return.append (parent.getIndent());
	    	Return.append (sel.getName());
	    	Return.append (".close();");
	    	Return.append (eol);
	    	if (lock) {
		    Return.append(parent.getIndent());
		    Return.append(sel.getName());
		    Return.append(".setCloseLock();");
		    Return.append(eol);
	    	}
	    	
	    	/*
	    	** set file status
	    	*/
	    	Use.putFileStatus(Return, sel, parent.getIndent());
	    
	    	/* manage USE / DECLARATIVES */
	    	Use.putDeclaratives(Return, pc, sel, parent.getIndent(), 
	    			    hasDeclaratives);
	    	
	    	sel = sels.getNext();
	    }
	}
	getCodeDebugEnd(Return);
	return Return.toString();
    }

    /**
     * Accepts window or generic handles; a null name or an undeclared variable gives false.
     */
    boolean isWHandle (VariableName t) throws GeneralErrorException
    {
	VariableDeclaration vds = null;
	
	if (t == null)
	    return false;
	
        vds = pc.getVar(t);
        
        if (vds != null && (vds.isWindowHandle() || vds.isGenericHandle()))
            return true;
        else
            return false;
    }
    /**
     * Works like isWHandle but accepts subwindow handles instead of generic ones; the constructor
     * uses it to validate the window operand.
     */
    boolean isHandle (VariableName t) throws GeneralErrorException
    {
	VariableDeclaration vds = null;
	
	if (t == null)
	    return false;
	
        vds = pc.getVar(t);
  
        if (vds != null && (vds.isWindowHandle() || vds.isSubWindowHandle()))
            return true;
        else
            return false;
    }
    
    /**
     * Applies the same global-declarative test that getCode uses before emitting declaratives.
     */
    public
    boolean hasGlobalDecl()
    {
	boolean hasGlobalDecl = (pc.declInput != null ||
				 pc.declOutput != null ||
				 pc.declIO != null ||
				 pc.declExtend != null);
	return hasGlobalDecl;
    }
    
    
    /**
     * Getter method.
     * @return selects.
     */
    public
    SelectList
    getSels() {
        return sels;
    }
    
    /**
     * Getter method.
     * @return lock.
     */
    public
    boolean
    isLock() {
        return lock;
    }
}
