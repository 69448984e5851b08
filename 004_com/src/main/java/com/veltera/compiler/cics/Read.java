/*
 * Parses the options of an EXEC CICS READ, READNEXT or READPREV command and turns them into one
 * chained WebICS call in the generated Java. The constructor reads option keywords until a token
 * numbered 428 and stores each argument or flag in a field. It rejects repeated, unknown, missing
 * or conflicting options. getCode then reads those fields back in a fixed order, so it relies on
 * the constructor having succeeded. The op value passed in picks which of the three runtime calls
 * is emitted.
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

public class Read extends Command {
	public final String rcsid = "";
	/**
	 * Holds one of the CICS_READ, CICS_READNEXT or CICS_READPREV codes from the constructor; it is
	 * used both to forbid REQID on plain READ and to choose the emitted method.
	 */
	private int oper;
	private Argument filename,into,length,keylength,ridfld,resp,reqid;
	private boolean update = false;
	private boolean generic = false;
	private boolean equal = false;
	private boolean gteq = false;

	static final int CICS_READ = 10122;
	static final int CICS_READNEXT = 10123;
	static final int CICS_READPREV = 10124;
	public Read(Exec es ,int op,Token kw,Block par,Pcc p,TokenManager t,Errors err) throws GeneralErrorException, EndOfProgramException {
		super(es,kw,par,p,t,err);
		Token tk = tm.getToken();
		oper=op;
		while (tk.getToknum() != 428) {
			String w = tk.getWord();
			// FILE and DATASET fill the same field, so giving both counts as a repeat.
			if ("FILE".equals(w) || "DATASET".equals(w)) {
				// Each valued option may appear once. A second occurrence raises
				// E_INVALID_ARGUMENTS naming the repeated word, so FILE('A') FILE('B') fails at
				// the second FILE.
				if (filename != null) 
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,tk,tk.getWord(),err);
				filename=Argument.get(tk,p,t,err);
			} else if ("LENGTH".equals(w)) {
				if (length != null) 
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,tk,tk.getWord(),err);
				length=Argument.get(tk,p,t,err);
			} else if ("KEYLENGTH".equals(w)) {
				if (keylength != null) 
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,tk,tk.getWord(),err);
				keylength=Argument.get(tk,p,t,err);
			} else if ("RIDFLD".equals(w)) {
				if (ridfld != null) 
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,tk,tk.getWord(),err);
				ridfld=Argument.get(tk,p,t,err);
			} else if ("INTO".equals(w)) {
				if (into != null) 
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,tk,tk.getWord(),err);
				into=Argument.get(tk,p,t,err);
			} else if ("RESP".equals(w)) {
				if (resp != null) 
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,tk,tk.getWord(),err);
				resp=Argument.get(tk,p,t,err);
			} else if ("REQID".equals(w)) {
				if (reqid != null) 
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,tk,tk.getWord(),err);
				reqid=Argument.get(tk,p,t,err);
			} else if ("EQUAL".equals(w)) {
				if (equal) 
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,tk,tk.getWord(),err);
				equal = true;
			} else if ("GTEQ".equals(w)) {
				if (gteq) 
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,tk,tk.getWord(),err);
				gteq = true;
			} else if ("GENERIC".equals(w)) {
				if (generic) 
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,tk,tk.getWord(),err);
				generic = true;
			} else if ("UPDATE".equals(w)) {
				if (update) 
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,tk,tk.getWord(),err);
				update = true;
			} else {
					throw new UnexpectedTokenException(tk,err);
			}
			tk = tm.getToken();
		}
		// The terminating token is pushed back so the caller that began this command still sees
		// it.
		tm.ungetToken();
		// REQID is accepted only for READNEXT and READPREV; on READ the error reports the REQID
		// argument's code.
		if (reqid != null && oper == CICS_READ)
			throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,kw,reqid.getCode(),err);
		// FILE, INTO and RIDFLD are required for all three operations.
		if (filename == null || into == null || ridfld == null)
			throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,kw,kw.getWord(),err);
		// GENERIC is refused unless KEYLENGTH was also given, in either order.
		if (keylength == null && generic)
			throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,kw,"GENERIC",err);
		return;	
	}

	public void check()  throws GeneralErrorException  {
	}
	public String getCode() {
		StringBuffer Return = new StringBuffer();
		Return.append(parent.getIndent());
		getCodeDebug(Return);
		// Any oper value other than READ or READNEXT falls through to readprev.
		if (oper == CICS_READ) {
			Return.append("WebICS.read(DFHEIBLK)");
		} else if (oper == CICS_READNEXT) {
			Return.append("WebICS.readnext(DFHEIBLK)");
		} else {
			Return.append("WebICS.readprev(DFHEIBLK)");
		}
		// filename needs no null test here because the constructor throws when it is missing.
		Return.append(".file(" + filename.getCode() + ")");
		if (length != null) {
			Return.append(".length(" + length.getCode() + ")");
		}	
		if (keylength != null) {
			Return.append(".keylength(" + keylength.getCode() + ")");
		}	
		if (ridfld != null) {
			Return.append(".ridfld(" + ridfld.getCode() + ")");
		}	
		if (into != null) {
			Return.append(".into(" + into.getCode() + ")");
		}	
		if (resp != null) {
			Return.append(".resp(" + resp.getCode() + ")");
		}	
		if (reqid != null) {
			Return.append(".reqid(" + reqid.getCode() + ")");
		}	
		// Flags become calls with no arguments, so GTEQ UPDATE yields ".gteq().update()" just
		// before ".go();".
		if (equal) {
			Return.append(".equal()");
		}
		if (gteq) {
			Return.append(".gteq()");
		}
		if (generic) {
			Return.append(".generic()");
		}
		if (update) {
			Return.append(".update()");
		}
		Return.append(".go();");
		Return.append(eol);
		handleCondition(Return);
		getCodeDebugEnd(Return);
		return Return.toString();
	}
}
