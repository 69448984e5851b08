/*
 * Parses a statement that names a target procedure, resolves it in check() to a paragraph id, and
 * generates a jump by throwing GotoException with that id. check() must run before getCode(),
 * since toNums is set only there.
 */
package com.veltera.compiler;

public class Resume
	extends Verb
	implements CobolToken, ErrorsNumbers
{
	public final String rcsid = "$Id: Resume.java,v 1.7 2008/05/08 16:01:53 dev2 Exp $";

	Token label;
	int toNums;

	public Resume(Token kw, Block par, Pcc p, TokenManager t, Errors err)
		throws GeneralErrorException, EndOfProgramException
	{
		super (kw, par, p, t, err);
		p.notSupportedInVCobol ();

		Token tk;
		if ((tk = tm.getToken()).getToknum() == Token.VARIABLE) {
			label = tk;
		} else
			throw new GeneralErrorException(E_PROCEDURE_REQUIRED,S_S_ERROR,keyWord,null,error);
	}

	public void check() throws GeneralErrorException {
		// The label is looked up in the scope of the parent's parent. A missing paragraph raises
		// UndefinedException, and a declaratives paragraph raises E_PROCEDURE_REQUIRED.
		Paragraph p = pc.getParagraph(label.getWord(), parent.parent);
		if (p == null) {
			throw new UndefinedException(keyWord, error, label.getWord());
		}
		if (p.isDeclaratives()) {
			throw new GeneralErrorException(E_PROCEDURE_REQUIRED,S_S_ERROR,keyWord,label.getWord(),error);
		}
		toNums = p.getIdNumber();
	}

	public String getCode()
	{
		StringBuffer Return=new StringBuffer ();

		Return.append(parent.getIndent ());
		boolean debug = tm.getOptionList().getOption("-d") != null;
		getCodeDebug(Return);
		if (debug) {
			Paragraph.getDebugExitCode(Return);
			Return.append(" ");
		}
		// The if (true) keeps Java's reachability rules from rejecting statements generated after
		// the throw; with -d, the debug exit code comes first.
		Return.append("if (true) throw new GotoException (");
		Return.append(toNums);
		Return.append(");");
		Return.append(eol);
		getCodeDebugEnd(Return);

		return Return.toString();
	}
}
