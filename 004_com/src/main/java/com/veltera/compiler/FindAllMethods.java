/*
 * Scans a program's whole token stream to collect a MyMethod signature for each method header it
 * finds. The constructor reads tokens until EndOfProgramException. Token 472 or 595 followed by
 * 10006 sets the where state, which decides which DataDivision field is filled and which modifier
 * methods get. Each 574 token leads to methodId, which reads the name, parses a data division into
 * the inherited data field, and then calls procedure to build the MyMethod. getVar and getAny
 * serve the variable lookups made while these parts are parsed.
 */
package com.veltera.compiler;

import java.util.Vector;

/**
 * Collects the methods declared in the source.
 */
public class FindAllMethods extends Pcc implements CobolToken, ErrorsNumbers {
	public final String rcsid = "$Id: FindAllMethods.java,v 1.15 2009/03/02 13:00:17 marco Exp $";

	private Vector methods = new Vector();

	private DataDivision dataFactory;

	private DataDivision dataObject;

	/**
	 * Starts at 327 and changes only to 472 or 595; getAny and procedure both test it.
	 */
	private int where = 327;

	/**
	 * Created lazily by loadVariable, so getVar must allow for it being null.
	 */
	private VariableDeclarationList repositoryVars;
	

	public FindAllMethods(Pcc pcc) {
		super(pcc);
		parent = pcc;
		error = new Errors(true);

		// the scan stops at the end of the program
		try {
			for (;;) {
				// Catching GeneralErrorException inside the loop lets the scan resume at the next
				// token after a failed parse; only EndOfProgramException ends it.
				try {
					Token tk = tm.getToken();
					switch (tk.getToknum()) {
					// 384 followed by 406 parses a DataDivision into dataFactory or dataObject
					// according to where; while where is still 327, nothing is parsed.
					case 384:
						tk = tm.getToken();
						if (tk.getToknum() == 406) {
							tk = tm.getToken();
							if (tk.getToknum() != 10006)
								tm.ungetToken();
							if (where == 472) {
								dataFactory = new DataDivision(this, tm, error);
							} else if (where == 595) {
								dataObject = new DataDivision(this, tm, error);
							}
						}
						break;

					case 574:
						// The DOC extra info is removed from the token manager and converted by
						// DocGen onto the 574 token before its header is read.
						tk.doc = DocGen.getCode(tm.delExtraInfo("DOC"));
						methodId();
						break;

					case 472:
						tk = tm.getToken();
						if (tk.getToknum() == 10006) {
							where = 472;
						}
						break;

					case 595:
						tk = tm.getToken();
						if (tk.getToknum() == 10006) {
							where = 595;
						}
						break;

					case 827:
						if (where == 472 || where == 595) {
							tm.ungetToken();
							dataFactory = new DataDivision(this, tm, error);
						}
						break;

					// Tokens are consumed up to and including 384, 640, 513 or 514, and a
					// SpecialNames is parsed for each 726 met along the way.
					case 452:
						for (;;) {
							tk = tm.getToken();
							if (tk.getToknum() == 384
									|| tk.getToknum() == 640
									|| tk.getToknum() == 513
									|| tk.getToknum() == 514) {
								break;
							} else if (tk.getToknum() == 726) {
								new SpecialNames(pcc, tm, error,
										null);
							}
						}
						break;

					}
				} catch (GeneralErrorException ex) {
				}
			}
		} catch (EndOfProgramException ex) {
			return;
		}
	}

	public MyMethod[] getMyMethods() {
		MyMethod[] result = new MyMethod[methods.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = (MyMethod) methods.elementAt(i);
		}
		return result;
	}

	/**
	 * The name must be 10006 and then a VARIABLE; an optional 280 followed by a NONNUMERIC gives
	 * the external name, and otherwise the VARIABLE's own code is checked by isValidMethodName. A
	 * header of any other shape leaves externName empty.
	 */
	private void methodId() throws EndOfProgramException, GeneralErrorException {
		Token tk;
		String externName = "";
		try {
			tk = tm.getToken();
			if (tk.getToknum() == 10006
					&& (tk = tm.getToken()).getToknum() == Token.VARIABLE) {
				Token methodId = tk;
				tk = tm.getToken();
				if (tk.getToknum() == 280) {
					tk = tm.getToken();
					if (tk.getToknum() == Token.NONNUMERIC) {
						externName = isValidMethodName(tk.getCode());
					}
				} else {
					tm.ungetToken();
					externName = isValidMethodName(methodId.getCode());
				}
			}
		} catch (GeneralErrorException ex) {
			// A rejected name abandons this method, so it is never recorded.
			return;
		}

		tm.skipTill(new int[] { 384, 827, 558, 640,
				418 });
		try {
			tk = tm.getToken();

			// The division header, 384 406 with an optional 10006, is consumed; any other token is
			// pushed back, so DataDivision starts at the right token either way.
			if (tk.getToknum() == 384) {
				tk = tm.getToken();
				if (tk.getToknum() == 406) {
					tk = tm.getToken();
					if (tk.getToknum() != 10006)
						tm.ungetToken();
				} else {
					tm.ungetToken();
				}
			} else {
				tm.ungetToken();
			}
			data = new DataDivision(this, tm, error);
		} catch (GeneralErrorException ex) {
		}

		// Only 640 leads to procedure; 418 is pushed back for the main loop.
		tm.skipTill(new int[] { 640, 418 });
		tk = tm.getToken();
		if (tk.getToknum() == 640) {
			procedure(externName);
		} else {
			tm.ungetToken();
		}
	}

	/**
	 * Registers a variable in the repository variable list.
	 */
	public void loadProgVariable(VariableDeclaration v) {
		loadVariable(v);
	}

	public void loadVariable(VariableDeclaration v) {
		if (repositoryVars == null) {
			repositoryVars = new VariableDeclarationList();
		}
		repositoryVars.addItem(v);
	}


	/**
	 * Searches working-storage first, and linkage only when working-storage found nothing; entries
	 * with level 0 or below are ignored. Two matches in one section give cnt 2 and return null,
	 * because the name is ambiguous.
	 */
	private static VariableDeclaration findInDataDiv(DataDivision data,
			VariableName vn) {
		VariableDeclaration result = null;
		VariableDeclaration v;
		int cnt = 0;
		if (data != null) {
			if (data.wsSec != null) {
				for (v = data.wsSec.vars.getFirst(); v != null; v = data.wsSec.vars
						.getNext()) {
					if (v.level > 0) {
						if (v.isVar(vn)) {
							result = v;
							cnt++;
						}
					}
				}
			}
			if (result == null && data.linkSec != null) {
				for (v = data.linkSec.vars.getFirst(); v != null; v = data.linkSec.vars
						.getNext()) {
					if (v.level > 0) {
						if (v.isVar(vn)) {
							result = v;
							cnt++;
						}
					}
				}
			}
		}
		if (cnt > 1) {
			result = null; // avoid ambiguous
		}
		return result;
	}

	public VariableDeclaration getVar(VariableName vn)
			throws GeneralErrorException {
		return getVar(vn, true);
	}

	public VariableDeclaration getVar(VariableName vn, boolean checkDimensions)
			throws GeneralErrorException {
		return getVar(vn, true, true);
	}

	/**
	 * Searches only the repository variables. Each entry matches on an equal name or, failing
	 * that, through searchChild, and the first non-null hit stops the loop. Returns null when
	 * repositoryVars is null or nothing matches.
	 */
	public VariableDeclaration getVar(VariableName vn, boolean checkDimensions, boolean uniq)
	throws GeneralErrorException {

		VariableDeclaration result = null;

		if (repositoryVars != null) {
			for (VariableDeclaration vd = repositoryVars.getFirst(); vd != null
					&& result == null; vd = repositoryVars.getNext()) {
				if (vd.getName().equals(vn.getName()))
					result = vd;
				else
					result = vd.searchChild(vn.getName(), vd);
			}
		}

		return result;
	}

	/**
	 * Search order is the method's data, then dataFactory, then dataObject only while where is
	 * 595, then the repository classes of the parent's configuration section; if the last loop
	 * finds nothing, result ends null.
	 */
	VariableDeclaration getAny(VariableName vn, boolean checkDimensions)
			throws GeneralErrorException {
		VariableDeclaration result;

		result = findInDataDiv(this.data, vn);
		if (result == null) {
			result = findInDataDiv(this.dataFactory, vn);
		}
		if (result == null && where == 595) {
			result = findInDataDiv(this.dataObject, vn);
		}
		if (result == null && parent.gEnvironment != null
				&& parent.gEnvironment.confSec != null
				&& parent.gEnvironment.confSec.repository != null) {
			VariableDeclarationList vdl = parent.gEnvironment.confSec.repository.allClasses;
			for (result = vdl.getFirst(); result != null; result = vdl.getNext()) {
				if (result.level > 0) {
					if (result.isVar(vn)) {
						break;
					}
				}
			}
		}
		
		return result;
	}

	/**
	 * 406 must follow 640, or nothing is recorded. Each name list ends at its first non-VARIABLE
	 * token, which is then tested for 682 (returning) and 652 (raising). Params take each using
	 * name's type in order, the return type defaults to void, and modifier is 9 when where is 472,
	 * else 1.
	 */
	private void procedure(String externName) throws EndOfProgramException,
			GeneralErrorException {
		Token tk;
		VariableNameList raising = new VariableNameList();
		VariableNameList using = new VariableNameList();
		VariableNameList chaining = new VariableNameList();
		VariableName returning = null;
		if ((tk = tm.getToken()).getToknum() != 406) {
			return;
		}

		tk = tm.getToken();

		if (tk.getToknum() == 815) {
			while ((tk = tm.getToken()).getToknum() == Token.VARIABLE) {
				tm.ungetToken();
				VariableName vn;
				using.addItem(vn = VariableName.getAny(tm, error, this));
			}
		} else if (tk.getToknum() == 322) {
			while ((tk = tm.getToken()).getToknum() == Token.VARIABLE) {
				tm.ungetToken();
				VariableName vn;
				chaining.addItem(vn = VariableName.getAny(tm, error, this));
			}
		}
		if (tk.getToknum() == 682) {
			returning = VariableName.getAny(tm, error, this);
			tk = tm.getToken();
		}

		if (tk.getToknum() == 652) {
			raising = new VariableNameList();
			while ((tk = tm.getToken()).getToknum() == Token.VARIABLE) {
				tm.ungetToken();
				VariableName vn = VariableName.getObject(tm, error, null, this);
				raising.addItem(vn);
			}
		}

		MyClass retType = returning != null ? returning.getType()
				: new MyClass(void.class);
		MyClass[] params = null;
		if (using != null) {
			params = new MyClass[using.getItemNum()];
			int i = 0;
			VariableName vn = using.getFirst();
            
			while (i < params.length) {
				params[i] = vn.getType();
				i++;
				vn = using.getNext();
			}
		}
		int modifier = 0;
		if (where == 472) {
			modifier = 9;
		} else {
			modifier = 1;
		}
		try {
			methods.addElement(new MyMethod(externName, retType, params, modifier,
					raising));
		} catch (NullPointerException ex) {
			
		}
	}
	
	public Select getSelect(String fileName) {
	    return new Select();
	}
}
