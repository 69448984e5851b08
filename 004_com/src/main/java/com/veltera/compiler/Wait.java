/*
 * Parses a WAIT FOR statement and generates the Java code that waits on a thread. The constructor
 * consumes tokens from the TokenManager in order: the thread target, then optional timeout,
 * thread, size and status clauses in any order, then optional ON EXCEPTION and NOT ON EXCEPTION
 * blocks and an optional END-WAIT. It keeps what it finds in the fields, and getCode turns them
 * into one Factory.waitEnd call inside a try whose catch of ThreadException holds the ON EXCEPTION
 * code. Clauses that were absent become null arguments.
 */
package com.veltera.compiler;

public class Wait
extends Verb
    implements CobolToken, ErrorsNumbers
{
    public final String rcsid = "$Id: Wait.java,v 1.7 2008/03/18 10:58:06 gianni Exp $";

    /**
     * Stays null in the last-thread form, where last is set instead.
     */
    private VariableName threadHandle;
    private boolean last;
    /**
     * At most one of timeoutVar and timeoutToken is set, because a second timeout clause is
     * rejected.
     */
    private VariableName timeoutVar;
    private Token timeoutToken;
    private VariableName inThread;
    private VariableName size;
    private VariableName status;
    private BlockException onException;
    private Block notOnException;
  

    public Wait (Token kw, Block par, Pcc p, TokenManager t, Errors err)
    throws
        GeneralErrorException,
        EndOfProgramException
    {
        super(kw, par, p, t, err);
        p.notSupportedInVCobol ();
        Token tk;
        
        // FOR
        if ((tk = tm.getToken ()).getToknum () != 487)
            throw new ExpectedFoundException (tk, error, "'FOR'");
        // The target is either the THREAD keyword followed by a variable or a variable directly; a
        // variable token is pushed back so VariableName.get reads the whole name.
        if ((tk = tm.getToken ()).getToknum () == 778 ||
            tk.getToknum () == Token.VARIABLE)
        {
            if (tk.getToknum () == Token.VARIABLE)
                tm.ungetToken ();
            threadHandle = VariableName.get (tm, error, pc);
            // When no variable follows, the next token is read so the error points at it.
            if (threadHandle == null)
                throw new UnexpectedTokenException (tk = tm.getToken (), error);
            if (!threadHandle.getVarDecl ().isValidThreadHandle ())
                throw new ClauseClashException (tk, error, threadHandle.getName());
        }
        else if (tk.getToknum () == 545)
        {
            last = true;
            if ((tk = tm.getToken ()).getToknum () != 778)
                throw new ExpectedFoundException (tk, error, "'THREAD'");
        }
        else
            throw new UnexpectedTokenException (tk, error);
    
        // finche' ci sono clausole skippa
        boolean goOn = true;
        // Each clause case ends in continue; the first token that matches no clause is pushed back
        // and ends the loop. A repeated THREAD, SIZE or STATUS clause overwrites the earlier
        // value.
        while (goOn)
        {
            tk = tm.getToken ();
            switch (tk.getToknum ())
            {
                // BEFORE TIME
                case 298 :
                    // One optional token after BEFORE is skipped before the value is read.
                    if ((tk = tm.getToken ()).getToknum () == 782)
                        tk = tm.getToken ();
                    if (timeoutToken != null || timeoutVar != null)
                        throw new ClauseClashException (tk, error, "BEFORE TIME");
                    if (tk.getToknum () == Token.INTEGER ||
                        tk.getToknum () == Token.DECIMAL)
                        timeoutToken = tk;
                    else
                    {
                        // Anything other than a numeric literal is pushed back and parsed as a
                        // variable.
                        tm.ungetToken ();
                        timeoutVar = VariableName.get (tm, error, pc);
                        if (timeoutVar == null)
                            throw new UnexpectedTokenException (tk, error);
                    }
                    continue;
                // TEST ONLY: timeout zero
                case 775 :
                    if ((tk = tm.getToken ()).getToknum () != 603)
                        throw new ExpectedFoundException (tk, error, "'ONLY'");
                    if (timeoutToken != null || timeoutVar != null)
                        throw new ClauseClashException (tk, error, "TEST ONLY");
                    // The ONLY token is rewritten into the integer literal 0, so getCode emits it
                    // through getCodeLiteral exactly like a zero BEFORE TIME timeout.
                    timeoutToken = tk;
                    tk.setToknum (Token.INTEGER);
                    tk.setWord ("0");
                    continue;
                // thread handle
                case 778 :
                    // After an optional skipped token, the current token is pushed back so
                    // VariableName.get starts on it.
                    if ((tk = tm.getToken ()).getToknum () == 518)
                        tk = tm.getToken ();
                    tm.ungetToken ();
                    inThread = VariableName.get (tm, error, pc);
                    if (inThread == null)
                        throw new UnexpectedTokenException (tk = tm.getToken (), error);
                    if (!inThread.getVarDecl ().isValidThreadHandle ())
                        throw new ClauseClashException (tk, error, inThread.getName());
                    continue;
                // size
                case 716 :
                    if ((tk = tm.getToken ()).getToknum () == 518)
                        tk = tm.getToken ();
                    tm.ungetToken ();
                    size = VariableName.get (tm, error, pc);
                    if (size == null)
                        throw new UnexpectedTokenException (tk, error);
                    continue;
                // status
                case 730:
                	if ((tk = tm.getToken()).getToknum()==518)
                		tk = tm.getToken();
                	tm.ungetToken();
                	status = VariableName.get (tm, error, pc);
                    if (status == null)
                        throw new UnexpectedTokenException (tk, error);
                	continue;
                default :
                    tm.ungetToken ();
                    goOn = false;
            }
        }
        
        // eventuale gestione delle eccezioni
        boolean not = false;
        // NOT and ON are read tentatively; if no EXCEPTION follows, every consumed token is pushed
        // back, leaving the stream for the next statement.
        tk = tm.getToken ();
        if (tk.getToknum () != Token.NOT && tk.getToknum () != Token.ON &&
            tk.getToknum () != 466)
            tm.ungetToken ();
        else
        {
            boolean on  = false;
            if (tk.getToknum () == Token.NOT)
            {
                not = true;
                tk = tm.getToken ();
            }
            if (tk.getToknum () == Token.ON)
            {
                on = true;
                tk = tm.getToken ();
            }
            if (tk.getToknum () == 466)
            {
            	// A leading NOT yields only notOnException; otherwise the ON EXCEPTION block is
            	// parsed first and a NOT ON EXCEPTION block may follow it.
            	if (not)
            		notOnException = new Block (parent, parent.parent, this, pc, tm, error, parent.nesting + 1);
            	else
            		onException = new BlockException (parent, parent.parent, this, pc, tm, error, parent.nesting + 1, new MyClass (threadExceptionClass == null ? (threadExceptionClass = classForName ("com.veltera.rts.ThreadException")) : threadExceptionClass));
            	tk = tm.getToken ();
            	if (!not && tk.getToknum () == Token.NOT)
                {
                    tk = tm.getToken ();
                    if (tk.getToknum () == Token.ON)
                       tk = tm.getToken ();
                    if (tk.getToknum () != 466)
                       throw new ExpectedFoundException (tk, error, "'EXCEPTION'");
                    notOnException = new Block (parent, parent.parent, this, pc, tm, error, parent.nesting + 1);
                }
            	else
                  tm.ungetToken ();
            }
            else
            {
                // Example: for NOT ON followed by another token, three ungets undo the three
                // reads.
                tm.ungetToken ();
                if (not)
                    tm.ungetToken ();
                if (on)
                    tm.ungetToken ();
            }
        }
        
        // if an END-WAIT is associated skip it
        if ((tk = tm.getToken ()).getToknum () != 447)
            tm.ungetToken ();
    }

    /**
     * Nothing to check here; all errors are raised while the constructor parses.
     */
    public void check()
    throws GeneralErrorException
    {
    }

    public String getCode()
    {
    	String myIndent = parent.getIndent ();
    	
        StringBuffer Return = new StringBuffer();
        Return.append(myIndent);
        // With -dx, getCodeDebug opens an if block that getCodeDebugEnd closes at the end, so the
        // whole try and catch sits inside it.
        getCodeDebug (Return);
        Return.append("try {");
        Return.append(eol);
        myIndent += "   ";
        Return.append(myIndent);
        // invoca il factory
        Return.append ("Factory.waitEnd (");
        if (threadHandle == null)
            Return.append ("null") ;
        else
            Return.append (threadHandle.getCode ());
        Return.append (", ");
        Return.append (last);
        Return.append (", ");
        if (timeoutVar != null)
            Return.append (timeoutVar.getCode());
        else if (timeoutToken != null)
            Return.append (getCodeLiteral(timeoutToken));
        else
        	Return.append ("null");
        Return.append (", ");
        if (inThread != null)
        	Return.append(inThread.getCode());
        else if (inThread == null)
            Return.append ("null");
        Return.append (", ");
        if (size != null)
            Return.append (size.getCode ());
        else
            Return.append ("null");
        Return.append (", ");
    	if (status != null)
    	    Return.append (status.getCode ());
        else
            Return.append ("null");
        Return.append (");");
        Return.append(eol);
        // The NOT ON EXCEPTION code is placed after the call inside the try, so it runs only when
        // waitEnd returns without throwing ThreadException.
        if (notOnException != null)
        	Return.append(notOnException.getCode ());
        Return.append(parent.getIndent());
        // exception associata
        Return.append("} catch (ThreadException ");
        // The catch variable takes its name from the parent block.
        Return.append(parent.getExceptName ());
        Return.append(")");
        // Without an ON EXCEPTION block, a ThreadException is caught and ignored.
        if (onException != null)
        	Return.append(onException.getCode ());
        else
            Return.append("{ }");
        Return.append(eol);
        // debugger extension
        getCodeDebugEnd (Return);
        return Return.toString();
    }
    static Class threadExceptionClass;
    /**
     * A missing class is rethrown as NoClassDefFoundError, with the ClassNotFoundException kept as
     * its cause.
     */
    static Class classForName (String className) {
		try {
		    return Class.forName (className);
		} catch (ClassNotFoundException e) {
		    NoClassDefFoundError err = new NoClassDefFoundError ();
		    err.initCause (e);
		    throw err;
		}
	}
}
