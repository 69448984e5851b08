/*
 * Parses GOBACK with an optional return value and generates code that throws GobackException.
 * After an optional 498 or 682, an INTEGER, DECIMAL or NONNUMERIC literal, or else a variable, is
 * taken as the value; any other token is pushed back.
 */
package com.veltera.compiler;

/**
 * Gestione di GOBACK
 *
 **/
public class Goback extends Verb implements CobolToken, ErrorsNumbers {
    public final String rcsid = "$Id: Goback.java,v 1.8 2008/11/07 14:45:18 marco Exp $";

    Token tk_returnval;
    VariableName vn_returnval;

    public Goback(
                  Token kw, Block par, Pcc p, TokenManager t, Errors err)
        throws GeneralErrorException, EndOfProgramException {
        super(kw, par, p, t, err);
        Token tk;
        tk = tm.getToken();
        if ((tk.getToknum() == 498) || (tk.getToknum() == 682)) {
            tk = tm.getToken();
        }
        if (tk.getToknum() == Token.INTEGER || tk.getToknum() == Token.DECIMAL ||
            tk.getToknum() == Token.NONNUMERIC) {
            tk_returnval = tk;
        } else if (tk.getToknum() == Token.VARIABLE) {
            tm.ungetToken();
            vn_returnval = VariableName.get(tm, error, pc);
        } else {
            tm.ungetToken();
        }
    }

    public void check() throws GeneralErrorException {
    }

    public String getCode() {
        StringBuffer result = new StringBuffer();
        boolean debug =  pc instanceof CobolProgram  &&
                         tm.getOptionList().getOption("-d") != null;
        result.append(parent.getIndent());
        getCodeDebug(result); 
        // The if(true) guard keeps the Java compiler from rejecting statements generated after the
        // throw as unreachable.
        result.append("if(true) ");
        if (tk_returnval != null) {
            // An INTEGER literal is stored in the return code before the shared GobackException.go
            // is thrown; other literals, and variables, are passed to a new GobackException
            // instead.
            if (tk_returnval.getToknum() == Token.INTEGER) {
                result.append("{");
                result.append(getReturnCode());
                result.append(".set (");
                result.append(getCodeLiteral(tk_returnval));
                result.append("); throw GobackException.go;}");
            } else {
                result.append("throw new GobackException(");
                result.append(getCodeLiteral(tk_returnval));
                result.append(");");
            }
        } else if  (vn_returnval != null) {
            result.append("throw new GobackException(");
            result.append(vn_returnval.getCode());
            result.append(");");
        } else {
            // With no value, the shared GobackException.go instance is thrown.
            result.append("throw GobackException.go;");
        }
        result.append(eol);
        getCodeDebugEnd(result); 
        return result.toString();
    }

    public Token getReturnVariableToken() {
        return tk_returnval;
    }

    public VariableName getReturnVariableName() {
        return vn_returnval;
    }
}
