/*
 * Parses a CICS STARTBR or RESETBR browse command and emits the matching WebICS builder call. The
 * caller passes the operation code. The constructor reads options until token number 428, rejects
 * any option given twice or not in its list, and requires FILE (or DATASET) and RIDFLD. getCode
 * emits startbr only when the code equals CICS_STARTBR, so any other value, including
 * CICS_RESETBR, produces resetbr.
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

public class StartResetBr extends Command {
	public final String rcsid = "";

	//EXEC CICS STARTBR FILE('CICSFILE') RIDFLD(CUST-LAST) END-EXEC
	//EXEC CICS STARTBR FILE('CICSFILE') RIDFLD(ITEM-NO) KEYLENGTH(7)
	//     GENERIC EQUAL END-EXEC

	private int oper;
	private Argument filename;
	private Argument keylength, ridfld, resp, reqid;
	/**
	 * Each browse flag may be given once. getCode emits each one independently.
	 */
	private boolean generic = false, equal = false, gteq = false;

	/**
	 * Operation codes. getCode tests only CICS_STARTBR directly.
	 */
	static final int CICS_RESETBR = 10125;
	static final int CICS_STARTBR = 10127;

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
	public StartResetBr(Exec es, int op, Token kw, Block par, Pcc p, TokenManager t, Errors err) 
	throws GeneralErrorException, EndOfProgramException {
		super(es, kw, par, p, t, err);

		Token tk = tm.getToken();
		oper = op;

		// options up to the terminating token (428)
		while (tk.getToknum() != 428) {
			String w = tk.getWord();
			// FILE and DATASET fill the same field, so FILE(A) DATASET(B) counts as a repeat.
			if ("FILE".equals(w) || "DATASET".equals(w)) {
				if (filename != null)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS, S_S_ERROR, tk, tk.getWord(), err);
				filename = Argument.get(tk, p, t, err);
			} else if ("KEYLENGTH".equals(w)) {
				if (keylength != null)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS, S_S_ERROR, tk, tk.getWord(), err);
				keylength = Argument.get(tk, p, t, err);
			} else if ("RIDFLD".equals(w)) {
				if (ridfld != null)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS, S_S_ERROR, tk, tk.getWord(), err);
				ridfld = Argument.get(tk, p, t, err);
			} else if ("RESP".equals(w)) {
				if (resp != null)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS, S_S_ERROR, tk, tk.getWord(), err);
				resp = Argument.get(tk, p, t, err);
			} else if ("REQID".equals(w)) {
				if (reqid != null)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS, S_S_ERROR, tk, tk.getWord(), err);
				reqid = Argument.get(tk, p, t, err);
			} else if ("EQUAL".equals(w)) {
				if (equal)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS, S_S_ERROR, tk, tk.getWord(), err);
				equal = true;
			} else if ("GTEQ".equals(w)) {
				if (gteq)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS, S_S_ERROR, tk, tk.getWord(), err);
				gteq = true;
			} else if ("GENERIC".equals(w)) {
				if (generic)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS, S_S_ERROR, tk, tk.getWord(), err);
				generic = true;
			} else
				throw new UnexpectedTokenException(tk, err);
			tk = tm.getToken();
		}
		// The terminator read by the loop is pushed back for the following code.
		tm.ungetToken();
		// A missing FILE or RIDFLD is reported against the command keyword. GENERIC also needs
		// KEYLENGTH, and that failure is reported under the word GENERIC.
		if (filename == null || ridfld == null)
			throw new GeneralErrorException(E_INVALID_ARGUMENTS, S_S_ERROR, kw, kw.getWord(), err);
		else if (generic && keylength == null)
			throw new GeneralErrorException(E_INVALID_ARGUMENTS, S_S_ERROR, kw, "GENERIC", err);
		return;
	}

	public String getCode() {
		StringBuffer Return = new StringBuffer();
		Return.append(parent.getIndent());
		getCodeDebug(Return);
		if (oper == CICS_STARTBR)
			Return.append("WebICS.startbr(DFHEIBLK)");
		else
			Return.append("WebICS.resetbr(DFHEIBLK)");
		// file is emitted unconditionally because the constructor required it. The remaining parts
		// follow this fixed order, not the source order.
		Return.append(".file(" + filename.getCode() + ")");
		if (keylength != null)
			Return.append(".keylength(" + keylength.getCode() + ")");
		if (ridfld != null)
			Return.append(".ridfld(" + ridfld.getCode() + ")");
		if (resp != null)
			Return.append(".resp(" + resp.getCode() + ")");
		if (reqid != null)
			Return.append(".reqid(" + reqid.getCode() + ")");
		if (equal)
			Return.append(".equal()");
		if (gteq)
			Return.append(".gteq()");
		if (generic)
			Return.append(".generic()");
		// No handleCondition output follows this call.
		Return.append(".go();");
		Return.append(eol);
		return Return.toString();
	}
	
	/**
	 * All validation for this command happens in the constructor; check adds none.
	 */
	public void check() throws GeneralErrorException {

	}
}
