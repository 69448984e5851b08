/*
 * Parses one report-entry description from the token stream into a tree of entries and emits Java
 * that registers each entry at run time. The constructor reads the level, an optional name and the
 * clauses, and updates the owning ReportGroup's current line and column. When a data-describing
 * token was seen, it rewinds and re-parses the entry as a VariableDeclaration. It then recursively
 * parses the following entries with a higher level as children. check() must run after parsing and
 * before getCode(), because it creates the line memory variable that getMemoryVar() and the
 * declarations depend on; getCode() returns declarations and appends registration calls to the
 * shared dynPart buffer, parent before children.
 */
package com.veltera.compiler;

import java.util.List;
import java.util.Vector;

public class ReportVariable
	implements CobolToken, ErrorsNumbers
{

	private Pcc pc;
	private TokenManager tm;
	private Errors error;				// may be used with generation of next exceprions 
	private final ReportDescriptor rd;
	private final ReportGroup group;
	private final ReportVariable parent;
	/**
	 * Optional data name; when it is null, errors about position are reported on the report name
	 * instead.
	 */
	private Token name;
	/**
	 * Level number from the first token; following entries become children only while their level
	 * is greater than this.
	 */
	private int level;
	/**
	 * Zero means no LINE clause; otherwise the line number, possibly plus ReportGroup.LINE_PLUS or
	 * LINE_PAGE, or the fixed value set by the first LINE form.
	 */
	private int line;
	private int column;
	/**
	 * Zero-based start of this entry's field in its memory variable; it is computed only when a
	 * declaration is built.
	 */
	private int offset;
	private boolean groupIndicate;
	private VariableName source;
	private boolean sumReset;
	private VariableName reset;
	/**
	 * Declaration re-parsed from the entry's own tokens; it stays null unless one of the
	 * data-describing tokens appeared.
	 */
	private VariableDeclaration cobvar;
	/**
	 * sum holds VariableName operands and upon holds the ReportGroups listed after token 808; both
	 * stay empty when the clause is absent.
	 */
	private Vector sum=new Vector(),upon=new Vector();
	private Vector children=new Vector();
	
	/**
	 * PIC X buffer that check() creates for an entry with a LINE; descendants without their own
	 * LINE place their fields in it through getMemoryVar().
	 */
	private VariableDeclaration memory;
	
	/**
	 * Shared suffix counter for generated mem$line$ names, so each memory variable gets a distinct
	 * name until resetCounters() is called.
	 */
	private static int cnt;
	
	/** Creates new ReportVariable */
	public ReportVariable(ReportDescriptor r, ReportGroup rg, Pcc p,
						  TokenManager t, Errors err)
		throws GeneralErrorException, EndOfProgramException
	{
		// A top-level entry has no parent, so getMemoryVar() falls back to the report's vParent.
		this (r, rg, p, t, err, null);
	}
	
	
	public ReportVariable(ReportDescriptor r, ReportGroup rg, Pcc p,
						  TokenManager t, Errors err,
						  ReportVariable par)
		throws GeneralErrorException, EndOfProgramException
	{
		boolean hasCobVar = false;
		Token tk;
		// mk marks the start of the entry so that VariableDeclaration can re-read all of it; mkt
		// brackets each clause handled here with setMarker and removeUntilHere.
		TokenManager.Marker mk=t.getMarker ();
		TokenManager.Marker mkt=t.getMarker ();
		
		rd=r;
		group=rg;
		pc=p;
		error=err;
		tm=t;
		parent=par;
		
		tm.setMarker (mk);
		// An entry must start with an integer level, otherwise E_INVALID_LEVEL is raised.
		if ((tk = tm.getToken ()).getToknum () != Token.INTEGER)
		{
			throw new GeneralErrorException (E_INVALID_LEVEL, S_S_ERROR, tk, tk.getWord (), error);
		}
		else
		{
			level=tk.longValue ();
			// The numeric value is kept in level, and the token's word is replaced with "77"
			// before VariableDeclaration may re-read it from mk.
			tk.setWord ("77");
		}
		
		// The name is optional; any other token is pushed back and read as the first clause.
		if ((tk=tm.getToken ()).getToknum () == Token.VARIABLE)
		{
			name=tk;
		}
		else tm.ungetToken ();
		
		// Clauses are read until token 10006, and each case consumes its own tokens so the next
		// pass starts at the next clause.
		while ((tk=tm.getToken ()).getToknum () != 10006)
		{
			boolean plus=false;
			
			switch (tk.getToknum ())
			{
				// Each token in this group only sets hasCobVar and is skipped here; the whole
				// entry is re-parsed by VariableDeclaration after the loop.
				case Token.INTEGER:
					hasCobVar=true;
					break;
				case 302:
					hasCobVar=true;
					break;
				case 323:
					hasCobVar=true;
					break;
				case 537:
				case 538:
				case 539:
				case 547:
					hasCobVar=true;
					break;
				case 622:
					hasCobVar=true;
					break;
				case 623:
					hasCobVar=true;
					break;
				case 688:
					hasCobVar=true;
					break;
				case 703:
				case 10023:
					hasCobVar=true;
					break;
				case 712:
					hasCobVar=true;
					break;
				case 789:
					hasCobVar=true;
					break;
				case 816:
					hasCobVar=true;
					break;
				case 823:
					hasCobVar=true;
					break;
				case Token.NONNUMERIC:
				case Token.DECIMAL:
					hasCobVar=true;
					break;
				case 337:				// COLUMN
					// Up to two optional tokens (591, then 537) may precede the integer; a missing
					// integer raises E_INT_VALUE_EXPECTED.
					tm.setMarker (mkt);
					if ((tk=tm.getToken ()).getToknum () == 591)
					{
						tk=tm.getToken ();
					}
					if (tk.getToknum () == 537)
					{
						tk=tm.getToken ();
					}
					if (tk.getToknum () == Token.INTEGER)
					{
						column=tk.longValue ();
					}
					else throw new GeneralErrorException (E_INT_VALUE_EXPECTED, S_S_ERROR, tk, tk.getWord (), error);
					mkt.removeUntilHere ();
					break;
				case 555:				// LINE
					tm.setMarker (mkt);
					if ((tk=tm.getToken ()).getToknum () == 591)
					{
						tk=tm.getToken ();
					}
					if (tk.getToknum () == 537)
					{
						tk=tm.getToken ();
					}
					
					// This form must be followed by token 618, otherwise PAGE is reported as
					// expected, and it sets line to a fixed value instead of a count.
					if (tk.getToknum () == 584)
					{
						if ((tk=tm.getToken ()).getToknum () == 618)
						{
							line=536870913;
						}
						else throw new ExpectedFoundException (tk, error, "PAGE");
					}
					else
					{
						// Token 626 marks a relative line, for which zero is allowed; an absolute
						// line must be at least 1 and negatives are always rejected, so an
						// absolute 0 raises E_INVALID_LINE.
						if (tk.getToknum () == 626)
						{
							plus=true;
							tk=tm.getToken ();
						}
						
						if (tk.getToknum () == Token.INTEGER)
						{
							line=tk.longValue ();
							if ((line < 0) || ((line == 0) && !plus))
							{
								throw new GeneralErrorException (E_INVALID_LINE, S_S_ERROR, tk, tk.getWord (), error);
							}
						}
						else throw new GeneralErrorException (E_INT_VALUE_EXPECTED, S_S_ERROR, tk, tk.getWord (), error);
						// A relative line gets the LINE_PLUS flag. An absolute line may be
						// followed by 584, or by ON and then 584, and then 618, which adds
						// LINE_PAGE; for example, 3 with that suffix becomes 3 + LINE_PAGE.
						if (plus)
						{
							line+=ReportGroup.LINE_PLUS;
						}
						else
						{
							if (((tk=tm.getToken ()).getToknum () == Token.ON) || (tk.getToknum () == 584))
							{
								if ((tk.getToknum () == Token.ON) && (tk=tm.getToken ()).getToknum () != 584)
								{
									throw new ExpectedFoundException (tk, error, "NEXT");
								}
								
								if ((tk=tm.getToken ()).getToknum () == 618)
								{
									line+=ReportGroup.LINE_PAGE;
								}
								else throw new ExpectedFoundException (tk, error, "PAGE");
							}
							else tm.ungetToken ();
						}
					}
					mkt.removeUntilHere ();
					break;
				// Tokens 404 and 810 are accepted and ignored.
				case 404:
				case 810:
					break;
				default:
					// The remaining clauses are recognised by word rather than by token number,
					// and an unrecognised word raises UnexpectedTokenException.
					if ("SOURCE".equals (tk.getWord ()))
					{
						tm.setMarker (mkt);
						if ((tk=tm.getToken ()).getToknum () == 537)
						{
							tk=tm.getToken ();
						}
						// LINE-COUNTER and PAGE-COUNTER are read as variable names and bound with
						// setOf to rd.reportVar.
						if (("LINE-COUNTER".equals (tk.getWord ())) ||
							("PAGE-COUNTER".equals (tk.getWord ())))
						{
							tm.ungetToken ();
							source=VariableName.get (tm, error, pc);
							source.setOf(rd.reportVar);
						}
						else
						{
							// Any other operand is parsed as an expression but must be a single
							// operand. An empty expression, unbalanced parentheses, an operator or
							// a missing first variable each raise an error; the first variable
							// becomes the source.
							tm.ungetToken ();
							int []openParl = new int[1];
							Expression expr = new Expression(openParl, tk, null, pc, tm, error, false);
							Token et = expr.keyWord;
							if ( expr.isVoid() ) {
								throw new GeneralErrorException (E_IDENTIFIER_EXPECTED, S_S_ERROR, et, et.getWord (), error);
							}
							if ( openParl[0] != 0 ) {
								throw new GeneralErrorException (E_UNBALANCED_PARENTHESIS, S_S_ERROR, et, et.getWord (), error);
							}
							if ( expr.hasOperator || expr.firstVar == null ) {
								throw new GeneralErrorException (E_IDENTIFIER_EXPECTED, S_S_ERROR, et, et.getWord (), error);
							}
	
							source = expr.firstVar;
						}
						mkt.removeUntilHere ();
					}
					else
						if ("GROUP".equals (tk.getWord ()))
					{
						tm.setMarker (mkt);
						// GROUP may be followed by INDICATE; if it isn't, the next token is pushed
						// back and the flag is set anyway.
						if (!"INDICATE".equals ((tk=tm.getToken ()).getWord ()))
						{
							tm.ungetToken ();
						}
						groupIndicate=true;
						mkt.removeUntilHere ();
					}
					else
						if ("SUM".equals (tk.getWord ()))
					{
						// SUM is accepted only in a group of type 5, otherwise E_NOT_WITH_CFOOTING
						// is raised.
						if (rg.type!=5)
						{
							throw new GeneralErrorException (E_NOT_WITH_CFOOTING, S_S_ERROR, tk, tk.getWord (), error);
						}
						tm.setMarker (mkt);
						// Consecutive data names are collected as operands, and at least one is
						// required; tk is left on the first token after them.
						while ((tk=tm.getToken ()).getToknum () == Token.VARIABLE)
						{
							tm.ungetToken ();
							VariableName vn=VariableName.get (tm, error, pc);
							if (vn == null)
							{
								throw new SyntaxErrorException (tk, tk.getWord (), error);
							}
							else
							{
								sum.add (vn);
							}
						}
						
						if (sum.size () == 0)
						{
							throw new SyntaxErrorException (tk, tk.getWord (), error);
						}
						// Token 808 introduces a list of group names, and each must be declared in
						// the report and have type 4.
						if (tk.getToknum () == 808)
						{
							while ((tk=tm.getToken ()).getToknum () == Token.VARIABLE)
							{
								ReportGroup ug=rd.getReportGroup (tk);
								if (ug == null)
								{
									throw new GeneralErrorException (E_NOT_DECLARED, S_S_ERROR, tk, tk.getWord (), error);
								}
								if (ug.type!=4)
								{
									throw new GeneralErrorException (E_NOT_DETAIL_GROUP, S_S_ERROR, tk, tk.getWord (), error);
								}
								upon.add (ug);
							}
						}
						// The reset may name a variable, optionally after ON, or be token 480; in
						// that case reset stays null while sumReset is true, and getCode emits
						// setReset (null).
						if (tk.getToknum () == 677)		// RESET
						{
							sumReset=true;
							if ((tk=tm.getToken ()).getToknum () == Token.ON)
							{
								tk=tm.getToken ();
							}
							if (tk.getToknum () == Token.VARIABLE)
							{
								tm.ungetToken ();
								reset=VariableName.get (tm, error, pc);
								if (reset == null)
								{
									throw new SyntaxErrorException (tk, tk.getWord (), error);
								}
							}
							else if (tk.getToknum () == 480)
							{}
							else throw new SyntaxErrorException (tk, tk.getWord (), error);
						}
						else tm.ungetToken ();
						mkt.removeUntilHere ();
					}
					else throw new UnexpectedTokenException (tk, error);
			}
		}
		
		// The group validates the position: a true result from setLine or setColumn counts as an
		// error, reported on the entry name or the report name.
		if ((line != 0) && rg.setLine (line))
		{
			throw new GeneralErrorException (E_INVALID_LINE, S_S_ERROR, (name != null)?name:rd.reportName,
				line+"", error);
		}
		if ((column != 0) && rg.setColumn (column))
		{
			throw new GeneralErrorException (E_INVALID_COLUMN, S_S_ERROR, (name != null)?name:rd.reportName,
				column+"", error);
		}
		
		if (hasCobVar)
		{
			// Rewinding to mk lets VariableDeclaration parse the entry from its level token.
			tm.rewindToMarker (mk);
			
			cobvar=new VariableDeclaration (pc, tm, error, null);
			cobvar.setUsed ();
			pc.loadVariable (cobvar);
			// An explicit column is a 1-based position; otherwise the entry follows the group's
			// current column. For example, COLUMN 10 with globalLen 5 gives offset 9 and moves the
			// group to 15, and a next entry without COLUMN gets offset 14.
			if (column != 0)
			{
				offset=column-1;
			}
			else offset=rg.getColumn ()-1;
			rg.setColumn (offset+1+cobvar.globalLen ());
		}
		else
		{
			// Without a declaration the entry's tokens are dropped, and only an explicit column
			// moves the group.
			mk.removeUntilHere ();
			if (column > 0)
			{
				rg.setColumn (column);
			}
		}
		
		tm.removeMarker (mk);
		// Following entries with a higher level become children in the same group. For example,
		// after a level 1 entry a 2 is parsed as a child, while a 1 ends the loop and is pushed
		// back for the caller.
		while ((((tk=tm.getToken ()).getToknum () == Token.INTEGER) &&
				(tk.longValue () > level)))
		{
			tm.ungetToken ();
			children.add (new ReportVariable (rd, rg, pc, tm, error, this));
		}
		tm.ungetToken ();
	}
	
	/**
	 * Restarts the mem$line$ numbering at 0.
	 */
	public static void resetCounters ()
	{
		cnt=0;
	}
	
	/**
	 * Resolves references once all declarations exist; it must run before getCode because it
	 * creates memory and attaches cobvar to its memory variable.
	 */
	public void check ()
		throws GeneralErrorException
	{
		if (source != null)
		{
			source.check (pc);
		}
		
		for (int i=sum.size ()-1; i >= 0; i--)
		{
			((VariableName) sum.elementAt (i)).check (pc);
		}
		
		for (int i=upon.size ()-1; i >= 0; i--)
		{
			((ReportGroup) upon.elementAt (i)).check ();
		}
		
		if (reset != null)
		{
			reset.check (pc);
			// A reset target must be one of the report's control items according to rd.isControl,
			// otherwise E_NOT_CONTROL is raised.
			if (!rd.isControl (reset))
			{
				throw new GeneralErrorException (E_NOT_CONTROL, S_S_ERROR, reset.name, reset.name.getWord (), error);
			}
		}
		
		// An entry with a LINE gets its own PIC X buffer of the report's length, built from the
		// entry or report token with the word mem$line$N.
		if (line != 0)
		{
			Token mNm=new Token ((name != null)?name:rd.reportName);
			mNm.setWord ("mem$line$"+(cnt++));
			memory=VariableDeclaration.getPicX (pc, tm, mNm, rd.getLen (), null);
			memory.setUsed ();
		}
		
		// This runs after memory is created, so getMemoryVar() returns this entry's own buffer
		// first; the declaration is nested one level below that buffer.
		if (cobvar != null)
		{
			cobvar.parent=getMemoryVar ();
			cobvar.level=cobvar.parent.level+1;
		}
		
		for (int i=children.size ()-1; i >= 0; i--)
		{
			((ReportVariable) children.elementAt (i)).check ();
		}
	}
	
	/**
	 * Returns Java declaration code for the memory variable and any named declaration. It appends
	 * one chained addVar statement per entry to dynPart, then recurses into the children in order.
	 */
	public String getCode (StringBuffer dynPart)
	{
		StringBuffer Return=new StringBuffer ();
		
		if (memory != null)
		{
			Return.append (memory.getCode (dynPart));
		}
		// An unnamed entry, or one without a declaration, is registered by level only. When it has
		// a declaration, the memory variable name, offset, length and the declaration's factory
		// arguments are added.
		if ((name == null) || (cobvar == null))
		{
			dynPart.append (rd.getName ());
			dynPart.append (".addVar ((new ReportVariable (");
			dynPart.append (level);
			
			if (cobvar != null)
			{
				StringBuffer arguments=new StringBuffer ();
				dynPart.append (",");
				arguments.append (getMemoryVar ().getUnivoqueName ());
				arguments.append (",");
				arguments.append (offset);
				arguments.append (",");
				arguments.append (cobvar.globalLen ());
				cobvar.fillArguments (arguments, false);
				cobvar.getFactoryInvoke (arguments, dynPart);
			}
		}
		else
		{
			// A named entry with a declaration emits that declaration at the computed offset and
			// is registered by its unique name.
			cobvar.setOffset (offset);
			Return.append (cobvar.getCode (dynPart));
			dynPart.append (rd.getName ());
			dynPart.append (".addVar ((new ReportVariable (");
			dynPart.append (level);
			dynPart.append (",");
			dynPart.append (cobvar.getUnivoqueName ());
		}
		dynPart.append ("))");
		
		if (source != null)
		{
			dynPart.append (".setSource (");
			printVariableName (dynPart, source);
			dynPart.append (")");
		}
		
		if (line != 0)
		{
			dynPart.append (".setLine (0x");
			dynPart.append (Integer.toHexString (line));
			if (memory != null)
			{
				dynPart.append (",");
				dynPart.append (memory.getUnivoqueName ());
			}
			dynPart.append (")");
		}
		
		if (column != 0)
		{
			dynPart.append (".setColumn (0x");
			dynPart.append (Integer.toHexString (column));
			dynPart.append (")");
		}
		
		if (groupIndicate)
		{
			dynPart.append (".setGroupIndicate ()");
		}
		
		// The do-while loops join elements with commas and rely on the size tests above them for
		// at least one element; without groups, the second argument is null.
		if (sum.size () > 0)
		{
			int i=0;
			
			dynPart.append (".setSum(new CobValue[] {");
			
			do
			{
				dynPart.append (((VariableName) sum.elementAt (i)).getCode ());
				if (++i == sum.size ())
				{
					break;
				}
				dynPart.append (",");
			}
			while(true);
			
			if (upon.size () > 0)
			{
				dynPart.append ("}, new ReportGroup[] {");
				i=0;
				
				do
				{
					dynPart.append (((ReportGroup) upon.elementAt (i)).getUnivoqueName ());
					if (++i == upon.size ())
					{
						break;
					}
					dynPart.append (",");
				}
				while(true);
				
				dynPart.append ("})");
			}
			else
			{
				dynPart.append ("}, null)");
			}
		}
		
		// setReset is emitted whenever a reset part was parsed, with null for the form that names
		// no variable.
		if (sumReset)
		{
			dynPart.append (".setReset (");
			if (reset == null)
			{
				dynPart.append ("null");
			}
			else dynPart.append (reset.getCode ());
			dynPart.append (")");
		}
		
		dynPart.append (");");
		dynPart.append (eol);
		
		for (int i=0; i < children.size (); i++)
		{
			Return.append (((ReportVariable) children.elementAt (i)).getCode (dynPart));
		}
		
		return Return.toString ();
	}
	
	/**
	 * Walks up to the nearest entry that owns a memory variable, and ends at the report's vParent
	 * when no entry does.
	 */
	public VariableDeclaration getMemoryVar ()
	{
		if (memory != null)
			return memory;
		if (parent != null)
			return parent.getMemoryVar ();
		return rd.vParent;
	}
	
	// complex references are wrapped in an anonymous evaluator
	private void printVariableName (StringBuffer Return, VariableName obj)
	{
		// Plain references are emitted directly; any one of these four conditions causes the
		// wrapper to be used.
		if ((obj.hasSubValue ()) || (obj.hasVariableIndex ()) ||
			(obj.isFunction ()) || (obj.isMethod ()))
		{
			Return.append ("new ECV() { public ICobolVar ieval() { return ");
			Return.append (obj.getCode ());
			Return.append ("; } }");
		}
		else
		{
			Return.append (obj.getCode ());
		}
	}
	
	public VariableDeclaration getCobVar ()
	{
		return cobvar;
	}
	
	/**
	 * Returns the internal Vector itself, so callers see the live child list and can change it.
	 */
	public List getChildren ()
	{
		return children;
	}
	
	public List getUpon ()
	{
		return upon;
	}
	
	public Token getName ()
	{
		return name;
	}
	
	public VariableName getSource ()
	{
		return source;
	}
	
	public int getLine ()
	{
		return line;
	}
	
	public int getColumn ()
	{
		return column;
	}
	
	public VariableDeclaration getMemory ()
	{
		return memory;
	}
	
	public boolean getGroupIndicate ()
	{
		return groupIndicate;
	}
	
	public boolean getSumReset ()
	{
		return sumReset;
	}
	
	public VariableName getReset ()
	{
		return reset;
	}
	
	public int getLevel ()
	{
		return level;
	}
	
	public int getOffset ()
	{
		return offset;
	}
	
	public List getSum ()
	{
		return sum;
	}
}
