/*
 * Parses SERVICE RELOAD followed by a data name, keeping the parsed variable in var. Any other
 * word or a missing data name stops parsing with an error; getCode emits only the debug start and
 * end text.
 */
package com.veltera.compiler;

public class Service extends Verb implements CobolToken, ErrorsNumbers {
	public final String rcsid = "$Id: Service.java,v 1.1 2008/09/18 08:50:25 marco Exp $";
	private VariableName var;
	
	public Service(Token kw, Block par, Pcc p, TokenManager t, Errors err) 
	throws GeneralErrorException, EndOfProgramException {
		super(kw, par, p, t, err);
		Token tk;
		// The word is compared case-insensitively, so reload and RELOAD are both accepted.
		if ((tk = t.getToken()).getWord().equalsIgnoreCase("RELOAD")){
			// The data name is pushed back so VariableName.get reads the full reference.
			if ((tk = tm.getToken()).getToknum() == Token.VARIABLE){
				tm.ungetToken();
				var = VariableName.get(tm, error, pc);
			} else {
				throw new GeneralErrorException
				(E_DATA_NAME_EXPECTED, S_S_ERROR, tk, tk.getWord(), err);
			}
		} else {
			throw new ExpectedFoundException(tk, error, "RELOAD");
		}
	}
	public void check() throws GeneralErrorException { }
	public String getCode() {
		StringBuffer Return = new StringBuffer();
		getCodeDebug (Return);
		getCodeDebugEnd (Return);
		return Return.toString ();
	}

}
