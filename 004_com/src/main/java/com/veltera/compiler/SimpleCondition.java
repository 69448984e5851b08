/*
 * Parses one COBOL simple condition (relation, sign, class or user-defined class test) after a
 * left operand and generates the Java boolean expression for it. Parsing happens in init, called
 * by both constructors, which sets op, may parse a right Expression and supports abbreviated
 * conditions by taking the left operand and operator from the previous condition. NOT is stored as
 * the OP_NOT bit on op and only applied at code generation. getCode picks among three paths by the
 * left operand's type: raw code for type 1, == or != for type 4, and compareTo or runtime test
 * calls otherwise.
 */
package com.veltera.compiler;

/**
 * Manage a cobol simple conditions.
 * 
 * <a name="doc"></a>
 * <p><b>Syntax</b>:<br>
 * <ul><li>Relation Condition:<br>
 * <code><i>operand-1</i> [IS] [NOT] [GREATER [THAN] OR EQUAL TO
 *           | GE | >= ]
 *          ([IS] [NOT] [LESS     [THAN] OR EQUAL TO 
 *           | LE | &lt;= ])      <i>operand-2</i></code>
 * </li>
 * 
 * <li>Class Condition:<br>
 * <p><code><i>identifier</i> IS [NOT] NUMERIC<br>
 *          <i>identifier</i> IS [NOT] ALPHABETIC<br>
 *          <i>identifier</i> IS [NOT] ALPHABETIC-LOWER<br>
 *          <i>identifier</i> IS [NOT] ALPHABETIC-UPPER<br></code></p>
 * </li>
 * </ul>
 */
public class SimpleCondition extends Verb implements CobolToken, ErrorsNumbers {
	public final String rcsid = "$Id: SimpleCondition.java,v 1.13 2008/11/24 11:10:53 marco Exp $";

	public static final int OP_EQ       =  1; // EQUAL TO
	public static final int OP_NE       =  2; // NOT EQUAL TO
	public static final int OP_GE       =  3; // GREATER OR EQUAL TO
	public static final int OP_LE       =  4; // LESS OR EQUAL TO
	public static final int OP_GT       =  5; // GREATER THAN
	public static final int OP_LT       =  6; // LESS THAN
	public static final int OP_C_POSITIVE = 7;
	public static final int OP_C_NEGATIVE = 8;
	public static final int OP_C_ZERO = 9;
	public static final int OP_C_NUMERIC = 10;
	public static final int OP_C_ALPHABETIC = 11;
	public static final int OP_C_ALPHABETIC_UPPER = 12;
	public static final int OP_C_ALPHABETIC_LOWER = 13;
	public static final int OP_C_UNSET  = 14;
	public static final int OP_C_CLASS  = 15;
	/**
	 * A flag bit OR-ed onto the other op codes rather than an operator of its own; e.g. NOT EQUAL
	 * parsed as NOT followed by an equality token gives OP_EQ | OP_NOT = 129.
	 */
	public static final int OP_NOT      =128;

	Expression left;
	Expression right;
	int op;
	private boolean isUnaryOp;
	private SpecialNamesClass snc;

	public SimpleCondition (	Expression lastLeft, boolean not,
					Token		kw,
					Block		par,
					Pcc			p,
					TokenManager            t,
					Errors		err)
	throws		GeneralErrorException,
				EndOfProgramException {
		super (kw, par, p, t, err);
		this.left = lastLeft;
		// Starts a fresh parenthesis counter and passes no previous left operand, so a type 0 left
		// operand is rejected here.
		init (new int[] {0}, null, OP_C_UNSET, not); 
	}
	public SimpleCondition (	int[]		openPar,
					Expression	lastLeft,
					int			lastOp,
					Token		kw,
					Block		par,
					Pcc			p,
					TokenManager            t,
					Errors		err)
	throws		GeneralErrorException,
				EndOfProgramException {
		super (kw, par, p, t, err);
		// The left expression is parsed first; openPar is shared with the caller so parentheses
		// counted here are visible to it.
		this.left = new Expression (openPar, keyWord, parent, pc, tm, error);
		init (openPar, lastLeft, lastOp, false); 
	}
	private void init (	int[]		openPar,
	        Expression	lastLeft,
	        int			lastOp,
	        boolean		not)
			throws		GeneralErrorException,
			EndOfProgramException {
		int lOpenPar = openPar[0];
		Token	tk;
		// A type 1 left operand is a complete condition by itself, so no operator is read and
		// getCode returns its code directly.
		if (left.getType() == 1)
			return;
		if (left.getType() == 0) {
			// A type 0 left is replaced by the previous condition's left operand, which needs both
			// lastLeft and a non-zero lastOp.
			if (lastLeft == null || lastOp == 0)
				throw new UnexpectedTokenException (tm.getToken(), error);
			left = lastLeft;
		}
		// Token 537 is optional filler and is skipped before looking for NOT.
		if ((tk = tm.getToken()).getToknum () == 537) {
			tk = tm.getToken();
		}
		if (tk.getToknum () == Token.NOT) {
			not = true;
			tk = tm.getToken();
		}
		// A type 4 left operand only allows the tokens 61, 456 and 457, all of which map to OP_EQ;
		// getCodeObject can only render equality and inequality.
		if (left.getType () == 4 &&
				tk.getToknum () != 61 &&
				tk.getToknum () != 456 &&
				tk.getToknum () != 457) {
			throw new UnexpectedTokenException (tk, error);
		}
		switch (tk.getToknum ()) {
		case 60:
		case 62:
		case 465:
		case 500:
		case 551:
			// '<' followed by '>' means not equal
			if (tk.getToknum () == 60) {
				Token	tk1;
				tk1 = tm.getToken();
				if (tk1.getToknum () == 62) {
					op = OP_NE;
					break;
				}
				tm.ungetToken ();
			}
			// Tokens 551 and '<' start a less-than, the others in this group a greater-than; both
			// start strict and may be widened below.
			if (tk.getToknum () != 551 && tk.getToknum () != 60)
				op = OP_GT;
			else
				op = OP_LT;
			if ((tk = tm.getToken()).getToknum () == 776) {
				tk = tm.getToken();
			}
			// Neither 606 nor 61 follows, so the token is pushed back and the comparison stays
			// strict.
			if (tk.getToknum () != 606 && tk.getToknum () != 61) {
				tm.ungetToken ();
				break;
			}
			if (tk.getToknum () == 606) {
				tk = tm.getToken();
			}
			if (tk.getToknum () != 456 && tk.getToknum () != 61) {
				break;
			}
			// "or equal" turns the strict comparison into the inclusive one
			switch (op) {
			case OP_GE: op = OP_GT;	break;
			case OP_LE: op = OP_LT;	break;
			case OP_GT: op = OP_GE;	break;
			case OP_LT: op = OP_LE;	break;
			}
			// A trailing TO is optional: it is consumed when present, otherwise the token is
			// pushed back.
			if ((tk = tm.getToken()).getToknum() != Token.TO)
				tm.ungetToken ();
			break;
		case 61:
		case 456:
		case 457: 
			op = OP_EQ;	
			if ((tk = tm.getToken()).getToknum() != Token.TO)
				tm.ungetToken ();
			break;
		case 266: 
			op = OP_C_ALPHABETIC;	
			// The alphabetic tests need a non-numeric left operand that is a single variable with
			// no operator, because getCode calls the test on left.firstVar.
			if (left.isNumeric() ||
					left.firstVar == null || 
					left.hasOperator)
				throw new IllegalConditionException(tk, error);
			isUnaryOp = true;
			break;
		case 267: 
			op = OP_C_ALPHABETIC_LOWER;	
			if (left.isNumeric() ||
					left.firstVar == null ||
					left.hasOperator)
				throw new IllegalConditionException(tk, error);
			isUnaryOp = true;
			break;
		case 268: 
			op = OP_C_ALPHABETIC_UPPER;	
			if (left.isNumeric() ||
					left.firstVar == null || 
					left.hasOperator)
				throw new IllegalConditionException(tk, error);
			isUnaryOp = true;
			break;
		case 583: 
			op = OP_C_NEGATIVE;	
			// Sign tests need a numeric left operand.
			if (!left.isNumeric())
				throw new IllegalConditionException(tk, error);
			isUnaryOp = true;
			break;
		case 592: 
			op = OP_C_NUMERIC;	
			// NUMERIC has no numeric restriction, only that the left operand is a single variable
			// without operators.
			if (left.firstVar == null || 
					left.hasOperator)
				throw new IllegalConditionException(tk, error);
			isUnaryOp = true;
			break;
		case 631: 
			op = OP_C_POSITIVE;	
			if (!left.isNumeric())
				throw new IllegalConditionException(tk, error);
			isUnaryOp = true;
			break;
		case 797:
			op = OP_NE;	
			if ((tk = tm.getToken()).getToknum() != Token.TO)
				tm.ungetToken ();
			break;
		case 835: 
			op = OP_C_ZERO;	
			if (!left.isNumeric())
				throw new IllegalConditionException(tk, error);
			isUnaryOp = true;
			break;
		case Token.INTEGER:
			// A figurative zero acts like token 835; any other integer falls through to the
			// class-name lookup and then to the default case.
			if (tk.isFigurativeZero()){
				op = OP_C_ZERO;	
				if (!left.isNumeric())
					throw new IllegalConditionException(tk, error);
				isUnaryOp = true;
				break;
			}
		case Token.VARIABLE: 
			// A name found among the program's special-names classes becomes a user class test,
			// with the same single-variable rule as the alphabetic tests.
			if ((snc = pc.getSpecialNamesClass(tk.getCode())) != null){
                if (left.isNumeric() ||
                		left.firstVar == null || 
                        left.hasOperator)
                    throw new IllegalConditionException(tk, error);
                op = OP_C_CLASS;
                isUnaryOp = true;
                break;
            }
		default:
			// No operator word was found; the token is pushed back. With NOT, op becomes OP_EQ so
			// a right operand is still parsed.
			if (not)
				op = OP_EQ;
			else
				op = OP_C_UNSET;
			tm.ungetToken ();
			break;
		}
		if (op != OP_C_UNSET && !isUnaryOp) {
			// Each token 40 in front of the right operand raises the shared openPar counter before
			// the right expression is parsed.
			while ((tk = tm.getToken()).getToknum () == 40) {
				openPar[0]++;
			}
			tm.ungetToken ();
			right = new Expression (openPar, keyWord, parent, pc, tm, error);
		} else { // Un op. non binario op = C_UNSET
			// Abbreviated form: the expression just parsed becomes the right operand of the
			// previous condition's left operand and operator, e.g. A > B OR C gives C the left A
			// and operator GT.
			if (op == OP_C_UNSET && lastLeft != null && left != lastLeft) {
				right = left;
				left = lastLeft;
				op = lastOp;
			}
		}
		if (right != null) {
			// The right operand must be present and not type 1; type 4 must be on both sides or on
			// neither.
			if (right.isVoid ())
				throw new IllegalConditionException(keyWord, error);
			if (right.getType () == 1)
				throw new IllegalConditionException(keyWord, error);
			if ((left.getType () == 4) ^
					(right.getType () == 4))
				throw new IllegalConditionException(keyWord, error);
			if (left.getType () != right.getType ()) {
				// When a type 3 side meets a type 2 side, the type 3 side is switched to string
				// type; if that switch fails the condition is illegal.
				if (left.getType () == 3) { 
					if (right.getType () == 2 &&
							!left.setStringType ())
						throw new IllegalConditionException(keyWord, error);
				} else if (left.getType () == 2) {
					if (right.getType () == 3 &&
							!right.setStringType ())
						throw new IllegalConditionException(keyWord, error);
				}
			}
		}
		// NOT is added last so the switch above only ever saw the plain operator codes.
		if (not)
			op |= OP_NOT;			
	}
	/**
	 * A condition is full when the left is type 1, or an operator is set and it is either unary or
	 * has a right operand.
	 */
	boolean isFullCondition() {
		return (left.getType () == 1) || 
			(op != OP_C_UNSET && left != null && (isUnaryOp || right != null));
	}
	public String getCodeBoolean() {
		return left.getCode();
	}

	/**
	 * Only equality codes are handled; the NOT bit flips them, e.g. OP_EQ | OP_NOT with left a and
	 * right b gives (a!=b).
	 */
	public String getCodeObject() {
		StringBuffer Return = new StringBuffer ("(");
		Return.append(left.getCode());
		switch (op) {
		case OP_EQ:
		case (OP_NE | OP_NOT):
			Return.append("==");
			break;
		case OP_NE:
		case (OP_EQ | OP_NOT):
			Return.append("!=");
			break;
		default:
			throw new InternalErrorException ("op=" +op);
		}
		Return.append(right.getCode());
		Return.append(")");
		return Return.toString();
	}
	
	private void uDisplayGetCode(StringBuffer Return) {
		// The NOT bit is masked off because getCode has already opened a "!(" that it closes
		// itself.
		switch (op & ~OP_NOT) {
		case  OP_EQ: Return.append(")==0");
			break;
		case  OP_NE: Return.append(")!=0");
			break;
		case  OP_GE: Return.append(")>=0");
			break;
		case  OP_LE: Return.append(")<=0");
			break;
		case  OP_GT: Return.append(")>0");
			break;
		case  OP_LT: Return.append(")<0");
			break;
		default:
			throw new InternalErrorException ("isUDisplayCond op=" +op);
		}
		// Closes the outer parenthesis that getCode opened before this path was chosen.
		Return.append(")");
	}

	/**
	 * Fast path for comparing unsigned display fields: it applies only when both operands are
	 * plain variables without operators, each side qualifying if it has no sub value, is9Display
	 * holds and it is unsigned. It appends to Return only when it returns true, so on false
	 * getCode continues with a clean buffer.
	 */
	private boolean isUDisplayCond(StringBuffer Return) {
		if (left != null && right != null &&
				!left.hasOperator && !right.hasOperator) {
			VariableName vnl = left.getAsVar();
			VariableName vnr = right.getAsVar();
			VariableDeclaration vdl, vdr;
			
			if (vnl == null || vnl.hasSubValue() ||
					!(vdl = vnl.getVarDecl()).is9Display() ||
					vdl.isSigned()) {
				vdl = null;
			}
			if (vnr == null || vnr.hasSubValue() ||
					!(vdr = vnr.getVarDecl()).is9Display() ||
					vdr.isSigned()) {
				vdr = null;
			}
			
			if (vdl != null) {
				// sul left ho un U-DISPLAY
				if (vdr != null) {
					// anche sul right ho un U-DISPLAY
					if (vdl.getPhisicLen() != vdr.getPhisicLen() ||
							vdl.getDecimals() != vdr.getDecimals()) {
						return false;
					}
					// stessa len e stessi decimali, faccio il cmp su una U-DISPLAY
					
					Return.append("Factory.cmp("+
							vnl.getCode() + ".getMemory(),"+
							vnl.getCode() + ".getOffset(),"+
							vnr.getCode() + ".getMemory(),"+
							vnr.getCode() + ".getOffset(),"+
							vdl.getPhisicLen()
							);
					uDisplayGetCode(Return);
					return true;
				}
				// sul right potrei avere uno Zero
				Token tkr = right.getAsToken();
				// A qualifying field against the integer literal 0 compares its bytes with the
				// character '0' over the field's physical length.
				if (tkr != null && tkr.getToknum() == Token.INTEGER && "0".equals(tkr.getCode())){
					Return.append("Factory.cmp("+
							vnl.getCode() + ".getMemory(),"+
							vnl.getCode() + ".getOffset(),"+
							"(byte)'0',"+
							vdl.getPhisicLen()
							);
					uDisplayGetCode(Return);
					return true;
				}
			} else if (vdr != null) {
				// sul right ho un U-DISPLAY
				// sul left potrei avere uno Zero
				Token tkl = left.getAsToken();
				if (tkl != null && tkl.getToknum() == Token.INTEGER && "0".equals(tkl.getCode())){
					Return.append("Factory.cmp("+
							"(byte)'0',"+
							vnr.getCode() + ".getMemory(),"+
							vnr.getCode() + ".getOffset(),"+
							vdr.getPhisicLen()
							);
					uDisplayGetCode(Return);
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Example: left a, right b, op OP_LT | OP_NOT, not taking the fast path, yields
	 * (!(a.compareTo(b)<0)).
	 */
	public String getCode() {
		if (left.getType () == 1) {
			return getCodeBoolean();
		} else if (left.getType () == 4) {
			return getCodeObject();
		}
		StringBuffer Return = new StringBuffer ("(");
		boolean not = (op & OP_NOT) == OP_NOT;
		Alphabet cs = null;
		if (pc != null)
			cs = pc.getProgramCollatingSeq();
		if (not) 
			Return.append("!(");
		// The byte-wise path is tried only when the -cudc option is set.
		if (pc.getOption("-cudc") != null && isUDisplayCond(Return)) {
			// uDisplayCond
			if (not)
				Return.append(")");
			return Return.toString();
		}
		switch (op & ~OP_NOT) {
		case  OP_EQ:
			Return.append(left.getCode());
			Return.append(".compareTo(");
			Return.append(right.getCode());
			// The program collating sequence is passed only when both operands are non-numeric and
			// the program declares one.
			if (!left.isNumeric() && !right.isNumeric() &&
					cs != null) {
				Return.append("," + cs.getDeclUnivoqueName());
			}
			Return.append(")==0");
			break;
		case  OP_NE:
			Return.append(left.getCode());
			Return.append(".compareTo(");
			Return.append(right.getCode());
			if (!left.isNumeric() && !right.isNumeric() &&
					cs != null) {
				Return.append("," + cs.getDeclUnivoqueName());
			}
			Return.append(")!=0");
			break;
		case  OP_GE:
			Return.append(left.getCode());
			Return.append(".compareTo(");
			Return.append(right.getCode());
			if (!left.isNumeric() && !right.isNumeric() &&
					cs != null) {
				Return.append("," + cs.getDeclUnivoqueName());
			}
			Return.append(")>=0");
			break;
		case  OP_LE:
			Return.append(left.getCode());
			Return.append(".compareTo(");
			Return.append(right.getCode());
			if (!left.isNumeric() && !right.isNumeric() &&
					cs != null) {
				Return.append("," + cs.getDeclUnivoqueName());
			}
			Return.append(")<=0");
			break;
		case  OP_GT:
			Return.append(left.getCode());
			Return.append(".compareTo(");
			Return.append(right.getCode());
			if (!left.isNumeric() && !right.isNumeric() &&
					cs != null) {
				Return.append("," + cs.getDeclUnivoqueName());
			}
			Return.append(")>0");
			break;
		case  OP_LT:
			Return.append(left.getCode());
			Return.append(".compareTo(");
			Return.append(right.getCode());
			if (!left.isNumeric() && !right.isNumeric() &&
					cs != null) {
				Return.append("," + cs.getDeclUnivoqueName());
			}
			Return.append(")<0");
			break;
		case OP_C_POSITIVE:
			// When the left operand is a single variable without operators, the sign test is
			// called on that variable rather than on the expression.
			if (left.firstVar == null ||
					left.hasOperator)
				Return.append(left.getCode());
			else
				Return.append(left.firstVar.getCode());
			Return.append(".isPositive()");
			break;
		case OP_C_NEGATIVE:
			if (left.firstVar == null ||
					left.hasOperator)
				Return.append(left.getCode());
			else
				Return.append(left.firstVar.getCode());
			Return.append(".isNegative()");
			break;
		case  OP_C_ZERO:
			Return.append(left.getCode());
			Return.append(".signum()==0");
			break;
		case  OP_C_NUMERIC:
			Return.append(left.firstVar.getCode());
			Return.append(".isNumeric()");
			break;
		case  OP_C_ALPHABETIC:
			Return.append(left.firstVar.getCode());
			Return.append(".isAlphabetic()");
			break;
		case  OP_C_ALPHABETIC_UPPER:
			Return.append(left.firstVar.getCode());
			Return.append(".isAlphabeticUpper()");
			break;
		case  OP_C_ALPHABETIC_LOWER:
			Return.append(left.firstVar.getCode());
			Return.append(".isAlphabeticLower()");
			break;
		case  OP_C_CLASS:
			// The special-names class generates its own test code for the variable.
			Return.append(snc.getCode(left.firstVar));
			break;
		default:
			throw new InternalErrorException ("op=" +op);
		}
		if (not)
			Return.append(")");
		Return.append(")");
		return Return.toString();
	}

	/**
	 * Checks both operands; right is null for unary tests and for a type 1 left.
	 */
	public void check() throws GeneralErrorException {
		if (left != null)
			left.check();
		if (right != null)
			right.check();
	}
	public Expression getLeft() {
		return left;
	}
	public Expression getRight() {
		return right;
	}
	public int getOperator() {
		return op;
	}
	public boolean isUnary() {
		return isUnaryOp;
	}
    public SpecialNamesClass getSpecialNamesClass() {
        return snc;
    }
}
