/*
 * Reduces a subscript's expression to a number with accuracy (10, 0), rounding toward zero.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Expression;
import com.veltera.compiler.Subscript;

import java.math.RoundingMode;

public class WHNumberSubscript
{
    public static WHNumber reduce(Subscript ss)
    {
        Expression e = ss.getExpression();
        return WHNumberExpression.reduce(e, new Accuracy(10, 0), RoundingMode.DOWN);
    }

}
