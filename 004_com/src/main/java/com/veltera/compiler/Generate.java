/*
 * Parses a GENERATE statement and emits the Java call that generates a report or one of its detail
 * groups. Names are resolved in the constructor. A single name is looked up first as a report,
 * then as a detail whose report comes from the group. A name followed by 598 or 518 is a group
 * looked up inside the report named after that token. getCode wraps the call in a try block and
 * passes the report file's select to Use.putDeclaratives to finish the generated statement.
 */
package com.veltera.compiler;

/**
 * This class implements the GENERATE report verb
 * 
 **/
public class Generate extends Verb 
{
    public final String rcsid = "$Id$";
     private ReportDescriptor rd;
     private ReportGroup rg;
     
     public Generate(
           Token kw, Block par, Pcc p, TokenManager t, Errors err)
        throws GeneralErrorException, EndOfProgramException 
     {
        super(kw, par, p, t, err);
        Token tk, name;
        tk = tm.getToken();
        if (tk.getToknum() != Token.VARIABLE) {
            throw new GeneralErrorException(E_IDENTIFIER_EXPECTED,S_S_ERROR, tk, tk.getWord(), error);
        }
        name = tk;
        tk = tm.getToken();
        // Any token other than 598 or 518 is pushed back, which leaves name as the only operand.
        if (tk.getToknum() != 598 && tk.getToknum() != 518) {
            // The name is a report or a detail group
            tm.ungetToken();
            rd = pc.getReport(name);
            if (rd == null) {
                rg = pc.getDetail(name);
                if (rg == null) {
                   throw new  GeneralErrorException(E_NOT_DECLARED, S_S_ERROR, name, name.getWord(), error);
                } else {
                    // A detail name gives both fields, and rd is taken from the group, which
                    // getCode needs for rd.fd.sel.
                    rd = rg.rd; 
                }
            }
        } else {
            // The first name is a group, the second is a report
            tk = tm.getToken();
            if (tk.getToknum() != Token.VARIABLE) {
                throw new GeneralErrorException(E_IDENTIFIER_EXPECTED,S_S_ERROR, tk, tk.getWord(), error);
            }
            rd = pc.getReport(tk);
            if (rd == null) {
                throw new  GeneralErrorException(E_NOT_DECLARED, S_S_ERROR, tk, tk.getWord(), error);        
            }
            rg = rd.getDetail(name);
            if (rg == null) {
                throw new  GeneralErrorException(E_NOT_DECLARED, S_S_ERROR, name, name.getWord(), error);
            }
        }
     }

    public void check() throws GeneralErrorException {
    }

    public String getCode() {
        StringBuffer result = new StringBuffer();
        // Declaratives count as present when one is bound to this report file's select, or when
        // any of the four general declaratives is set; putDeclaratives receives this flag.
        boolean hasDeclaratives = (
            pc.getDeclarative(rd.fd.sel) != null
            || pc.declInput != null
            || pc.declOutput != null
            || pc.declIO != null
            || pc.declExtend != null);
        getCodeDebug(result); 
        result.append("try {");
        result.append(eol);
        result.append(parent.getIndent());
        
        // With rg null the whole report is generated; otherwise the group's unique name is passed
        // to the report's generate call.
        if (rg == null) {
            result.append(rd.getName());
            result.append(".generate();");
        } else {
            result.append(rg.rd.getName());
            result.append(".generate(");
            result.append(rg.getUnivoqueName());
            result.append(");");
        }
        Use.putDeclaratives(
            result, pc,  rd.fd.sel, parent.getIndent(), hasDeclaratives);
        result.append(eol);
        getCodeDebugEnd(result); 
        return result.toString();
    }

    public ReportDescriptor getReportDescriptor() {
        return rd; 
    }

    public ReportGroup getReportGroup() {
        return rg;
    }
}
