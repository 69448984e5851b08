/*
 * Acts as an Exit when it comes first in an otherwise empty top-level paragraph and then emits
 * Exit's code. Otherwise it skips its own text and emits nothing.
 */
package com.veltera.compiler;

public class Note extends Exit implements CobolToken, ErrorsNumbers {
	public final String rcsid = "$Id: Note.java,v 1.1 2007/08/27 09:03:37 marco Exp $";

	public Note(Token kw, Block par, Pcc p, TokenManager t, Errors err)
			throws GeneralErrorException, EndOfProgramException {
		super(kw, par, p, t, err);
		if (par.nesting == 0 && par.isEmpty() && par.parent.isEmpty()) {
			isExitParagraph = true;
		} else {
			// skip the note text up to token 10006
			Token tk;
			while ((tk = tm.getToken()).getToknum() != 10006) {
			}
			// Token 10006 is put back so that the next parsing step still sees it.
			tm.ungetToken();
		}
	}

	public void check() throws GeneralErrorException {
	}

	public String getCode() {
		if (isExitParagraph)
			return super.getCode();
		else
			return "";
	}
}
