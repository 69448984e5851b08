/*
 * Parses an intrinsic function call from the token stream and turns it into a Java expression
 * string that calls a runtime Functions class. The main constructor reads the function-name token
 * and picks an argument parser for that name. It then checks the argument count and sets whether
 * the result is numeric. The parsers fill either arguments (literal tokens and variable names) or
 * expArgs (expressions and variable names), and they set numericArgs and hasArgsWithAll;
 * getUnivoqueName later reads that state to emit code, so it depends on the constructor having
 * finished.
 */
package com.veltera.compiler;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * As a VariableDeclaration subclass, a function call answers getUnivoqueName with the generated
 * call expression rather than a declared name, except when built by the numeric-flag constructor.
 */
public class Function extends VariableDeclaration {

	public final String rcsid = "$Id: Function.java,v 1.17 2008/10/28 13:37:17 jdoe Exp $";

	/**
	 * Filled by getArguments, or directly for LENGTH OF and ADDRESS OF, with literal Token objects
	 * and VariableName objects; null until one of those runs.
	 */
	private Vector arguments;
	/**
	 * Filled by getExpArgs with Expression and VariableName objects; args() reads this list in
	 * preference to arguments whenever it is non-null.
	 */
	private Vector expArgs;
	/**
	 * Function-name token read by the main constructor; it stays null for the numeric-flag
	 * constructor, which makes getUnivoqueName fall back to the superclass.
	 */
	private Token func;

	/**
	 * True when every parsed argument is numeric; each parser resets it on entry, and MIN and MAX
	 * copy it into the result type.
	 */
	private boolean numericArgs;
	/**
	 * Generated literal expression for WHEN-COMPILED, fixed once at parse time.
	 */
	private String compileTime;
	/**
	 * Set when an argument is a table item referenced with ALL; it relaxes the two-argument
	 * minimum and switches code generation to the FunctionArgs builder form.
	 */
	private boolean hasArgsWithAll;
	
	/**
	 * Shared setup: marks the item as a level-78 constant with no dimensions and no parent before
	 * any argument is read.
	 */
	private Function(Pcc pr,Token n,TokenManager t) {
		super(pr,n,t);
		pc = pr;
		parent = null;
		name = n;
	    level = 78; // constant item
	    dimension = 0;
	}
	
	/**
	 * Builds a function item of known type without reading any tokens; func stays null, so
	 * getUnivoqueName returns the superclass name.
	 */
	public Function(Pcc pr,Token n,TokenManager t,boolean numeric) {
		this(pr,n,t);
		setNumeric(numeric);
		isUsageNumeric = numeric;
	}

	/**
	 * Reads the function name from tm and then its argument list, validating the count per
	 * function; a mismatch throws E_INVALID_ARGUMENTS, and an unknown name throws
	 * E_UNSUPPORTED_FEATURE.
	 */
	public Function(Pcc pr,Token n,TokenManager t,Errors err) 
	throws EndOfProgramException,GeneralErrorException {
		this(pr,n,t);
		error = err;
		func = tm.getToken();
		// Names with their own token numbers are handled by the numbered cases; every other token
		// falls into default and is matched by its word.
		switch (func.getToknum()) {
		default :
			if ("UPPER-CASE".equals(func.getWord())) {
				// UPPER-CASE and LOWER-CASE take exactly one literal or variable and keep the
				// default non-numeric result type.
				getArguments();
				if (arguments == null || arguments.size()!=1)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
			} else if ("LOWER-CASE".equals(func.getWord())) {
				getArguments();
				if (arguments == null || arguments.size()!=1)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
			} else if ("INTEGER-OF-DATE".equals(func.getWord())) {
				// The date and day conversions take one expression; getExpArgs has already
				// rejected non-numeric expressions, so the null check only catches a missing
				// opening parenthesis.
				getExpArgs();
				if (expArgs == null || expArgs.size()!=1)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
				setNumeric(true);
				isUsageNumeric = true;
			} else if ("INTEGER-OF-DAY".equals(func.getWord())) {
				getExpArgs();
				if (expArgs == null || expArgs.size()!=1)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
				setNumeric(true);
				isUsageNumeric = true;
			} else if ("DATE-OF-INTEGER".equals(func.getWord())) {
				getExpArgs();
				if (expArgs == null || expArgs.size()!=1)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
				setNumeric(true);
				isUsageNumeric = true;
			} else if ("DAY-OF-INTEGER".equals(func.getWord())) {
				getExpArgs();
				if (expArgs == null || expArgs.size()!=1)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
				setNumeric(true);
				isUsageNumeric = true;
			} else if ("DATE-TO-YYYYMMDD".equals(func.getWord())) {
				// These forms notify pc with the prefix "FUNCTION " before parsing, and accept one
				// or two expressions.
				pc.notSupportedInVCobol("FUNCTION ");
				getExpArgs();
				if (expArgs == null || expArgs.size()<1 || expArgs.size()>2)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
				setNumeric(true);
				isUsageNumeric = true;
			} else if ("DAY-TO-YYYYDDD".equals(func.getWord())) {
				pc.notSupportedInVCobol("FUNCTION ");
				getExpArgs();
				if (expArgs == null || expArgs.size()<1 || expArgs.size()>2)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
				setNumeric(true);
				isUsageNumeric = true;
			} else if ("YEAR-TO-YYYY".equals(func.getWord())) {
				pc.notSupportedInVCobol("FUNCTION ");
				getExpArgs();
				if (expArgs == null || expArgs.size()<1 || expArgs.size()>2)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
				setNumeric(true);
				isUsageNumeric = true;
			} else if ("MIN".equals(func.getWord())) {
				// getExpOrVarArgs peeks at the first argument to choose between numeric
				// expressions and a variable list. Fewer than two arguments is an error unless an
				// ALL table reference is present: MIN(A B) passes and MIN(A) fails, while
				// MIN(T(ALL)) passes.
				int nArgs = getExpOrVarArgs(true);
				if (nArgs < 2 && !hasArgsWithAll)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
				// MIN and MAX return the type of their arguments, while ORD-MIN and ORD-MAX set a
				// numeric result.
				setNumeric(numericArgs);
				isUsageNumeric = numericArgs;
			} else if ("ORD-MIN".equals(func.getWord())) {
				int nArgs = getExpOrVarArgs(true);
				if (nArgs < 2 && !hasArgsWithAll)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
				setNumeric(true);
				isUsageNumeric = true;
			} else if ("MAX".equals(func.getWord())) {
				int nArgs = getExpOrVarArgs(true);
				if (nArgs < 2 && !hasArgsWithAll)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
				setNumeric(numericArgs);
				isUsageNumeric = numericArgs;
			} else if ("ORD-MAX".equals(func.getWord())) {
				int nArgs = getExpOrVarArgs(true);
				if (nArgs < 2 && !hasArgsWithAll)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
				setNumeric(true);
				isUsageNumeric = true;
			} else if ("ANNUITY".equals(func.getWord())) {
				// ANNUITY needs exactly two numeric expressions and does not accept ALL
				// references.
				int nArgs = getExpArgs();
				if (nArgs!=2)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
				setNumeric(true);
				isUsageNumeric = true;
			} else if ("MEAN".equals(func.getWord())) {
				// The statistical functions accept ALL table references but require at least one
				// argument; PRESENT-VALUE instead needs two unless an ALL reference is present.
				int nArgs = getExpArgs(true);
				if (nArgs<1)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
				setNumeric(true);
				isUsageNumeric = true;
			} else if ("MEDIAN".equals(func.getWord())) {
				int nArgs = getExpArgs(true);
				if (nArgs<1)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
				setNumeric(true);
				isUsageNumeric = true;
			} else if ("RANGE".equals(func.getWord())) {
				int nArgs = getExpArgs(true);
				if (nArgs<1)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
				setNumeric(true);
				isUsageNumeric = true;
			} else if ("MIDRANGE".equals(func.getWord())) {
				int nArgs = getExpArgs(true);
				if (nArgs<1)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
				setNumeric(true);
				isUsageNumeric = true;
			} else if ("PRESENT-VALUE".equals(func.getWord())) {
				int nArgs = getExpArgs(true);
				if (nArgs<2 && !hasArgsWithAll)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
				setNumeric(true);
				isUsageNumeric = true;
			} else if ("STANDARD-DEVIATION".equals(func.getWord())) {
				int nArgs = getExpArgs(true);
				if (nArgs<1)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
				setNumeric(true);
				isUsageNumeric = true;
			} else if ("SUM".equals(func.getWord())) {
				int nArgs = getExpArgs(true);
				if (nArgs<1)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
				setNumeric(true);
				isUsageNumeric = true;
			} else if ("VARIANCE".equals(func.getWord())) {
				int nArgs = getExpArgs(true);
				if (nArgs<1)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
				setNumeric(true);
				isUsageNumeric = true;
			} else if ("MOD".equals(func.getWord())) {
				// MOD and REM take exactly two numeric expressions.
				getExpArgs();
				if (expArgs == null || expArgs.size()!=2)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
				setNumeric(true);
				isUsageNumeric = true;
			} else if ("NUMVAL".equals(func.getWord())) {
				// NUMVAL reads a literal or variable list, so a string argument is accepted;
				// NUMVAL-C also allows a second argument.
				getArguments();
				if (arguments == null || arguments.size()!=1)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
				setNumeric(true);
				isUsageNumeric = true;
			} else if ("NUMVAL-C".equals(func.getWord())) {
				getArguments();
				if (arguments == null || (arguments.size()!=1 && arguments.size()!=2))
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
				setNumeric(true);
				isUsageNumeric = true;
			} else if ("HANDLE-TYPE".equals(func.getWord())) {
				pc.notSupportedInVCobol("FUNCTION ");
				getArguments();
				if (arguments == null || arguments.size()!=1)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
				setNumeric(true);
				isUsageNumeric = true;
			} else if ("CHAR".equals(func.getWord())) {
				// CHAR takes one numeric expression but leaves the result type non-numeric.
				getExpArgs();
				if (expArgs == null || expArgs.size()!=1)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
			} else if ("ORD".equals(func.getWord())) {
				// ORD rejects an all-numeric list: numericArgs stays true only when the single
				// argument is a numeric literal or a numeric variable.
				getArguments();
				if (arguments == null || arguments.size()!=1 || numericArgs)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
				setNumeric(true);
				isUsageNumeric = true;
			} else if ("DEC2HEX".equals(func.getWord())) {
				// The DEC2 conversions take a numeric expression and keep a non-numeric result,
				// while the reverse conversions read a literal or variable and return a numeric
				// result.
				pc.notSupportedInVCobol("FUNCTION ");
				getExpArgs();
				if (expArgs == null || expArgs.size()!=1)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
			} else if ("HEX2DEC".equals(func.getWord())) {
				pc.notSupportedInVCobol("FUNCTION ");
				getArguments();
				if (arguments == null || arguments.size()!=1)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
				setNumeric(true);
				isUsageNumeric = true;
			} else if ("DEC2OCT".equals(func.getWord())) {
				pc.notSupportedInVCobol("FUNCTION ");
				getExpArgs();
				if (expArgs == null || expArgs.size()!=1)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
			} else if ("OCT2DEC".equals(func.getWord())) {
				pc.notSupportedInVCobol("FUNCTION ");
				getArguments();
				if (arguments == null || arguments.size()!=1)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
				setNumeric(true);
				isUsageNumeric = true;
			} else if ("DEC2BIN".equals(func.getWord())) {
				pc.notSupportedInVCobol("FUNCTION ");
				getExpArgs();
				if (expArgs == null || expArgs.size()!=1)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
			} else if ("BIN2DEC".equals(func.getWord())) {
				pc.notSupportedInVCobol("FUNCTION ");
				getArguments();
				if (arguments == null || arguments.size()!=1)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
				setNumeric(true);
				isUsageNumeric = true;
			} else if ("INTEGER".equals(func.getWord())) {
				getExpArgs();
				if (expArgs == null || expArgs.size()!=1)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
				setNumeric(true);
				isUsageNumeric = true;
			} else if ("INTEGER-PART".equals(func.getWord())) {
				getExpArgs();
				if (expArgs == null || expArgs.size()!=1)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
				setNumeric(true);
				isUsageNumeric = true;
			} else if ("ABS".equals(func.getWord())) {
				// These one-argument numeric functions use the count returned by getExpArgs, which
				// is 0 when no parenthesis follows.
				int nArgs = getExpArgs();
				if (nArgs!=1)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
				setNumeric(true);
				isUsageNumeric = true;
			} else if ("ACOS".equals(func.getWord())) {
				int nArgs = getExpArgs();
				if (nArgs!=1)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
				setNumeric(true);
				isUsageNumeric = true;
			} else if ("ASIN".equals(func.getWord())) {
				int nArgs = getExpArgs();
				if (nArgs!=1)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
				setNumeric(true);
				isUsageNumeric = true;
			} else if ("ATAN".equals(func.getWord())) {
				int nArgs = getExpArgs();
				if (nArgs!=1)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
				setNumeric(true);
				isUsageNumeric = true;
			} else if ("COS".equals(func.getWord())) {
				int nArgs = getExpArgs();
				if (nArgs!=1)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
				setNumeric(true);
				isUsageNumeric = true;
			} else if ("SIN".equals(func.getWord())) {
				int nArgs = getExpArgs();
				if (nArgs!=1)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
				setNumeric(true);
				isUsageNumeric = true;
			} else if ("TAN".equals(func.getWord())) {
				int nArgs = getExpArgs();
				if (nArgs!=1)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
				setNumeric(true);
				isUsageNumeric = true;
			} else if ("FACTORIAL".equals(func.getWord())) {
				int nArgs = getExpArgs();
				if (nArgs!=1)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
				setNumeric(true);
				isUsageNumeric = true;
			} else if ("LOG".equals(func.getWord())) {
				int nArgs = getExpArgs();
				if (nArgs!=1)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
				setNumeric(true);
				isUsageNumeric = true;
			} else if ("LOG10".equals(func.getWord())) {
				int nArgs = getExpArgs();
				if (nArgs!=1)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
				setNumeric(true);
				isUsageNumeric = true;
			} else if ("SQRT".equals(func.getWord())) {
				int nArgs = getExpArgs();
				if (nArgs!=1)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
				setNumeric(true);
				isUsageNumeric = true;
			} else if ("REM".equals(func.getWord())) {
				getExpArgs();
				if (expArgs == null || expArgs.size()!=2)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
				setNumeric(true);
				isUsageNumeric = true;
			} else if ("CURRENT-DATE".equals(func.getWord())) {
				// CURRENT-DATE takes an optional empty pair of parentheses; nothing is stored in
				// arguments, so the generated call has no arguments.
				getArguments(true,false);
			} else if ("BYTE-LENGTH".equals(func.getWord())) {
				pc.notSupportedInVCobol("FUNCTION ");
				getArguments();
				if (arguments == null || arguments.size()!=1)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
				setNumeric(true);
				isUsageNumeric = true;
			} else if ("LENGTH OF".equals(func.getWord())) {
				// LENGTH OF reads a single data name or nonnumeric literal without parentheses;
				// the result is numeric and numericArgs is cleared regardless of the argument's
				// type.
				Token tk2 = tm.getToken();
				if (tk2.getToknum() == Token.VARIABLE) {
					tm.ungetToken();
					VariableName varName = VariableName.get(tm,error,pc,false);
					// a table item must be fully subscripted or not subscripted at all
					int dimDecl = varName.getVarDecl().getDimension();
					// Example: for an item declared with two dimensions, using it with two
					// subscripts or with none is accepted, but one subscript raises
					// E_WRONG_SUBSCRIPT.
					if (dimDecl>0) {
						int dimUsed = varName.getDimension();
						if (dimUsed!=dimDecl && dimUsed!=0)
							throw new GeneralErrorException(E_WRONG_SUBSCRIPT,S_S_ERROR,
								varName.getNameToken(),varName.getNameToken().getWord(),error);
					}
					arguments = new Vector();
					arguments.addElement(varName);
				} else if (tk2.getToknum() == Token.NONNUMERIC) {
					arguments = new Vector();
					arguments.addElement(tk2);
				} else
					throw new GeneralErrorException(E_DATA_NAME_EXPECTED,S_S_ERROR,tm.getToken(),"",error);
				numericArgs = false;
				setNumeric(true);
				isUsageNumeric = true;
			} else if ("ADDRESS OF".equals(func.getWord())) {
				// ADDRESS OF accepts only a data name; code generation reads its address through
				// getAddressAsLong.
				Token tk2 = tm.getToken();
				if (tk2.getToknum() == Token.VARIABLE) {
					tm.ungetToken();
					VariableName varName = VariableName.get(tm,error,pc);
					arguments = new Vector();
					arguments.addElement(varName);
				} else
					throw new GeneralErrorException(E_DATA_NAME_EXPECTED,S_S_ERROR,tm.getToken(),"",error);
				numericArgs = false;
				setNumeric(true);
				isUsageNumeric = true;
			} else if ("WHEN-COMPILED".equals(func.getWord())) {
				// WHEN-COMPILED takes optional empty parentheses and captures the clock now, so
				// the generated literal holds the compilation time rather than the run time.
				getArguments(true,false);
				setNumeric(true);
				isUsageNumeric = true;
				compileTime = whenCompiled();
			} else {
				throw new GeneralErrorException(E_UNSUPPORTED_FEATURE,S_S_ERROR,func,"FUNCTION "+func.getWord(),error);
			}
			break;
		case 653 : // RANDOM
			// RANDOM accepts zero or one expression; with no parentheses expArgs stays null and
			// the check is skipped, while an empty pair gives an empty vector, which also passes.
			getExpArgs();
			if (expArgs != null &&  expArgs.size()!=1 && expArgs.size()!=0)
				throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
			setNumeric(true);
			isUsageNumeric = true;
			break;
		case 683 : // REVERSE
			// REVERSE keeps a non-numeric result, while LENGTH returns a number; both take exactly
			// one literal or variable.
			getArguments();
			if (arguments == null || arguments.size()!=1)
				throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
			break;
		case 549 : // LENGTH
			getArguments();
			if (arguments == null || arguments.size()!=1)
				throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
			setNumeric(true);
			isUsageNumeric = true;
			break;
		}
	}

	
	/**
	 * Reads numeric expressions without ALL support.
	 */
	private int getExpArgs() 
	throws EndOfProgramException,GeneralErrorException {
		return getExpArgs(false);
	}
	
	/**
	 * Parses a parenthesized list of expressions into a fresh expArgs and returns its size. If no
	 * '(' follows, the token is put back, numericArgs is cleared and 0 is returned with expArgs
	 * left untouched. numericArgs starts true and is ANDed with each argument's type, so one
	 * non-numeric expression makes the closing ')' raise E_INVALID_ARGUMENTS.
	 */
	private int getExpArgs(boolean all) 
	throws EndOfProgramException,GeneralErrorException {
		Token tk;
		tk = tm.getToken();
		if (tk.getToknum() != 40) { // '('
			tm.ungetToken();
			numericArgs = false;
			return 0;
		} else {
			numericArgs = true;
		}
		Expression exp = null;
		VariableName vwall = null;
 		expArgs = new Vector();
		for(;;)
		{
			// With all set, an ALL table reference is tried first; otherwise an expression is
			// parsed, and a void expression adds nothing, so '()' yields an empty list and a
			// return of 0.
			if (all && (vwall = VariableName.getTableItemWithAll(tm,error,pc)) != null) {
					numericArgs &= vwall.isNumeric();
					expArgs.addElement(vwall);
					hasArgsWithAll = true;
			}
			else {
				exp = new Expression(new int[] {0},null,null,pc,tm,error);
				if (exp.isVoid() == false) {
					numericArgs &= exp.isNumeric();
					expArgs.addElement(exp);
				}
			}
			tk = tm.getToken();
			if (tk.getToknum() == 41) { // ')'
				if (!numericArgs) 
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
				else
					return expArgs.size();
			} else {
				tm.ungetToken();
				// A token other than ')' starts another argument only if something was just
				// parsed; after a void expression it is an error, which stops the loop on
				// unparseable input.
				if (vwall != null || (exp != null && !exp.isVoid()))
					continue;
				throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
			}
		}
	}
	
	/* 
	 * Taking arguments of a variable list;
	 * table items with ALL are allowed, numeric arguments are not
	 */
	private int getArgumentsAll() 
	throws EndOfProgramException,GeneralErrorException {
		return getArguments(false,true);
	}
	
	/**
	 * Reads a required list of literals and variables without ALL.
	 */
	private int getArguments() 
	throws EndOfProgramException,GeneralErrorException {
		return getArguments(false,false);
	}
	
	/**
	 * With optional set, it consumes an empty '()' if present and returns 0 without touching
	 * arguments; if '(' is followed by anything else, both tokens are put back for the caller.
	 * Otherwise it parses a parenthesized list of literal tokens and VariableName objects into a
	 * fresh arguments vector and returns its size.
	 */
	private int getArguments(boolean optional, boolean all) 
	throws EndOfProgramException,GeneralErrorException {
		Token tk;
		if (optional) {
			tk = tm.getToken();
			if (tk.getToknum() == 40) {
				tk = tm.getToken();
				if (tk.getToknum()!=41) {
					tm.ungetToken();
					tm.ungetToken();
				}
			} else {
				tm.ungetToken();
			}
			return 0;
		} else {
			tk = tm.getToken();
			if (tk.getToknum() != 40) {
				tm.ungetToken();
				numericArgs = false;
				return 0;
			} else {
				// numericArgs starts true only for plain lists; in ALL mode numeric items are
				// rejected below, so the flag keeps the value the caller set.
				if (!all)
					numericArgs = true;
			}
		}
		arguments = new Vector();
		for(;;) {
			tk = tm.getToken();
			switch (tk.getToknum()) {
			// A ')' right after '(' is put back so the check after the switch reads it and returns
			// 0.
			case 41:
				tm.ungetToken();
				break;
			case Token.INTEGER:
			case Token.DECIMAL:
				// In ALL mode numeric literals are refused.
				if (all) 
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
				arguments.addElement(tk);
				break;
			case Token.NONNUMERIC:
				numericArgs = false;
				arguments.addElement(tk);
				break;
			case Token.VARIABLE:
				tm.ungetToken();
				VariableName vn;
				// In ALL mode a table reference with ALL is tried first; otherwise an ordinary
				// variable reference is read.
				if (all && (vn = VariableName.getTableItemWithAll(tm,error,pc)) != null)
					hasArgsWithAll = true;
				else
					vn = VariableName.get(tm,error,pc);
				if (vn == null)
					throw new GeneralErrorException(E_DATA_NAME_EXPECTED,S_S_ERROR,tk,"",error);
				arguments.addElement(vn);
				// A non-numeric variable clears numericArgs; a numeric one is an error in ALL
				// mode.
				if (!vn.getVarDecl().isNumeric())
					numericArgs = false;
				else if (all)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,func,"",error);
				break;
			default:
				throw new GeneralErrorException(E_UNEXPECTED_TOKEN,S_S_ERROR,tk,tk.getWord(),error);
			}
			// After each item, ')' ends the list; any other token is put back and read as the next
			// item.
			tk = tm.getToken();
			if (tk.getToknum() == 41)
				return arguments.size();
			tm.ungetToken();
		}
	}
	
	/**
	 * Variable-list form without ALL.
	 */
	private int getExpOrVarArgs()
	throws EndOfProgramException,GeneralErrorException {
		return getExpOrVarArgs(false);
	}
	
	/**
	 * Decides from the first argument which parser to use, then rewinds to the marker set before
	 * '(' so that parser reads the whole list again. A numeric literal or numeric variable selects
	 * getExpArgs; a nonnumeric literal or non-numeric variable selects getArgumentsAll in ALL
	 * mode, or getArguments otherwise. For example MAX(5 X) goes to getExpArgs and MAX("A" "B") to
	 * getArgumentsAll.
	 */
	private int getExpOrVarArgs(boolean all)
	throws EndOfProgramException,GeneralErrorException {
		Token tk;
		TokenManager.Marker mk = tm.getMarker();
		tm.setMarker(mk);
		tk = tm.getToken();
		if (tk.getToknum() != 40) {
			tm.ungetToken();
			numericArgs = false;
			return 0;
		}
		tk = tm.getToken();
		switch(tk.getToknum()) {
		case 41:
			numericArgs = false;
			return 0;
			
		// can be first arg of expression	
		case Token.INTEGER:
		case Token.DECIMAL:
			numericArgs = true;
			break;
		case Token.NONNUMERIC:
			numericArgs = false;
			break;
			
		case Token.VARIABLE:
			tm.ungetToken();
			VariableName vn;
			// Reading the variable here is only a probe; its tokens are read again after the
			// rewind.
			if (all && (vn = VariableName.getTableItemWithAll(tm,error,pc)) != null)
				hasArgsWithAll = true;
			else
				vn = VariableName.get(tm,error,pc);
			if (vn == null)
				throw new GeneralErrorException(E_DATA_NAME_EXPECTED,S_S_ERROR,tk,tk.getWord(),error);
			numericArgs = vn.getVarDecl().isNumeric();			
			break;
		default:
			throw new GeneralErrorException(E_UNEXPECTED_TOKEN,S_S_ERROR,tk,tk.getWord(),error);
		}
		// Rewinding returns to the opening '(' so the chosen parser sees it.
		tm.rewindToMarker(mk);
		tm.removeMarker(mk);
		if (numericArgs) {
			return getExpArgs(all);
		} else if (all) {
			return getArgumentsAll(); // could be zero
		}
		return getArguments(); // can be zero
	}
	
	/**
	 * Renders the stored arguments as Java source. Literal tokens go through tm.getCodeLiteral,
	 * the rest through getCode. Without ALL the pieces are comma-separated, as in 'a,b'; with ALL
	 * each becomes '.put(x)', giving '.put(a).put(b)' to chain onto a FunctionArgs. An empty or
	 * absent list gives an empty string.
	 */
	private String args() {
		Object o;
		StringBuffer arg = new StringBuffer();
		if (expArgs!=null) {
			if (expArgs.size()==0)
				return "";
			if (!hasArgsWithAll) {
				// The loop breaks after the last element so no trailing comma is added; the list
				// is known to be non-empty here.
				for (int i=0; ;i++) {
					o = expArgs.elementAt(i);
					if (o instanceof VariableName)
						arg.append(((VariableName)o).getCode());
					else
						arg.append(((Expression)o).getCode());
					if (i+1 == expArgs.size())
						break;
					arg.append(",");
				}
				return arg.toString();
			} else {
				for (int i=0; ;i++) {
					o = expArgs.elementAt(i);
					arg.append(".put(");
					if (o instanceof VariableName)
						arg.append(((VariableName)o).getCode());
					else
						arg.append(((Expression)o).getCode());
					arg.append(")");
					if (i+1 == expArgs.size())
						break;
				}
			}
		} else {
			if (arguments==null || arguments.size()==0)
				return "";
			if (!hasArgsWithAll) {
				for (int i=0; ;i++) {
					o = arguments.elementAt(i);
					if (o instanceof VariableName)
						arg.append(((VariableName)o).getCode());
					else
						arg.append(tm.getCodeLiteral((Token)o));
					if (i+1 == arguments.size())
						break;
					arg.append(",");
				}
				return arg.toString();
			} else {
				for (int i=0; ; i++) {
					o = arguments.elementAt(i);
					arg.append(".put(");
					if (o instanceof VariableName) 
						arg.append(((VariableName)o).getCode());
					else
						arg.append(tm.getCodeLiteral((Token)o));
					arg.append(")");
					if (i+1 == arguments.size())
						break;
				}
			}
		}
		return arg.toString();
	}

	/**
	 * Builds 'Functions.name(...)'. Lists from getArguments are passed as they are, so
	 * CURRENT-DATE yields 'Functions.currentDate()'. Expression lists add
	 * tm.getDecimalPointIsComma() as a last argument F: ABS on expression x gives
	 * 'Functions.abs(x,F)', and RANDOM() with an empty list gives 'Functions.random(F)'.
	 */
	private String funcFixArgs(String name) {
		if (expArgs == null)
			return "Functions."+name+"("+args()+")";
		else {
			String arg = args();
			if (arg == null || arg.length()==0)
				return "Functions."+name+"("+
				tm.getDecimalPointIsComma()+")";
			else
				return "Functions."+name+"("+arg+","+
				tm.getDecimalPointIsComma()+")";
		}
	}
	
	/**
	 * Builds a call for functions that take a list. Expression lists become a CobolNum array, or
	 * with ALL a FunctionArgs chain ending in nums(), each followed by the decimal-point flag.
	 * Variable lists become a NumericVar array when numeric is true, otherwise a CobolVar array or
	 * a FunctionArgs chain ending in vars(). SUM over T(ALL) and X gives 'Functions.sum(new
	 * FunctionArgs().put(t).put(x).nums(),F)', with t and x the argument code.
	 */
	private String funcVarArgs(String name,boolean numeric) {
		if (expArgs != null) {
			if (hasArgsWithAll)
				return "Functions."+name+"(new FunctionArgs()"+args()+".nums(),"+
				tm.getDecimalPointIsComma()+")";
			else
				return "Functions."+name+"(new CobolNum[] {"+
				args()+"},"+
				tm.getDecimalPointIsComma()+")";
		}
		else {
			if (numeric)
				return "Functions."+name+"(new NumericVar[] {"+args()+"})";
			else {
				if (hasArgsWithAll)
					return "Functions."+name+"(new FunctionArgs()"+args()+".vars())";
				else
					return "Functions."+name+"(new CobolVar[] {"+args()+"})";
			}
		}
			
	}
	
	/**
	 * Builds a Factory.getStrLiteral call holding the current local time as digits: the year, then
	 * two digits each for month, day, hour, minute and second, then hundredths of a second,
	 * followed by five zeros. Each field is scaled by a power of ten into its slot of one long, so
	 * for a four-digit year the literal has 21 digits.
	 */
	private String whenCompiled() {
		GregorianCalendar now = new GregorianCalendar();
		StringBuffer res = new StringBuffer("Factory.getStrLiteral(\"");
		long result;
		result = now.get(Calendar.YEAR) * 1000000000000L;
		// Calendar months start at 0, hence the +1.
		result += (now.get(Calendar.MONTH) + 1) * 10000000000L;
		result += now.get(Calendar.DAY_OF_MONTH) * 100000000L;
		result += now.get(Calendar.HOUR_OF_DAY) * 1000000L;
		result += now.get(Calendar.MINUTE) * 10000L;
		result += now.get(Calendar.SECOND) * 100L;
		// Milliseconds divided by 10 give hundredths in the range 0..99, filling the last two
		// digits.
		result += now.get(Calendar.MILLISECOND)/10;
		res.append(result);
		res.append("00000\")");
		return res.toString();
	}
	
	/**
	 * Returns the Java expression used for this item. The numbered cases and word tests mirror the
	 * constructor, but word-named functions are matched only when the name token is a VARIABLE;
	 * any other case falls through to the '### ... UNKNOWN FUNCTION' text. WHEN-COMPILED returns
	 * the literal built at parse time, and ADDRESS OF wraps the variable's getAddressAsLong() in a
	 * numeric literal.
	 */
	public String getUnivoqueName() {	
		if (func == null)
			return super.getUnivoqueName();
		else
		switch (func.getToknum()) {
		case 549:
			return funcFixArgs("length");
		case 653:
			return funcFixArgs("random");
		case 683:
			return funcFixArgs("reverse");
		case Token.VARIABLE:
			if ("UPPER-CASE".equals(func.getWord())) {
				return funcFixArgs("upperCase");
			}
			else if ("LOWER-CASE".equals(func.getWord())) {
				return funcFixArgs("lowerCase");
			}
			else if ("INTEGER-OF-DATE".equals(func.getWord())) {
				return funcFixArgs("integerOfDate");
			}
			else if ("INTEGER-OF-DAY".equals(func.getWord())) {
				return funcFixArgs("integerOfDay");
			}
			else if ("DATE-OF-INTEGER".equals(func.getWord())) {
				return funcFixArgs("dateOfInteger");
			}
			else if ("DAY-OF-INTEGER".equals(func.getWord())) {
				return funcFixArgs("dayOfInteger");
			}
			else if ("DATE-TO-YYYYMMDD".equals(func.getWord())) {
				return funcFixArgs("dateToYyyyMmDd");
			}
			else if ("DAY-TO-YYYYDDD".equals(func.getWord())) {
				return funcFixArgs("dayToYyyyDdd");
			}
			else if ("YEAR-TO-YYYY".equals(func.getWord())) {
				return funcFixArgs("yearToYyyy");
			}
			else if ("MIN".equals(func.getWord())) {
				// Passing numericArgs lets a variable list choose between NumericVar and CobolVar
				// arrays.
				return funcVarArgs("min",numericArgs);
			}
			else if ("MAX".equals(func.getWord())) {
				return funcVarArgs("max",numericArgs);
			}
			else if ("ORD-MIN".equals(func.getWord())) {
				return funcVarArgs("ordMin",numericArgs);
			}
			else if ("ORD-MAX".equals(func.getWord())) {
				return funcVarArgs("ordMax",numericArgs);
			} else if ("ANNUITY".equals(func.getWord())) {
				return funcFixArgs("annuity");
			} else if ("MEAN".equals(func.getWord())) {
				return funcVarArgs("mean",numericArgs);
			} else if ("MEDIAN".equals(func.getWord())) {
				return funcVarArgs("median",numericArgs);
			} else if ("RANGE".equals(func.getWord())) {
				return funcVarArgs("range",numericArgs);
			} else if ("MIDRANGE".equals(func.getWord())) {
				return funcVarArgs("midrange",numericArgs);
			} else if ("PRESENT-VALUE".equals(func.getWord())) {
				return funcVarArgs("presentValue",numericArgs);
			} else if ("STANDARD-DEVIATION".equals(func.getWord())) {
				return funcVarArgs("standardDeviation",numericArgs);
			} else if ("SUM".equals(func.getWord())) {
				return funcVarArgs("sum",numericArgs);
			} else if ("VARIANCE".equals(func.getWord())) {
				return funcVarArgs("variance",numericArgs);
			} else if ("MOD".equals(func.getWord())) {
				return funcFixArgs("mod");
			} else if ("NUMVAL".equals(func.getWord())) {
				return funcFixArgs("numVal");
			} else if ("NUMVAL-C".equals(func.getWord())) {
				return funcFixArgs("numValC");
			} else if ("HANDLE-TYPE".equals(func.getWord())) {
				return funcFixArgs("handleType");
			} else if ("CHAR".equals(func.getWord())) {
				return funcFixArgs("chr");
			} else if ("ORD".equals(func.getWord())) {
				return funcFixArgs("ord");
			} else if ("HEX2DEC".equals(func.getWord())) {
				return funcFixArgs("hex2Dec");
			} else if ("DEC2HEX".equals(func.getWord())) {
				return funcFixArgs("dec2Hex");
			} else if ("OCT2DEC".equals(func.getWord())) {
				return funcFixArgs("oct2Dec");
			} else if ("DEC2OCT".equals(func.getWord())) {
				return funcFixArgs("dec2Oct");
			} else if ("BIN2DEC".equals(func.getWord())) {
				return funcFixArgs("bin2Dec");
			} else if ("DEC2BIN".equals(func.getWord())) {
				return funcFixArgs("dec2Bin");
			} else if ("INTEGER".equals(func.getWord())) {
				return funcFixArgs("integer");
			} else if ("INTEGER-PART".equals(func.getWord())) {
				return funcFixArgs("integerPart");
			} else if ("ABS".equals(func.getWord())) {
				return funcFixArgs("abs");
			} else if ("ACOS".equals(func.getWord())) {
				return funcFixArgs("acos");
			} else if ("ASIN".equals(func.getWord())) {
				return funcFixArgs("asin");
			} else if ("ATAN".equals(func.getWord())) {
				return funcFixArgs("atan");
			} else if ("COS".equals(func.getWord())) {
				return funcFixArgs("cos");
			} else if ("SIN".equals(func.getWord())) {
				return funcFixArgs("sin");
			} else if ("TAN".equals(func.getWord())) {
				return funcFixArgs("tan");
			} else if ("FACTORIAL".equals(func.getWord())) {
				return funcFixArgs("factorial");
			} else if ("LOG".equals(func.getWord())) {
				return funcFixArgs("log");
			} else if ("LOG10".equals(func.getWord())) {
				return funcFixArgs("log10");
			} else if ("SQRT".equals(func.getWord())) {
				return funcFixArgs("sqrt");
			} else if ("REM".equals(func.getWord())) {
				return funcFixArgs("rem");
			} else if ("CURRENT-DATE".equals(func.getWord())) {
				return funcFixArgs("currentDate");
			} else if ("BYTE-LENGTH".equals(func.getWord())) {
				return funcFixArgs("byteLength");
			} else if ("LENGTH OF".equals(func.getWord())) {
				// LENGTH OF shares the runtime length call with LENGTH; its argument sits in
				// arguments, so no decimal flag is added.
				return funcFixArgs("length");
			} else if ("WHEN-COMPILED".equals(func.getWord())) {
				return compileTime;
			} else if ("ADDRESS OF".equals(func.getWord())) {
				return "Factory.getNumLiteral(\"\"+"+args()+".getAddressAsLong(),false)";
			}
		}
		return "### "+func+" UNKNOWN FUNCTION";
	}
	
	/**
	 * Returns the literal and variable list, or null if the expression parser was used or no list
	 * was read.
	 */
	public Vector getArgumentList() {
		return arguments;
	}

	/**
	 * A function result is treated as an elementary item.
	 */
	boolean notElementary() {
		return false;
	}

	/**
	 * Returns the expression list, null unless getExpArgs parsed a parenthesized list.
	 */
	public Vector getExpArgList() {
		return expArgs;
	}

	
	/**
	 * Returns the function-name token, null for items built by the numeric-flag constructor.
	 */
	public Token getFunc() {
		return func;
	}


}
