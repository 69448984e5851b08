/*
 * Parses an EXEC CICS RECEIVE command and generates a WebICS receiveMap call chain. Only the MAP
 * form is accepted; any other first word raises an unsupported-feature error. receiveMap collects
 * the map argument and its options until a token numbered 428 and enforces which options may
 * follow which. When INTO is absent, it checks that the implied input and length variables exist.
 * getCode emits the same implied names, so the two must stay in step.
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
import com.veltera.compiler.VariableName;

public class Receive extends Command {
	public final String rcsid = "$Id: Receive.java,v 1.2 2007/05/28 15:05:37 devuser Exp $";
	private Argument map,into,set,mapset,from;
	private Argument length;
	private boolean terminal;
	private boolean asis;

	public Receive(Exec es,Token kw,Block par,Pcc p,TokenManager t,Errors err) throws GeneralErrorException, EndOfProgramException {
		super(es,kw,par,p,t,err);
		// The first token decides the form: its word must be MAP, and that same token is passed on
		// so its value becomes the map argument.
		Token tk = tm.getToken();
		String w = tk.getWord();
		if ("MAP".equals(w)) {
			receiveMap(tk);
		} else {
			throw new UnsupportedFeatureException(tk,error);
		}
	}

	private void receiveMap(Token tk) throws GeneralErrorException, EndOfProgramException {
		map=Argument.get(tk,pc,tm,error);
		tk = tm.getToken();
		while (tk.getToknum() != 428) {
			String w = tk.getWord();
			if ("MAPSET".equals(w)) {
				if (mapset != null) 
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,tk,tk.getWord(),error);
				mapset=Argument.get(tk,pc,tm,error);
			} else if ("INTO".equals(w)) {
				if (into != null) 
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,tk,tk.getWord(),error);
				into=Argument.get(tk,pc,tm,error);
			} else if ("FROM".equals(w)) {
				// FROM and SET exclude each other, so whichever of the two comes second fails.
				if (from != null || set != null) 
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,tk,tk.getWord(),error);
				from=Argument.get(tk,pc,tm,error);
			} else if ("SET".equals(w)) {
				if (set != null || from != null) 
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,tk,tk.getWord(),error);
				set=Argument.get(tk,pc,tm,error); 
			} else if ("LENGTH".equals(w)) {
				// LENGTH depends on order: it is accepted only after FROM or SET has been parsed,
				// so FROM(X) LENGTH(L) works while LENGTH(L) FROM(X) fails.
				if (length != null || from == null && set ==null) 
					throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,tk,tk.getWord(),error);
				length=Argument.get(tk,pc,tm,error);
			} else if ("TERMINAL".equals(w)) {
				terminal=true;
			} else if ("ASIS".equals(w)) {
					// ASIS likewise must come after TERMINAL in the option list.
					if (!terminal) 
						throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,tk,tk.getWord(),error);
					asis=true;
			} else {
				throw new UnsupportedFeatureException(tk,error);
			}
			tk = tm.getToken();
		}
		tm.ungetToken();
		if (map == null) 
			throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,keyWord,keyWord.getWord(),error);
		if (into == null) {
			if (!map.isLiteral(0)) {
				throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,keyWord,keyWord.getWord(),error);
			}
			VariableName vn = new VariableName(new Token(Token.VARIABLE,map.getLiteralContent()+"I",keyWord.getFLN(),keyWord.getOffset(),keyWord.getFileName()));		
			vn.check(pc);
			vn = new VariableName(new Token(Token.VARIABLE,map.getLiteralContent()+"L",keyWord.getFLN(),keyWord.getOffset(),keyWord.getFileName()));		
			vn.check(pc);
		}
	}
	
	public String getCode() {
		StringBuffer Return = new StringBuffer();
		Return.append(parent.getIndent());
		getCodeDebug(Return);
		if (map != null) {
			Return.append("WebICS.receiveMap(DFHEIBLK)");
			Return.append(".map(" + map.getCode() + ")");
			if (into != null) {
				Return.append(".into(" + into.getCode() + ")");
			} else {
				// These suffixed names must match the ones checked in receiveMap.
				Return.append(".into(" + map.getLiteralContent() + "I)");
				Return.append(".length(" + map.getLiteralContent() + "L)");
			}
			if (from != null) {
				Return.append(".from(" + from.getCode() + ")");
				if (length != null) {
					Return.append(".length(" + length.getCode() + ")");
				}
			} else if (set != null) {
					Return.append(".set(" + set.getCode() + ")");
					if (length != null) {
						Return.append(".length(" + length.getCode() + ")");
					}
			}
			if (terminal) {
				Return.append(".terminal()");
			}
			if (asis) {
				// ASIS passes the MAPSET argument; without MAPSET the mapset is named as the map.
				Return.append(".asis(" + (mapset != null ? mapset : map).getCode() + ")");
			}
		}
		Return.append(".go();");
		Return.append(eol);
		handleCondition(Return);
		getCodeDebugEnd(Return);
		return Return.toString();
	}
}
