/*
 * Parses CICS UNLOCK, accepting only FILE (or DATASET) and RESP, each at most once, up to token
 * number 428. It emits a WebICS.unlock call with the file and the optional resp.
 */
package com.veltera.compiler.cics;

import com.veltera.compiler.Block;
import com.veltera.compiler.EndOfProgramException;
import com.veltera.compiler.Errors;
import com.veltera.compiler.GeneralErrorException;
import com.veltera.compiler.Pcc;
import com.veltera.compiler.Token;
import com.veltera.compiler.TokenManager;
import com.veltera.compiler.UnexpectedTokenException;

public class Unlock extends Command {
	public final String rcsid = "";
	//EXEC CICS UNLOCK FILE ('FILE1') END-EXEC

	private Argument filename, resp;

	/**
	 * @param es
	 * @param kw
	 * @param par
	 * @param p
	 * @param t
	 * @param err
	 * @throws EndOfProgramException
	 * @throws GeneralErrorException
	 */
	public Unlock(Exec es, Token kw, Block par, Pcc p, TokenManager t, Errors err) 
	throws GeneralErrorException, EndOfProgramException {
		super(es, kw, par, p, t, err);

		Token tk = tm.getToken();
		// options up to the terminating token (428)
		while (tk.getToknum() != 428) {
			String w = tk.getWord();
			// DATASET is read as FILE and shares its repeat check.
			if ("FILE".equals(w) || "DATASET".equals(w)) {
				if (filename != null)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS, S_S_ERROR, tk, tk.getWord(), err);
				filename = Argument.get(tk, p, t, err);
			} else if ("RESP".equals(w)) {
				if (resp != null)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS, S_S_ERROR, tk, tk.getWord(), err);
				resp = Argument.get(tk, p, t, err);
			} else
				throw new UnexpectedTokenException(tk, err);
			tk = tm.getToken();
		}
		// The terminator read by the loop goes back to the token stream.
		tm.ungetToken();
		// FILE is mandatory, which lets getCode emit .file without a null check.
		if (filename == null)
			throw new GeneralErrorException(E_INVALID_ARGUMENTS, S_S_ERROR, kw, kw.getWord(), err);
		return;
	}

	public String getCode() {
		StringBuffer Return = new StringBuffer();
		Return.append(parent.getIndent());
		getCodeDebug(Return);
		Return.append("WebICS.unlock(DFHEIBLK)");
		Return.append(".file(" + filename.getCode() + ")");
		if (resp != null)
			Return.append(".resp(" + resp.getCode() + ")");
		// No handleCondition output is added for this command.
		Return.append(".go();");
		Return.append(eol);
		return Return.toString();
	}
	
	public void check() throws GeneralErrorException {

	}
}
