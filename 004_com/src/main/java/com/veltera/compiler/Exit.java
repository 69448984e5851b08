/*
 * Parses the word after EXIT and turns it into one Java statement for the generated program. The
 * constructor reads that word, checks that the kind of exit is allowed where it appears, and sets
 * one flag, plus CYCLE or a return value where present. check() runs on those flags and stops the
 * paragraph from being merged with the next one. getCode() reads the same flags to pick the Java
 * statement it emits.
 */
package com.veltera.compiler;

/**
 * This class is responsible for handling a EXIT verb.
 * <P>
 * Through <code>check()</code> method, it informs the paragraph that it
 * must not be merged with the next one when EXIT PARAGRAPH is used.
 * 
 * Trough <code>getCode()</code> method, it returns the java code that should be
 * inserted in the generated java program.
 */
public class Exit extends Verb implements CobolToken, ErrorsNumbers {
	public final String rcsid = "$Id: Exit.java,v 1.14 2009/01/16 13:14:30 jdoe Exp $";

    /**
     * <code>true</code> if EXIT PROGRAM has been defined
     */
    boolean isExitProgram;
    /**
     * Besides isExitProgram, these flags name the other kinds of exit; the constructor's switch
     * sets at most one kind, and isExitPerformCycle is only set together with isExitPerform.
     */
    boolean isExitParagraph;
    boolean isExitSection;
    boolean isExitPerform;
    boolean isExitPerformCycle;    
    boolean isExitMethod;
    /**
     * Return value of EXIT PROGRAM: a literal token or a variable, and at most one of the two is
     * set; when both are null the program returns without a value.
     */
    Token tk_returnval;
    VariableName vn_returnval;

    /**
     * Constructor
     */
    public Exit(Token kw, Block par, Pcc p, TokenManager t, Errors err)
        throws GeneralErrorException, EndOfProgramException {

        super(kw,par,p,t,err);

        // The token after EXIT picks the kind of exit; a token not handled by the switch is pushed
        // back and leaves a plain EXIT.
        Token tk = tm.getToken();
        switch(tk.getToknum()) {
        case 573: // METHOD
            // EXIT METHOD is only accepted when the program being compiled is a CobolMethod.
            if (!(p instanceof CobolMethod)) {
                throw new GeneralErrorException(E_OP_NOTPERMITTED,S_S_ERROR,
                                                keyWord,"METHOD",
                                                error);
            } 
            isExitMethod = true; 
            break;
        case 619: // PARAGRAPH
            // EXIT PARAGRAPH, SECTION and PROGRAM all fail with a "THREAD" error when the
            // enclosing block runs in a thread.
            if (parent.parent.inThread())
                throw new GeneralErrorException(E_OP_NOTPERMITTED,S_S_ERROR,
                                                keyWord,"THREAD",
                                                error);
            isExitParagraph = true; 
            break;
        case 621: // PERFORM
        {
            // EXIT PERFORM needs an enclosing loop; outside one it reports E_EXIT_PERF_OUT_PERF.
            if (!parent.parent.inLoop())
                throw new GeneralErrorException(E_EXIT_PERF_OUT_PERF,S_S_ERROR,
                                                keyWord,"",
                                                error);
            isExitPerform = true; 
        	// An optional CYCLE follows PERFORM; any other token is pushed back so the next
        	// statement can read it.
        	if((tk = tm.getToken()).getToknum() == 383){ // CYCLE
        		isExitPerformCycle = true;
        	} else {
        	    tm.ungetToken();    
            }
        	break;
        }
        case 642: // PROGRAM
            if (parent.parent.inThread())
                throw new GeneralErrorException(E_OP_NOTPERMITTED,S_S_ERROR,
                                                keyWord,"THREAD",
                                                error);
            isExitProgram = true;
            tk = tm.getToken();
            // A token numbered 498 or 682 may come before the return value and is skipped.
            if (tk.getToknum() == 498 ||
                tk.getToknum() == 682) {
                tk = tm.getToken();
            }
            if (tk.getToknum() == Token.INTEGER || 
                tk.getToknum() == Token.DECIMAL || 
                tk.getToknum() == Token.NONNUMERIC) {
                tk_returnval = tk;
            } else if (tk.getToknum() == Token.VARIABLE) {
                // The variable token is pushed back so that VariableName.get can parse the full
                // name, including any qualifiers or subscripts.
                tm.ungetToken();
                vn_returnval = VariableName.get(tm,error,pc);
            } else {
                tm.ungetToken();
            }
            break;
        case 697: // SECTION
            if (parent.parent.inThread())
                throw new GeneralErrorException(E_OP_NOTPERMITTED,S_S_ERROR,
                                                keyWord,"THREAD",
                                                error);
            isExitSection = true;
            // EXIT SECTION is emitted as a thrown exception, so the enclosing block is marked as
            // having a goto.
            parent.parent.setHasGoto(true);
            break;
        default:
            tm.ungetToken();
            break;
        }
    }

    /**
     * Prevents merging of the paragraph with the next one on EXIT PARAGRAPH
     */
    public void check() throws GeneralErrorException {
   
        // Only EXIT PARAGRAPH needs its paragraph kept separate, because its generated "return 0;"
        // has to leave that paragraph's own method.
        if (isExitParagraph) {
            getParent().getParent().setMergeableWithNextParagraph(false);
        }

    }

    /**
     * Return the java code that should be
     * inserted in the generated java program.
     */
    public String getCode() {

    	StringBuffer Return = new StringBuffer();
    	// The -d option adds debug exit code before the return or throw, and braces so that both
    	// belong to the same if.
    	boolean debug = tm.getOptionList().getOption("-d") != null;
        Return.append(parent.getIndent());

		getCodeDebug(Return);

			
    	// The exit only happens when Factory.isCalled reports this class as called; otherwise the
    	// statement does nothing.
    	if (isExitProgram) {
    		Return.append("if (Factory.isCalled(\"");
    		Return.append(pc.getClassName());
    		Return.append("\")) ");
            if (tk_returnval != null) {
                // An integer literal is stored into the return code and the shared
                // GobackException.go is thrown; other literals and variables are passed to a new
                // GobackException.
                if (tk_returnval.getToknum() == Token.INTEGER) {
                    Return.append("{");
                    Return.append(getReturnCode());
                    Return.append(".set (");
                    Return.append(getCodeLiteral(tk_returnval));
                    Return.append("); throw GobackException.go;}"); 
                } else {
                    Return.append("throw new GobackException(");
                    Return.append(getCodeLiteral(tk_returnval));
                    Return.append(");"); 
                }
            } else if (vn_returnval != null) {
                Return.append("throw new GobackException(");
                Return.append(vn_returnval.getCode());
                Return.append(");");
            } else {
                Return.append("throw GobackException.go;");
            }
    	} else if (isExitParagraph) {
    		// Java rejects statements that follow an unconditional return, throw or break as
    		// unreachable, so "if(true)" keeps any code generated after the exit compilable.
    		Return.append("if(true) ");
    		if(debug) {
    			Return.append("{ ");
    			Paragraph.getDebugExitCode(Return);
    			Return.append(" ");
    		}
    		Return.append(" return 0;");
    		if(debug) {
    			Return.append(" }");
    		}
    	} else if(isExitSection) {
    		Return.append("if(true) ");
    		if(debug) {
    			Return.append("{ ");
    			Paragraph.getDebugExitCode(Return);
    			Return.append(" ");
    		}
    		Return.append(" throw ExitSectionException.go;");
    		if(debug) {
    			Return.append(" }");
    		}
    	} else if(isExitPerform) {
    		if(isExitPerformCycle)
    			Return.append(parent.getExitPerformCycle());
    		else {
    			// Whatever getActPerf returns is appended straight after break, and only when the
    			// parent has a parent of its own.
    			Return.append("if(true) break");
    			if (parent != null && 
    			    parent.getParent() != null) {
    			    Return.append(parent.getParent().getActPerf());
                }
    			Return.append(";");
    		}
    	} else if(isExitMethod) {
            Return.append("if(true) throw GobackException.go;");
    	} else {
    		// A plain EXIT produces an empty statement.
    		Return.append(";");
    	}
    	Return.append(eol);
    	
    	getCodeDebugEnd(Return);

        return Return.toString();
    }

    public boolean isExitProgram() {
    	return isExitProgram;
    }
    
    public boolean isExitParagraph() {
    	return isExitParagraph;
    }
    
    public boolean isExitSection() {
    	return isExitSection;
    }

    public boolean isExitPerform() {
    	return isExitPerform;
    }

    public boolean isExitPerformCycle() {
    	return isExitPerformCycle;
    }

    public boolean isExitMethod() {
        return isExitMethod;
    }

}
