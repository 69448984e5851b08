/*
 * Parses an UNSTRING statement into a source item, optional delimiters, a list of receivers each
 * with optional delimiter and count receivers, an optional pointer, an optional tally and optional
 * overflow blocks, then writes one call to the source's unstring method. Receivers are held as
 * UnstringDestVar records whose three fields become three index-aligned arrays in the generated
 * call. All validation happens in the constructor, so check() is empty and getCode only reads the
 * fields filled there.
 */
package com.veltera.compiler;

import java.util.Enumeration;
import java.util.Vector;

public class Unstring extends Verb implements CobolToken, ErrorsNumbers
{
	public final String rcsid =
		"$Id: Unstring.java,v 1.11 2007/11/13 16:49:19 dev2 Exp $";

	VariableName source;
	/**
	 * Delimiters in source order, each either a nonnumeric literal Token or a non-numeric
	 * VariableName.
	 */
	Vector delimiters = new Vector();
	Vector destVar = new Vector();
	VariableName ptr_var;
	VariableName tally_var;
	Block overflowBlock;
	Block notOverflowBlock;

	/**
	 * True when a delimiter clause was given; per-receiver delimiter and count clauses are
	 * accepted only then.
	 */
	boolean delimited;

	/**
	 * One receiving item with its optional delimiter receiver and count receiver; parts left null
	 * are emitted as null.
	 */
	public class UnstringDestVar
	{
		VariableName destVar = null;
		VariableName delimDestVar = null;
		VariableName counter = null;

		public VariableName getDestVar()
		{
			return destVar;
		}

		public VariableName getDelimDestVar()
		{
			return delimDestVar;
		}

		public VariableName getCounter()
		{
			return counter;
		}
	}

	public Block getOverflowBlock()
	{
		return overflowBlock;
	}

	public Block getNotOverflowBlock()
	{
		return notOverflowBlock;
	}

	public VariableName getPtrVar()
	{
		return ptr_var;
	}

	public VariableName getTallyVar()
	{
		return tally_var;
	}

	public Vector getDestVars()
	{
		return destVar;
	}

	public Vector getDelimiters()
	{
		return delimiters;
	}

	public VariableName getSource()
	{
		return source;
	}

	public boolean isDelimited()
	{
		return delimited;
	}

	/**
	 * <p>
	 * Construct an 'UNSTRING' object.
	 * </p>
	 */
	public Unstring(Token kw, Block par, Pcc p, TokenManager t, Errors err)
			throws GeneralErrorException, EndOfProgramException
	{
		super(kw, par, p, t, err);
		Token tk;
		boolean not = false;

		// The source must start with an identifier; the token is pushed back so VariableName.get
		// can parse the full reference.
		if ((tk = tm.getToken()).getToknum() != Token.VARIABLE)
		{
			throw new GeneralErrorException(E_IDENTIFIER_EXPECTED, S_S_ERROR,
					tk, tk.getWord(), error);
		}
		tm.ungetToken();

		source = VariableName.get(tm, error, pc);

		if (source.getVarDecl().isNumeric())
		{
			throw new GeneralErrorException(E_STRING_VAR_EXPECTED, S_S_ERROR, tk,
					tk.getWord(), error);
		}

		// Token 394 opens the delimiter list, and an optional 310 right after it is skipped.
		if ((tk = tm.getToken()).getToknum() == 394)
		{
			delimited = true;
			tk = tm.getToken();
			if (tk.getToknum() == 310)
			{
				tk = tm.getToken();
			}
			// A figurative zero is replaced by the literal '0' with its ALL flag kept, so it takes
			// the literal path; a figurative high value against a national source is marked
			// national.
			if (tk.isFigurativeZero())
			{
				tk = cloneToken(tk, Token.NONNUMERIC, "'0'");
			}
			else if (tk.isFigurativeHighValue() && source.getVarDecl().isNational)
			{
				tk.setNational(true);
			}
			if (tk.getToknum() == Token.NONNUMERIC)
			{
				delimiters.addElement(tk);
			}
			else if (tk.getToknum() == Token.VARIABLE)
			{
				tm.ungetToken();
				VariableName vn = VariableName.get(tm, error, pc);
				if (vn.getVarDecl().isNumeric())
				{
					throw new GeneralErrorException(E_STRING_VAR_EXPECTED,
							S_S_ERROR, tk, tk.getWord(), error);
				}
				delimiters.addElement(vn);
			}
			else
			{
				throw new UnexpectedTokenException(tk, error);
			}
			// Each further token 606 adds one more delimiter under the same literal or non-numeric
			// variable rule.
			for (tk = tm.getToken(); tk.getToknum() == 606;)
			{
				tk = tm.getToken();
				if (tk.isFigurativeZero())
				{
					tk = cloneToken(tk, Token.NONNUMERIC, "'0'");
				}
				if (tk.getToknum() == Token.NONNUMERIC)
				{
					delimiters.addElement(tk);
				}
				else if (tk.getToknum() == Token.VARIABLE)
				{
					tm.ungetToken();
					VariableName vn = VariableName.get(tm, error, pc);
					if (vn.getVarDecl().isNumeric())
					{
						throw new GeneralErrorException(E_STRING_VAR_EXPECTED,
								S_S_ERROR, tk, tk.getWord(), error);
					}
					delimiters.addElement(vn);
				}
				else
				{
					throw new UnexpectedTokenException(tk, error);
				}
				tk = tm.getToken();
			}
		}
		// Whatever follows the source and delimiters must be token 534, reported as INTO when
		// missing.
		if (tk.getToknum() != 534)
		{
			throw new ExpectedFoundException(tk, error, "'INTO'");
		}

		UnstringDestVar udv;

		tk = tm.getToken();
		// Receivers are read until the first non-identifier token, which then drives the pointer,
		// tally and overflow checks; at least one receiver is required.
		for (int i = 0; true; i++)
		{
			udv = new UnstringDestVar();
			if (tk.getToknum() != Token.VARIABLE)
			{
				if (i == 0)
				{
					throw new GeneralErrorException(E_IDENTIFIER_EXPECTED,
							S_S_ERROR, tk, tk.getWord(), error);
				}
				break;
			}
			tm.ungetToken();
			VariableName vn = VariableName.get(tm, error, pc);

			// Unless option -cm is set, each receiver must have display usage and must not be
			// edited.
			if (pc.getOption("-cm") == null
					&& (!vn.getVarDecl().isUsageDisplay()
							|| vn.getVarDecl().isEdited()))
			{
				throw new GeneralErrorException(E_USAGE_DISPLAY_EXPECTED, S_S_ERROR, tk, tk
						.getWord(), error);
			}
			udv.destVar = vn;
			destVar.addElement(udv);

			tk = tm.getToken();
			// Token 395 adds a non-numeric delimiter receiver for this item, only when delimiters
			// were given; an optional 518 before its name is skipped.
			if (tk.getToknum() == 395)
			{
				if (!delimited)
				{
					throw new UnexpectedTokenException(tk, error);
				}
				tk = tm.getToken();
				if (tk.getToknum() == 518)
				{
					tk = tm.getToken();
				}
				if (tk.getToknum() != Token.VARIABLE)
				{
					throw new GeneralErrorException(E_IDENTIFIER_EXPECTED,
							S_S_ERROR, tk, tk.getWord(), error);
				}
				tm.ungetToken();
				VariableName vn1 = VariableName.get(tm, error, pc);
				if (vn1.getVarDecl().isNumeric())
				{
					throw new GeneralErrorException(E_STRING_VAR_EXPECTED,
							S_S_ERROR, tk, tk.getWord(), error);
				}
				udv.delimDestVar = vn1;
				tk = tm.getToken();
			}
			// Token 378 adds an integer count receiver for this item, again only when delimiters
			// were given.
			if (tk.getToknum() == 378)
			{
				tk = tm.getToken();
				if (!delimited)
				{
					throw new UnexpectedTokenException(tk, error);
				}
				if (tk.getToknum() == 518)
				{
					tk = tm.getToken();
				}
				if (tk.getToknum() != Token.VARIABLE)
				{
					throw new GeneralErrorException(E_IDENTIFIER_EXPECTED,
							S_S_ERROR, tk, tk.getWord(), error);
				}
				tm.ungetToken();
				VariableName vn1 = VariableName.get(tm, error, pc);
				if (!vn1.getVarDecl().isInteger())
				{
					throw new GeneralErrorException(E_INTEGER_VAR_EXPECTED,
							S_S_ERROR, tk, tk.getWord(), error);
				}
				udv.counter = vn1;
				tk = tm.getToken();
			}
		}

		// A WITH token must be followed by token 627, otherwise POINTER is reported as expected.
		if (tk.getToknum() == Token.WITH)
		{
			tk = tm.getToken();
			if (tk.getToknum() != 627)
			{
				throw new ExpectedFoundException(tk, error, "'POINTER'");
			}
		}
		// Token 627 names the pointer receiver, which must be an integer.
		if (tk.getToknum() == 627)
		{
			tk = tm.getToken();
			if (tk.getToknum() != Token.VARIABLE)
			{
				throw new GeneralErrorException(E_IDENTIFIER_EXPECTED,
						S_S_ERROR, tk, tk.getWord(), error);
			}
			tm.ungetToken();
			ptr_var = VariableName.get(tm, error, pc);
			if (!ptr_var.getVarDecl().isInteger())
			{
				throw new GeneralErrorException(E_INTEGER_VAR_EXPECTED, S_S_ERROR,
						tk, tk.getWord(), error);
			}
			tk = tm.getToken();
		}

		// Token 772, optionally followed by 518, names the tally receiver, which must be an
		// integer.
		if (tk.getToknum() == 772)
		{
			tk = tm.getToken();
			if (tk.getToknum() == 518)
			{
				tk = tm.getToken();
			}
			if (tk.getToknum() != Token.VARIABLE)
			{
				throw new GeneralErrorException(E_IDENTIFIER_EXPECTED,
						S_S_ERROR, tk, tk.getWord(), error);
			}
			tm.ungetToken();
			tally_var = VariableName.get(tm, error, pc);
			if (!tally_var.getVarDecl().isInteger())
			{
				throw new GeneralErrorException(E_INTEGER_VAR_EXPECTED, S_S_ERROR,
						tk, tk.getWord(), error);
			}
			tk = tm.getToken();
		}
		// An optional NOT and ON may precede token 613, which opens a block; after NOT the block
		// is stored as notOverflowBlock.
		if (tk.getToknum() == Token.NOT || tk.getToknum() == 613
				|| tk.getToknum() == Token.ON)
		{
			boolean on = false;
			if (tk.getToknum() == Token.NOT)
			{
				not = true;
				tk = tm.getToken();
			}
			if (tk.getToknum() == Token.ON)
			{
				on = true;
				tk = tm.getToken();
			}
			if (tk.getToknum() == 613)
			{
				if (not)
				{
					notOverflowBlock = new Block(parent, parent.parent, this,
							pc, tm, error, parent.nesting + 1);
				}
				else
				{
					overflowBlock = new Block(parent, parent.parent, this, pc,
							tm, error, parent.nesting + 1);
				}
				tk = tm.getToken();
				// After a plain overflow block, a following NOT, optional ON and 613 add the
				// not-overflow block.
				if (!not && tk.getToknum() == Token.NOT)
				{
					tk = tm.getToken();
					if (tk.getToknum() == Token.ON)
					{
						tk = tm.getToken();
					}
					if (tk.getToknum() == 613)
					{
						notOverflowBlock = new Block(parent, parent.parent,
								this, pc, tm, error, parent.nesting + 1);
					}
				}
				else
				{
					tm.ungetToken();
				}
			}
			else
			{
				// When no 613 follows the prefix, the prefix tokens are pushed back too; for NOT
				// ON followed by another word, three tokens are pushed back.
				tm.ungetToken();
				if (not)
				{
					tm.ungetToken();
				}
				if (on)
				{
					tm.ungetToken();
				}
			}
		}
		else
		{
			tm.ungetToken();
		}
		// An optional token 446 ends the statement and is consumed; anything else is pushed back.
		tk = tm.getToken();
		if (tk.getToknum() != 446)
		{
			tm.ungetToken();
		}
	}

	/**
	 * <p>
	 * Check for errors.
	 * </p>
	 */
	public void check() throws GeneralErrorException
	{
	}

	/**
	 * <p>
	 * Write java code for an UNSTRING.
	 * </p>
	 */
	public String getCode()
	{
		StringBuffer Return = new StringBuffer();

		Return.append(parent.getIndent());
		getCodeDebug(Return);
		// With overflow handlers the call becomes an if condition, negated when only the
		// not-overflow block exists, so the call's result serves as the overflow test.
		if (overflowBlock != null) Return.append("if(");
		else if (notOverflowBlock != null) Return.append("if(!");
		Return.append(source.getCode());
		Return.append(".unstring");
		// Option -b selects the unstringByte variant of the call.
		if (pc.getOption("-b") != null)
		{
			Return.append("Byte");
		}
		Return.append("(");
		// Argument order is delimiter arrays only when delimited, then receiver arrays, then
		// pointer and tally, each passed as null when absent.
		if (delimited)
		{
			Return.append(getDelimitersCode());
			Return.append("," + eol + parent.getIndent());
		}
		Return.append(getDestinationsCode());
		Return.append("," + eol + parent.getIndent());
		Return.append(ptr_var == null ? "null" : ptr_var.getCode());
		Return.append(" , ");
		Return.append(tally_var == null ? "null" : tally_var.getCode());
		Return.append(")");
		if (overflowBlock != null || notOverflowBlock != null)
		{
			Return.append(")");
			// With both blocks present, the not-overflow block becomes the else branch.
			if (overflowBlock != null)
			{
				Return.append(overflowBlock.getCode());
				if (notOverflowBlock != null)
				{
					Return.append(" else ");
					Return.append(notOverflowBlock.getCode());
				}
			}
			else if (notOverflowBlock != null)
			{
				Return.append(notOverflowBlock.getCode());
			}
		}
		else
		{
			Return.append(";");
		}
		Return.append(eol);
		getCodeDebugEnd(Return);
		return Return.toString();
	}

	/**
	 * <p>
	 * Generate dest vars vector code.
	 * @return a String containing the java code.
	 * </p>
	 */
	private String getDestinationsCode()
	{
		// The three arrays are filled in the same order; receivers A with delimiter D and B with
		// count C yield new CobolVar[] { A,B } , new CobolVar[] { D,null } , new NumericVar[] {
		// null,C } with line breaks between the arrays.
		StringBuffer dests = new StringBuffer();
		StringBuffer dlm_dests = new StringBuffer();
		StringBuffer cnt_dests = new StringBuffer();

		dests.append("new CobolVar[] { ");
		if (delimited)
		{
			dlm_dests.append("new CobolVar[] { ");
			cnt_dests.append("new NumericVar[] { ");
		}

		for (Enumeration e = destVar.elements(); e.hasMoreElements();)
		{
			UnstringDestVar udv = (UnstringDestVar) e.nextElement();
			dests.append(udv.destVar.getCode());
			if (delimited)
			{
				dlm_dests.append(udv.delimDestVar == null ? "null"
						: udv.delimDestVar.getCode());
				cnt_dests.append(udv.counter == null ? "null"
						: udv.counter.getCode());
			}
			if (e.hasMoreElements())
			{
				dests.append(",");
				if (delimited)
				{
					dlm_dests.append(",");
					cnt_dests.append(",");
				}
			}
		}

		dests.append(" } ");

		if (delimited)
		{
			dlm_dests.append(" } ");
			cnt_dests.append(" } ");
		}

		if (delimited)
		{
			dests.append("," + eol + parent.getIndent()).append(
					dlm_dests.toString()).append(
					"," + eol + parent.getIndent()).append(
					cnt_dests.toString());
		}

		return dests.toString();
	}

	/**
	 * Copies a token with a new token number and word while keeping its ALL flag, so ALL ZERO
	 * becomes the literal ALL '0'.
	 */
	static Token cloneToken(Token tk, int toknum, String word)
	{
		Token Return = new Token(tk);
		Return.setToknum(toknum);
		Return.setWord(word);
		Return.setAll(tk.isAll());
		return Return;
	}

	/**
	 * Emits the delimiter array followed by a parallel boolean array of ALL flags; delimiters X
	 * and ALL '0' give the flags { false,true }.
	 */
	private String getDelimitersCode()
	{
		StringBuffer delims = new StringBuffer();
		StringBuffer isAll = new StringBuffer();

		delims.append("new CobolVar[] { ");

		isAll.append("new boolean[] { ");

		for (Enumeration e = delimiters.elements(); e.hasMoreElements();)
		{
			CobolToken tk = (CobolToken) e.nextElement();
			if (tk instanceof Token)
			{
				Token t = (Token) tk;
				// The ALL flag is recorded before it is cleared, so the runtime still learns the
				// repetition from the boolean array while getCodeLiteral sees a plain literal.
				isAll.append(t.isAll());
				if (t.isAll())
				{
					t.setAll(false); // per litterali a tutto run-on x generare la costante una volta sola
				}
				delims.append(getCodeLiteral(t));
			}
			else
			{
				VariableName vn = (VariableName) tk;
				// A variable delimiter takes its ALL flag from its name token.
				isAll.append(vn.getNameToken().isAll());
				delims.append(vn.getCode());
			}
			if (e.hasMoreElements())
			{
				delims.append(",");
				isAll.append(",");
			}
		}

		delims.append(" } ");
		isAll.append(" } ");

		delims.append("," + eol + parent.getIndent()).append(isAll.toString());

		return delims.toString();
	}

}
