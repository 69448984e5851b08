/*
 * Parses an arithmetic expression from a DebugTM token stream and evaluates it against a Debugger.
 * The constructor runs an operator-precedence parse using an operand stack and an operator stack.
 * Whenever an operator combines two literal numbers, op folds them into one BigDecimal at once.
 * Otherwise it builds a three-element Expression node holding left operand, Op and right operand.
 * The resulting tree of BigDecimal, VarName and Expression elements is kept in elements, and
 * evaluate walks it, resolving each VarName to a numeric variable's value at the time of the call.
 */
package com.veltera.debugger;

import com.veltera.rts.INumericVar;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

public class Expression implements Serializable {

    /**
     * Transient, so it is left out when an expression is serialized.
     */
    public final transient String	rcsid           = "$Id: Expression.java,v 1.7 2008/01/28 10:35:55 devuser Exp $";

	private static final long    serialVersionUID = 1L;

    public final static int ADD			= 0;
    public final static int SUBTRACT	= 1;
    public final static int DIVIDE	= 2;
    public final static int MULTIPLY	= 3;
    private final static int OPEN_PAR	= 4;

    /**
     * Holds either a single operand or the triple left operand, Op, right operand; nested
     * Expression elements form the tree.
     */
    private Vector				elements;
    /**
     * Counts unmatched "(" tokens seen while parsing; only the constructor uses it, hence
     * transient.
     */
    private transient int		openPar;

    /**
     * Operator token mapped from its one-character symbol; any other symbol raises SYNTAX_ERROR.
     */
    public class Op implements Serializable {
		
        private static final long serialVersionUID = 1L;
	
        int type;

        public Op(String tk) throws DebuggerException {
            if(tk.equals("+"))
                type = ADD;
            else if(tk.equals("-"))
                type = SUBTRACT;
            else if(tk.equals("/"))
                type = DIVIDE;
            else if(tk.equals("*"))
                type = MULTIPLY;
            else if(tk.equals("("))
                type = OPEN_PAR;
            else
                throw new DebuggerException(DebuggerConstants.SYNTAX_ERROR);

        }

        public int getType() {
            return type;
        }

        public String toString() {
            switch(type) {
            case ADD: return "+";
            case SUBTRACT: return "-";
            case DIVIDE: return "/";
            case MULTIPLY: return "*";
            case OPEN_PAR: return "(";
            default: return "?";
            }
        }
    }

    /**
     * Used only by op, which builds tree nodes without parsing.
     */
    private Expression() {}

    /**
     * Reads tokens until the stream ends or a token arrives that cannot continue the expression;
     * that token, or an unmatched ")", is pushed back with ungetToken for the caller. Example
     * 2*3+1: the "+" first pops "*", folding 2*3 to 6, and the end folds 6+1, leaving elements
     * [7]. Example 2+3*x: "*" does not pop "+", so the end builds [3,*,x] first and then
     * [2,+,[3,*,x]].
     */
    public Expression(DebugTM tm) throws DebuggerException {
        Stack numStack = new Stack();
        Stack opStack = new Stack();

        for(String tk = tm.getToken(); tk != null; tk = tm.getToken()) {
            // + and - have the lowest precedence, so every pending arithmetic operator down to a
            // "(" is applied first, which also makes them left-associative.
            if(tk.equals("+") || tk.equals("-")) {
                while(!opStack.isEmpty()) {
                    Op op = (Op)opStack.peek();
                    if(op.type == ADD	|| op.type == SUBTRACT
                       || op.type == MULTIPLY || op.type == DIVIDE) {
                        numStack.push(op(opStack, numStack));
                    } else break;
                }
                opStack.push(new Op(tk));
            } else if(tk.equals("*") || tk.equals("/")) {
                // * and / pop only operators of their own level, so a pending + or - waits for the
                // higher-precedence result.
                while(!opStack.isEmpty()) {
                    Op op = (Op)opStack.peek();
                    if(op.type == MULTIPLY || op.type == DIVIDE)
                        numStack.push(op(opStack, numStack));
                    else break;
                }
                opStack.push(new Op(tk));
            } else if(tk.equals("(")) {
                ++openPar;
                opStack.push(new Op(tk));
            } else if(tk.equals(")")) {
                    // A ")" with no open "(" belongs to the enclosing context, so it is returned
                    // to the stream and parsing ends.
                    if(openPar > 0) {
                        --openPar;
                        // Applies operators back to the matching "(", which is then discarded.
                        while(!opStack.isEmpty()) {
                            if(((Op)opStack.peek()).type == OPEN_PAR) {
                                opStack.pop();
                                break;
                            }
                            numStack.push(op(opStack, numStack));
                        }
                    } else {
                        tm.ungetToken();
                        break;
                    }
            } else {
                // Literals are tried first, so a token that parses as a number is never read as an
                // identifier.
                BigDecimal num = number(tk);
                if(num != null)
                    numStack.push(num);
                else if(DebugUtilities.isValidCobolIdentifierName(tk)) {
                    // VarName builds itself from the token stream, so the token is pushed back
                    // first.
                    tm.ungetToken();
                    numStack.push(new VarName(tm));
                } else {
                    tm.ungetToken();
                    break;
                }
            }
        }

        // Applies whatever remains on the operator stack, from the top down.
        while(!opStack.isEmpty())
            numStack.push(op(opStack, numStack));

        // Exactly one operand must remain; anything else, such as empty input or two adjacent
        // operands like "2 3", is a syntax error.
        if(numStack.size() == 1) {
            Object num = numStack.pop();
            // A node result is unwrapped so this object holds the top triple directly rather than
            // one nested element.
            if(num instanceof Expression)
                elements = ((Expression)num).elements;
            else {
                elements = new Vector();
                elements.addElement(num);
            }
        } else
            throw new DebuggerException(DebuggerConstants.SYNTAX_ERROR);
    }

    /**
     * Pops the top operator and its two operands; the second pop is the left operand, which
     * preserves order for - and /.
     */
    private Object op(Stack opStack, Stack numStack) throws DebuggerException {
        if(numStack.size() < 2)
            throw new DebuggerException(DebuggerConstants.SYNTAX_ERROR);
        Op op = (Op)opStack.pop();
        Object num2 = numStack.pop();
        Object num1 = numStack.pop();
        // Two literals are folded now; division keeps the dividend's scale and rounds toward zero,
        // so 7/2 gives 3 while 7.0/2 gives 3.5.
        if(num1 instanceof BigDecimal && num2 instanceof BigDecimal) {
            BigDecimal bd1 = (BigDecimal)num1;
            BigDecimal bd2 = (BigDecimal)num2;
            if(op.type == ADD)
                return bd1.add(bd2);
            else if(op.type == SUBTRACT)
                return bd1.subtract(bd2);
            else if(op.type == DIVIDE)
                return bd1.divide(bd2, BigDecimal.ROUND_DOWN);
            else if(op.type == MULTIPLY)
                return bd1.multiply(bd2);
            else
                throw new DebuggerException(DebuggerConstants.SYNTAX_ERROR);
        } else {
            // Any VarName or node operand defers the operation until evaluate runs.
            Expression exp = new Expression();
            exp.elements = new Vector();
            exp.elements.addElement(num1);
            exp.elements.addElement(op);
            exp.elements.addElement(num2);
            return exp;
        }
    }

    /**
     * Renders elements comma-separated inside parentheses, so nested nodes appear as nested
     * parenthesised groups.
     */
    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append("(");
        Enumeration en = getElements();
        while(en.hasMoreElements()) {
            buff.append(en.nextElement());
            if(en.hasMoreElements())
                buff.append(",");
        }
        buff.append(")");
        return buff.toString();
    }

    /**
     * Walks elements left to right, holding a pending Op until the next operand arrives; because a
     * node holds one operand or one triple, this applies its single operator. A variable that
     * cannot be found or is not numeric raises EVALUATION_ERROR. With no elements the result is
     * null.
     */
    public BigDecimal evaluate(Debugger dbg) throws DebuggerException {
        BigDecimal result = null;

        Enumeration e = getElements();
        Op op = null;
        while(e.hasMoreElements()) {
            Object elem = e.nextElement();
            if(elem instanceof BigDecimal) {
                if(op != null) {
                    result = compute(op, result, (BigDecimal)elem);
                    op = null;
                } else
                    result = (BigDecimal)elem;
            } else if(elem instanceof Op) {
                op = (Op)elem;
            } else if(elem instanceof VarName) {
                Debugger.VelteraField field = dbg.findObjectVar((VarName)elem);
                if(field != null && field.getVar() instanceof INumericVar) {
                    if(op != null) {
                        result = compute(op, result , ((INumericVar)field.getVar()).num().bigDecimalValue());
                        op = null;
                    } else
                        result = ((INumericVar)field.getVar()).num().bigDecimalValue();
                } else
                    throw new DebuggerException(DebuggerConstants.EVALUATION_ERROR);
            } else if (elem instanceof Expression) {
                if(op != null) {
                    result = compute(op, result , ((Expression)elem).evaluate(dbg));
                    op = null;
                } else
                    result = ((Expression)elem).evaluate(dbg);
            }
        }
         
        return result;
    }

    /**
     * Accepts a comma as the decimal separator, so "1,5" reads as 1.5; returns null for anything
     * BigDecimal rejects.
     */
    private BigDecimal number(String tk) {
        try {
            return new BigDecimal(tk.replace(',', '.'));
        } catch(NumberFormatException nfe) {
            return null;
        }
    }

    /**
     * A missing left operand counts as zero; an Op type outside the four arithmetic cases leaves
     * result unchanged.
     */
    private BigDecimal compute(Op op, BigDecimal result, BigDecimal num) {
        if(result == null)
            result = new BigDecimal("0");
        switch(op.type) {
            case ADD: result = result.add(num); break;
            case SUBTRACT: result = result.subtract(num); break;
            case DIVIDE: result = result.divide(num, BigDecimal.ROUND_DOWN); break;
            case MULTIPLY: result = result.multiply(num); break;
        }
        return result;
    }

    public Enumeration getElements() {
        // Falls back to an empty enumeration when no elements are set.
        return elements != null ? elements.elements()
            : DebugUtilities.EMPTY_ENUMERATION;
    }
}
