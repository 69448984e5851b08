/*
 * Parses an UNLOCK statement that names one file or, with a leading token 262, every file, and
 * writes Java that calls unlock() on the runtime file objects. The constructor resolves the named
 * file through pc and rejects unknown or sort files. getCode then emits either one guarded unlock
 * per non-sort file with I/O errors ignored, or a single unlock followed by file-status and
 * declarative handling.
 */
package com.veltera.compiler;

public class Unlock extends Verb implements CobolToken, ErrorsNumbers
{
	public final String rcsid =
		"$Id: Unlock.java,v 1.9 2008/07/15 14:30:27 dev1 Exp $";

	/**
	 * File to unlock; set only in the single-file form and null when all is true.
	 */
	private Select sel;
	private boolean all;

	/**
	 * <p>
	 * Construct an 'UNLOCK' object.
	 *</p>
	 */
	public Unlock(Token kw, Block par, Pcc p, TokenManager t, Errors err)
			throws GeneralErrorException, EndOfProgramException
	{
		super(kw, par, p, t, err);
		Token tk;
		// A leading token 262 selects every file; a missing SELECT list only draws a warning, and
		// the next token is read for the trailer check.
		if ((tk = tm.getToken()).getToknum() == 262)
		{
			all = true;
			if (pc.getSelectList() == null)
			{
				error.print(E_MISSING_SELECT, S_WARNING, tk, tk.getWord());
			}
			tk = tm.getToken();
		}
		else if (tk.getToknum() == Token.VARIABLE)
		{
			// A file name must resolve to a declared SELECT that is not a sort file.
			sel = pc.getSelect(tk.getWord());
			if (sel == null)
			{
				throw new GeneralErrorException(E_MISSING_SELECT,
						S_S_ERROR, tk, tk.getWord(), error);
			}
			if (sel.isSort())
			{
				throw new GeneralErrorException(E_INVALID_OP_SORT,
						S_S_ERROR, tk, tk.getWord(), error);
			}
			// A token 262 after the file name is consumed and otherwise ignored.
			if ((tk = tm.getToken()).getToknum() == 262)
			{
				tk = tm.getToken();
			}
		}
		else
		{
			throw new GeneralErrorException(E_INCOMPL_STATEMENT,
					S_S_ERROR, kw, kw.getWord(), error);
		}
		// A trailing 659 or 661 token is consumed; any other token is pushed back for the next
		// statement.
		if (tk.getToknum() == 659 || tk.getToknum() == 661)
		{
			return;
		}
		tm.ungetToken();
	}

	/**
	 * <p>
	 * Check for errors.
	 * </p>
	 */
	public void check() throws GeneralErrorException
	{
	}

	public String getCode()
	{
		StringBuffer Return = new StringBuffer();
		// Declaratives count when the file has its own or when any of the four mode-wide ones is
		// set; the flag goes to Use.putDeclaratives.
		boolean hasDeclaratives = (sel != null && pc.getDeclarative(sel) != null)
				|| (pc.declInput != null) || (pc.declOutput != null)
				|| (pc.declIO != null) || (pc.declExtend != null);

		Return.append(parent.getIndent());
		getCodeDebug(Return);

		Return.append("try {");
		Return.append(eol);
		if (all)
		{
			SelectList sl = pc.getSelectList();
			// With no SELECT list the statement yields no code at all, dropping the indent and
			// debug text already built.
			if (sl == null)
			{
				/* nessun file da rilasciare */
				return "";
			}
			// The sel field serves as the loop cursor and ends null.
			for (sel = sl.getFirst(); sel != null; sel = sl.getNext())
			{
				if (!sel.isSort())
				{
					Return.append(parent.getIndent());
					Return.append("if (");
					Return.append(sel.getName());
					Return.append(".isOpen()) ");
					Return.append(sel.getName());
					Return.append(".unlock();");
					Return.append(eol);
				}
			}
			Return.append(parent.getIndent());
			// Any CobolIOException raised by these unlock calls is swallowed.
			Return.append("} catch (CobolIOException dex$) {}");
		}
		else
		{
			Return.append(parent.getIndent());
			Return.append(sel.getName());
			Return.append(".unlock();");
			Return.append(eol);
			Use.putFileStatus(Return, sel, parent.getIndent());
			Use.putDeclaratives(Return, pc, sel, parent.getIndent(),
					hasDeclaratives);
		}
		Return.append(eol);
		getCodeDebugEnd(Return);
		return Return.toString();
	}

	public Select getSelect()
	{
		return sel;
	}

	public boolean isAll()
	{
		return all;
	}

	/**
	 * True when any mode-wide declarative is set, whatever file is chosen.
	 */
	public boolean hasGlobalDecl()
	{
		return (pc.declInput != null) || (pc.declOutput != null)
				|| (pc.declIO != null) || (pc.declExtend != null);
	}
}
