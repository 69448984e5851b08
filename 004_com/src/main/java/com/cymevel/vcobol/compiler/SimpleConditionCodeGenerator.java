/*
 * Turns a parsed simple condition into a WHBoolean. It evaluates the operands to WHBytes, WHNumber
 * or WHBoolean values and joins them with the comparison, unary test or class test that the
 * operator encodes. evaluate(SimpleCondition) is the entry point: class conditions go to
 * buildConditionClass, and all others go through evaluate(left, right, operator), which takes the
 * unary path when there is no right operand. NOT is a bit in the operator: each builder masks it
 * off to choose the operation, then negates the result if the bit was set. Operand values are
 * memoized per instance in a map keyed by Expression.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Expression;
import com.veltera.compiler.SimpleCondition;
import com.veltera.compiler.SpecialNamesClass;
import com.veltera.compiler.Token;

import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

public class SimpleConditionCodeGenerator {

	// ---------------------------------------------------------------------
	//     FIELDS
	// ---------------------------------------------------------------------

	private Token token;

	// ---------------------------------------------------------------------
	//     CACHE
	//     stores the results of evaluating the bytes/number of an expression
	//         so that the same expression is not evaluated twice
	// ---------------------------------------------------------------------

	private class CacheObject {

		// -----------------------------------------------------------------
		//     FIELDS
		// -----------------------------------------------------------------

		private final WHBytes bytes;
		private final WHNumber number;

		// -----------------------------------------------------------------
		//     CONSTRUCTOR
		// -----------------------------------------------------------------

		public CacheObject(WHBytes bytes, WHNumber number) {
			// Either value may be null, which marks the half not yet computed for that expression.
			this.bytes = bytes;
			this.number = number;
		}

		// -----------------------------------------------------------------
		//     GETTERS
		// -----------------------------------------------------------------

		public WHBytes getBytes() {
			return bytes;
		}

		public WHNumber getNumber() {
			return number;
		}

	}

	// ---------------------------------------------------------------------
	//     FIELDS
	// ---------------------------------------------------------------------

	private final Map<Expression, CacheObject> cache = new HashMap<Expression, CacheObject>();

	// ---------------------------------------------------------------------
	//     METHODS
	// ---------------------------------------------------------------------

	private WHBytes createCacheableBytes(Expression e) {
		return ExpressionCodeGenerator.evaluateBytes(e);
	}

	// ---------------------------------------------------------------------

	private WHNumber createCacheableNumber(Expression e) {
		// Numbers are reduced with Accuracy(31, 31) and RoundingMode.DOWN, the same settings used
		// for boolean operands in this class.
		return WHNumberExpression.reduce(e, new Accuracy(31, 31), RoundingMode.DOWN);
	}

	// ---------------------------------------------------------------------

	private WHBytes evaluateBytes(Expression e) {
		// CacheObject is immutable, so filling in missing bytes replaces the map entry with a new
		// object that keeps any cached number. Example: evaluateNumber(e) then evaluateBytes(e)
		// leaves one entry holding both, and later calls of either return the stored value without
		// evaluating again.
		CacheObject entry = cache.get(e);
		//if there is no entry, or the entry has no bytes yet - create new entry
		if (entry == null) {
			WHBytes bytes = createCacheableBytes(e);
			entry = new CacheObject(bytes, null);
			cache.put(e, entry);
		} else if (entry.getBytes() == null) {
			WHBytes bytes = createCacheableBytes(e);
			entry = new CacheObject(bytes, entry.getNumber());
			cache.put(e, entry);
		}
		return entry.getBytes();
	}

	// ---------------------------------------------------------------------

	private WHNumber evaluateNumber(Expression e) {
		// Mirror of evaluateBytes for the numeric half: an entry created here keeps null bytes
		// until evaluateBytes fills them in, keeping this number.
		CacheObject entry = cache.get(e);
		//if there is no entry, or the entry has no number yet - create new entry
		if (entry == null) {
			WHNumber number = createCacheableNumber(e);
			entry = new CacheObject(null, number);
			cache.put(e, entry);
		} else if (entry.getNumber() == null) {
			WHNumber number = createCacheableNumber(e);
			entry = new CacheObject(entry.getBytes(), number);
			cache.put(e, entry);
		}
		return entry.getNumber();
	}

	// ---------------------------------------------------------------------

	private WHBoolean buildCondition(Expression left, Expression right, int operator) {

		WHBytes lBytes = null, rBytes = null;
		WHNumber lNumber = null, rNumber = null;
		WHBoolean lBoolean = null, rBoolean = null;

		// The intent is to compare bytes with bytes OR number with numbers.
		// So, if one side is bytes, treat the other as bytes too.
		int leftType = left.getType();
		int rightType = right.getType();

		// Example: a numeric left and a string right both become EX_STRING, so the left operand is
		// evaluated as bytes and compared byte-wise, not numerically; both checks are needed
		// because either side may be the string one.
		if (leftType == Expression.EX_STRING) {
			rightType = Expression.EX_STRING;
		}
		if (rightType == Expression.EX_STRING) {
			leftType = Expression.EX_STRING;
		}

		// Only the string/string and numeric/numeric pairings are compared, so boolean operands, a
		// boolean paired with a number, or any other type all end in the
		// FeatureNotSupportedException at the bottom.
		switch (leftType) {
			case Expression.EX_BOOLEAN:
				// boolean
				lBoolean = ExpressionCodeGenerator.evaluateBoolean(left, new Accuracy(31, 31), RoundingMode.DOWN);
				break;
			case Expression.EX_STRING:
				// bytes
				lBytes = evaluateBytes(left);
				break;
			case Expression.EX_NUMERIC:
				// Note here we want WHNumbers not WHBytes.
				lNumber = evaluateNumber(left);
				break;
			default:
				break;
		}

		switch (rightType) {
			case Expression.EX_BOOLEAN:
				// boolean
				rBoolean = ExpressionCodeGenerator.evaluateBoolean(right, new Accuracy(31, 31), RoundingMode.DOWN);
				break;
			case Expression.EX_STRING:
				// bytes
				rBytes = evaluateBytes(right);
				break;
			case Expression.EX_NUMERIC:
				// Note here we want WHNumbers not WHBytes.
				rNumber = evaluateNumber(right);
				break;
			default:
				break;
		}

		// The sequence is built from the left operand's PCC and passed to every byte comparison,
		// equality included, so both sides follow one program-wide ordering.
		if (leftType == Expression.EX_STRING && rightType == leftType) {
			// Both sides are bytes.
			// if the PCC has defined a collating sequence for the program, pass that on to be used during compares.
			CollatingSequence collatingSequence = CollatingSequence.create(left.getPcc().getProgramCollatingSeq());
			WHBoolean ret;

			// Masking OP_NOT first lets one case serve both forms, e.g. OP_LT with the NOT bit
			// computes lessThan here and hasNot below negates it into not-less-than.
			switch (operator & ~SimpleCondition.OP_NOT) {
				case SimpleCondition.OP_EQ: // =
					ret = lBytes.equalTo(rBytes, collatingSequence);
					break;
				case SimpleCondition.OP_NE: // <>
					ret = lBytes.equalTo(rBytes, collatingSequence).not();
					break;
				case SimpleCondition.OP_GE: // >=
					ret = lBytes.greaterThanOrEqualTo(rBytes, collatingSequence);
					break;
				case SimpleCondition.OP_LE: // <=
					ret = lBytes.lessThanOrEqualTo(rBytes, collatingSequence);
					break;
				case SimpleCondition.OP_GT: // >
					ret = lBytes.greaterThan(rBytes, collatingSequence);
					break;
				case SimpleCondition.OP_LT: // <
					ret = lBytes.lessThan(rBytes, collatingSequence);
					break;
				default:
					throw new FeatureNotYetSupportedException("Unknown Operator " + operator, token);
			}

			if (hasNot(operator)) {
				return ret.not();
			}
			return ret;

		} else if (leftType == Expression.EX_NUMERIC && rightType == leftType) {
			// Both sides are numbers.

			WHBoolean ret;

			// Numeric GE and LE are built as negations of lessThan and greaterThan, e.g. 5 >= 5
			// becomes not(5 < 5), which is true.
			switch (operator & ~SimpleCondition.OP_NOT) {
				case SimpleCondition.OP_EQ: // =
					ret = lNumber.equalTo(rNumber);
					break;
				case SimpleCondition.OP_NE: // <>
					ret = lNumber.equalTo(rNumber).not();
					break;
				case SimpleCondition.OP_GE: // >=
					ret = lNumber.lessThan(rNumber).not();
					break;
				case SimpleCondition.OP_LE: // <=
					ret = lNumber.greaterThan(rNumber).not();
					break;
				case SimpleCondition.OP_GT: // >
					ret = lNumber.greaterThan(rNumber);
					break;
				case SimpleCondition.OP_LT: // <
					ret = lNumber.lessThan(rNumber);
					break;
				default:
					throw new FeatureNotYetSupportedException("Unknown Operator " + operator, token);
			}

			if (hasNot(operator)) {
				return ret.not();
			}
			return ret;

		} else {
			throw new FeatureNotSupportedException("LeftType=" + leftType + " rightType=" + rightType, token);
		}

	}

	// ---------------------------------------------------------------------

	private WHBoolean buildConditionUnary(Expression left, int operator) {
		boolean not = false;
		if ((operator & SimpleCondition.OP_NOT) == SimpleCondition.OP_NOT) {
			not = true;
		}

		WHBytes lBytes = null;
		WHNumber lNumber = null;
		WHBoolean lBoolean = null;

		// This switch only rejects unknown operand types and, for EX_BOOLEAN, evaluates the
		// operand as the condition itself; string and numeric operands are evaluated later by the
		// chosen test.
		switch (left.getType()) {
			case Expression.EX_BOOLEAN:
				// Note here we want WHBooleans not WHBytes.
				lBoolean = ExpressionCodeGenerator.evaluateBoolean(left, new Accuracy(31, 31), RoundingMode.DOWN);
				break;
			case Expression.EX_STRING:
			case Expression.EX_NUMERIC:
				break;
			default:
				throw new WHUnsupportedOperationException("Unary " + left.getType(), token);
		}

		switch (operator & ~SimpleCondition.OP_NOT) {
			// With no test operator the result is the boolean evaluated above, which is only set
			// for EX_BOOLEAN operands.
			case 0:
				// No operator: the expression itself is the condition.
				break;
			// NUMERIC is the one test whose path depends on operand type: a numeric expression is
			// checked through its WHNumber, anything else through its bytes.
			case SimpleCondition.OP_C_NUMERIC:	// NUMERIC
				if (left.getType() == Expression.EX_NUMERIC) {
					lNumber = evaluateNumber(left);
					lBoolean = WHBooleanNumberUnary.reduce(lNumber, WHBooleanNumberUnary.Operation.NUMERIC);
				} else {
					lBytes = evaluateBytes(left);
					lBoolean = new WHBooleanBytesUnary(lBytes, WHBooleanBytesUnary.Operation.NUMERIC);
				}
				break;
			case SimpleCondition.OP_C_ALPHABETIC:	// ALPHABETIC
				lBytes = evaluateBytes(left);
				lBoolean = new WHBooleanBytesUnary(lBytes, WHBooleanBytesUnary.Operation.ALPHABETIC);
				break;
			case SimpleCondition.OP_C_ALPHABETIC_UPPER:	// ALPHABETIC-UPPER
				lBytes = evaluateBytes(left);
				lBoolean = new WHBooleanBytesUnary(lBytes, WHBooleanBytesUnary.Operation.ALPHABETIC_UPPER);
				break;
			case SimpleCondition.OP_C_ALPHABETIC_LOWER:	// ALPHABETIC-LOWER
				lBytes = evaluateBytes(left);
				lBoolean = new WHBooleanBytesUnary(lBytes, WHBooleanBytesUnary.Operation.ALPHABETIC_LOWER);
				break;

			// POSITIVE, NEGATIVE and ZERO compare the operand's number with the constant 0, so a
			// value of 0 is neither positive nor negative.
			case SimpleCondition.OP_C_POSITIVE:	// POSITIVE
				lNumber = evaluateNumber(left);
				lBoolean = lNumber.greaterThan(new WHNumberConstant(0));
				break;
			case SimpleCondition.OP_C_NEGATIVE:	// NEGATIVE
				lNumber = evaluateNumber(left);
				lBoolean = lNumber.lessThan(new WHNumberConstant(0));
				break;
			case SimpleCondition.OP_C_ZERO:	// ZERO
				lNumber = evaluateNumber(left);
				lBoolean = lNumber.equalTo(new WHNumberConstant(0));
				break;

			default:
				throw new FeatureNotYetSupportedException("Unknown Operator " + operator, token);
		}

		if (not) {
			lBoolean = lBoolean.not();
		}
		return lBoolean;
	}

	// ---------------------------------------------------------------------

	private WHBoolean buildConditionClass(Expression left, int operator, SpecialNamesClass snc) {
		// A class condition always tests the operand's bytes and names the class by the
		// special-names entry's uniqueName; only the NOT bit of the operator matters here.
		WHBytes lBytes = evaluateBytes(left);
		WHBoolean lBoolean = new WHBooleanBytesUnary(lBytes, snc.uniqueName);
		if (hasNot(operator)) {
			lBoolean = lBoolean.not();
		}
		return lBoolean;
	}

	// ---------------------------------------------------------------------
	//     EVALUATE
	// ---------------------------------------------------------------------

	public WHBoolean evaluate(SimpleCondition condition) {
		Expression left = condition.getLeft();
		Expression right = condition.getRight();
		int operator = condition.getOperator();

		// Note this is used only for messaging.  It has no other touchpoints.
		this.token = left.getKW();

		// Operator 15 is a class condition.
		if ((operator & ~SimpleCondition.OP_NOT) == SimpleCondition.OP_C_CLASS) {
			// getSpecialNamesClass supplies the class to test; the right operand plays no part on
			// this path.
			return buildConditionClass(left, operator, condition.getSpecialNamesClass());
		} else {
			return evaluate(left, right, operator);
		}
	}

	// ---------------------------------------------------------------------
	//     EVALUATE
	// ---------------------------------------------------------------------

	public WHBoolean evaluate(Expression left, Expression right, int operator) {
		// A missing right operand means a unary test on left; a missing left with a right present
		// is rejected.
		if (left == null || right == null) {
			if (right == null) {
				return buildConditionUnary(left, operator);
			} else {
				throw new WHUnsupportedOperationException(token);
			}
		} else {
			return buildCondition(left, right, operator);
		}
	}

	// ---------------------------------------------------------------------
	//     HAS_NOT
	// ---------------------------------------------------------------------

	private static boolean hasNot(int operator) {
		// True whenever the NOT bit is set, whatever other operator bits are present, e.g. OP_GT
		// combined with OP_NOT.
		return (operator & SimpleCondition.OP_NOT) == SimpleCondition.OP_NOT;
	}

}
