/*
 * Parses an ENTRY statement: a string-literal name, then optionally a token numbered 815 followed
 * by variables that must all be top-level items. The statement is rejected inside nested blocks
 * and registers itself with the Pcc, failing when the name is already taken. The normalized entry
 * name drives equality and hashing. getCode closes the current generated method with a return that
 * calls the entry method, then opens that method, so the code after the entry goes into it.
 */
package com.veltera.compiler;

public class Entry extends Verb implements CobolToken,ErrorsNumbers {

    public final String rcsid = "$Id: Entry.java,v 1.9 2008/02/20 14:37:37 devuser1 Exp $";

    private static final String entryPoint = "_entry_Point$";
    private final Token name;
    private final String methodName;
    private final String entryName;
    /**
     * Defaults to true and is changed only through setCallRequired.
     */
    private boolean callRequired = true;
	
    VariableNameList using = new VariableNameList();

    public Entry(Token ky,Block pr,Pcc pc,TokenManager tm,Errors err)
			    throws GeneralErrorException,EndOfProgramException {
		super(ky, pr, pc, tm, err);
		
		Token tk = tm.getToken();
		if (tk.getToknum() != Token.NONNUMERIC) {
		    throw new GeneralErrorException(
				E_STRING_LITERAL_EXPECTED,
				S_S_ERROR,
				keyWord,
				tk.getWord(),
				error
		    		);
		}
		name = tk;
		// The using list is read only when token 815 follows the name, and it ends at the first
		// token that is not a VARIABLE.
		if ((tk = tm.getToken()).getToknum() == 815) {
		    while ((tk = tm.getToken()).getToknum() == Token.VARIABLE) {
				// Puts the variable back so VariableName.getAny can read it itself.
				tm.ungetToken();
				VariableName vn;
				using.addItem(vn = VariableName.getAny(tm, error, pr, pc));
				// Only items with no parent declaration, meaning top-level ones, may be passed.
				if (vn.getVarDecl().parent != null) {
				    throw new GeneralErrorException(
						E_INVALID_LEVEL,
						S_S_ERROR,
						tk,
						tk.getWord(),
						error
				    		);
				}
		    }
		}
		// Returns the token that ended parsing: the one after the name, or the one that stopped
		// the using loop.
		tm.ungetToken();
		if (pr.nesting > 0) {
			throw new GeneralErrorException(
					E_STATEMENT_NOT_ALLOWED_HERE,
					S_S_ERROR,
					keyWord,
					keyWord.getWord(),
					error
					);
		}
		// If getPlain gives MY-ENTRY, the method name becomes _entry_Point$MY_ENTRY().
		this.methodName = entryPoint + name.getPlain().replace('-','_') + "()";
		// For a literal argument my-entry this gives MY_ENTRY, so names that differ only in case
		// or hyphen versus underscore compare equal.
		this.entryName = name.getLitArg().toUpperCase().replace('-', '_');
		// A false result from setEntryPoint is reported as a duplicate procedure.
		if (!pc.setEntryPoint(this)) {
			throw new GeneralErrorException(
					E_DUPLICATE_PROCEDURE,
					S_S_ERROR,
					keyWord,
					keyWord.getWord(),
					error
					);
		}
    }

    String getName() {
        return entryName;
    }

    public Token getNameToken() {
    	return name;
    }

    public boolean equals(Object obj) {
    	return obj instanceof Entry && ((Entry) obj).entryName.equals(entryName);
    }

    public int hashCode() {
    	return entryName.hashCode();
    }

    public void check() throws GeneralErrorException {
		getParent().getParent().setMergeableWithPreviousParagraph(false);
    }

    public String getMethodName() {
		return this.methodName;
    }

    public VariableNameList getUsing() {
		return this.using;
    }

    public String getCode() {
		StringBuffer Return = new StringBuffer();
		// With -d, extra braces are emitted on both sides so the debug block stays balanced.
		boolean debug = pc.getOption("-d") != null;
		
		if (debug) {
		    Return.append(" } ");
		}
		Return.append("      return ");
		Return.append(methodName);
		Return.append(";");
		Return.append(eol);
		Return.append("   }");
		Return.append(eol);
		Return.append("   final ");
		// The entry method is private unless the split flag is set.
		if(!pc.getSplitFlag()) {
			Return.append("private ");
		}
		
		Return.append("int ");
		Return.append(methodName);
		Return.append(" throws GotoException {");
		if (debug) {
		    Return.append(" { ");
		}
		Return.append(eol);

		return Return.toString();
    }

	public boolean isCallRequired() {
		return callRequired;
	}

	public void setCallRequired(boolean callRequired) {
		this.callRequired = callRequired;
	}
}
