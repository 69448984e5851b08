/*
 * Parses a CANCEL statement into name lists and flags, then emits the Java that cancels those
 * programs at run time. The constructor reads an optional client token, then any mix of variable
 * names, literal names and an all-programs token. getCode turns that state into Factory cancel
 * calls, with literal names before variable names.
 */
package com.veltera.compiler;

public
class Cancel
    extends	Verb
    implements	CobolToken,
		ErrorsNumbers
{

    public final String rcsid = "$Id: Cancel.java,v 1.4 2007/04/24 09:44:53 devuser Exp $";

    private TokenList nameToken;
    private VariableNameList nameVar;
    private boolean forceDynamic;
    private boolean all;
    private boolean client;

    /**
     * Constructor.
     * @param kw	command token.
     * @param par	parent block.
     */
    public
    Cancel (Token kw,
	    Block par,
	    Pcc p,
	    TokenManager t,
	    Errors err)
	throws	GeneralErrorException, EndOfProgramException 
    {
	super (kw,par,p,t,err);
	nameToken = new TokenList ();
	nameVar = new VariableNameList();
	// forceDynamic is true unless -sc is given; only when it is false are literal names also bound
	// statically.
	forceDynamic = t.getOptionList().getOption("-sc") == null;

	Token tk;

	// Token 328 is recognised only before the first name, and it switches every generated call to
	// the client variants.
	if ((tk = tm.getToken()).getToknum() == 328)
	{
	    p.notSupportedInVCobol("CANCEL ");
	    client = true;
	}
	else
	    tm.ungetToken();
	/*
	** identifier-1
	*/
	for(;;)
	{
	    tk = tm.getToken();
	    if (tk.getToknum() == Token.VARIABLE)
	    {
		// The first token of the variable is pushed back so VariableName.get can parse the whole
		// reference.
		tm.ungetToken();
		nameVar.addItem (VariableName.get (tm,error,pc));
	    }
	    else if (tk.getToknum() == Token.NONNUMERIC)
	    {
		nameToken.addItem (tk);
		if ( ! forceDynamic && ! client )
		    pc.setCall (tk);
	    }
	    else if (tk.getToknum() == 262)
	    {
		p.notSupportedInVCobol("CANCEL ");
		all = true;
	    }
	    else
		break;
	}
	
	// The token that ended the list belongs to the next statement, so it goes back to the stream.
	tm.ungetToken();
	
	// A CANCEL with no name and no all token fails here, reported at the first token it did not
	// recognise.
	if (nameVar.getItemNum() == 0 && nameToken.getItemNum() == 0 && ! all)
	    throw new UnexpectedTokenException (tk,error);
    }

    public
    void
    check ()
	throws	GeneralErrorException 
    {
	// checked in constructor
    }
    
    public
    String getCode ()
    {
	StringBuffer Return = new StringBuffer();
	Return.append (parent.getIndent());
	getCodeDebug(Return);
	// The all form ignores any collected names and emits a single call.
	if (all) {
	    if (client)
	    {
		Return.append ("Factory.clientCancelAll ();");
	    }
	    else
		Return.append ("Factory.cancelAll ();");
	}
	else
	{
	    Token tk;
	    for (tk = nameToken.getFirst(); 
		 tk != null; 
		 tk = nameToken.getNext())
	    {
		if (client)
		{
		    Return.append ("Factory.clientCancel (");
		}
		else
		    Return.append ("Factory.cancel (");
		Return.append ("\"");
		Return.append (tk.getCode());
		Return.append ("\");");
		// In static mode the program's object field is then replaced by a fresh instance of its
		// class, so a later call starts from new state.
		if (! forceDynamic && ! client)
		{
		    Return.append(eol);
		    Return.append(parent.getIndent());
		    Return.append(Call.getObjName(tk));
		    Return.append(" = new ");
		    Return.append(Call.getClassName(tk));
		    Return.append("();");
		}
		Return.append(eol);
	    }
	    for (VariableName vn = nameVar.getFirst(); 
		 vn != null; 
		 vn = nameVar.getNext())
	    {
		if (client)
		{
		    Return.append ("Factory.clientCancel (");
		}
		else 
		    Return.append ("Factory.cancel (");
		// Variable names are resolved at run time from the trimmed string value of the variable.
		Return.append (vn.getCode());
		Return.append (".toString().trim());");
		Return.append(eol);
	    }
	}
	getCodeDebugEnd(Return);
	return Return.toString();
    }

    /**
     * Getter method.
     * @return	name tokens.
     */
    public
    TokenList
    getNameTokens () {
	return nameToken;
    }

    /**
     * Getter method.
     * @return	name vars.
     */
    public
    VariableNameList
    getNameVars () {
	return nameVar;
    }
    
    public
    boolean isAll() {
	return all;
    }
}
