/*
 * Holds the divisions of one COBOL compilation unit and drives it from parsing, through semantic
 * checks, to writing one Java source file. The constructor creates a set of fixed variables, some
 * of them only under certain options, and loads them into the parent compiler. start parses the
 * data division, an optional screen section and the procedure division, recovering from errors by
 * skipping to known tokens, then runs the checks, settles the class name and hands off to the
 * generation phases. doCode writes the file: header and main method, data, environment, procedure
 * and literals; with the split flag set it spreads the output over a chain of inner classes and
 * forwards the top-level entry methods to an instance of the last one. Class name, output name,
 * options and the variable table live in the parent Pcc, and most accessors here delegate to it.
 */
package com.veltera.compiler;

import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.Enumeration;

/**
 * This class represents the entire COBOL program.
 * It contains all the divisions of the COBOL program.
 */
public class CobolProgram extends Pcc {
	public final String rcsid="$Id: CobolProgram.java,v 1.53 2009/03/17 13:31:29 devuser1 Exp $";
    /**
     * Read by start for the PROGRAM-ID comparison and by writeHeader for the class doc and program
     * type; writeHeader uses it without a null test.
     */
    IdentificationDivision identification;
    /**
     * May be null; every reader in this class tests it before use.
     */
    EnvironmentDivision environment;
    /**
     * Opened at the start of doCode and closed at its end; every write helper prints to it, so
     * they can only run inside doCode.
     */
    PrintWriter progFile;

	/**
	 * Name of the generated field that holds an instance of the last inner class in split mode;
	 * the top-level call, perform and finalize methods forward through it.
	 */
	public static final String PROGRAM_FIELD_NAME = "$$theProgram$$";
    /**
     * Creates the program and declares its fixed variables.
     *
     * @param p The parent compiler object.
     * @param id IdentificationDivision class instance.
     * @param env EnvironmentDivision class instance.
     */
    public CobolProgram (Pcc p,IdentificationDivision id, EnvironmentDivision env)
    {
        super(p);
        parent = p;
		identification = id;
		environment = env;
        // Fixed variables have no source text, so their tokens sit at position 0, 0 of the current
        // source file.
        Token token = new Token(Token.VARIABLE, "RETURN-CODE", 0, 0, tm.getFileName());
        VariableDeclaration decl;
        fixedVars.addItem(decl = VariableDeclaration.getPicDefaultNum(parent, tm, token, true));
        decl.setUsed();
        token = new Token(Token.VARIABLE, "RETURN-UNSIGNED", 0, 0, tm.getFileName());
        VariableDeclaration unsignedDecl;
        fixedVars.addItem(unsignedDecl = VariableDeclaration.getPicDefaultNum(parent, tm, token, false));
        // RETURN-UNSIGNED redefines RETURN-CODE, so both names refer to the same storage and
        // differ only in the boolean passed to getPicDefaultNum; unlike the others it is not
        // marked used.
        unsignedDecl.setRedefines(decl);
		token = new Token(Token.VARIABLE, "TRANSACTION-STATUS", 0, 0, tm.getFileName());
        // TRANSACTION-STATUS is a two-character alphanumeric item.
        fixedVars.addItem( decl = VariableDeclaration.getPicX(parent, tm, token, 2, null) );
		decl.setUsed();
		// object field holding the exception ('EXCEPTION-OBJECT')
		token = new Token(Token.VARIABLE, "EXCEPTION-OBJECT", 0, 0, tm.getFileName());
		fixedVars.addItem(  decl = VariableDeclaration.getObject(parent, token, tm, "java.lang.Exception", false));
		decl.setUsed();
		// Only with the -xms option is a one-character item added under the token
		// LinkageSection.lnkNull, built with this object rather than parent as its owner.
		if (parent.getOption("-xms") != null) {		
			token = LinkageSection.lnkNull;
			fixedVars.addItem(decl = VariableDeclaration.getPicX(this, tm, token, 1, null));
			decl.setUsed();
		}
		// The -cv option adds the tally registry, the numeric SORT-RETURN and the eight-character
		// SORT-MESSAGE.
		if (parent.getOption("-cv") != null){
			fixedVars.addItem(decl = VariableDeclaration.getTallyRegistryDecl(parent, tm));
			decl.setUsed();
			token = new Token(Token.VARIABLE, "SORT-RETURN", 0, 0, tm.getFileName());
			fixedVars.addItem( decl = VariableDeclaration.getPicDefaultNum(this, tm, token, true));
			decl.setUsed();
			token = new Token(Token.VARIABLE, "SORT-MESSAGE", 0, 0, tm.getFileName());
			fixedVars.addItem( decl = VariableDeclaration.getPicX(this, tm, token, 8, null));
			decl.setUsed();
		}
		//load them in var declarations.
		for (decl = fixedVars.getFirst(); decl != null; decl = fixedVars.getNext()) {
			parent.loadVariable(decl);
		}
    }
 	 /**
     * Retrieves the parent compiler split flag.
     *
     * @return the value of the split flag.
     */
   boolean getSplitFlag() {
	   // The split flag decides whether doCode spreads the generated data and procedure over inner
	   // classes.
	   return parent.getSplitFlag();
  }

   /**
    * Main method for parsing. Builds a tree structure of all elements
    * of the source code in memory.
	*/
	boolean start() {
		// Parses, checks and also generates code.
		return start(true);
	}
	
	/**
	 * Returns false after any recoverable error; code is generated only when generateCode is true,
	 * and then only when the error summary allows it.
	 */
	boolean start(boolean generateCode) {
    	boolean result = true;
            try {
                Token token;
                try {
                    token = tm.getToken();
                    // An optional two-token prefix: when the first token is number 384 the next
                    // must be 406, otherwise UnexpectedTokenException; a missing period is only
                    // reported, and the token read in its place is pushed back so DataDivision
                    // reads it again.
                    if (token.getToknum() == 384) {
                        token = tm.getToken();
                        if (token.getToknum() != 406) {
                            throw new UnexpectedTokenException(token, error);
                        }
                        //skip "."
                        if (tm.getToken().getToknum() != 10006)
                        {
                            error.print(E_PERIOD_ASSUMED,S_R_ERROR,token,"'.'");
                            tm.ungetToken();
                        }
                    }
                    else
                        tm.ungetToken();
                    // data is assigned only when the constructor returns normally; token is the
                    // 406 token after a prefix, or the pushed-back first token.
                    data = new DataDivision(this, tm, error,token);
                } catch (GeneralErrorException e) {
                    // The result is already false, but parsing goes on from the next PROCEDURE or
                    // screen section token so that later errors are still reported.
                    result = false;
                    // skip to the procedure division or the screen section
                    tm.skipTill(new int[]{640, 693});
                }
				// checkPost, then the environment and data checks, run whether or not the data
				// division parsed.
				parent.checkPost();
                if (environment != null) {
                    environment.check(this);
                }
                if (data != null) {
                    data.check();
                }
               // Token 693 opens the screen section; anything else goes back for the PROCEDURE
               // test below.
               token = tm.getToken(); // Screen Section
			   if (token.getToknum() != 693){
					tm.ungetToken();
			   } else {
					if (data != null) {
						try {
							data.scanScreenSection(token);
							// Screen items are loaded before the procedure division is parsed so
							// its statements can resolve them.
							loadVariablesScreenSec();
						} catch (GeneralErrorException e) {
							result = false;
							// A failed screen section skips forward to the PROCEDURE token.
							tm.skipTill(new int[]{640});
						}
					}
				}
                // Now begins the procedure division.
                try {
                    token = tm.getToken();
                    if (token.getToknum() != 640) {
                        throw new ExpectedFoundException(token, error, "PROCEDURE");
                    }
                }
                catch( GeneralErrorException e ){
                    // On a missing PROCEDURE token the parser skips to the next one and reads it,
                    // so token holds that token when one follows.
                    result = false;
                    tm.skipTill(new int[]{640});
                    token = tm.getToken();
                }    
               
                
                try {
					// Once any S_S_ERROR has been counted, further errors are ignored while the
					// procedure division is parsed.
					if( error.getErrorCount(S_S_ERROR) > 0 ) {
                    	//we ignore further errors 
	                	//because we might end up with some weird syntax error.
                    	error.ignoreFurtherErrors();
                	}
                    // procedure stays unset if the constructor throws, which later turns off
                    // doCheck and the main method.
                    procedure = new ProcedureDivision(this, tm, error,token);
                }
                catch( GeneralErrorException e ){
                    result = false;
                }
				// checkUsed runs after every part has been parsed.
				parent.checkUsed();
            }
            catch(EndOfProgramException eope) {
                // End of input anywhere above is reported at the current line, the summary is
                // printed, and the method returns false without checks or generation.
                error.print(E_UNEXPECTED_END, S_S_ERROR,
                            tm.getLineNumber(), 0, null, null, tm.getFileName());
                error.printEndMessage();
                return false;
            }
			catch( GeneralErrorException e ){
				// Any other error that escapes the recovery blocks also returns false straight
				// away.
				return false;
			}
            try {
                // doCheck runs only when a procedure division was built.
                if( procedure != null ){
                    doCheck();
                }
            }
            catch( GeneralErrorException e ){
                result = false;
            }
			
			if (generateCode) {
				try {
					setClassName(outName);
					// The output name becomes the class name with hyphens turned into underscores
					// and upper-cased; for example "pay-roll" becomes "PAY_ROLL".
					String fileName = getClassName().replace('-', '_').toUpperCase();
					setClassName(fileName);

					// The comparison ignores case, so "PAY_ROLL" against PROGRAM-ID "pay_roll"
					// passes; a real mismatch is only a warning.
					if (identification != null && identification.getProgramId() != null && !fileName
							.equalsIgnoreCase(identification.getProgramId().getWord())) 
					{
						error.print(E_PROGID_MISMATCH, S_WARNING, identification.getProgramId(),identification.getProgramId().getWord());
					}
					// checkClassName may throw, which marks failure but still reaches the summary
					// below.
					checkClassName(fileName);
					setClassName(fileName);
				} catch (GeneralErrorException e) {
					result = false;
				}

				// Source generation runs only when printEndMessage returns false; a true return
				// makes start report failure.
				if (!error.printEndMessage()) {
					try {
						// The generation phases receive this program; an error there returns false
						// at once.
						getPhases().generateSourceCode(this);
					} catch (GeneralErrorException e) {
						return false;
					}
				} else {
					result = false;
				}
			}
		return result;
	}

   /**
    * Adds a <code>VariableDeclaration</code> to the variable <br>
    * list in Pcc class.
    * @param vd the VariableDeclaration object.
    */
	public void loadVariable(VariableDeclaration vd) {
		// Forwards to the parent's variable table, the one table that all divisions share.
		parent.loadVariable(vd);				
	}

	   /**
	    * Loads each screen-section item and computes its offset starting from 0; does nothing when
	    * there is no data division or screen section.
	    */
	   protected void loadVariablesScreenSec()  throws GeneralErrorException {
	    	//we need to call loadVariable for every item in screen section before
	    	//we start the parsing on the procedure division
			if (data != null && data.screenSec != null){
		        for (VariableDeclaration decl = data.screenSec.vars.getFirst();
		                decl != null; decl = data.screenSec.vars.getNext()) {
		        parent.loadVariable(decl);
		        decl.calcOffset(this,0);
		        }
			}
	    }   
    /**
     * Returns the select list existing in this COBOL program.
     * This list only exists if there were some SELECT statements
     * in the INPUT-OUTPUT SECTION.
     *
     * @return A <code>SelectList</code> object.
     * @see com.veltera.compiler.SelectList SelectList
     */
    public SelectList getSelectList() {
        // Null when there is no environment division or it has no SELECT list.
        return (environment != null) ? environment.getSelects() : null;
	}

	 /**
	  * Returns a Select object of the file.
	  * @param fileName the name of the file for which the Select
	  * will be returned.
	  * @return Select object for the file, or null if this file does
	  * not have select declaration.
	  */
	 public Select getSelect(String fileName){
	 	// Linear search that stops at the first SELECT whose file name word equals fileName
	 	// exactly, case included; the empty loop body is intended, since the condition does the
	 	// work.
	 	Select result = null;
        SelectList selects;
        if (environment != null && (selects = environment.getSelects())!= null){
	 		for (result = selects.getFirst();
				 (result != null) && !fileName.equals(result.fileName.getWord());
				 result = selects.getNext()){
	 				;
			}
		 }
		 return result;
	}

	/**
	 * Returns the select item with <code>linage</code> clause
	 * from the select list, or null if there isn't one.
	 **/
	public Select getLinageSelect(Token token, Errors err) throws GeneralErrorException{
	  // Scans every SELECT; a second one with a LINAGE clause raises E_AMBIGUOUS against the given
	  // token, so with two such SELECTs nothing is returned, and with one it is returned.
	  Select s = null;
	  Select result = null;
	  SelectList selects;
	  if (environment != null && (selects = environment.getSelects()) != null){
		for (s = selects.getFirst(); s != null; s = selects.getNext() ) {
			if (s.hasLinage()){
				if (result != null){
					throw new GeneralErrorException(E_AMBIGUOUS, 
											S_S_ERROR, token, token.getWord(), err);
				}
				result = s;
			}
		}
	  }
	 return result;
	}

    /**
     * Walks environment, configuration section and special names; null if any link is missing.
     */
    public Alphabet[] getAlphabets()
    {
		EnvironmentDivision envDiv;
		ConfigurationSection confSection;
		SpecialNames specialNames;
	    if( (envDiv = getEnvironmentDivision()) != null  &&
	        (confSection = envDiv.getConfigurationSection()) != null &&
	        (specialNames = confSection.getSpecialNames()) != null ){
	    	return specialNames.getAlphabets();
	    }
	    else
	        return null;
	}
    
    
    /**
     * Same walk as getAlphabets, then looks up the named alphabet.
     */
    public Alphabet getAlphabet( Token name )
    {
		EnvironmentDivision envDiv;
		ConfigurationSection confSection;
		SpecialNames specialNames;
	    if( (envDiv = getEnvironmentDivision()) != null  &&
	        (confSection = envDiv.getConfigurationSection()) != null &&
	        (specialNames = confSection.getSpecialNames()) != null ){
	    	return specialNames.getAlphabet( name );
	    }
	    else
	        return null;
	}
	/**
	 * The collating sequence name from the configuration section is resolved against the
	 * special-names alphabets; null when either is absent.
	 */
	public Alphabet getProgramCollatingSeq(){
		Token token;
		EnvironmentDivision envDiv;
		ConfigurationSection confSection;
		SpecialNames specialNames;
	    if( (envDiv = getEnvironmentDivision()) != null  &&
            (confSection = envDiv.getConfigurationSection()) != null &&
            (token = confSection.getProgramCollatingSeq()) != null &&
			(specialNames = confSection.getSpecialNames()) != null ){
	    	return specialNames.getAlphabet(token);
	    }
	    else
	        return null;

	}
    /**
     * A name that does not resolve returns null without error; one that resolves to anything but
     * an object reference raises E_TYPE_CLASH.
     */
    public VariableDeclaration getObjectReference(VariableName vn) throws GeneralErrorException {
        VariableDeclaration result;
		result = getAny(vn, true);
		if (result != null){
	        if (!result.isObjectReference()) {
	     	   throw new GeneralErrorException(E_TYPE_CLASH,
	     	       S_S_ERROR, vn.getNameToken(), vn.getNameToken().getWord(), error);
	        }
		}	
        return result;	        
    }

    /**
     * Checks every block in allBlocks, then the screen section, and reports
     * E_MISSING_PROCEDURE_DIVISION when no procedure division exists.
     */
    protected void doCheck() throws GeneralErrorException {
        Block b;
        for( b=allBlocks.getFirst(); b!=null; b=allBlocks.getNext() )
            b.check();
		if (data != null && data.screenSec != null)
			data.screenSec.check();
        if( procedure == null) {
            throw new GeneralErrorException(E_MISSING_PROCEDURE_DIVISION, S_S_ERROR,
                                            0, 0, getClassName(), tm.getFileName(), null, error);
        }
    }

    /**
     * Returns a comment naming the class of this object.
     */
    public String getCode() {
        StringBuffer result = new StringBuffer();
        result.append("/* class = [" + getClass().getName() + "] */");
        result.append(eol);
        return result.toString();
    }

	
    /**
     * Write order matters: header, data, environment, screen listener, resources, declarations,
     * procedure, then literals and trailer. The file path is outDir followed directly by the class
     * name, so outDir has to carry its own trailing separator.
     */
    public final void doCode() throws GeneralErrorException {
        String path = outDir;
        try {
            setProgName(path + getClassName() + ".java");
            progFile = new PrintWriter(new FileWriter(getProgName()));
        }
        catch( IOException ex ){
            throw new GeneralErrorException(E_CANNOT_OPEN, S_S_ERROR,
                                            0, 0, getClassName(), tm.getFileName(), ex, error);
        }

        writeHeader();

        // dynPart and fixedVarPart collect code from the data and environment output that
        // writeDeclaration emits later.
        StringBuffer dynPart = new StringBuffer();
        StringBuffer fixedVarPart = new StringBuffer();

        int innerClassCount = 0;
        
        boolean debug = getOption("-d") != null;
        boolean debugExt = getOption("-dx") != null;
        // In split mode the first inner class, inner_0, opens here; writeData continues the chain
        // from a count of 1.
        if( getSplitFlag() ) {
            progFile.print("   public class inner_" + innerClassCount);
            if( debug ) {
                progFile.print(" implements VelteraDebugger");
            }
            if (debugExt) {
            	progFile.print(", VelteraDebuggerExtension");
            }
            progFile.println(" {");
            progFile.println("   public inner_" + innerClassCount + "() {}");
            ++innerClassCount;
        }

        // writeData may open more inner classes and returns the next free index.
        innerClassCount = writeData(dynPart, fixedVarPart,innerClassCount, debug, debugExt);
        writeEnvironment(dynPart, null);

		// A listener is written when a screen section exists or useScreen is set.
		if (data != null && (data.screenSec != null || useScreen)) {
			writeScreenListener();
		}
        writeResources(progFile);

        // Closes the inner class left open by writeData, after any bean code placed inside it.
        if( getSplitFlag() ) {
			if (getSNEventObject() != null || getSNEventSource() != null) {
				writeBeanCode(progFile);
			}
            progFile.println("   }");
        }
        // Without the split flag the count -1 and a null prefix are passed.
        innerClassCount = writeDeclaration(progFile, dynPart, fixedVarPart, isFactory(), getSplitFlag() ? innerClassCount : -1,
                                           getSplitFlag() ? "inner_" : null, debug, debugExt);
        innerClassCount = writeProcedure(getSplitFlag() ? innerClassCount : -1);

        // When inner classes were produced, the outer class holds an instance of the last one,
        // inner_(n-1), so a count of 3 gives a field of type inner_2, and each public entry point
        // forwards to it.
        if( innerClassCount > 0 ) {
            progFile.println("   private inner_" + (innerClassCount - 1) + " " + PROGRAM_FIELD_NAME + " = new inner_" +
                             (innerClassCount - 1) + "();");
            progFile.println("   public Object call (Object[] arg) {");
            progFile.println("      return " + PROGRAM_FIELD_NAME + ".call(arg);");
            progFile.println("   }");
            progFile.println("   public void perform (int begin, int end) {");
            progFile.println("      " + PROGRAM_FIELD_NAME + ".perform(begin, end);");
            progFile.println("   }");
            // The declaratives forwarder exists only when the procedure division has declaratives.
            if( procedure.dList.getItemNum() > 0 ) {
                progFile.println("   public void declaratives (int begin, int end)" +
                                 " throws GotoException {");
                progFile.println("      " + PROGRAM_FIELD_NAME + ".declaratives(begin, end);");
                progFile.println("   }");
            }
			// Entry-point forwarders appear only when entry points were collected, matching the
			// WithEntryPoints interface chosen in writeHeader.
			if (entryPoints.size() > 0) {
				progFile.println("   public Object call (int entrypoint, Object[] arg) {");
				progFile.println("      return " + PROGRAM_FIELD_NAME + ".call(entrypoint, arg);");
				progFile.println("   }");
								
				progFile.println("   public String[] getEntryPoints() {");
				progFile.println("      return " + PROGRAM_FIELD_NAME + ".getEntryPoints();");
				progFile.println("   }");
			}

			if (getSNEventObject() != null || getSNEventSource() != null) {
				progFile.println("   public void setEventObject(EventObject eo) {");
				progFile.println("      " + PROGRAM_FIELD_NAME + ".setEventObject(eo);");
				progFile.println("   }");
				
				progFile.println("   public EventObject getEventObject() {");
				progFile.println("      return " + PROGRAM_FIELD_NAME + ".getEventObject();");
				progFile.println("   }");
	
				progFile.println("   public void setEventSource(CobolGUIJavaBean jb) {");
				progFile.println("      " + PROGRAM_FIELD_NAME + ".setEventSource(jb);");
				progFile.println("   }");
				
				progFile.println("   public CobolGUIJavaBean getEventSource() {");
				progFile.println("      return " + PROGRAM_FIELD_NAME + ".getEventSource();");
				progFile.println("   }");
			}
            boolean pt2 = getOption("-pt2") != null;
            // Either -pt0 or -pt2 adds the perform-with-id and exit forwarders.
            if( getOption("-pt0") != null || pt2 ) {
                progFile.println("   void perform (int begin,int end,int id) {");
                progFile.println("      " + PROGRAM_FIELD_NAME + ".perform(begin,end,id);");
                progFile.println("   }");
                progFile.println("   void exit (int id) {");
                progFile.println("      " + PROGRAM_FIELD_NAME + ".exit(id);");
                progFile.println("   }");
            }

            writeTrailer(progFile);

            // In split mode the main class extends NAME_CONST; literals go into that class, which
            // extends NAME_CONST_0, and the count returned by writeLiterals names a final empty
            // class, for example 2 gives NAME_CONST_2.
            progFile.print("class " + getClassName() + "_CONST" + " extends " + getClassName() + "_CONST" + "_0");
            if( debug ) {
                progFile.print(" implements VelteraDebugger");
            }
            if (debugExt) {
            	progFile.print(", VelteraDebuggerExtension");
            }
            progFile.println(" {");
            int prog = writeLiterals(progFile);
            progFile.println("}");
            progFile.println("class " + getClassName() + "_CONST" + "_" + prog + "{}");
        }
        else {
            // Without splitting, literals go into the main class itself before the trailer closes
            // it.
            writeLiterals(progFile);
            writeTrailer(progFile);
        }
        progFile.close();
    }
    
    /**
     * Each alphabet adds two static arrays, an int[] and a byte[], under its two unique names; the
     * base class then writes the other literals and its return value is passed on.
     */
    protected int writeLiterals(PrintWriter progFile){
		Alphabet[] afs = getAlphabets();
		if (afs != null){
			for (int i = 0; i < afs.length; i++){
				progFile.print("   static int[] ");
				progFile.print(afs[i].getDeclUnivoqueName());
				progFile.print(" = ");
				progFile.print(afs[i].getCode());
				progFile.print(";" + eol);
				
				progFile.print("   static byte[] ");
				progFile.print(afs[i].getDeclUnivoqueNameBytes());
				progFile.print(" = ");
				progFile.print(afs[i].getCodeBytes());
				progFile.println(";");
			}
		}
        return super.writeLiterals(progFile);
    }
    
    public IdentificationDivision getProgramIdentificationDivision()
    {
    	return identification;
    }

    /**
     * The interface list depends on entry points (VelteraCall or WithEntryPoints) and on program
     * type (IsResident for 678, IsInitial for 523 or -zi). The main method is emitted only when a
     * procedure division exists.
     */
    private void writeHeader() {
        boolean debug = getOption("-d") != null;
        commonHeader(progFile);
        progFile.println(identification.getDoc());
        progFile.println("public class " + getClassName());
        if (getSplitFlag()) {
            progFile.print(" extends " +getClassName() + "_CONST");
        }
        progFile.println();
        progFile.println(" implements com.veltera.rts.VelteraClass");

		if (entryPoints.size() == 0) {
			progFile.println("           ,com.veltera.rts.VelteraCall");
		} else {
			progFile.println("           ,com.veltera.rts.WithEntryPoints");
		}

        if (identification.getProgramType() == 678) {
            progFile.println("           ,com.veltera.rts.IsResident");
        }else if (identification.getProgramType() == 523 ||
                 getOption("-zi") != null){
            progFile.println("           ,com.veltera.rts.IsInitial");
        }
        if (getSNEventObject() != null || getSNEventSource() != null) {
        	progFile.println("            ,BeanContainer");
        }
        if( debug ) {
            progFile.println("           , VelteraDebugger");
        }
        if( parent.getOption("-dx") != null ) {
            progFile.println("           , VelteraDebuggerExtension");
        }
        progFile.println("{");
        // gArgs holds the command-line arguments, which main also copies to Factory.get().gArgs.
        progFile.println("   String gArgs[];");
        // A main method and finalize are written only when a procedure division exists.
        if( procedure != null ) {
            progFile.println("   public static void main (String args[]) {");
            progFile.println("      int exitCode = 0;");
            // With a non-empty chaining list the command-line arguments are passed as linkage;
            // otherwise null is passed.
            if (procedure.chaining.getItemNum() > 0) {
                progFile.println("      Object linkage[] = args;");
            } else {
                progFile.println("      Object linkage[] = null;");
            }
            progFile.println("      com.veltera.gui.ScreenUtility.setGuiFactory();");
				progFile.println("      com.veltera.rts.VelteraCall theProgram = new " +
								 getClassName() + "();");
            progFile.println("      Factory.get().gArgs=((" + getClassName() +
                             ")theProgram).gArgs = args;");
         
            progFile.println("   com.veltera.logger.Logger traceLog = com.veltera.logger.LoggerFactory.get(com.veltera.logger.LoggerFactory.TR_C_STACK);");
            // The generated loop repeats only on NewRunUnitException, which pops the active call
            // and restarts with the new program and arguments; StopRunException supplies the exit
            // code, any other exception is shown and gives 255, and the process then exits through
            // Factory.stopRun and Debugger.exit or System.exit.
            progFile.println("   for ( ; ; ) {");
            progFile.println("      try {");
         	progFile.println("         Factory.activeCallsPush(theProgram, args);");
			progFile.println("         if(traceLog != null) traceLog.info(\"ENTER PROGRAM '" + getClassName() +
							 "' {\");");
            progFile.println("         exitCode = ((CobolVar) theProgram.call(linkage)).toint();");
            progFile.println("      } catch(NewRunUnitException sre) { ");
            progFile.println("         Factory.activeCallsPop();");
            progFile.println("         theProgram = sre.call;");
            progFile.println("         linkage = sre.argv;");
            progFile.println("         continue;");
            progFile.println("      } catch(StopRunException sre) { ");
            progFile.println("         exitCode = sre.getExitCode();");
            progFile.println("      } catch(Exception ex) { ");
            progFile.println("         ErrorBox.show(ex);");
            progFile.println("         exitCode = 255;");
            progFile.println("      } finally {");
            progFile.println("         if(traceLog != null) traceLog.info(\"EXIT PROGRAM '" + 
							  	getClassName() + "' }\");");
            progFile.println("      }");
            progFile.println("      Factory.stopRun(exitCode);");
            if( debug ) {
                progFile.println("      Debugger.exit(exitCode);");
            }
            else{
                progFile.println("      System.exit(exitCode);");
            }
            progFile.println("      }");
            progFile.println("   }");
            String[] v = getVersionCode();
            for(int i = 0; i < v.length; i++) {
            	progFile.println(v[i]);
            }
            compFlagsCheck(progFile);
            // The SortAbort class is written only when the program sorts and -cv is set.
            if (getHasSort() && getOption("-cv") != null){
            	progFile.println("/** Added by velteRa compiler. */");
                progFile.println("   private static class SortAbort extends RuntimeException {}");            	
            }
            progFile.println("   public void finalize() {");
            // In split mode finalize forwards to the inner instance; otherwise the collected
            // finalizeCode is written inline.
            if( getSplitFlag() ) {
                progFile.println(PROGRAM_FIELD_NAME + ".finalize();");
            }
            else {
                progFile.println(finalizeCode.toString());
            }
            progFile.println("   }"); 
        }

    }

    /**
     * With a null out buffer the environment code is printed straight to progFile; the one call in
     * this class passes null.
     */
    private void writeEnvironment(StringBuffer dynPart,StringBuffer out) {
        if (environment != null) {
		   if( out != null ){
			   out.append(environment.getCode(dynPart) + eol);
		   }
		   else {
			   progFile.println(environment.getCode(dynPart));
		   }
        }
    }

    private int writeData(StringBuffer dynPart, StringBuffer fixedVarPart,
                          int innerClassCount, boolean debug, boolean debugExt) {
		VariableDeclaration decl;

		for( decl=fixedVars.getFirst(); 
			decl!=null; decl=fixedVars.getNext() ){
			progFile.println(decl.getCode(fixedVarPart));
		}

        if( data != null ) {
			if( getSplitFlag() ){
				StringBuffer ddCode    = new StringBuffer();
				StringBuffer syncMem = new StringBuffer();
				ddCode.append(data.getCode(dynPart, syncMem));
				LineNumberReader lnr = new LineNumberReader(new StringReader(ddCode.toString()));
				String line = null;
				try{
					line = lnr.readLine();
				} catch (IOException e){
				}
				// open a new inner class every 30000 lines
				for (int i = 0; line != null; i++) {
		            // The test i > 0 keeps the first line inside the inner class opened by doCode.
		            if( i > 0 && (i % 30000) == 0 ){
	                    progFile.println("   }");
						progFile.print("   public class inner_" + innerClassCount);
						progFile.print(" extends inner_" + (innerClassCount-1));
						if( debug ){
							progFile.print(" implements VelteraDebugger");
						}
            			if (debugExt) {
							progFile.print(", VelteraDebuggerExtension");
            			}
						progFile.println(" {");
						progFile.println("   public inner_" + innerClassCount + "() {}");
						++innerClassCount;
	                }
					progFile.println(line);
					try {
						line = lnr.readLine();
					} catch (IOException e) {
					}
				}
			    // One more inner class is always opened after the data lines, and syncMem is
			    // written into it.
			    progFile.println("   }");	
				progFile.print("   public class inner_" + innerClassCount);
				progFile.print(" extends inner_" + (innerClassCount-1));
				if( debug ){
					progFile.print(" implements VelteraDebugger");
				}
				if (debugExt) {
					progFile.print(", VelteraDebuggerExtension");
				}
				progFile.println(" {");
				progFile.println("   public inner_" + innerClassCount + "() {}");
				++innerClassCount;
				progFile.print(syncMem.toString());
			} else {
                progFile.println(data.getCode(dynPart));
            }

        }
		// Each called program token becomes a public field of its call class, created where it is
		// declared.
		if (calls.size() > 0) {
			Enumeration e = calls.elements();
			Token token;
			while (e.hasMoreElements()) {
				token = (Token) e.nextElement();
				progFile.println("public   " + Call.getClassName(token) + " " + Call.getObjName(token) 
				  + " = new " + Call.getClassName(token) +"();");
			}
		}
        return innerClassCount;
    }
	private void writeScreenListener()
	{
		if (data.screenSec != null)
		  data.screenSec.getCodeListener();
	}
    /**
     * Without a procedure division the count comes back unchanged.
     */
    private int writeProcedure(int innerClassCount) {
        if (procedure != null) {
            StringBuffer procedureCode = new StringBuffer();
            innerClassCount = procedure.getCode(procedureCode, innerClassCount);
            progFile.println(procedureCode);
        }
        return innerClassCount;
    }

    /**
     * All name accessors from here on delegate to the parent, so every object that shares the
     * parent sees the same program and class name.
     */
    public void setProgName(String s) {
        parent.setProgName(s);
    }

    protected String getProgName() {
        return parent.getProgName();
    }

    protected void setClassName(String s) {
        parent.setClassName(s);
    }

    public String getClassName() {
        return parent.getClassName(); 
    }

    public String getInheritsClass() {
    	return parent.getInheritsClass();
    }

    public String[] getImplementsClass() {
    	return parent.getImplementsClass();
    }

    public boolean isThisClass(String s) {
    	return parent.isThisClass(s);
    }
    
	public EnvironmentDivision getEnvironmentDivision() {
		return environment;
	}
	
	public SpecialNamesClass getSpecialNamesClass(String name)
	{
	  return parent.getSpecialNamesClass(name);
	}

}
