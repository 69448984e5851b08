/*
 * Parses GO TO and generates Java code that jumps by returning the id number of the target
 * paragraph. The constructor collects the labels and an optional DEPENDING variable, validates the
 * combination, and rejects the verb inside a thread. check must run before getCode: it fills
 * toNums from the resolved labels and marks the paragraphs involved so they are not merged.
 * getCode then emits either a switch on the DEPENDING value or a single return.
 */
package com.veltera.compiler;

/**
 * Gestione GO TO.
 *
 **/
public class Goto extends Verb implements CobolToken, ErrorsNumbers {
    public final String rcsid = "$Id: Goto.java,v 1.8 2007/08/08 15:18:53 marco Exp $";

    LabelNameList labels = new LabelNameList();
    int [] toNums;
    VariableName depending;
    /**
     * Copied from pc.inDeclaratives when the statement is parsed.
     */
    boolean isInDeclaratives;
    
    /**
     * In VCobol e' ammesso un GO TO senza etichetta (destinazione variabile).
     */
    private boolean isVariableTarget = false;

    public Goto(
                Token kw, Block par, Pcc p, TokenManager t, Errors err)
        throws GeneralErrorException, EndOfProgramException {
        super(kw, par, p, t, err);
        this.isInDeclaratives = pc.inDeclaratives;
        Token tk;
        LabelName lbn;
        tk = tm.getToken();
        if (tk.getToknum() != Token.TO)
            tm.ungetToken();
        // LabelName.get returns null at the first token that is not a label, which ends the list.
        while ((lbn = LabelName.get(parent, tm, error, pc)) != null) {
            labels.addItem(lbn);
        }
        tk = tm.getToken();
        // 396 starts a DEPENDING clause with an optional ON; when no VARIABLE follows, that token
        // is consumed and depending stays null.
        if (tk.getToknum() == 396) {
            tk = tm.getToken();
            if (tk.getToknum() == Token.ON)
                tk = tm.getToken();
            if(tk.getToknum() == Token.VARIABLE) {
                tm.ungetToken();
                depending = VariableName.get(tm, error, pc);
            }
        } else {
            tm.ungetToken();
        }
        // A single label needs nothing more. Two or more labels need an integer DEPENDING
        // variable. No label at all is accepted only under VCobol options, where it marks a
        // variable target.
        if (labels.getItemNum() != 1) { // 1 caso singolo da escludere
            if (labels.getItemNum() > 1) {         
                if (this.depending == null) {
                    throw new GeneralErrorException(
                        E_MISSING_KEYWORD,
                        S_S_ERROR,
                        keyWord,
                        "DEPENDING",
                        error);
                }
                if (!depending.getVarDecl().isInteger()) {
                    throw new GeneralErrorException(
                        46,  // DEPENDING non intera
                        4,
                        keyWord,
                        depending.getName(),
                        error);
                }
            } else {
                if (pc.getOptions().isVCobol() && labels.getItemNum() == 0) {
                    this.isVariableTarget = true;
                } else {
                    throw new GeneralErrorException(E_PROCEDURE_REQUIRED,
                                                    S_S_ERROR,
                                                    keyWord,
                                                    null,
                                                    error);    
                }
            }
        }
        // sincronizzati non ammesso
        if (parent.parent.inThread()) {
            throw new GeneralErrorException(142,  // Verbo non sincronizzabile
                                            4, 
                                            keyWord, 
                                            "THREAD", 
                                            error);    
        }
    }

    public void check() throws GeneralErrorException {
        // Without a fixed target, the paragraph is marked with setHasGoto(null) and kept from
        // merging with the next paragraph.
        if (isVariableTarget || labels.getItemNum() ==0) {
            // In this case, code to skip to next paragraph will change;
            // escape this optimize.
            parent.parent.setHasGoto(null);
            parent.parent.setMergeableWithNextParagraph(false);
        }
        // toNums[i] holds the id of the i-th label in source order, and each target paragraph is
        // kept from merging with the one before it.
        toNums = new int [labels.getItemNum()];

        int i = 0;
        LabelName lbn;
        for (lbn = labels.getFirst(); lbn != null; lbn =  labels.getNext()) {
            lbn.check();
            toNums[i] = lbn.getParIdNumber(); 
            parent.parent.setHasGoto(lbn.getParagraph());
            lbn.getParagraph().setMergeableWithPreviousParagraph(false);
            i++;
        }
    }

    public String getCode() {
        StringBuffer result = new StringBuffer();
        boolean debug =  tm.getOptionList().getOption("-d") != null;
        result.append(parent.getIndent());
        getCodeDebug(result); 
        if (depending != null) {
            result.append("switch (");
            result.append(depending.getCode()); 
            result.append(".num().intValue()) {");
            result.append(eol);
            // DEPENDING value k selects the k-th label. For example, GO TO A B DEPENDING ON X with
            // X equal to 2 hits case 2 and returns B's id; values outside 1 to n match no case and
            // fall past the switch.
            for (int i = 1; i <= toNums.length; i++) {
                result.append(parent.getIndent());
                result.append("case ");
                result.append(i);
                result.append(": ");
                // With the -d option, debug exit code is emitted before each return.
                if (debug) {
                    Paragraph.getDebugExitCode(result);
                    result.append(" ");
                }
                result.append("return ");
                result.append(toNums[i-1]);
                result.append(";");
                result.append(eol);
            }
            result.append(parent.getIndent());
            result.append("}");
            result.append(eol);
        } else  {
            // Without DEPENDING, a single return of the first label's id is emitted, and if(true)
            // keeps the generated code after it reachable for the Java compiler.
            result.append("if(true) { ");
            if (debug) {
                Paragraph.getDebugExitCode(result);
                result.append(" ");
            }  
            result.append("return ");
            if (toNums != null && toNums.length > 0) {
                result.append(toNums[0]);
            } else {
                toNums = null;
            }
            result.append(";");
            result.append(" }");
            result.append(eol);
        }
        getCodeDebugEnd(result); 
        return result.toString();
    }

    public int[] getToNums() {
        return toNums;
    }

    public VariableName getDepending() {
        return this.depending;
    }
    
    public LabelNameList getLabels() {
        return labels;
    }

    public void setVariableTarget(){
        isVariableTarget = true;
    }
    
    public boolean isVariableTarget(){
        return isVariableTarget;
    }
}
