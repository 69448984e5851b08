/*
 * Parses a statement that reads a record back from a sort file: the file name must resolve to a
 * sort Select, an optional target data name follows, then an optional handler parsed by AtEnd,
 * then an optional END-RETURN. getCode() emits a returnRecord or returnSort call on the select,
 * passing the target or null, between the handler's before and after code.
 */
package com.veltera.compiler;

public class Return
	extends Verb
	implements CobolToken, ErrorsNumbers
{
	public final String rcsid = "$Id: Return.java,v 1.6 2008/10/08 15:22:30 dev3 Exp $";

	Select sel;
	AtEnd atEnd;
	VariableName into;

	public Return(Token kw, Block par, Pcc p, TokenManager t, Errors err)
		throws GeneralErrorException, EndOfProgramException
	{
		super (kw, par, p, t, err);

		Token tk;
		// The operand must name a Select declared as a sort file, otherwise E_MISSING_SELECT or
		// E_NOT_SORT_FILE is raised; a token that isn't a name gives E_DATA_NAME_EXPECTED.
		if ((tk=tm.getToken ()).getToknum () == Token.VARIABLE)
		{
			sel=pc.getSelect (tk.getWord ());
			if (sel == null)
			{
				throw new GeneralErrorException (E_MISSING_SELECT, S_S_ERROR, keyWord, tk.getWord (), error);
			}
			else
			{
				if (!sel.isSort ())
				{
					throw new GeneralErrorException (E_NOT_SORT_FILE, S_S_ERROR, tk, sel.fileName.getWord (), error);
				}
			}
		}
		else throw new GeneralErrorException (E_DATA_NAME_EXPECTED, S_S_ERROR, keyWord, tk.getWord (), error);

		tk=tm.getToken ();
		// Token 659 is optional; token 534 must then be followed by a data name, which becomes
		// into, and tk moves past it.
		if (tk.getToknum () == 659)
		{
			tk=tm.getToken ();
		}

		if (tk.getToknum () == 534)
		{
			if ((tk=tm.getToken ()).getToknum () == Token.VARIABLE)
			{
				tm.ungetToken ();
				into=VariableName.get (tm, error, pc);
				tk=tm.getToken ();
			}
			else throw new GeneralErrorException (E_DATA_NAME_EXPECTED, S_S_ERROR, keyWord, tk.getWord (), error);
		}

		// NOT must be followed by 283 or 418; both tokens are pushed back so atEnd() reads the
		// phrase from its start.
		if (tk.getToknum () == Token.NOT)
		{
			if (((tk=tm.getToken ()).getToknum () != 283) &&
				(tk.getToknum () != 418))
			{
				throw new UnexpectedTokenException (tk, error);
			}
			else
			{
				tm.ungetToken ();
				tm.ungetToken ();
				atEnd ();
			}
		}
		else if ((tk.getToknum () == 283) || (tk.getToknum () == 418))
		{
			tm.ungetToken ();
			atEnd ();
		}
		else tm.ungetToken ();

		// Optional terminator; any other token is returned to the stream.
		if ((tk=tm.getToken ()).getToknum () != 438)		// END-RETURN
		{
			tm.ungetToken ();
		}
	}

	/**
	 * Repeats the lookahead on the restored tokens and, on a match, pushes them back again so the
	 * AtEnd constructor parses the whole phrase; otherwise the stream is left as it was.
	 */
	void atEnd()
		throws GeneralErrorException, EndOfProgramException
	{
		Token tk;

		if ((tk=tm.getToken ()).getToknum () == Token.NOT)
		{
			if (((tk=tm.getToken ()).getToknum () != 283) &&
				(tk.getToknum () != 418))
			{
				throw new UnexpectedTokenException (tk, error);
			}
			else
			{
				tm.ungetToken ();
				tm.ungetToken ();
				atEnd=new AtEnd (keyWord, sel, parent, pc, tm, error);
			}
		}
		else if ((tk.getToknum () == 283) || (tk.getToknum () == 418))
		{
			tm.ungetToken ();
			atEnd=new AtEnd (keyWord, sel, parent, pc, tm, error);
		}
		else tm.ungetToken ();
	}

	public void check()
		throws GeneralErrorException
	{
	}

	public String getCode()
	{
		StringBuffer Return=new StringBuffer ();

		Return.append(parent.getIndent ());
		getCodeDebug(Return);

		if (atEnd != null)
		{
			Return.append (atEnd.getCodeBefore ());
		}

		// With -cv, the generated code first tests SORT_RETURN and throws SortAbort when it equals
		// 16.
		if (tm.getOptionList ().getOption ("-cv") != null)
		{
			Return.append ("if (SORT_RETURN.toint()==16) throw new SortAbort();");
			Return.append (eol);
			Return.append (parent.getIndent ());
		}

		Return.append (sel.getName ());
		// The -xosrt option switches the runtime call from returnRecord to returnSort, and a
		// missing into passes null.
		if (tm.getOptionList ().getOption ("-xosrt") == null)
		{
			Return.append (".returnRecord(");
		}
		else Return.append (".returnSort(");

		if (into != null)
		{
			Return.append (into.getCode ());
		}
		else Return.append ("null");
		Return.append (");");

		if (atEnd != null)
		{
			Return.append (atEnd.getCode ());
		}
		Return.append(eol);

		getCodeDebugEnd(Return);

		return Return.toString ();
	}

    public VariableName getInto() {
        return into;
    }

    public AtEnd getAtEnd() {
        return atEnd;
    }

    public Select getSelect() {
        return sel;
    }

}
