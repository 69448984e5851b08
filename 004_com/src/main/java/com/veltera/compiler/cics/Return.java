/*
 * Parses an EXEC CICS RETURN command with optional TRANSID, COMMAREA and LENGTH and generates Java
 * that ends the program by throwing GobackException. A WebICS _return call chain is emitted only
 * when TRANSID was given.
 */
package com.veltera.compiler.cics;

import com.veltera.compiler.Block;
import com.veltera.compiler.EndOfProgramException;
import com.veltera.compiler.Errors;
import com.veltera.compiler.GeneralErrorException;
import com.veltera.compiler.Pcc;
import com.veltera.compiler.Token;
import com.veltera.compiler.TokenManager;
import com.veltera.compiler.UnsupportedFeatureException;

public class Return extends Command {
	public final String rcsid = "$Id: Return.java,v 1.2 2007/05/28 15:05:37 devuser Exp $";
	private boolean sendMap;
	private Argument transid, commarea, length;
	public Return(Exec es,Token kw,Block par,Pcc p,TokenManager t,Errors err) throws GeneralErrorException, EndOfProgramException {
		super(es,kw,par,p,t,err);
		Token tk = tm.getToken();
		while (tk.getToknum() != 428) {
			String w = tk.getWord();
			if ("TRANSID".equals(w)) {
				if (transid != null) 
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,tk,tk.getWord(),error);
				transid=Argument.get(tk,pc,tm,error);
			} else if ("COMMAREA".equals(w)) {
				if (commarea != null) 
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,tk,tk.getWord(),error);
				commarea=Argument.get(tk,pc,tm,error); 
			} else if ("LENGTH".equals(w)) {
				// LENGTH is accepted only when COMMAREA has already appeared before it.
				if (length != null || commarea == null) 
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,tk,tk.getWord(),error);
				length=Argument.get(tk,pc,tm,error);
			} else {
				throw new UnsupportedFeatureException(tk,error);
			}
			tk = tm.getToken();
		}
		tm.ungetToken();
	}

	public String getCode() {
		StringBuffer Return = new StringBuffer();
		Return.append(parent.getIndent());
		getCodeDebug(Return);
		// Without TRANSID, COMMAREA and LENGTH are parsed but no call is emitted for them.
		if (transid != null) {
			Return.append("WebICS._return (DFHEIBLK)");
			Return.append(".transid(" + transid.getCode() + ")");
			if (commarea != null) {
				Return.append(".commarea(" + commarea.getCode() + ")");
			}
			if (length != null) {
				Return.append(".length(" + length.getCode() + ")");
			}
			Return.append(".go();");
		}
		Return.append(eol);
		Return.append(parent.getIndent());
		// The throw is wrapped in if (true) so that Java does not treat statements emitted after
		// it as unreachable, which would be a compile error.
		Return.append("if (true) throw GobackException.go;");
		Return.append(eol);
		handleCondition(Return);
		return Return.toString();
	}
}
