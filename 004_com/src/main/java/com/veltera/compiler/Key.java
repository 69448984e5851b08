/*
 * Parses one key clause of a record description from the token stream: a data name, an optional
 * list of segment names after token 61, and an optional duplicates marker. The constructor does
 * all the parsing. check then resolves each name against the enclosing record declaration and
 * rejects names that lie outside it. getVars and getCode read the parsed names afterwards, and
 * when segments are present they take the place of the key name in check and getVars.
 */
package com.veltera.compiler;

import java.util.Vector;

public class Key implements CobolToken,ErrorsNumbers {
    public final String rcsid = "$Id: Key.java,v 1.4 2008/10/07 09:49:50 userA Exp $";

    TokenManager tm;
    Errors error;

    VariableName keyName;
    /**
     * Holds VariableName elements in source order; when it is empty the key is just the single
     * name in keyName.
     */
    Vector segments = new Vector();
    boolean duplicates;

    public Key(TokenManager t, Errors err)
    throws GeneralErrorException, EndOfProgramException {
        error = err;
        tm = t;

        Token tk;

        keyName = VariableName.get(tm, error);
        // The token after the name is read here so it can be tested against 61 below; it is put
        // back when no segment list follows.
        tk = tm.getToken();
        if (keyName == null) {
            tk = tm.getToken();
            throw new UnexpectedTokenException(tk, error);
        }
        else if (keyName.hasIndexes())
            throw new GeneralErrorException(
                E_SUBSCRIPT_NOT_ALLOWED, S_S_ERROR,
                keyName.name, keyName.name.getWord(), error);

        if (tk.getToknum() == 61) {
            getSegments();
        } else {
            // Too much lookahead
            tm.ungetToken();
        }

        // now check for duplicates
        tk = tm.getToken();
        // WITH is optional, so it is skipped before testing for the duplicates marker; for example
        // WITH 585 409, 585 409 and a bare 409 all set duplicates.
        if (tk.getToknum() == Token.WITH)
            tk = tm.getToken();

        // Token 585 commits the parser: the next token must be 409, otherwise the error reports
        // DUPLICATES as expected.
        if (tk.getToknum() == 585) {
            tk = tm.getToken();
            if (tk.getToknum() == 409)
                duplicates = true;
            else
                throw new ExpectedFoundException(tk, error, "DUPLICATES");
        } else if (tk.getToknum() == 409) {
            duplicates = true;
        } else {
            // Too much lookahead
            tm.ungetToken();
        }
    }

    /**
     * Reads data names until VariableName.get returns null; each must be unsubscripted, and an
     * empty list is a syntax error reported on the token that follows.
     */
    private void getSegments()
    throws GeneralErrorException, EndOfProgramException {
        VariableName vn;

        while ((vn=VariableName.get(tm, error)) != null) {
            if (vn.hasIndexes()) {
                throw new GeneralErrorException(
                    E_SUBSCRIPT_NOT_ALLOWED, S_S_ERROR,
                    vn.name, vn.name.getWord(), error);
            }
            segments.addElement(vn);
        }

        if(segments.size() == 0){
            Token tk = tm.getToken();
            throw new SyntaxErrorException(tk, tk.getWord(), error); 
        }
    }

    /**
     * Outside VCobol mode a name without an OF qualifier is qualified by vp before it is resolved,
     * so it resolves within this record; each resolved declaration must lie inside vp or
     * E_REC_KEY_NOT_IN_FD is thrown.
     */
    void check(Pcc pc, VariableDeclaration vp)
    throws GeneralErrorException {
        boolean vCobol = tm.getOptionList().isVCobol();

        if (segments.size() > 0) {
            VariableName vn;
            for (int i=0; i<segments.size(); i++) {
                vn = (VariableName)segments.elementAt(i);
                if (!vCobol && vn.getOf() == null) {
                    vn.setOf(new VariableName(vp)); // my parent!!!
                }
                vn.check(pc);
                if (!vn.getVarDecl().isIn(vp))
                {
                   throw new GeneralErrorException(E_REC_KEY_NOT_IN_FD,
                                    S_S_ERROR, vn.name, vn.name.getWord(), error);                   
                }
                // does the vn.getVarDecl() is a group variable?
                // segments.size() should be equals to the vn.getVarDecl()
                // sub children size?!?!!
            }
        } else {
            // this may e a group!!!
            // should check for group-items subelements?!!
            if (!vCobol && keyName.getOf() == null) {
                keyName.setOf(new VariableName(vp)); // my parent!!!
            }
            keyName.check(pc);
            if (!keyName.getVarDecl().isIn(vp))
            {
               throw new GeneralErrorException(E_REC_KEY_NOT_IN_FD,
                                S_S_ERROR, keyName.name, keyName.name.getWord(), error);
            }
            // Only the whole-name path warns about REDEFINES, and only when -efd, -efc or -efo=
            // was given; the warning is printed and compilation goes on.
            if ((tm.getOptionList().getOption("-efd") != null ||
                 tm.getOptionList().getOption("-efc") != null ||
                 tm.getOptionList().getOption("-efo=") != null) &&
                keyName.getVarDecl().redefines != null) {
                error.print(W_REDEFINES_NOT_ALLOWED_AS_KEY, S_WARNING,
                    keyName.getNameToken(), keyName.getName());
            }
        }
    }

    /**
     * Emits only comment markers plus each name's own code; segment labels are numbered from 0.
     */
    public String getCode() {
        StringBuffer result = new StringBuffer();
        int i;

        result.append("/* class = [" + getClass().getName() + "] */" + eol);

        if (keyName != null) {
            result.append("/* keyName */" + eol + keyName.getCode());

            if (segments.size() > 0) {
                result.append("/* segments */" + eol);
                for (i=0; i < segments.size(); i++) {
                    result.append("/* segment " + i + " */" + eol +
                        ((VariableName)segments.elementAt(i)).getCode());
                }
            }
        }

        return result.toString();
    }

    /**
     * Returns one declaration per segment in source order, so a key with three segments gives an
     * array of length 3; with no segments it returns a one-element array holding the key name's
     * declaration.
     */
    public VariableDeclaration[] getVars() {
        VariableDeclaration[] result;
        int i;
        
        if (segments.size() > 0) {
            result = new VariableDeclaration[segments.size()];
            for (i=0; i<segments.size(); i++)
                result[i] = ((VariableName)segments.elementAt(i)).getVarDecl();
        } else {
            result = new VariableDeclaration[1];
            result[0] = keyName.getVarDecl();
        }
        
        return result;
    }

    public boolean isDuplicates() {
        return duplicates; 
    }

}
// end of class Key
