/*
 * Parses CICS WRITE and REWRITE file commands, selected by the operation code passed in, and emits
 * a WebICS write or rewrite chain. Options are read until token number 428, and each is allowed at
 * most once. FILE (or DATASET) and FROM are required for both, and RIDFLD only for WRITE. getCode
 * emits write only when the code equals CICS_WRITE, so every other code produces rewrite.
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

public class WriteRewrite extends Command {
	public final String rcsid = "";
	//EXEC CICS WRITE FILE ('FILE1') FROM (BUFFER) RIDFLD (MYKEY) END-EXEC

	private int oper;
	/**
	 * Set from FILE or DATASET; both keywords fill this one field, so giving both counts as a
	 * repeat.
	 */
	private Argument filename;
	private Argument from, length, keylength, ridfld, resp, reqid;
	/**
	 * MASSINSERT may be given once and is emitted as a flag with no argument.
	 */
	private boolean massinsert = false;

	static final int CICS_REWRITE = 10126;
	/**
	 * Operation codes. The constructor and getCode test only CICS_WRITE.
	 */
	static final int CICS_WRITE   = 10129;

	/**
	 * @param es
	 * @param op
	 * @param kw
	 * @param par
	 * @param p
	 * @param t
	 * @param err
	 * @throws EndOfProgramException
	 * @throws GeneralErrorException
	 * @throws UnexpectedTokenException
	 */
	public WriteRewrite(Exec es, int op, Token kw, Block par, Pcc p, TokenManager t, Errors err) 
	throws GeneralErrorException, EndOfProgramException {
		super(es, kw, par, p, t, err);

		Token tk = tm.getToken();
		// oper is stored before the loop, but it is only consulted after parsing, for the RIDFLD
		// rule.
		oper = op;

		// options up to the terminating token (428)
		while (tk.getToknum() != 428) {
			String w = tk.getWord();
			if ("FILE".equals(w) || "DATASET".equals(w)) {
				if (filename != null)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS, S_S_ERROR, tk, tk.getWord(), err);
				filename = Argument.get(tk, p, t, err);
			} else if ("LENGTH".equals(w)) {
				if (length != null)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS, S_S_ERROR, tk, tk.getWord(), err);
				length = Argument.get(tk, p, t, err);
			} else if ("KEYLENGTH".equals(w)) {
				if (keylength != null)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS, S_S_ERROR, tk, tk.getWord(), err);
				keylength = Argument.get(tk, p, t, err);
			} else if ("RIDFLD".equals(w)) {
				if (ridfld != null)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS, S_S_ERROR, tk, tk.getWord(), err);
				ridfld = Argument.get(tk, p, t, err);
			} else if ("FROM".equals(w)) {
				if (from != null)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS, S_S_ERROR, tk, tk.getWord(), err);
				from = Argument.get(tk, p, t, err);
			} else if ("RESP".equals(w)) {
				if (resp != null)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS, S_S_ERROR, tk, tk.getWord(), err);
				resp = Argument.get(tk, p, t, err);
			} else if ("REQID".equals(w)) {
				if (reqid != null)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS, S_S_ERROR, tk, tk.getWord(), err);
				reqid = Argument.get(tk, p, t, err);
			} else if ("MASSINSERT".equals(w)) {
				if (massinsert)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS, S_S_ERROR, tk, tk.getWord(), err);
				massinsert = true;
			} else
				throw new UnexpectedTokenException(tk, err);
			tk = tm.getToken();
		}
		// The terminator read by the loop is pushed back for the following code.
		tm.ungetToken();
		//RIDFLD is required for WRITE
		if (ridfld == null && oper == CICS_WRITE)
			throw new GeneralErrorException(E_INVALID_ARGUMENTS, S_S_ERROR, kw, "RIDFLD required", err);
		// Both operations need FILE and FROM. getCode relies on filename being set.
		if (filename == null || from == null)
			throw new GeneralErrorException(E_INVALID_ARGUMENTS, S_S_ERROR, kw, kw.getWord(), err);
		return;
	}

	public String getCode() {
		StringBuffer Return = new StringBuffer();
		Return.append(parent.getIndent());
		getCodeDebug(Return);
		if (oper == CICS_WRITE)
			Return.append("WebICS.write(DFHEIBLK)");
		else
			Return.append("WebICS.rewrite(DFHEIBLK)");
		// The chained calls follow this fixed order, not the order of the options in the source.
		Return.append(".file(" + filename.getCode() + ")");
		if (length != null)
			Return.append(".length(" + length.getCode() + ")");
		if (from != null)
			Return.append(".from(" + from.getCode() + ")");
		if (keylength != null)
			Return.append(".keylength(" + keylength.getCode() + ")");
		if (ridfld != null)
			Return.append(".ridfld(" + ridfld.getCode() + ")");
		if (resp != null)
			Return.append(".resp(" + resp.getCode() + ")");
		if (reqid != null)
			Return.append(".reqid(" + reqid.getCode() + ")");
		if (massinsert)
			Return.append(".massinsert()");
		// No handleCondition output follows the call.
		Return.append(".go();");
		Return.append(eol);
		return Return.toString();
	}
	
	/**
	 * All validation for WRITE and REWRITE happens in the constructor; check adds none.
	 */
	public void check() throws GeneralErrorException {

	}
}
