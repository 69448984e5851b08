package com.veltera.compiler;

/**
 * This AT END element is always attached to another Cobol element.
 */
public class AtEnd extends Verb
	implements CobolToken, ErrorsNumbers {
    public final String rcsid = "$Id: AtEnd.java,v 1.5 2007/09/12 08:55:40 devuser Exp $";

    private Select sel;
    private BlockException atEndBlock;
    private Block notAtEndBlock;
    
	/**
	 * This AT END constructor.
	 * The Token, used to parse the "AT END" element has
	 * already been taken (is keyWord).
	 */
	public AtEnd (Token kw, Select s, Block par, Pcc p, TokenManager t, Errors err)
		throws GeneralErrorException, EndOfProgramException {

		super (kw, par, p, t, err);
		boolean not = false;
		Token tk;
		sel = s;

		// Token 587 is NOT and 283 is AT; both words are optional, so "NOT AT END", "NOT END", "AT
		// END" and "END" are all accepted.
		if ((tk = tm.getToken()).getToknum() == Token.NOT) {
			not = true;
			if ((tk = tm.getToken()).getToknum() == 283) {
				tk = tm.getToken();
			}
		}
		if (tk.getToknum() == 283) {
			tk = tm.getToken();
		}
		if (tk.getToknum() != 418) {
			throw new ExpectedFoundException (tk, error,"END");
		}

		// The first phrase decides which block is built. Only AT END gets an exception block bound
		// to AtEndException, the class the generated catch handles.
		if (not) {
			notAtEndBlock = new Block (parent, parent.parent, this, pc, tm, error,
				parent.nesting + 1);
		} else {
			atEndBlock = new BlockException (parent, parent.parent, this, pc, tm, error,
				parent.nesting + 1, new MyClass(atEndExceptionClass != null ? atEndExceptionClass
				: (atEndExceptionClass = classForName("com.veltera.io.AtEndException"))));
		}

		tk = tm.getToken ();
		// A NOT AT END may follow AT END, but never the other way round; any other token is pushed
		// back for the enclosing parser.
		if (!not && tk.getToknum() == Token.NOT) {

			if ((tk = tm.getToken()).getToknum() == 283) {
				tk = tm.getToken();
			}
			if (tk.getToknum() != 418) {
				throw new ExpectedFoundException (tk, error,"END");
			}
			notAtEndBlock = new Block (parent, parent.parent, this, pc, tm, error,
				parent.nesting + 1);
		} else {
			tm.ungetToken();
		}
	}

    public void check () throws GeneralErrorException {
    }
    
    /**
     * True when at least one phrase was parsed; that is when the try/catch wrapper is emitted.
     */
    boolean hasBlocks () {
	return atEndBlock != null || notAtEndBlock != null;
    }

    /**
     * Opens the try that getCode closes. The two methods must agree on the same condition, or the
     * generated braces will not balance.
     */
    public String getCodeBefore () {
	StringBuffer Return = new StringBuffer ();
		
		if (atEndBlock != null) {
			Return.append ("try {");
			Return.append(eol);
			Return.append(parent.getIndent());
		}
		return Return.toString();
	}

	public String getCode () {
		StringBuffer Return = new StringBuffer();

		// The NOT AT END code runs inside the try after the read succeeds. The catch stores the
		// file status first and then runs the AT END code; without AT END there is no catch, so
		// the condition reaches the declaratives.
		if (notAtEndBlock != null) {
			Return.append (notAtEndBlock.getCode());
		}
		if (atEndBlock != null) {
			Return.append(eol);
			Return.append (parent.getIndent());
			Return.append ("} catch (AtEndException ");
			Return.append (parent.getExceptName ());
			Return.append (") {");
			Use.putFileStatus (Return, sel, parent.getIndent ());
			Return.append (eol);
			Return.append (parent.getIndent());
			Return.append (atEndBlock.getCode());
			Return.append (parent.getIndent());
			Return.append ("}");
		}
		return Return.toString();
	}

    public Block getAtEndBlock () {
	return atEndBlock;
    }

    public Block getNotAtEndBlock () {
	return notAtEndBlock;
   }
    
    static Class atEndExceptionClass;

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

}
