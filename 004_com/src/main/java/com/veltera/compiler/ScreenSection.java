/*
 * Holds the screen section's entries. loadSS parses level-numbered screen declarations after the
 * section header and keeps those without a character attribute. It also marks the program as using
 * screens and caches the entries' variables by name for getAny. getCode emits each entry's code
 * and then resets the progScreen counters on the section and on every entry. check and
 * getCodeListener walk the same list. getAny finds nothing until loadSS has run.
 */
package com.veltera.compiler;

import java.util.Hashtable;

public class ScreenSection implements CobolToken, ErrorsNumbers {

	public final String rcsid = "$Id: ScreenSection.java,v 1.8 2008/02/22 15:43:52 claudio Exp $";
	public static final String screenManagerVarName="ScrFactory.getGUIEnviroment()";
	Pcc pc;
	TokenManager tm;
	Errors error;
	VariableDeclarationList vars=new VariableDeclarationList();
	private int progScreenI = 0;
	private int progScreenJ = 0;
	private Token firstToken, lastToken;
	private Hashtable allVariables=new Hashtable();

	public ScreenSection(Pcc p, TokenManager t, Errors err)
			throws GeneralErrorException, EndOfProgramException {
		this(p, t, err, null);
	}

	public ScreenSection(Pcc p, TokenManager t, Errors err, Token tk) {
		firstToken = tk;
		pc = p;
		error = err;
		tm = t;
	}

	/**
	 * Legge le dichiarazioni della screen section.
	 */
	public void loadSS() throws GeneralErrorException, EndOfProgramException {
		Token tk = null;
		// Token 697 must open the section. A missing period after it is reported as recoverable,
		// and the token is pushed back.
		if ((tk = tm.getToken()).getToknum() == 697) {
			if (tm.getToken().getToknum() != 10006) {
				error.print(E_PERIOD_ASSUMED, S_R_ERROR, tk, "'.'");
				tm.ungetToken();
			}

			// Each entry starts with an integer level number. The number is pushed back so
			// VariableDeclarationScreen reads it itself.
			while ((tk = tm.getToken()).getToknum() == Token.INTEGER) {
				tm.ungetToken();
				try {
					VariableDeclarationScreen vds = 
							new VariableDeclarationScreen(pc, tm, error, (VariableDeclarationScreen)null);
					if(!vds.getHasCharacterAttribute())	{
						vars.addItem(vds);
					}
				} catch (GeneralErrorException e) {
					// On a parse error, tokens are skipped up to the period token or a
					// one-character word, so parsing resumes at the next entry.
					while (((tk = tm.getToken()).getToknum() != 10006)
							&& (tk.getWord().length() > 1))
						;
				}
			}
			// lastToken is the first token that is not a level number, which ends the section.
			lastToken = tk;
			pc.useScreen = true;
			loadVars(allVariables); //Cacho le variabili della screen dichiarate a livello di 01.
		} else {
			throw new UnexpectedTokenException(tk, error);
		}
	}

	public String getCode(Pcc pc, StringBuffer dynPart) {
		StringBuffer Return = new StringBuffer();
		Return.append("/* class = [" + getClass().getName() + "] */" + eol);
		VariableDeclarationScreen v = (VariableDeclarationScreen) vars
				.getFirst();
		while (v != null) {
			Return.append(v.getCode(dynPart));
			v = (VariableDeclarationScreen) vars
					.getNext();
		}
		// The counters are reset after code generation, so a later call starts again from zero.
		progScreenI = 0;
		progScreenJ = 0;
		v = (VariableDeclarationScreen) vars
				.getFirst();
		while (v != null) {
			v.resetProgScreen();
			v = (VariableDeclarationScreen) vars
					.getNext();
		}
		return Return.toString();
	}

	public void check() throws GeneralErrorException {
		VariableDeclarationScreen vds = null;
		vds = (VariableDeclarationScreen) vars.getFirst();
		while (vds != null) {
			vds.check(null);
			vds = (VariableDeclarationScreen) vars.getNext();
		}
	}

	public void getCodeListener() {
		boolean f = false;
		VariableDeclarationScreen vds = null;
		vds = (VariableDeclarationScreen) vars.getFirst();
		// The walk stops at the first entry whose checkProcedure returns true; that result is not
		// kept.
		while (vds != null && f == false) {
			f = vds.checkProcedure();
			vds = (VariableDeclarationScreen) vars.getNext();
		}
	}
	
	private void loadVars(Hashtable ht){
		VariableDeclarationScreen vds = null;
		vds = (VariableDeclarationScreen) vars.getFirst();
		while (vds != null) {
			vds.loadVars(ht);
			vds = (VariableDeclarationScreen) vars.getNext();
		}
	}
	
	/**
	 * Lookup is keyed by getName, and the result is null for a name that loadVars did not cache.
	 */
	public VariableDeclaration getAny(VariableName vn){
		return (VariableDeclaration)allVariables.get(vn.getName());
	}

	/**
	 * Adds the entry without the character-attribute filter and without updating the allVariables
	 * cache.
	 */
	public void addvar(VariableDeclarationScreen vds) {
		vars.addItem(vds);
	}
	
	public int getProgScreenI() {
		return progScreenI;
	}

	public int getProgScreenJ() {
		return progScreenJ;
	}

	public void setProgScreenI(int i) {
		progScreenI = i;
	}

	public void setProgScreenJ(int j) {
		progScreenJ = j;
	}

	public VariableDeclarationList getVariableDeclarationList() {
		return vars;
	}

	public Token getFirstToken() {
		return firstToken;
	}

	public Token getLastToken() {
		return lastToken;
	}

}
