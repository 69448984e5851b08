/*
 * Parses one operand, either a variable reference or a literal, and keeps whichever was read. The
 * factory get is the only way to build one, and getCode turns the stored operand into generated
 * code.
 */
package com.veltera.compiler;

/**
 * Gestione di Literal, variabili intere, ecc.
 *
 **/
public class GenericValue implements CobolToken, ErrorsNumbers {
    public final String rcsid = "$Id: GenericValue.java,v 1.2 2007/05/18 13:27:26 marco Exp $";

    private VariableName variable;
    private Token literal;
    TokenManager tm;

    private GenericValue(TokenManager tm) {
        this.tm = tm;
    }

    /**
     * @param pc Programma in compilazione
     * @param tm Oggetto TokenManager da cui leggere i token
     * @param error Dispatcher messaggi di errore
     */
    public static GenericValue get(
                   Pcc pc, TokenManager tm, Errors error)
            throws GeneralErrorException, EndOfProgramException {
        GenericValue result;
        Token tk = tm.getToken();
        VariableName vn;
        switch (tk.getToknum()) {
          // The variable is pushed back so VariableName.get starts at its first token; a null
          // result means the error has already been reported, and null is returned.
          case Token.VARIABLE :
            tm.ungetToken();
            vn = VariableName.get(tm, error);
            if (vn == null) {
                // There was an error
                result = null;
            } else {
                vn.check(pc);
                result = new GenericValue(tm);
                result.variable = vn;
            }
            break;

          case Token.NONNUMERIC :
          case Token.INTEGER :
          case Token.DECIMAL :
            result = new GenericValue(tm);
            result.literal = tk;
            break;

          // Any other token is pushed back, so a null return tells the caller that no value starts
          // here and parsing can go on.
          default :
            tm.ungetToken();
            result = null;
        }
        return result;
    }

    /**
     * Drops the first and last characters of the literal's word; a word of two or fewer characters
     * gives an empty string. For example, a four-character word keeps its middle two characters.
     * Returns null for variable operands.
     */
    public String getLiteralContent() {
        if (literal != null) {
            String result =  literal.getWord();
            if (result.length() > 2) {
                result =  result.substring(1, result.length() - 1);
            } else {
                result = "";
            }
            return result;
        } else {
            return null;
        }
    }
    
    /**
     * INTEGER and DECIMAL literals count as numeric and NONNUMERIC ones do not; a variable operand
     * defers to VariableName.isNumeric.
     */
    public boolean isNumeric() {
        if (literal != null) {
            if (literal.getToknum() == Token.NONNUMERIC) {
                return false;
            }
            return true;
        } else {
            return variable.isNumeric();
        }
    }

    public String getCode() {
        if (literal != null) {
            return tm.getCodeLiteral(literal);
        } else if (variable != null) {
            return variable.getCode();
        } else {
            return null;
        }
    }
}
