/*
 * Parses CICS WRITEQ for temporary storage (TS, the default) or transient data (TD) and emits a
 * WebICS writeQTS or writeQTD chain. The constructor optionally consumes TS or TD, then reads
 * options until token number 428. QUEUE, FROM, LENGTH and SYSID are accepted for both, while ITEM,
 * MAIN, AUXILIARY and NOSUSPEND are accepted only for TS. QUEUE and FROM are required.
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

public class WriteQ extends Command {
	public final String rcsid = "$Id: WriteQ.java,v 1.3 2007/05/18 13:27:26 devuser Exp $";
	
	public final int MAIN = 1;
	public final int AUX  = 2;
	
	/**
	 * Set only when TD follows WRITEQ. It narrows the accepted options and selects writeQTD in
	 * getCode.
	 */
	boolean transientData;
	private Argument queue, from, length;
	private Argument sysid, item;
	private boolean rewrite;
	/**
	 * mainAux becomes true after MAIN and false after AUXILIARY; the last one given wins, and the
	 * default is false. Neither word is checked for repeats.
	 */
	private boolean mainAux, noSuspend;
	
	/**
	 * @param es
	 * @param kw
	 * @param par
	 * @param p
	 * @param t
	 * @param err
	 * @throws EndOfProgramException
	 * @throws GeneralErrorException
	 * @throws UnexpectedTokenException
	 */
	public WriteQ(Exec es, Token kw, Block par, Pcc p, TokenManager t, Errors err) 
	throws GeneralErrorException, EndOfProgramException {
		super(es, kw, par, p, t, err);

		Token tk = tm.getToken();
		// TS is skipped and leaves the defaults. Any other first word is treated as an option.
		if ("TS".equals(tk.getWord()))
			tk = tm.getToken();
		else if ("TD".equals(tk.getWord())) {
			transientData = true;
			tk = tm.getToken();
		}
			
		// options up to the terminating token (428)
		while (tk.getToknum() != 428) {
			String w = tk.getWord();
			if ("QUEUE".equals(w)) {
				if (queue != null)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS, S_S_ERROR, tk, tk.getWord(), err);
				queue = Argument.get(tk, p, t, err);
			} else if ("FROM".equals(w)) {
				if (from != null)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS, S_S_ERROR, tk, tk.getWord(), err);
				from = Argument.get(tk, p, t, err);
			} else if ("LENGTH".equals(w)) {
				if (length != null)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS, S_S_ERROR, tk, tk.getWord(), err);
				length = Argument.get(tk, p, t, err);
			} else if ("SYSID".equals(w)) {
				if (sysid != null)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS, S_S_ERROR, tk, tk.getWord(), err);
				sysid = Argument.get(tk, p, t, err);
			} else if (transientData) 
				throw new UnexpectedTokenException(tk, err);
			else if ("ITEM".equals(w)) {
				if (item != null)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS, S_S_ERROR, tk, tk.getWord(), err);
				item = Argument.get(tk, p, t, err);
				// REWRITE is recognised only directly after ITEM(...). The next token is read and
				// pushed back when it is not REWRITE, so ITEM(N) REWRITE sets both, while a lone
				// REWRITE elsewhere is rejected.
				tk = tm.getToken();
				if ("REWRITE".equals(tk.getWord())) 
					rewrite = true;
				else
					tm.ungetToken();
			} else if ("MAIN".equals(w)) {
				mainAux = true;
			} else if ("AUXILIARY".equals(w)) {
				mainAux = false;
			} else if ("NOSUSPEND".equals(w)) {
				noSuspend = true;
			} else
				throw new UnexpectedTokenException(tk, err);
			tk = tm.getToken();
		}
		tm.ungetToken();
		// LENGTH is optional, but missing QUEUE or FROM fails against the command keyword.
		if (queue == null || from == null)
			throw new GeneralErrorException(E_INVALID_ARGUMENTS, S_S_ERROR, kw, kw.getWord(), err);
		return;
	}
	
	public String getCode() {
		StringBuffer Return = new StringBuffer();
		Return.append(parent.getIndent());
		getCodeDebug(Return);
		if (transientData)
			Return.append("WebICS.writeQTD(DFHEIBLK)");
		else
			Return.append("WebICS.writeQTS(DFHEIBLK)");
		Return.append(".queue(" + queue.getCode() + ")");
		Return.append(".from(" + from.getCode() + ")");
		if (length != null)
			Return.append(".length(" + length.getCode() + ")");
		if (sysid != null)
			Return.append(".sysid(" + sysid.getCode() + ")");
		if (item != null)
			Return.append(".item(" + item.getCode() + "," + rewrite + ")");
		// main and noSuspend are always emitted with their boolean values, even for TD, where both
		// stay false.
		Return.append(".main(" + mainAux + ")");
		Return.append(".noSuspend(" + noSuspend + ")");

		Return.append(".go();");
		Return.append(eol);
		handleCondition(Return);
		return Return.toString();
	}
}
