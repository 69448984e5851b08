/*
 * Turns a parsed condition into one WHBoolean by walking its items in order with two stacks, one
 * of operands built from simple conditions and one of pending operator token numbers. After each
 * operand, doOpsNoOr folds pending NOT and AND but stops at OR, so AND binds tighter. At a closing
 * parenthesis or at the end, doOps folds all that is left. An opening parenthesis recurses on the
 * same VerbList, whose cursor is shared, so the inner call consumes items up to its closing
 * parenthesis and the outer loop resumes after it.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.CondElement;
import com.veltera.compiler.Condition;
import com.veltera.compiler.SimpleCondition;
import com.veltera.compiler.Token;
import com.veltera.compiler.Verb;
import com.veltera.compiler.VerbList;

import java.util.Stack;

public class ConditionCodeGenerator {

	/**
	 * Pops operators until none remain: NOT replaces the top operand, and a binary operator
	 * combines the top two with the earlier one on the left. An unknown token raises
	 * UnsupportedOperationException.
	 */
	private static void doOps(Stack<Integer> opStack, Stack<WHBoolean> conds) {
		while (!opStack.isEmpty()) {
			int v = opStack.pop();
			switch (v) {
			case Token.NOT: { // NOT
				WHBoolean b1 = conds.pop();
				WHBoolean b3 = b1.not();
				conds.push(b3);
				break;
			}
			case 274: { // AND
				WHBoolean b2 = conds.pop();
				WHBoolean b1 = conds.pop();
				WHBoolean b3 = b1.and(b2);
				conds.push(b3);
				break;
			}
			case 606: { // OR
				WHBoolean b2 = conds.pop();
				WHBoolean b1 = conds.pop();
				WHBoolean b3 = b1.or(b2);
				conds.push(b3);
				break;
			}
			default:
				throw new UnsupportedOperationException();
			}
		}
	}

	/**
	 * Traced on a OR b AND c: when c arrives, AND folds b and c, then OR is pushed back, and doOps
	 * later yields a OR (b AND c).
	 */
	private static void doOpsNoOr(Stack<Integer> opStack, Stack<WHBoolean> conds) {
		while (!opStack.isEmpty()) {
			int v = opStack.pop();
			switch (v) {
			case Token.NOT: { // NOT
				WHBoolean b1 = conds.pop();
				WHBoolean b3 = b1.not();
				conds.push(b3);
				break;
			}
			case 274: { // AND
				WHBoolean b2 = conds.pop();
				WHBoolean b1 = conds.pop();
				WHBoolean b3 = b1.and(b2);
				conds.push(b3);
				break;
			}
			case 606: { // OR: left for later, it has lower precedence
				opStack.push(v);
				return;
			}
			default:
				throw new UnsupportedOperationException();
			}
		}
	}

	private WHBoolean evaluate(VerbList vl) {
		Stack<WHBoolean> stack = new Stack<WHBoolean>();
		Stack<Integer> opStack = new Stack<Integer>();
		Verb v = vl.getCurrent();
		while (v != null) {
			if (v instanceof SimpleCondition) {
				SimpleConditionCodeGenerator sccg = new SimpleConditionCodeGenerator();
				WHBoolean b = sccg.evaluate((SimpleCondition) v);
				stack.push(b);
				// now we can operate
				doOpsNoOr(opStack, stack);
			} else {
				// Any item that is not a simple condition is taken to be a CondElement, and its
				// keyword's token number selects the action.
				CondElement ce = (CondElement) v;
				int n = ce.getKeyWord().getToknum();
				switch (n) {
				case 41: // ')'
					doOps(opStack, stack);
					return stack.pop();
				case 40: // '('
					// Advances past the parenthesis before recursing, so the inner call starts at
					// the first item inside it.
					vl.getNext();
					stack.push(evaluate(vl));
					doOpsNoOr(opStack, stack);
					break;
				default: {
					opStack.push(n);
				}
				}
			}
			v = vl.getNext();
		}
		// last operations on stacks
		doOps(opStack, stack);
		if (!opStack.isEmpty())
			throw new UnsupportedOperationException();
		// Exactly one operand must remain; otherwise operands and operators did not pair up.
		if (stack.size() != 1)
			throw new UnsupportedOperationException();
		return stack.pop();
	}

	public final WHBoolean evaluate(Condition condition) {
		// Positions the list's cursor on the first item, since the private evaluate starts from
		// getCurrent.
		condition.getAllItems().getFirst();
		return evaluate(condition.getAllItems());
	}

}
