/*
 * Parses one report group entry of a report description from the token stream and later emits Java
 * source that registers the group with its report. The constructor reads an optional group name,
 * then loops over clauses until the period token, recording line spacing, next-group spacing, the
 * group type and an optional control item. It then builds one ReportVariable child per following
 * entry whose integer level is above 1. check() runs after parsing to validate the control item
 * and the children. getCode() writes a declaration for a named group, a setter call on the report,
 * and then each child's code, while setLine and setColumn track a running line and column
 * position.
 */
package com.veltera.compiler;

import java.util.List;
import java.util.Vector;

public class ReportGroup implements CobolToken,ErrorsNumbers
{
  public final static String rcsid = "$Id$";

  // These constants are used for 'type'.
  public static final int TYPE_REPORT_HEADING  = 1;
  public static final int TYPE_PAGE_HEADING    = 2;
  public static final int TYPE_CONTROL_HEADING = 3;
  public static final int TYPE_DETAIL          = 4;
  public static final int TYPE_CONTROL_FOOTING = 5;
  public static final int TYPE_PAGE_FOOTING    = 6;
  public static final int TYPE_REPORT_FOOTING  = 7;
  // Mask and flags used to encode 'line' and 'nextGroup'.
  public static final int LINE_MASK            = 0x0FFFFFFF;
  /**
   * The two flags sit above the bits kept by LINE_MASK, so any count up to LINE_MASK combines with
   * either flag without overlap; a relative count of 3, for example, is stored as LINE_PLUS | 3.
   */
  public static final int LINE_PLUS            = 0x10000000;
  public static final int LINE_PAGE            = 0x20000000;

  public final ReportDescriptor rd;
  private Pcc pc;
  private TokenManager tm;
  private Errors error;

  // Current column, >= 1
  private int currColumn = 1;
  // Current line, >= 1
  private int currLine = 1;
  /**
   * Null when the entry starts without a name; only named groups get a local variable in getCode.
   */
  private Token name;
  /**
   * Counter from ReportSection.checkGroupName: 0 for the first group with this name and 1, 2, ...
   * for repeats, appended as $n to the generated variable name.
   */
  final int prog;
  /**
   * One of the TYPE_ constants, or 0 when no type clause was parsed, which makes getCode throw.
   */
  final int type;
  /**
   * Stays null for group types other than control heading and footing, and when no control name
   * follows the type; getCode then emits null.
   */
  private VariableName control;

  // line has the following values: 
  //   if (line & LINE_PAGE) != 0 NEXT PAGE
  //   if (line & LINE_PLUS) != 0 (line & LINE_MASK) lines
  //   otherwise (line & LINE_MASK) line (line & LINE_MASK) == 0 No new line
  private int line;
  /**
   * Encoded the same way as line; stdargs prints it in hex.
   */
  private int nextGroup;
  /**
   * ReportVariable entries parsed after the group's clauses, kept in source order.
   */
  private Vector children = new Vector();

  /**
   * Set outside this class; when present, newCode passes this object and two paragraph id numbers
   * to the runtime constructor.
   */
  Use use;

  public ReportGroup(ReportDescriptor r, Token tk, Pcc p, TokenManager t,
                     Errors err) throws GeneralErrorException, EndOfProgramException
  {
    int ltype = 0;
    rd = r;
    pc = p;
    error = err;
    tm = t;

    // A token that is not a name is pushed back so the clause loop reads it as the first clause.
    tk = tm.getToken();
    if (tk.getToknum() == Token.VARIABLE)
    {
      name = tk;
      // Registering the name section-wide gives repeated names distinct suffixes.
      prog = rd.repoSec.checkGroupName(name.getWord());
    } 
    else
    {
      name=null;
      prog = 0; 
      tm.ungetToken();
    }

    while (true)
    {
      tk = tm.getToken();
      if (tk.getToknum() == 10006) //end with .
      {
        break;
      }
      switch (tk.getToknum())
      {
        case 555:
          {
            // NEXT PAGE | +NN | NN [ NEXT PAGE ]
            tk = tm.getToken();
            // The two optional tokens checked here are skipped if present, in this order, before
            // the value itself.
            if (tk.getToknum() == 591)
              tk = tm.getToken();
            if (tk.getToknum() == 537)
              tk = tm.getToken();
            if (tk.getToknum() == 584)
            {
              tk = tm.getToken();
              if (tk.getToknum() == 618)
              {
                // NEXT PAGE
                line = LINE_PAGE | 1;
                // This break leaves the switch, not the loop, so parsing continues with the next
                // clause.
                break;
              }
              throw new ExpectedFoundException(tk, error, "PAGE");
            }

            boolean plus = false;
            if (tk.getToknum() == 626)
            {
              plus = true;
              tk = tm.getToken();
            }

            if (tk.getToknum() != Token.INTEGER)
              throw new GeneralErrorException(E_INT_VALUE_EXPECTED, S_S_ERROR, tk, tk.getWord(), error);
          
            // Examples: the plus form with 2 yields LINE_PLUS | 2, NN 5 followed by NEXT PAGE
            // yields LINE_PAGE | 5, and NEXT PAGE alone yields LINE_PAGE | 1.
            line = tk.longValue();
            if (plus)
              line |= LINE_PLUS;
            else
            {
              // NN followed by an optional NEXT PAGE
              tk = tm.getToken();
              // The ON token is optional and, when present, must be followed by NEXT.
              if (tk.getToknum() == Token.ON || 
                  tk.getToknum() == 584)
              {
                if (tk.getToknum() == Token.ON)
                {
                  tk = tm.getToken();
                  if (tk.getToknum() != 584)
                    throw new ExpectedFoundException(tk, error, "NEXT");
                }
                // NEXT
                tk = tm.getToken();
                if (tk.getToknum() != 618)
                  throw new ExpectedFoundException(tk, error, "PAGE");

                line |= LINE_PAGE;
              }
              else
                tm.ungetToken();
            }
          }
          break;

        case 584:
          {
            // NEXT GROUP [ NEXT PAGE | +NN | NN [ NEXT PAGE ] ]
            tk = tm.getToken();
            // GROUP is matched by its text rather than by a token number.
            if (!tk.getWord().equals("GROUP"))
              throw new ExpectedFoundException(tk, error, "GROUP");

            tk = tm.getToken();
            if (tk.getToknum() == 537)
              tk = tm.getToken();
            if (tk.getToknum() == 584)
            {
              tk = tm.getToken();
              if (tk.getToknum() == 618)
              {
                // NEXT PAGE
                if ((line & LINE_PLUS) != 0)
                  nextGroup = line | LINE_PAGE;
                else
                  nextGroup = LINE_PAGE | 1;
                break;
              }
              throw new ExpectedFoundException(tk, error, "PAGE");
            }

            boolean plus = false;
            if (tk.getToknum() == 626)
            {
              plus = true;
              tk = tm.getToken();
            }

            if (tk.getToknum() != Token.INTEGER)
              throw new GeneralErrorException(E_INT_VALUE_EXPECTED, S_S_ERROR, tk, tk.getWord(), error);
          
            // From here on the clause mirrors the line clause, except that the result goes into
            // nextGroup.
            nextGroup = tk.longValue();
            if (plus)
              nextGroup |= LINE_PLUS;
            else
            {
              tk = tm.getToken();
              if (tk.getToknum() == Token.ON || 
                  tk.getToknum() == 584)
              {
                if (tk.getToknum() == Token.ON)
                {
                  tk = tm.getToken();
                  if (tk.getToknum() != 584)
                    throw new ExpectedFoundException(tk, error, "NEXT");
                }
                // NEXT
                tk = tm.getToken();
                if (tk.getToknum() != 618)
                  throw new ExpectedFoundException(tk, error, "PAGE");

                nextGroup |= LINE_PAGE;
              }
              else
                tm.ungetToken();
            }
          }
          break;

        case 794:
          // group type: RH|RF|PH|PF|CH|CF|DE or the long forms
          tk = tm.getToken();
          if (tk.getToknum() == 537)
            tk = tm.getToken();
          // Two-letter forms are matched by text; longer forms are matched by token number, and
          // all of them except one read a second token that selects heading or footing.
          String w = tk.getWord();
          if (w.length() == 2)
          {
            if (w.equals("RH"))
              ltype = ReportGroup.TYPE_REPORT_HEADING;
            else if (w.equals("RF"))
              ltype = ReportGroup.TYPE_REPORT_FOOTING;
            else if (w.equals("PH"))
              ltype = ReportGroup.TYPE_PAGE_HEADING;
            else if (w.equals("PF"))
              ltype = ReportGroup.TYPE_PAGE_FOOTING;
            else if (w.equals("CH"))
              ltype = ReportGroup.TYPE_CONTROL_HEADING;
            else if (w.equals("CF"))
              ltype = ReportGroup.TYPE_CONTROL_FOOTING;
            else if (w.equals("DE"))
              ltype = ReportGroup.TYPE_DETAIL;
            else
              throw new UnexpectedTokenException(tk, err);
          }
          else
          {
            switch (tk.getToknum())
            {
              case 369:
                if ((tk = tm.getToken()).getToknum() == 503)
                  ltype = TYPE_CONTROL_HEADING;
                else if (tk.getToknum() == 486)
                  ltype = TYPE_CONTROL_FOOTING;
                else
                  throw new UnexpectedTokenException(tk, err);
                break;
              case 400:
                ltype = TYPE_DETAIL;
                break;
              case 618:
                if ((tk = tm.getToken()).getToknum() == 503)
                  ltype = TYPE_PAGE_HEADING;
                else if (tk.getToknum() == 486)
                  ltype = TYPE_PAGE_FOOTING;
                else
                  throw new UnexpectedTokenException(tk, err);
                break;
              case 672:
                if ((tk = tm.getToken()).getToknum() == 503)
                  ltype = TYPE_REPORT_HEADING;
                else if (tk.getToknum() == 486)
                  ltype = TYPE_REPORT_FOOTING;
                else
                  throw new UnexpectedTokenException(tk, err);
                break;
              default:
                throw new UnexpectedTokenException(tk, err);
            }
          }
          // Page heading and page footing need rd.pageLimit to be non-zero, and page footing also
          // needs rd.footing non-zero; otherwise a missing-clause error is raised.
          if (rd.pageLimit == 0 && (ltype == TYPE_PAGE_HEADING || ltype == TYPE_PAGE_FOOTING))
            throw new GeneralErrorException(E_MISSING_RD_CLAUSE, S_S_ERROR, tk, tk.getWord(), error);
          if (rd.footing == 0 && ltype == TYPE_PAGE_FOOTING)
            throw new GeneralErrorException(E_MISSING_RD_CLAUSE, S_S_ERROR, tk, tk.getWord(), error);

          // control heading/footing: FINAL or control name
          if ((ltype == ReportGroup.TYPE_CONTROL_HEADING || ltype == ReportGroup.TYPE_CONTROL_FOOTING) &&
              (tk = tm.getToken()).getToknum() != 480)
          {
            // Short-circuit evaluation means the extra token is read only for control heading or
            // footing. A name is pushed back so VariableName.get can read the whole reference, and
            // any other token is rejected.
            if (tk.getToknum() == Token.VARIABLE)
            {
              tm.ungetToken();
              if ((control = VariableName.get(tm, error)) == null)
                throw new SyntaxErrorException(tk, tk.getWord(), error);
            }
            else
              throw new UnexpectedTokenException(tk, err);
          }
          break;
        default:
          // Any token that starts none of the known clauses ends parsing with an error.
          throw new GeneralErrorException(E_UNEXPECTED_TOKEN, S_S_ERROR, tk, tk.getWord(), error);
      }//switch
    }//while (true)
    // Assigned once, after the loop, because type is final and the type clause may appear anywhere
    // among the clauses.
    type = ltype;
    // Children are read while the next token is an integer above 1; a level of 1 or lower, or a
    // non-integer, ends the group.
    while ((tk = tm.getToken()).getToknum() == Token.INTEGER)
    {
      if (tk.longValue() <= 1)
        break;
      // Pushed back so the ReportVariable constructor reads the level number itself.
      tm.ungetToken();
      children.add(new ReportVariable(rd, this, pc, tm, error));
    }
    // Returns the token that ended the group to the stream for the caller.
    tm.ungetToken();
  }

  /**
   * Runs after all parsing: the control item must resolve against pc and be one of the report's
   * controls, and the children are then checked from last to first.
   */
  public void check() throws GeneralErrorException
  {
    if (control != null)
    {
      control.check(pc);
      if (!rd.isControl(control))
        throw new GeneralErrorException(E_NOT_CONTROL, S_S_ERROR, control.name,
                                        control.name.getWord(), error);
    }

    for (int i = children.size() - 1; i >= 0; i--)
      ((ReportVariable) children.elementAt(i)).check();
  }

  /**
   * With no Use this appends "new ReportGroup ()"; otherwise it passes this, the paragraph's id
   * and the id of the last paragraph in the same section.
   */
  private void newCode(StringBuffer dynPart)
  {
    dynPart.append("new ReportGroup (");
    if (use != null)
    {
      dynPart.append("this,");
      dynPart.append(use.parag.getIdNumber());  
      dynPart.append(",");
      dynPart.append(use.parag.getLastParagraphInSameSection().getIdNumber());
    }
    dynPart.append(")");
  }

  /**
   * Appends the arguments shared by every setter. For example, line LINE_PLUS | 2 prints in
   * decimal as 268435458, and nextGroup LINE_PAGE | 1 prints as 0x20000001.
   */
  private void stdargs(StringBuffer dynPart)
  {
    if (name != null)
      dynPart.append(getUnivoqueName());
    else
      newCode(dynPart);
    dynPart.append(",");
    dynPart.append(line);
    dynPart.append(",");
    dynPart.append("0x").append(Integer.toHexString(nextGroup));
  }

  public Token getName()
  {
    return name;
  }

  /**
   * For a name token X, the first group named X gets X's code and the second gets that code plus
   * $1.
   */
  public String getUnivoqueName()
  {
    String Return;
    if (name == null)
      Return = null;
    else
    {
      Return = name.getCode();
      if (prog != 0)
        Return = Return + "$" + prog;
    }
    return Return;
  }

  /**
   * A named group's declaration goes into the returned text and its setter call into dynPart; each
   * child then adds its own declarations to the returned text and its dynamic code to dynPart
   * after the group's call. Control heading and footing add the control's code, or null, as a last
   * argument.
   */
  public String getCode(StringBuffer dynPart)
  {
    StringBuffer Return = new StringBuffer();
    if (name != null)
    {
      Return.append("   ReportGroup ");
      Return.append(getUnivoqueName());
      Return.append(" = ");
      newCode(Return);
      Return.append(";");
      Return.append(eol);
    }

    dynPart.append(rd.getName());
    switch (type)
    {
      case TYPE_REPORT_HEADING:
        dynPart.append(".setReportHeading(");
        stdargs(dynPart);
        break;
      case TYPE_PAGE_HEADING:
        dynPart.append(".setPageHeading(");
        stdargs(dynPart);
        break;
      case TYPE_CONTROL_HEADING:
        dynPart.append(".setControlHeading(");
        stdargs(dynPart);
        dynPart.append(",");
        if (control != null)
          dynPart.append(control.getCode());
        else
          dynPart.append("null");
        break;
      case TYPE_DETAIL:
        dynPart.append(".setDetail(");
        stdargs(dynPart);
        break;
      case TYPE_CONTROL_FOOTING:
        dynPart.append(".setControlFooting(");
        stdargs(dynPart);
        dynPart.append(",");
        if (control != null)
          dynPart.append(control.getCode());
        else
          dynPart.append("null");
        break;
      case TYPE_PAGE_FOOTING:
        dynPart.append(".setPageFooting(");
        stdargs(dynPart);
        break;
      case TYPE_REPORT_FOOTING:
        dynPart.append(".setReportFooting(");
        stdargs(dynPart);
        break;
      default:
        throw new InternalErrorException("REPORT VAR TYPE UNKNOWN " + type);
    }
    dynPart.append(");");
    dynPart.append(eol);

    for (int i = 0; i < children.size(); i++)
      Return.append(((ReportVariable) children.elementAt(i)).getCode(dynPart));
    return Return.toString();
  }

  /**
   * Returns true without changes for c <= 0; otherwise the column only moves forward. Example:
   * from column 1, setColumn(10) sets 10 and calls rd.setLen(9), and a later setColumn(5) keeps
   * 10.
   */
  boolean setColumn(int c)
  {
    if (c <= 0)
      return true;
    if (c > currColumn)
      currColumn = c;
    rd.setLen(currColumn - 1);
    return false;
  }

  public int getColumn()
  {
    return currColumn;
  }
  
  boolean setLine(int l)
  {
    if (l < 0)
      return true;
    if ((l & LINE_PLUS) > 0)
    {
      if ((l & LINE_MASK) > 0)
      {
        currLine += (l & LINE_MASK);
        currColumn = 1;
      }
    }
    else if ((l & LINE_PAGE) > 0)
    {
      currColumn = 1;
      if ((l & LINE_MASK) <= 0)
        return true;
      currLine = (l & LINE_MASK);
    }
    else
    {
      if (l <= 0)
        return true;
      if (l > currLine)
      {
        currLine = l;
        currColumn = 1;
      }
    }
    return false;
  }

  /**
   * Returns the internal vector itself, so changes made through the list affect this group.
   */
  public List getChildren()
  {
    return children;
  }

  public ReportDescriptor getReportDescriptor()
  {
    return rd;
  }

  public int getType()
  {
    return type;
  }

  public int getLine()
  {
    return line;
  }

  public int getNextGroup()
  {
    return nextGroup;
  }

  public Use getUse()
  {
    return use;
  }

  public VariableName getControl()
  {
    return control;
  }


}
