/*
 * Parses one FACTORY or OBJECT section of a COBOL class, checks it and writes Java source for it.
 * start() reads the section header, then the optional environment, data and screen sections, then
 * the method list and the closing END marker. After an error in one section it skips ahead to a
 * later section token, so the rest still gets parsed. doCheck() checks each parsed method and
 * rejects repeated signatures, and doCode() writes declarations and then methods. For a factory,
 * the declarations built by doCode() are kept in fields and printed later by writeLiterals(), so
 * that call must come after doCode().
 */
package com.veltera.compiler;

import java.io.PrintWriter;
import java.util.Enumeration;

/**
 * Class naming, variable loading and class lookups are passed on to parent, the compilation given
 * to the constructor.
 */
public class CobolClass extends Pcc {
	//	NON CANCELLATE QUESTE RIGHE RCS
	public final String rcsid = "$Id: CobolClass.java,v 1.22 2009/01/26 13:34:01 devuser Exp $";


	private EnvironmentDivision environment;
	private IdentificationDivision identification;
	/**
	 * When set, getSelect and getSelectList look in this section's environment for file selects.
	 */
	private CobolClass factory; // classe factory associata
	/**
	 * Set by idDivision: true after token 472, false after 595. It picks how declarations are
	 * written and which word start() expects after END.
	 */
	private boolean isFactory;
	/**
	 * Kept in source order; doCheck relies on this order to compare each pair of methods once.
	 */
	private CobolMethodList allMethods = new CobolMethodList();
	/**
	 * These three fields are filled only for a factory, by writeData, and read by writeLiterals;
	 * until then they stay null.
	 */
	private StringBuffer declDynPart;
	private StringBuffer declFixedVarPart;
	private String declData;
	private Token firstToken;
	/**
	 * Holds the period after END FACTORY or END OBJECT if present, otherwise the FACTORY/OBJECT
	 * word; it stays unset when END is missing.
	 */
	private Token lastToken;


	/**
	 * Costruttore di CobolClass
	 * 
	 * @param pcc
	 *            compilazione in corso
	 * @param id
	 *            riga CLASS-ID di COBOLMethod
	 */
	public CobolClass(Pcc pcc, IdentificationDivision id, CobolClass fact) {
		super(pcc);
		parent = pcc;
		identification = id;
		// A null fact leaves factory null, so select lookups use only this section's environment.
		if (fact != null)
			factory = fact;
	}

	/**
	 * Inizia il parsing della classe
	 */
	boolean start() {
		Token tk;
		// Each recovered error clears result, but parsing goes on so later sections still report
		// their errors; only EndOfProgramException or an uncaught GeneralErrorException return
		// early.
		boolean result = true;

		try {
			try {
				idDivision();
			} catch (GeneralErrorException e) {
				result = false;
				// Skips to the next token that can start a later section; each later recovery list
				// is shorter, so recovery never goes back to an earlier section.
				tm.skipTill(new int[] { 452, 384, 693, 640 });
			}

			try {
				if ((tk = tm.getToken()).getToknum() == 452) {
					if ((tk = tm.getToken()).getToknum() != 406)
						throw new UnexpectedTokenException(tk, error);
					// A missing period is reported as recoverable, and the token read in its place
					// is pushed back so it is parsed as the next input.
					if (tm.getToken().getToknum() != 10006) {
						error.print(E_PERIOD_ASSUMED, S_R_ERROR, tk, "'.'");
						tm.ungetToken();
					}
				} else {
					tm.ungetToken();
				}
				environment = new EnvironmentDivision(this, tm, error);
			} catch (GeneralErrorException e) {
				result = false;
				tm.skipTill(new int[] { 384, 693, 640 });
			}

			try {
				if ((tk = tm.getToken()).getToknum() == 384) {
					if ((tk = tm.getToken()).getToknum() != 406)
						throw new UnexpectedTokenException(tk, error);
					if (tm.getToken().getToknum() != 10006) {
						error.print(E_PERIOD_ASSUMED, S_R_ERROR, tk, "'.'");
						tm.ungetToken();
					}
				} else {
					tm.ungetToken();
				}
				// tk is the last token read here: either the header's 406 token or the token just
				// pushed back.
				data = new DataDivision(this, tm, error, tk);
			} catch (GeneralErrorException e) {
				result = false;
				tm.skipTill(new int[] { 693, 640 });
			}

			try {
				// These checks run only after both divisions have been parsed; a division whose
				// parse failed is null and is skipped.
				parent.checkPost();
				if (gEnvironment != null)
					gEnvironment.check(this);
				if (environment != null)
					environment.check(this);
				if (data != null)
					data.check();

			} catch (GeneralErrorException e) {
				result = false;
			}

			// DATA DIVISION SCREEN SECTION
			if ((tk = tm.getToken()).getToknum() == 693) {
				try {
					// If the DATA DIVISION failed before assignment, the screen section is skipped.
					if (data != null) {
						data.scanScreenSection(tk);
						// Screen variables are loaded into the parent compilation, and each offset
						// is computed from 0.
						loadVariablesScreenSec();
					} else {
						result = false;
						tm.skipTill(new int[] { 640 });
					}
				} catch (GeneralErrorException ec) {
					result = false;
					tm.skipTill(new int[] { 640 });
				}
			} else {
				tm.ungetToken();
			}

			// Elenco dei metodi
			if ((tk = tm.getToken()).getToknum() == 640) {
				if ((tk = tm.getToken()).getToknum() == 406) {
					if (tm.getToken().getToknum() != 10006) {
						error.print(E_PERIOD_ASSUMED, S_R_ERROR, tk, "'.'");
						tm.ungetToken();
					}

					// A method opens with 514 or 513, the same tokens idDivision accepts; the
					// token is pushed back so CobolMethod.start reads it itself.
					while (((tk = tm.getToken()).getToknum() == 514 ||
							tk.getToknum() == 513)) {
						tm.ungetToken();
						CobolMethod cm = new CobolMethod(this);
						// Once result is false, later methods are still parsed for their errors
						// but cannot set result back to true.
						if (result)
							result = cm.start();
						else
							cm.start();
						allMethods.addItem(cm);
					}
					// Pushes back the token that ended the loop so the END check below reads it.
					tm.ungetToken();
				} else {
					error.print(E_UNEXPECTED_TOKEN, S_S_ERROR, tk, tk
							.getWord());
				}
			} else {
				tm.ungetToken();
			}
			parent.checkUsed();
			// A factory must close with END FACTORY and an object with END OBJECT; for example,
			// END OBJECT inside a factory reports a mismatch.
			if ((tk = tm.getToken()).getToknum() == 418) {
				tk = tm.getToken();
				if (isFactory && tk.getToknum() != 472) {
					error.print(E_EXPECTED_FOUND_MISMATCH, S_S_ERROR, tk, "FACTORY/" + tk.getWord());
					result = false;
				} else if (!isFactory && tk.getToknum() != 595) {
					error.print(E_EXPECTED_FOUND_MISMATCH, S_S_ERROR, tk, "OBJECT/" + tk.getWord());
					result = false;
				} else {
					Token tk1;
					if ((tk1 = tm.getToken()).getToknum() != 10006) {
						error.print(E_PERIOD_ASSUMED, S_R_ERROR, tk, "'.'");
						tm.ungetToken();
					} else {
						tk = tk1;
					}

				}
				lastToken = tk;
			} else {
				result = false;
				if (isFactory)
					error.print(E_EXPECTED_FOUND_MISMATCH, S_S_ERROR, tk, "END FACTORY/" + tk.getWord());
				else
					error.print(E_EXPECTED_FOUND_MISMATCH, S_S_ERROR, tk, "END OBJECT/" + tk.getWord());
			}
			return result;
		} catch (EndOfProgramException ex) {
			// Input ran out before the section closed, so the current line is reported.
			error.print(E_UNEXPECTED_END, S_S_ERROR, tm.getLineNumber(), 0, null, null, tm
					.getFileName());
			return false;
		} catch (GeneralErrorException ge) {
			error.print(E_SYNTAX_ERROR, S_S_ERROR, tm.getLineNumber(), 0, ge.toString(), null, tm
					.getFileName());
			return false;
		}
	}

	/**
	 * Legge identification division e stabilisce se si tratta di FACTORY o OBJECT
	 * 
	 * @exception GeneralErrorException
	 */
	private void idDivision() throws GeneralErrorException,
			EndOfProgramException {

		Token tk;
		// firstToken is stored before validation, so it is set even when the header is invalid.
		firstToken = tk = tm.getToken();
		if ((tk.getToknum() != 514 && tk.getToknum() != 513)
				|| (tk = tm.getToken()).getToknum() != 406) {
			throw new UnexpectedTokenException(tk, error);
		}
		if (tm.getToken().getToknum() != 10006) {
			error.print(E_PERIOD_ASSUMED, S_R_ERROR, tk, "'.'");
			tm.ungetToken();
		}

		// Any token other than 472 or 595 throws; start() catches it and skips to the next
		// section.
		if ((tk = tm.getToken()).getToknum() == 472) {
			isFactory = true;
		} else {
			if (tk.getToknum() != 595)
				throw new UnexpectedTokenException(tk, error);
			isFactory = false;
		}

		// Unlike the periods above, a missing period here is not assumed; it throws.
		if ((tk = tm.getToken()).getToknum() != 10006) {
			throw new ExpectedFoundException(tk, error, ".");
		}
	}

	protected void loadVariablesScreenSec() throws GeneralErrorException {
		if (data != null && data.screenSec != null) {
			for (VariableDeclaration v = data.screenSec.vars
					.getFirst(); v != null; v = data.screenSec.vars
					.getNext()) {
				parent.loadVariable(v);
				v.calcOffset(this, 0);
			}
		}
	}

	public void loadVariable(VariableDeclaration v) {
		parent.loadVariable(v);
	}

	 public boolean addSqlCursor(SqlDeclareCursor scd) {
		 // Factory cursors are registered with the parent compilation, object cursors with this
		 // section.
		 if (isFactory())
			 return parent.addSqlCursor(scd);
		 else
			 return super.addSqlCursor(scd);
	 }
	 
	/**
	 * Esegue un controllo sui metodi, quelli con lo stesso nome devono avere
	 * parametri diversi
	 * 
	 * @exception GeneralErrorException
	 */
	protected void doCheck() throws GeneralErrorException {
		CobolMethod cm1, cm2;
		Enumeration e1, e2;

		// Each method is checked, then e2 is moved past cm1 so it is compared only with later
		// methods. For A, B, C the pairs are A-B, A-C, B-C. The first duplicate throws and stops
		// the remaining checks.
		for (e1 = allMethods.elements(); e1.hasMoreElements();) {
			cm1 = (CobolMethod) e1.nextElement();
			cm1.doCheck();

			// Controlle i parametri con altri metodi
			e2 = allMethods.elements();
			for (; e2.hasMoreElements();) {
				cm2 = (CobolMethod) e2.nextElement();
				if (cm1 == cm2)
					break;
			}
			while (e2.hasMoreElements()) {
				cm2 = (CobolMethod) e2.nextElement();
				if (cm1.hasSameSignature(cm2))
					throw new GeneralErrorException(E_DUPLICATE_METHOD, S_S_ERROR,
							0, 0, cm1.getMethodName(), tm.getFileName(), null,
							error);
			}
		}
	}

	boolean getSplitFlag() {
		return parent.getSplitFlag();
	}

	protected void doCode(PrintWriter progFile) {
		CobolMethod cm;

		// Declarations are written before any method code.
		writeData(progFile);

		for (cm = allMethods.getFirst(); cm != null; cm = allMethods
				.getNext()) {
			cm.doCode(progFile);
		}
	}

	private void writeData(PrintWriter progFile) {
		StringBuffer dynPart = new StringBuffer();

		if (data != null) {
			if (isFactory()) {
				// For a factory, the data code is stored in declData instead of printed, and
				// environment code is appended to it.
				declData = data.getCode(dynPart);
			} else {
				progFile.println(data.getCode(dynPart));
			}
		}

		if (environment != null) {
			if (isFactory())
				declData += environment.getCode(dynPart);
			else
				progFile.println(environment.getCode(dynPart));
		}

		StringBuffer fixedVarPart = new StringBuffer();
		// Fixed variables are printed in both cases; their extra code collects in fixedVarPart.
		for (VariableDeclaration v = fixedVars.getFirst(); v != null; v = fixedVars
				.getNext()) {
			progFile.println(v.getCode(fixedVarPart));
		}

		if (isFactory()) {
			declDynPart = dynPart;
			declFixedVarPart = fixedVarPart;
		} else {
			// Without splitting, the count is -1 with no prefix. With splitting, it starts at 0
			// and writeDeclaration returns the new count, and the last inner class is created in
			// an instance initializer; for example, a count of 3 prints { new oinner_2(); }.
			int innerClassCount = -1;
			String innerPrefix = null;
			if (getSplitFlag()) {
				innerClassCount = 0;
				innerPrefix = "oinner_";
			}
			innerClassCount = writeDeclaration(progFile, dynPart,
					fixedVarPart, false, innerClassCount, innerPrefix, false,
					false);
			if (getSplitFlag()) {
				progFile.println("   { new " + innerPrefix
						+ (innerClassCount - 1) + "(); }");
			}
		}

		if (calls.size() > 0) {
			Token tk;
			// Each call token gets a public field of its call class, created when the object is
			// constructed.
			for (Enumeration e = calls.elements(); e.hasMoreElements();) {
				tk = (Token) e.nextElement();
				progFile.println("public   " + Call.getClassName(tk) + " "
						+ Call.getObjName(tk) + " = new "
						+ Call.getClassName(tk) + "();");
			}
		}
	}

	protected int writeLiterals(PrintWriter progFile) {
		// Only a factory writes here, using a static initializer and the finner_ prefix; the
		// return value is 0 in every case.
		if (isFactory()) {
			progFile.println(declData);

			int innerClassCount = -1;
			String innerPrefix = null;
			if (getSplitFlag()) {
				innerClassCount = 0;
				innerPrefix = "finner_";
			}
			innerClassCount = writeDeclaration(progFile, declDynPart,
					declFixedVarPart, true, innerClassCount, innerPrefix,
					false, false);
			if (getSplitFlag()) {
				progFile.println("   static { new " + innerPrefix
						+ (innerClassCount - 1) + "(); }");
			}
		}
		return 0;
	}

	protected boolean isFactory() {
		return isFactory;
	}

	/**
	 * @see com.veltera.compiler.Pcc#getClassName()
	 */
	public String getClassName() {
		return parent.getClassName();
	}

	/**
	 * @see com.veltera.compiler.Pcc#getFullClassName()
	 */
	public String getFullClassName() {
		return parent.getFullClassName();
	}

	public String getInheritsClass() {
		return parent.getInheritsClass();
	}

	public String[] getImplementsClass(){
		return parent.getImplementsClass();
	}

	/**
	 * @see com.veltera.compiler.Pcc#isThisClass(String)
	 */
	public boolean isThisClass(String className) {
		return parent.isThisClass(className);
	}

	public CobolMethod[] getAllMethods() {
		return allMethods.toArray();
	}

	protected CobolMethod getMethod(String name) {
		CobolMethod[] all = getAllMethods();
		CobolMethod result = null;
		// Returns the first method whose name matches, or null if none matches; later methods with
		// the same name are not returned.
		for (int i = 0; i < all.length; i++)
			if (all[i].getMethodName().equals(name)) {
				result = all[i];
				break;
			}
		return result;
	}

	public MyClass existsClass(String className) throws ClassNotFoundException {
		return parent.existsClass(className);
	}

	public SpecialNamesClass getSpecialNamesClass(String name) {
		// This section's own special names are tried first, then the parent's.
		SpecialNamesClass result = super.getSpecialNamesClass(name);
		if (result == null)
			result = parent.getSpecialNamesClass(name);
		return result;
	}

	public SelectList getSelectList() {
		SelectList result;
		// Only the factory's selects are returned; this section's own environment is not consulted
		// here.
		if (factory != null && factory.environment != null) 
			result = factory.environment.getSelects();
		else
			result = null;
		return result;
	}
	public Select getSelect(String fileName) {
		Select result;
		// The factory is searched first, which repeats the lookup through its own factory if it
		// has one. Only if that finds nothing is this section's environment scanned.
		if (factory != null) {
			if ((result = factory.getSelect(fileName)) != null)
				return result;
		} else
			result = null;

		SelectList sl;
		if (environment != null && (sl = environment.getSelects()) != null) {
			// Linear search by file name word; result ends null when no select matches.
			for (result = sl.getFirst(); result != null
					&& !fileName.equals(result.fileName.getWord()); result = sl
					.getNext()) {
			}
		}
		return result;
	}


	public Token getFirstToken() {
		return firstToken;
	}

	public Token getLastToken() {
		return lastToken;
	}
}
