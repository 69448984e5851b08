/*
 * Writes diagnostic comments into the generated output that describe expressions, variable names,
 * tokens and expression items. Each dump opens with a "routine >" marker, indents, prints its
 * fields and closes with "routine <". Nested dumps therefore appear as an indented tree. All
 * output goes to the Coder registered with Lookup.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Expression;
import com.veltera.compiler.Token;
import com.veltera.compiler.VariableName;
import com.veltera.compiler.VariableNameList;
import com.cymevel.vcobol.compiler.lookup.Lookup;

import java.util.Stack;

public final class DebugUtils
{
    /**
     * Only static helpers; no instances are made.
     */
    private DebugUtils()
    {

    }

    /**
     * Must be paired with footer on the same Coder, because footer lowers the indent raised here.
     */
    private static void header(Coder ctx, String routine, String comment)
    {
        ctx.printComment(routine + " >");
        if (comment != null)
        {
            ctx.printComment(comment);
        }
        ctx.incrementIndent();
    }

    private static void footer(Coder ctx, String routine)
    {
        ctx.decrementIndent();
        ctx.printComment(routine + " <");
    }

    /**
     * Prints whether the expression is numeric, its token form if it has one, every variable it
     * uses, and each item of getPFX in the stack's iteration order.
     */
    public static void dump(Expression expression, String comment)
    {
        Coder ctx = Lookup.getDefault().lookup(Coder.class);
        header(ctx, "DebugUtils.dump(Expression)", comment);
        Token token = expression.getAsToken();
        ctx.printComment("expression.isNumeric() = " + expression.isNumeric());
        if (token == null)
        {
            ctx.printComment("expression.getAsToken() = null");
        }
        else
        {
            ctx.printComment("expression.getAsToken() = ...");
            // Passing a null comment suppresses the extra comment line in the nested header.
            dump(token, null);
        }
        VariableNameList vnl = expression.getAllVars();
        if (vnl != null)
        {
            ctx.printComment("expression.getAllVars().getItemNum() = " + vnl.getItemNum());
            ctx.incrementIndent();
            for (VariableName vn = vnl.getFirst(); vn != null; vn = vnl.getNext())
            {
                dump(vn, null);
            }
            ctx.decrementIndent();
        }
        else
        {
            ctx.printComment("expression.getAllVars() = null");
        }
        Stack pfx = expression.getPFX();
        if (pfx != null)
        {
            ctx.printComment("expression.getPFX().size() = " + pfx.size());
            ctx.incrementIndent();
            // Each element is cast to ExprItem; any other object in the stack raises
            // ClassCastException.
            for (Object o : pfx)
            {
                Expression.ExprItem ei = (Expression.ExprItem) o;
                dump(ei, null);
            }
            ctx.decrementIndent();
        }
        footer(ctx, "DebugUtils.dump(Expression)");
    }

    /**
     * Prints the name and the string form of the declaration; a null declaration prints as "null".
     */
    public static void dump(VariableName vn, String comment)
    {
        Coder ctx = Lookup.getDefault().lookup(Coder.class);
        header(ctx, "DebugUtils.dump(VariableName)", comment);
        ctx.printComment("vn.getName() = " + vn.getName());
        ctx.printComment("vn.getVarDecl() = " + vn.getVarDecl());
        footer(ctx, "DebugUtils.dump(VariableName)");
    }

    public static void dump(Token token, String comment)
    {
        Coder ctx = Lookup.getDefault().lookup(Coder.class);
        header(ctx, "DebugUtils.dump(Token)", comment);
        ctx.printComment("token.getWord() = " + token.getWord());
        ctx.printComment("token.isAll() = " + token.isAll());
        ctx.printComment("token.isZero() = " + token.isZero());
        ctx.printComment("token.getLitArg() = " + token.getLitArg());
        footer(ctx, "DebugUtils.dump(Token)");
    }

    /**
     * Shows the item as its token if it has one, otherwise as its variable, otherwise as its
     * operation code turned into a symbol. Codes 0 to 9 are named, and any other code prints with
     * a marker followed by the raw number.
     */
    public static void dump(Expression.ExprItem ei, String comment)
    {
        Coder ctx = Lookup.getDefault().lookup(Coder.class);
        header(ctx, "DebugUtils.dump(ExprItem)", comment);
        if (ei.getToken() != null)
        {
            dump(ei.getToken(), null);
        }
        else
        if (ei.getVariable() != null)
        {
            dump(ei.getVariable(), null);
        }
        else
        {
            String opstr;
            switch(ei.getOperation())
            {
                case 0 : opstr = "END"; break;
                case 1 : opstr = "+"; break;
                case 2 : opstr = "-"; break;
                case 3 : opstr = "*"; break;
                case 4 : opstr = "/"; break;
                case 5 : opstr = "^"; break;
                case 6 : opstr = "U-"; break;
                case 7 : opstr = "("; break;
                case 8 : opstr = ")"; break;
                case 9 : opstr = "UNKNOWN"; break;
                default : opstr = "Aaargh - " + ei.getOperation(); break;
            }
            ctx.printComment("ei.getOperation() = " + opstr );
        }
        footer(ctx, "DebugUtils.dump(ExprItem)");
    }
}
