/*
 * Wraps one operand, held as a variable reference, a literal token or an expression, and reports
 * which code-generation forms it can take. Callers ask an availableAs predicate, then call the
 * matching getAs method. That method re-checks the predicate and throws WHIllegalArgumentException
 * with the operand's source token when it fails. Function references are classified by their
 * resolved name against two fixed name sets. Numbers are built by WHNumberExpression or
 * WHNumberBase, bytes by WHBytesBase, and variable metadata comes from WHVariable and the
 * declaration's Item.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Expression;
import com.veltera.compiler.Function;
import com.veltera.compiler.Token;
import com.veltera.compiler.VariableDeclaration;
import com.veltera.compiler.VariableName;
import com.cymevel.vcobol.compiler.datamodel.GroupItem;
import com.cymevel.vcobol.compiler.datamodel.Item;

import java.math.RoundingMode;
import java.util.HashSet;
import java.util.Set;

public class WHOperand {

	/**
	 * Normally only one of these three is set. The two-argument constructor may set both the name
	 * and the token, but only when the token is the name's own token object.
	 */
	private VariableName vn;
	private Token t;
	private Expression expression;

	/**
	 * Names as returned by determineFunctionName, used by availableAsWHNumberFunction to decide
	 * between a text and a number result. A name in neither set, other than MAX or MIN, is
	 * rejected as unsupported.
	 */
	private static final Set<String> STRING_FUNCTIONS;
	private static final Set<String> NUMBER_FUNCTIONS;

	static {
		Set<String> stringFunctions = new HashSet<String>();
		stringFunctions.add("REVERSE");
		stringFunctions.add("WHEN-COMPILED");
		stringFunctions.add("WHEN-COMPILED-OSVS");
		stringFunctions.add("CURRENT-DATE");
		stringFunctions.add("TIME-OF-DAY");
		stringFunctions.add("UPPER-CASE");
		stringFunctions.add("LOWER-CASE");
		stringFunctions.add("CHAR");
		STRING_FUNCTIONS = stringFunctions;

		Set<String> numberFunctions = new HashSet<String>();
		numberFunctions.add("ABS");
		numberFunctions.add("ANNUITY");
		numberFunctions.add("LENGTH");
		numberFunctions.add("SUM");
		numberFunctions.add("SIN");
		numberFunctions.add("COS");
		numberFunctions.add("TAN");
		numberFunctions.add("ASIN");
		numberFunctions.add("ACOS");
		numberFunctions.add("ATAN");
		numberFunctions.add("LENGTH OF");
		numberFunctions.add("ADDRESS OF");
		numberFunctions.add("INTEGER-OF-DATE");
		numberFunctions.add("DAY-OF-INTEGER");
		numberFunctions.add("DATE-OF-INTEGER");
		numberFunctions.add("INTEGER-OF-DAY");
		numberFunctions.add("RANDOM");
		numberFunctions.add("NUMVAL");
		numberFunctions.add("NUMVAL-C");
		numberFunctions.add("FACTORIAL");
		numberFunctions.add("ORD");
		numberFunctions.add("LOG");
		numberFunctions.add("LOG10");
		numberFunctions.add("SQRT");
		numberFunctions.add("INTEGER");
		numberFunctions.add("INTEGER-PART");
		numberFunctions.add("MOD");
		numberFunctions.add("MEAN");
		numberFunctions.add("MEDIAN");
		numberFunctions.add("VARIANCE");
		numberFunctions.add("STANDARD-DEVIATION");
		numberFunctions.add("MIDRANGE");
		numberFunctions.add("RANGE");
		numberFunctions.add("PRESENT-VALUE");
		numberFunctions.add("LINAGE-COUNTER");
		numberFunctions.add("REM");
		numberFunctions.add("ORD-MIN");
		numberFunctions.add("ORD-MAX");
		NUMBER_FUNCTIONS = numberFunctions;
	}

	public WHOperand(VariableName vn) {
		this(vn, null);
	}

	public WHOperand(Token t) {
		this(null, t);
	}

	/**
	 * Either argument may be null, but not both. When both are given they must agree by reference,
	 * which is checked with != against the name's token rather than by equals.
	 */
	public WHOperand(VariableName vn, Token t) {
		if (vn == null && t == null) {
			throw new WHIllegalArgumentException("Need a non-null argument",
					getToken());
		}
		if (vn != null && t != null && t != vn.getNameToken()) {
			throw new WHIllegalArgumentException("Conflicting arguments",
					getToken());
		}
		this.vn = vn;
		this.t = t;
	}

	/**
	 * Dispatches on the runtime class so that an untyped parse node can be wrapped. Exactly one
	 * field ends up non-null; any other class is rejected.
	 */
	public WHOperand(Object o) {
		if (o instanceof Token) {
			this.t = (Token) o;
			this.vn = null;
			this.expression = null;
		} else if (o instanceof VariableName) {
			this.t = null;
			this.vn = (VariableName) o;
			this.expression = null;
		} else if (o instanceof Expression) {
			this.t = null;
			this.vn = null;
			this.expression = (Expression) o;
		} else {
			throw new WHIllegalArgumentException("Class is " + o.getClass(),
					getToken());
		}
	}

	/**
	 * Source position for error messages. The order is the literal token, then the variable's name
	 * token, then the expression's keyword token; null if nothing is set.
	 */
	public Token getToken() {
		Token Return;
		if (t != null) {
			Return = t;
		} else if (vn != null) {
			Return = vn.getNameToken();
		} else if (expression != null) {
			Return = expression.getKW();
		} else {
			Return = null;
		}
		return Return;
	}

	/**
	 * Determines whether the operand is available to be represented by a
	 * WHNumber.
	 * 
	 * @return true if the operand is available as a WHNumber.
	 */
	public boolean availableAsWHNumber() {
		boolean ret = false;
		if (vn != null) {
			if (vn.isFunction()) {
				ret = availableAsWHNumberFunction();
			} else if (vn.isNumeric()) {
				ret = true;
			} else {
				// When the name itself is not flagged numeric, the owning declaration decides.
				// Building a WHVariable here also expands its position and size formulas.
				WHVariable whv = new WHVariable(vn);
				if (whv.isNumeric()) {
					ret = true;
				}
			}
		} else if (t != null) {
			if (t.getToknum() == Token.INTEGER
					|| t.getToknum() == Token.DECIMAL) {
				ret = true;
			}
		} else if (expression != null) {
			ret = expression.isNumeric();
		}
		return ret;
	}

	/**
	 * True only for function references that are not numeric. Because it goes through
	 * availableAsWHNumberFunction, an unknown function name throws here too.
	 */
	public boolean availableAsWHBytesFunction() {
		boolean ret = false;
		if (vn != null) {
			if (vn.isFunction()) {
				ret = !availableAsWHNumberFunction();
			}
		}
		return ret;
	}

	/**
	 * A LENGTH OF function token takes priority over the declaration. Otherwise the declaration's
	 * function word is used. With no such declaration the plain name is returned, except that
	 * WHEN-COMPILED becomes WHEN-COMPILED-OSVS, which STRING_FUNCTIONS contains.
	 */
	public static String determineFunctionName(VariableName varName) {
		{
			Token func = varName.getFunction();
			if (func != null) {
				if (func.getWord().equals("LENGTH OF")) {
					return "LENGTH OF";
				}
			}
		}

		Function function = (Function) varName.getVarDecl();
		if (function != null && function.getFunc() != null) {
			return function.getFunc().getWord();
		} else {
			String name = varName.getName();
			if (name.equals("WHEN-COMPILED")) {
				return "WHEN-COMPILED-OSVS";
			} else {
				return varName.getName();
			}
		}
	}

	public boolean availableAsWHNumberFunction() {
		if (vn != null) {
			if (vn.isFunction()) {
				String s = determineFunctionName(vn);
				boolean ret;
				if (NUMBER_FUNCTIONS.contains(s)) {
					ret = true;
				} else if (STRING_FUNCTIONS.contains(s)) {
					ret = false;
				} else if (s.equals("MAX") || s.equals("MIN")) {
					Function function = (Function) vn.getVarDecl();
					if (function.getExpArgList() != null) {
						ret = true;
					} else {
						ret = false;
					}
				} else {
					throw new FeatureNotYetSupportedException("Function '" + s
							+ "'", getToken());
				}
				return ret;
			} else {
				throw new WHUnsupportedOperationException(getToken());
			}
		} else {
			throw new WHUnsupportedOperationException(getToken());
		}
	}

	public boolean availableAsWHBytes() {
		boolean ret = false;
		if (vn != null) {
			if (vn.isFunction()) {
				ret = availableAsWHBytesFunction();
			} else {
				ret = true;
			}
		} else if (t != null) {
			if (t.isFigurative()) {
				ret = true;
			} else if (t.getToknum() == Token.INTEGER
					|| t.getToknum() == Token.DECIMAL) {
				// A numeric literal counts as bytes only when its token is flagged as ALL. Plain
				// 12 gives false, while the same literal with the ALL flag gives true.
				ret = t.isAll();
			} else {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Determines whether the operand is available as a WHNumberStorable.
	 * 
	 * @return true if the operand is available as a WHNumberStorable. If
	 *         true, call getAsWHNumberStorable().
	 */
	public boolean availableAsWHNumberStorable() {
		// Only a plain variable qualifies, and it must be numeric by name or by declaration.
		// Reference-modified names, functions, literals and expressions all give false.
		boolean ret;
		if (vn != null) {
			if (vn.hasSubValue()) {
				ret = false;
			} else if (vn.isFunction()) {
				ret = false;
			} else if (vn.isNumeric()) {
				ret = true;
			} else {
				WHVariable whv = new WHVariable(vn);
				if (whv.isNumeric()) {
					ret = true;
				} else {
					ret = false;
				}
			}
		} else {
			ret = false;
		}
		return ret;
	}

	public boolean availableAsWHNumberVariable() {
		boolean ret;
		// The short-circuit guarantees the variable name is non-null before getVarDecl is called.
		// Index data items are storable but are excluded here.
		if (availableAsWHNumberStorable() && !vn.getVarDecl().isIndex()) {
			ret = true;
		} else {
			ret = false;
		}
		return ret;
	}

	public WHNumberVariable getAsWHNumberVariable() {
		if (availableAsWHNumberVariable()) {
			return (WHNumberVariable) getAsWHNumberStorable();
		} else {
			throw new WHUnsupportedOperationException(getToken());
		}
	}

	public boolean availableAsWHBytesVariable() {
		boolean ret = false;
		if (vn != null) {
			if (!vn.isFunction()) {
				if (vn.isNumeric()) {

				}
				ret = true;
			}
		}
		return ret;
	}

	public boolean availableAsWHNumberConstant() {
		boolean ret = false;
		if (t != null) {
			if (t.getToknum() == Token.INTEGER
					|| t.getToknum() == Token.DECIMAL) {
				ret = true;
			}
		}
		return ret;
	}

	public WHNumber getAsWHNumber() {
		// No destination accuracy is passed, so the construct's natural accuracy applies; DOWN is
		// supplied as the rounding mode.
		return getAsWHNumber(null, RoundingMode.DOWN);
	}

	/**
	 * Calculates the value of the item.
	 * 
	 * @param destinationAccuracy
	 *            The target accuracy, if known. For a numeric calculation,
	 *            say. This provides a hint as to the required accuracy. Quite
	 *            often nulls are given, in which case the natural accuracy of
	 *            the represented construct is used.
	 * @param destinationRoundingMode
	 *            The rounding mode to be used if the operation destination's
	 *            accuracy is to be used.
	 * @return the WHNumber
	 */
	public WHNumber getAsWHNumber(Accuracy destinationAccuracy,
			RoundingMode destinationRoundingMode) {
		if (!availableAsWHNumber()) {
			throw new WHIllegalArgumentException("Not available as a number",
					getToken());
		}
		// Expressions are reduced as a whole. Names and literals go to the shared factory with
		// whichever of the two fields is set.
		if (expression != null) {
			return WHNumberExpression.reduce(expression, destinationAccuracy,
					destinationRoundingMode);
		} else {
			return WHNumberBase.create(vn, t, destinationAccuracy,
					destinationRoundingMode);
		}
	}

	public WHNumberConstant getAsWHNumberConstant() {
		if (!availableAsWHNumberConstant()) {
			throw new WHIllegalArgumentException(
					"Not available as a number constant", getToken());
		}
		return new WHNumberConstant(t);
	}

	public WHNumberStorable getAsWHNumberStorable() {
		if (!availableAsWHNumberStorable()) {
			throw new WHIllegalArgumentException(
					"Not available as a storable number", getToken());
		}
		// Passes no token or accuracy: the availability check guarantees this operand is a
		// variable reference.
		return (WHNumberStorable) WHNumberBase.create(vn, null, null, null);
	}

	public WHBytes getAsWHBytes() {
		return getAsWHBytes(false);
	}

	public WHBytes getAsWHBytes(boolean coerceFigurateConstantsToAll) {
		if (!availableAsWHBytes()) {
			throw new WHIllegalArgumentException("Not available as bytes",
					getToken());
		}
		return WHBytesBase.create(vn, t, coerceFigurateConstantsToAll);
	}

	/**
	 * Returns the WHBytesVariable.
	 * 
	 * @return the WHBytesVariable.
	 * @throws WHIllegalArgumentException
	 *             if the representation is not a variable of some sort.
	 */
	public WHBytesVariable getAsWHBytesVariable() {
		if (!availableAsWHBytesVariable()) {
			throw new WHIllegalArgumentException(
					"Not available as a bytes variable", getToken());
		}
		return new WHBytesVariable(vn);
	}

	/**
	 * Literals and function references are elementary, and expression-only operands are not. A
	 * variable is elementary unless its declaration metadata is a GroupItem.
	 */
	public boolean isElementary() {
		if (t != null) {// constant
			return true;
		}
		if (vn != null) {// variable
			if (vn.isFunction()) {
				return true;
			}
			VariableDeclaration vd = vn.getVarDecl();
			Item item = (Item) vd.getMetaData();
			if (!(item instanceof GroupItem)) {
				return true;
			}
			// A group counts as elementary when a subvalue list is present, even an empty one.
			return vn.getSubValueList() != null;
		}
		return false;
	}

	/**
	 * Requires at least one subvalue item, so an empty list gives false here although isElementary
	 * treats it as present.
	 */
	public boolean isReferenceModified() {
		return vn != null && vn.getSubValueList() != null
				&& vn.getSubValueList().getItemNum() > 0;
	}

	public VariableName getVariableName() {
		return vn;
	}
}
