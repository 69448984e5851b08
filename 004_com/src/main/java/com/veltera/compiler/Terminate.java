package com.veltera.compiler;

import java.util.List;
import java.util.Vector;

/**
 * This class represent the Terminate verb in the parsing tree. It contains all
 * the object references for the verb code generation.
 */
public class Terminate extends Verb
{
  // rcs
  public final String rcsid = "$Id$";

  private Vector reports = new Vector();

  /**
   * Parse the TERMINATE verb.
   * 
   * @param kw
   *          opening keyword with Token type Terminate
   *@param par
   *          parent Block
   *@param p
   *          Pcc
   * @param t
   *          TokenManager where comming token are requested
   * @param err
   *          Errors object used in error handling
   * @exception GeneralErrorException
   *              exception described in class Errors
   */
  public Terminate(Token kw, Block par, Pcc p, TokenManager t, Errors err)
      throws GeneralErrorException, EndOfProgramException {
    super(kw, par, p, t, err);
    ReportDescriptor rd;
    Token tk;
    tk = tm.getToken();
    // At least one report name is required; further names are read until a non-variable token,
    // which is pushed back.
    if (tk.getToknum() != Token.VARIABLE) {
      throw new GeneralErrorException(E_IDENTIFIER_EXPECTED,
          S_S_ERROR, tk, tk.getWord(), error);
    }
    /* Get the description */
    if ((rd = pc.getReport(tk)) == null) {
      throw new GeneralErrorException(E_NOT_DECLARED,
          S_S_ERROR, tk, tk.getWord(), error);
    }
    reports.addElement(rd);
    while ((tk = tm.getToken()).getToknum() == Token.VARIABLE) {
      if ((rd = pc.getReport(tk)) == null) {
        throw new GeneralErrorException(E_NOT_DECLARED,
            S_S_ERROR, tk, tk.getWord(), error);
      }
      reports.addElement(rd);
    }
    tm.ungetToken();
  }

  /* (non-Javadoc)
   * @see com.veltera.compiler.Verb#check()
   */
  public void check() throws GeneralErrorException {
  }

  /**
   * Returns the Java code of the class.
   */
  public String getCode() {
    StringBuffer Return = new StringBuffer();

    getCodeDebug(Return);

    for (int i = 0; i < reports.size(); i++) {
      ReportDescriptor rd = (ReportDescriptor) reports.elementAt(i);
      // Declaratives exist when the report's file has its own USE or any of the general open-mode
      // USE handlers is set.
      boolean hasDeclaratives = pc.getDeclarative(rd.fd.sel) != null
          || pc.declInput != null || pc.declOutput != null
          || pc.declIO != null || pc.declExtend != null;
      Return.append(parent.getIndent());
      // The try opened here is closed by Use.putDeclaratives, which emits the handler code.
      Return.append("try {");
      Return.append(eol);
      Return.append(parent.getIndent());
      Return.append(rd.getName());
      Return.append(".terminate();");
      Use.putDeclaratives(Return, pc, rd.fd.sel, parent.getIndent(),
          hasDeclaratives);
      Return.append(eol);
    }
    getCodeDebugEnd(Return);
    return Return.toString();
  }

  /**
   * Returns the reports to terminate.
   */
  public List getReports() {
    return reports;
  }
}
