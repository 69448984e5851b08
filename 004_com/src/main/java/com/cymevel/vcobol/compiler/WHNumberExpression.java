/*
 * Evaluates the expression's postfix item list left to right on a stack of WHNumber. Operand items
 * are turned into WHNumber values at the destination accuracy and rounding mode and pushed.
 * Operator items pop their operands and push the combined result. The last value left on the stack
 * is returned.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Expression;

import java.math.RoundingMode;
import java.util.List;
import java.util.Stack;

/**
 * Reduces an arithmetic expression, given in postfix form, to a WHNumber by
 * evaluating it on a stack.
 *
 */
public class WHNumberExpression {

    private static List<Expression.ExprItem> getPFX(Expression e) {
        return e.getPFX();
    }

    /**
     * Expects well-formed postfix: an operator with too few operands empties the stack and makes
     * pop throw EmptyStackException. Example: A B C * + pushes A, B, C; * yields B*C, then +
     * yields A+(B*C).
     */
    public static WHNumber reduce(Expression e, Accuracy destinationAccuracy, RoundingMode destinationRoundingMode) {

        List<Expression.ExprItem> eis = getPFX(e);

        Stack<WHNumber> myStack = new Stack<>();
        
        for (Expression.ExprItem ei : eis) {
            // An item with a token or a variable is an operand; anything else is read as an
            // operation code.
            if (ei.getToken() != null || ei.getVariable() != null) {
                WHNumber wn = new WHOperand(ei.getVariable(), ei.getToken()).getAsWHNumber(destinationAccuracy, destinationRoundingMode);
                myStack.push(wn);
            } else {
                // Codes 1 to 6 are handled; any other code leaves the stack as it is.
                switch (ei.getOperation()) {
                    case 1: { // add
                        // The right operand is popped first, so A B - computes A minus B.
                        WHNumber operand2 = myStack.pop();
                        WHNumber operand1 = myStack.pop();
                        WHNumber result = operand1.add(operand2, destinationAccuracy);
                        myStack.push(result);
                        break;
                    }
                    case 2: { // subtract
                        WHNumber operand2 = myStack.pop();
                        WHNumber operand1 = myStack.pop();
                        WHNumber result = operand1.subtract(operand2, destinationAccuracy);
                        myStack.push(result);
                        break;
                    }
                    case 3: { // multiply
                        WHNumber operand2 = myStack.pop();
                        WHNumber operand1 = myStack.pop();
                        WHNumber result = operand1.multiply(operand2, destinationAccuracy);
                        myStack.push(result);
                        break;
                    }
                    case 4: { // divide
                        WHNumber operand2 = myStack.pop();
                        WHNumber operand1 = myStack.pop();
                        // Only division also takes the destination rounding mode.
                        WHNumber result = operand1.divide(operand2, destinationAccuracy, destinationRoundingMode);
                        myStack.push(result);
                        break;
                    }
                    case 5: { // power
                        WHNumber operand2 = myStack.pop();
                        WHNumber operand1 = myStack.pop();
                        WHNumber result = operand1.power(operand2, destinationAccuracy);
                        myStack.push(result);
                        break;
                    }
                    case 6: { // negate
                        WHNumber operand1 = myStack.pop();
                        // Negation is unary and pops one value.
                        WHNumber result = WHNumberNegate.reduce(operand1);
                        myStack.push(result);
                        break;
                    }
                }
            }
        }
        // Returns the top value; anything left below it is discarded.
        return myStack.pop();
    }

}
