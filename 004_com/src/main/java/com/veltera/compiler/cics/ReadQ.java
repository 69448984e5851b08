/*
 * Parses an EXEC CICS READQ command for a temporary-storage or transient-data queue and emits the
 * matching WebICS readQTS or readQTD call chain. The constructor reads an optional TS or TD word,
 * then loops over options until a token numbered 428. The words it accepts depend on the queue
 * type chosen first. getCode writes the collected arguments back out in a fixed order.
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

public class ReadQ extends Command {
	public final String rcsid = "$Id: ReadQ.java,v 1.3 2007/05/18 13:27:26 devuser Exp $";
	boolean transientData;
	private Argument queue;
	boolean isInto; // if false, is set
	private Argument intoSet;
	private Argument length;
	private Argument sysid;
	private boolean noSuspend;
	private Argument item;
	private boolean next;
	private Argument numitems;
	
	public ReadQ(Exec es,Token kw,Block par,Pcc p,TokenManager t,Errors err) throws GeneralErrorException, EndOfProgramException {
		super(es,kw,par,p,t,err);
		Token tk = tm.getToken();
		String w = tk.getWord();
		// TS or TD is consumed only when it comes first. If neither is present, the token is kept
		// and parsed as the first option, and the command is treated as temporary storage.
		if ("TS".equals(w)) {
			tk = tm.getToken();
		} else if ("TD".equals(w)) {
			transientData=true;
			tk = tm.getToken();
		}
		
		while (tk.getToknum() != 428) {
			w = tk.getWord();
			if ("QUEUE".equals(w)) {
				if (queue != null) 
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,tk,tk.getWord(),err);
				queue=Argument.get(tk,p,t,err);
			} else if ("INTO".equals(w)) {
				isInto=true;
				if (intoSet != null) 
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,tk,tk.getWord(),err);
				intoSet=Argument.get(tk,p,t,err);
			} else if ("LENGTH".equals(w)) {
				if (length != null) 
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,tk,tk.getWord(),err);
				length=Argument.get(tk,p,t,err);
			} else if ("SYSID".equals(w)) {
				if (sysid != null) 
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,tk,tk.getWord(),err);
				sysid=Argument.get(tk,p,t,err);
			} else {
				// Past the four shared options the accepted words depend on the queue type: TD
				// takes only NOSUSPEND, and TS takes ITEM and NUMITEMS. Anything else is an
				// unexpected token.
				if (transientData) {
					if ("NOSUSPEND".equals(w)) {
						noSuspend=true;
					} else {
						throw new UnexpectedTokenException(tk,err);
					}
				} else {
					if ("ITEM".equals(w)) { 
						if (item != null) 
							throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,tk,tk.getWord(),err);
						item=Argument.get(tk,p,t,err);
						// After ITEM's value the parser looks one token ahead. If that token is
						// NEXT the flag is set; otherwise it is pushed back so the loop's own
						// fetch reads it again.
						tk = tm.getToken();
						if ("NEXT".equals(tk.getWord())) {
							next=true;
						} else {
							tm.ungetToken();
						}
					} else if ("NUMITEMS".equals(w)) { 
						if (numitems != null) 
							throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,tk,tk.getWord(),err);
						numitems=Argument.get(tk,p,t,err);
					} else {
						throw new UnexpectedTokenException(tk,err);
					}
				}
			}
			tk = tm.getToken();
		}
		tm.ungetToken();
		// QUEUE and INTO are both required; if either is missing, the error is reported at the
		// command keyword.
		if (queue == null) { 
			throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,kw,kw.getWord(),err);
		}
		if (intoSet == null) { 
			throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,kw,kw.getWord(),err);
		}
	}

	public String getCode() {
		StringBuffer Return = new StringBuffer();
		Return.append(parent.getIndent());
		getCodeDebug(Return);
		if (transientData) {
			Return.append("WebICS.readQTD(DFHEIBLK)");
		} else {
			Return.append("WebICS.readQTS(DFHEIBLK)");
		}
		Return.append(".queue(" + queue.getCode() + ")");
		if (isInto) {
			Return.append(".into(" + intoSet.getCode() + ")");
		} else {
			Return.append(".set(" + intoSet.getCode() + ")");
		}
		if (length != null) {
			Return.append(".length(" + length.getCode() + ")");
		}
		if (sysid != null) {
			Return.append(".sysid(" + sysid.getCode() + ")");
		}
		if (item != null) {
			// The NEXT flag is passed as a second argument, so ITEM(N) NEXT yields ".item(N,true)"
			// and ITEM(N) alone yields ".item(N,false)".
			Return.append(".item(" + item.getCode() + "," + next + ")");
		}
		if (numitems != null) {
			Return.append(".numitems(" + numitems.getCode() + ")");
		}
		Return.append(".go();");
		Return.append(eol);
		handleCondition(Return);
		getCodeDebugEnd(Return);
		return Return.toString();
	}
}
