/*
 * Parses an INITIATE statement naming one or more reports and emits one runtime initiate call per
 * report. The constructor resolves each name through the program's report lookup in source order,
 * stores the descriptors and pushes back the first non-variable token. getCode turns each stored
 * descriptor into a call that passes its file select name and path code, plus the names of its
 * line counter, page counter and print switch.
 */
package com.veltera.compiler;

import java.util.List;
import java.util.Vector;

public class Initiate extends Verb
{
  public final String rcsid = "$Id$";
  
  private Vector reports = new Vector();
  
  public Initiate( Token kw, Block par, Pcc p, TokenManager t, Errors err)
      throws GeneralErrorException, EndOfProgramException
  {
    super( kw, par, p, t, err);
    Token tk = tm.getToken();
    // At least one report name is required, and each name must resolve to a declared report.
    if( tk.getToknum() == Token.VARIABLE)
    {
      ReportDescriptor rd;
      if( (rd = pc.getReport( tk)) == null)
        throw new GeneralErrorException( E_NOT_DECLARED, S_S_ERROR, tk,
                                         tk.getWord(), error);
      else
        reports.addElement( rd);
      while( (tk = tm.getToken()).getToknum() == Token.VARIABLE)
      {
        if( (rd = pc.getReport( tk)) == null)
          throw new GeneralErrorException( E_NOT_DECLARED, S_S_ERROR, tk,
                                           tk.getWord(), error);
        else
          reports.addElement( rd);
      }
      // The first non-variable token belongs to what follows and is returned to the token manager.
      tm.ungetToken();
    }
    else
      throw new GeneralErrorException( E_IDENTIFIER_EXPECTED, S_S_ERROR, tk,
                                       tk.getWord(), error);
  }
  
  public void check() throws GeneralErrorException
  {
  }
  
  public String getCode()
  {
    StringBuffer code = new StringBuffer();
    getCodeDebug( code);
    for( int i = 0; i < reports.size(); i++)
    {
      ReportDescriptor rd = (ReportDescriptor)reports.elementAt( i);
      code.append( parent.getIndent());
      code.append( rd.getName());
      code.append( ".initiate(");
      code.append( rd.fd.sel.getName());
      code.append( ",");
      code.append( rd.fd.sel.getPathCode());
      code.append( ",");
      code.append( rd.lineCnt.getUnivoqueName());
      code.append( ",");
      code.append( rd.pageCnt.getUnivoqueName());
      code.append( ",");
      code.append( rd.printSw.getUnivoqueName());
      code.append( ");");
      code.append( eol);
    }
    getCodeDebugEnd( code);
    return code.toString();
  }
  
  public List getReports(){ return reports;}
}
