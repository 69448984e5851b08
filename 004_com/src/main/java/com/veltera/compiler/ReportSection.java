/*
 * Parses a report section: after the section token and its period, it builds one ReportDescriptor
 * per following entry, keeps them in rdList, and adds the report runtime import to the generated
 * program. Lookups by report, group or detail name search every descriptor and raise an ambiguity
 * error when more than one matches. checkGroupName hands out per-name counters that ReportGroup
 * uses to make group variable names distinct.
 */
package com.veltera.compiler;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

public class ReportSection implements CobolToken,ErrorsNumbers
{
  public final static String rcsid = "$Id$";

  private Pcc pc;
  private TokenManager tm;
  private Errors error;
  private Vector rdList = new Vector();
  private Hashtable allGroups = new Hashtable();

  public ReportSection(Pcc p, TokenManager t, Errors err) 
    throws GeneralErrorException, EndOfProgramException
  {
    Token tk = null;
    pc = p;
    error = err;
    tm = t;
    if ((tk = tm.getToken()).getToknum() != 697)
      throw new UnexpectedTokenException(tk,error);
    // A missing period is reported as a recoverable error, and the token is pushed back so the
    // descriptor loop sees it.
    if (tm.getToken().getToknum() != 10006)
    {
      error.print(E_PERIOD_ASSUMED,S_R_ERROR,tk,"'.'");
      tm.ungetToken();
    }
    while ((tk = tm.getToken()).getToknum() == 654)
      rdList.add(new ReportDescriptor(this, tk, p, t, err));

    // Returns the token that ended the descriptor list to the stream.
    tm.ungetToken();
    pc.addImport("import com.veltera.report.*;");
  }

  /**
   * Descriptors are checked from last to first and their names recorded in a set. A duplicate name
   * raises an error that is caught like any other check failure, so the remaining descriptors are
   * still checked.
   */
  void check()
  {
      ReportDescriptor rd;
      HashSet hm = new HashSet();
      for (int i = rdList.size() - 1; i >= 0; i--)
      {
          rd = (ReportDescriptor) rdList.elementAt(i);
          try
          {
              rd.check();
              if (!hm.add(rd.getName()))
                  throw new GeneralErrorException(E_DUPLICATE_STATEMENT, S_S_ERROR, rd.getTokenName(), "RD", error);
          }
          catch (GeneralErrorException e)
          {
          }
      }
  }
  
  /**
   * Matches on the report name's word and returns null when no descriptor matches.
   */
  public ReportDescriptor getReport(Token name) throws GeneralErrorException
  {
    ReportDescriptor rd;
    ReportDescriptor Return = null;
    String n = name.getWord();

    for (int i = rdList.size() - 1; i >= 0; i--)
    {
      rd = (ReportDescriptor) rdList.elementAt(i);
      if (n.equals(rd.reportName.getWord()))
      {
        if (Return != null)
          throw new GeneralErrorException(E_AMBIGUOUS, S_S_ERROR, name, name.getWord(), error);
        Return = rd;
      }
    }
    return Return;
  }

  public ReportGroup getReportGroup(Token name) throws GeneralErrorException
  {
    ReportDescriptor rd;
    ReportGroup rg;
    ReportGroup Return = null;
    for (int i = rdList.size() - 1; i >= 0; i--)
    {
      rd = (ReportDescriptor) rdList.elementAt(i);
      if ((rg = rd.getReportGroup(name)) != null)
      {
        if (Return != null)
          throw new GeneralErrorException(E_AMBIGUOUS, S_S_ERROR, name, name.getWord(), error);
        Return = rg;
      }
    }
    return Return;
  }

  public ReportGroup getDetail(Token name) throws GeneralErrorException
  {
    ReportDescriptor rd;
    ReportGroup rg;
    ReportGroup Return = null;
    for (int i = rdList.size() - 1; i >= 0; i--)
    {
      rd = (ReportDescriptor) rdList.elementAt(i);
      if ((rg = rd.getDetail(name)) != null)
      {
        if (Return != null)
          throw new GeneralErrorException(E_AMBIGUOUS, S_S_ERROR, name, name.getWord(), error);
        Return = rg;
      }
    }
    return Return;
  }

  public String getCode(StringBuffer dynPart)
  {
    StringBuffer Return = new StringBuffer();
    Return.append("/* class = [" + getClass().getName() + "] */" + eol);
    // Descriptors are emitted in reverse of the order they were parsed.
    for (int i = rdList.size() - 1; i >= 0; i--)
    {
      Return.append(((ReportDescriptor) rdList.elementAt(i)).getCode(dynPart));
    }
    return Return.toString();
  }

  /**
   * Keeps a one-element counter array per name in allGroups: for name A, the first call returns 0,
   * the second 1 and the third 2.
   */
  int checkGroupName(String n)
  {
    int Return;
    int prog[];

    if ((prog = (int[]) allGroups.get(n)) == null)
      allGroups.put(n, prog = new int[] {Return = 0});
    else
      Return = ++prog[0];
    return Return;
  }

  /** get a Vector of ReportDescriptor */
  public Vector getRdList()
  {
    return rdList;
  }
}
