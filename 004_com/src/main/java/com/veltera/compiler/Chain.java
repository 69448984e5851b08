/*
 * Parses a CHAIN statement and emits a Factory.chainProgram call that passes control to another
 * program along with its USING arguments. The constructor reads the target as a literal or a
 * variable, then optional USING items, an optional exception handler and an optional trailing
 * token, and getCode builds the call from that state. getUsing is static and consumes argument
 * items until it reaches a token that cannot start one. With -d, a debugger check on the target
 * name is emitted before the call.
 */
package com.veltera.compiler;

/**
 * CHAIN implementation.
 */
public
class Chain
    extends	Verb
    implements	CobolToken,
		ErrorsNumbers
{

    public final String rcsid = "$Id: Chain.java,v 1.1 2008/01/16 14:39:23 devuser Exp $";

    private static final String prefix = "call$";

    private Token nameToken;
    private VariableName nameVar;
    private VerbList usings = new VerbList();
    private BlockException onException;
    private boolean debug;
    /**
     * Constructor.
     * @param kw	command token.
     * @param par	parent block.
     */
    public
    Chain (final Token kw,
	   final Block par,
	   final Pcc p,
	   final TokenManager t,
	   final Errors err)
	throws	GeneralErrorException,
		EndOfProgramException 
    {
	super (kw,par,p,t,err);
	p.notSupportedInVCobol();
	debug = t.getOptionList().getOption("-d") != null;

	Token tk;

	/*
	** identifier-1
	*/
	if ((tk = tm.getToken()).getToknum() == Token.VARIABLE)
	{
	    tm.ungetToken();
	    nameVar = VariableName.get(tm, error, pc);
	}
	else if (tk.getToknum() == Token.NONNUMERIC)
	{
	    nameToken = tk;
	}
	else
	    throw new UnexpectedTokenException (tk,error);

	/*
	** USING ...
	*/
	if ((tk = tm.getToken()).getToknum() == 815)
	    tk = getUsing (kw, par, p, t, err, usings);
	// Whether or not USING was present, tk now holds an unconsumed token, and that token is tested
	// for the exception clause.
	Token overExcp = null;
	/*
	** [ EXCEPTION ]
	*/
	if (tk.getToknum() == Token.ON 
	    || tk.getToknum() == 466
	    || tk.getToknum() == 613)
	{
	    // ON is optional, but the token after it must be 466 or 613; anything else is reported
	    // with EXCEPTION as the expected word.
	    if (tk.getToknum() == Token.ON)
		tk = tm.getToken();
	    overExcp = tk;
	    if(overExcp.getToknum() != 466
	       && overExcp.getToknum() != 613)
		throw new ExpectedFoundException (tk,error,"EXCEPTION");
	    // The handler block is nested one level deeper than its parent and bound to
	    // CallOverflowException, the type that getCode catches.
	    onException = new BlockException (parent,parent.parent,this,pc, tm,
					      error,parent.nesting + 1,
					      new MyClass (com.veltera.rts.CallOverflowException.class));
	}
	else
	    tm.ungetToken();
	
	/*
	** optional trailing keyword
	*/
	if ((tk = tm.getToken()).getToknum() != 422)
	    tm.ungetToken();
    }
    
    /**
     * Pushes each leading token back so Using parses the whole item itself. It returns the first
     * token that cannot start an item without pushing it back, so the caller must consume or unget
     * it.
     */
    static
    Token getUsing (final Token kw,final Block par,
		    final Pcc p,final TokenManager t,
		    final Errors err, final VerbList us)
        throws	GeneralErrorException,
                EndOfProgramException
    {
	Token tk;
	// One-element arrays give every Using built in this loop the same mutable byCntnt and byValue
	// flags.
	final boolean[] byCntnt = new boolean[] {false};
	final boolean[] byValue = new boolean[] {false};
	
	while ((tk = t.getToken()).getToknum() == Token.VARIABLE
	       || tk.getToknum() == Token.NONNUMERIC
	       || tk.getToknum() == Token.INTEGER
	       || tk.getToknum() == Token.DECIMAL
	       || tk.getToknum() == 589
	       || tk.getToknum() == 601 ){
	    t.ungetToken();
	    us.addItem(new Using(kw, par, p, t, err, byCntnt, byValue));
	}

	return tk;
    }

    @Override
    public
    void
    check ()
	throws	GeneralErrorException 
    {
	// checked in constructor
    }


    @Override
    protected void getCodeDebug(StringBuffer buff) {
	super.getCodeDebug(buff);
	// With -d, the target name is passed to Debugger.isVelteraDebugger; literals are upper-cased,
	// and the trailing newline and indent keep the next statement aligned.
	if(debug){
	    buff.append("Debugger.isVelteraDebugger(");
	    if(nameToken != null){
		buff.append("\"").append(nameToken.getCode().toUpperCase()).append("\"");
	    }
	    else{
		buff.append(nameVar.getCode()).append(".toString().trim()");
	    }
	    buff.append(");")
	    .append(eol)
	    .append(parent.getIndent());
	}
    }

    @Override
    public
    String getCode()
    {
	String myIndent = parent.getIndent();
	StringBuffer Return = new StringBuffer();
	Return.append(parent.getIndent());
	getCodeDebug(Return);
	// A try block is emitted when a handler exists or when the token manager does not propagate
	// errors. Without a handler the catch body is empty, so a CallOverflowException is swallowed.
	if(onException != null
	   || !tm.isPropagate()){
	    Return.append("try {");
	    Return.append(eol);
	    myIndent += "   ";
	}
	Return.append ("Factory.chainProgram (");
	if (nameToken != null)
	{
	    Return.append("\"");
	    Return.append(nameToken.getCode());
	    Return.append("\", ");
	}
	else {
	    Return.append(nameVar.getCode());
	    Return.append(".toString().trim(), ");
	}
	if (usings.getItemNum() > 0 )
	{
	    // The array is typed Object[] as soon as one argument is not a velteRaVar. For example,
	    // two arguments a and b that both are give new CobolVar[] {a,b}.
	    boolean hasObjects = false;
	    Using u = (Using) usings.getFirst();
	    while(u != null
		  && !(hasObjects = !u.velteRaVar())){
		u = (Using) usings.getNext();
	    }
	    if(hasObjects){
		Return.append("new Object[] {");
	    }
	    else{
		Return.append("new CobolVar[] {");
	    }
	    u = (Using) usings.getFirst();
	    // Commas go only between items, and the loop body runs at least once because usings is
	    // non-empty here.
	    for (;;) {
		Return.append(u.getCode());
		if ((u = (Using) usings.getNext()) == null)
		    break;
		Return.append(",");
	    }
	    Return.append("}");
	}
	else {
	    // Without USING, null is passed as the argument array.
	    Return.append("null");
	}
	Return.append(");");
	Return.append(eol);
	if(onException != null
	   || !tm.isPropagate()){
	    Return.append(parent.getIndent());
	    Return.append("} catch (CallOverflowException ");
	    Return.append(parent.getExceptName());
	    Return.append(")");
	    if (onException != null)
		Return.append(onException.getCode());
	    else
		Return.append("{ }");
	    Return.append(eol);
	}
	getCodeDebugEnd(Return);
	return Return.toString();
    }

 }
