package com.veltera.compiler;

import java.util.Vector;

/**
 * This class represent the Suppress verb in the parsing tree. It contains all the
 * object references for the verb code generation.
 */
public class Suppress extends Verb
{
  // rcs
  public final String rcsid = "$Id$";

  private Vector reports = new Vector();

  /**
   * Parse the SUPPRESS verb.
   * 
   * @param kw
   *          opening keyword
   * @param par
   *          parent Block
   * @param p
   *          Pcc
   * @param t
   *          TokenManager where comming token are requested
   * @param err
   *          Errors object used in error handling
   * @exception GeneralErrorException
   *              exception described in class Errors
   */
  public Suppress(Token kw, Block par, Pcc p, TokenManager t, Errors err)
      throws GeneralErrorException, EndOfProgramException {

    super(kw, par, p, t, err);
    pc.notSupportedInVCobol();
    Token tk;

    tk = tm.getToken();
    // PRINTING is an optional noise word; anything else is handed back to the caller.
    if (!"PRINTING".equals(tk.getWord())) {
      tm.ungetToken();
    }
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
    Return.append(parent.getIndent());
    // The statement only switches the print flag; no report is named.
    Return.append("PRINT_SWITCH.set(1);");
    Return.append(eol);
    getCodeDebugEnd(Return);
    return Return.toString();
  }
}
