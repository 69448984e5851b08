/*
 * Parses a paragraph of class entries that must open with token 10006, then reads entries until
 * another 10006 or an unrelated token. For each entry it checks that the external class exists
 * through pc.existsClass and declares an object variable for it in pc. Each such variable is also
 * collected in allClasses.
 */
package com.veltera.compiler;

public class Repository implements CobolToken, ErrorsNumbers 
{
 	public final String rcsid = "$Id: Repository.java,v 1.4 2008/01/31 15:38:29 dev1 Exp $";

	TokenManager tm;
	Errors error;			// may be used with generation of next exceprions 

	VariableDeclarationList allClasses = new VariableDeclarationList ();

	public Repository (Pcc pc, TokenManager t, Errors err) 
	 throws GeneralErrorException, EndOfProgramException {
		Token tk;

		error = err;
		tm = t;

		// A missing opening 10006 raises UnexpectedTokenException.
		if ( (tk=tm.getToken()).getToknum() != 10006 )
			throw new UnexpectedTokenException(tk, err);

		while ((tk=tm.getToken()).getToknum() != 10006) {
			switch (tk.getToknum()) {
			case 532:
			case 325:
				if ( (tk=tm.getToken()).getToknum() != Token.VARIABLE )
					throw new SyntaxErrorException(tk, tk.getWord(), error);
				Token intClassName = tk;
				String extClassName;
				// Token 280 followed by a nonnumeric literal supplies the external class name from
				// the literal's code; without them the internal name is reused.
				if ( (tk=tm.getToken()).getToknum() == 280 ) {
					if ( (tk=tm.getToken()).getToknum() != Token.NONNUMERIC )
						throw new SyntaxErrorException (tk, tk.getWord(), error);

					extClassName = tk.getCode();
				} else {
					tm.ungetToken();
					extClassName = intClassName.getWord();
				}
				try {
					pc.existsClass(extClassName);
				} catch (ClassNotFoundException e) {
					throw new MissingClassException (extClassName, tk, error);
				}
				VariableDeclaration vd = VariableDeclaration.getObject(pc, intClassName, tm, extClassName, true);
				pc.loadVariable (vd);
				allClasses.addItem (vd);
				break;
			// Any other token ends the paragraph and is pushed back for the caller.
			default:
				tm.ungetToken();
				return;
			}
		}
	}

	public VariableDeclarationList getAllClasses() {
		return allClasses;
	}
}
