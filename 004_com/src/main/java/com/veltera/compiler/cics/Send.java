/*
 * Parses the options of a CICS SEND command and turns them into one chained WebICS call. The
 * constructor reads the first option token and passes it to sendMap when it is MAP; otherwise it
 * passes it to sendText. Both loops read tokens until token number 428, push that token back, and
 * record arguments and flags in fields. getCode later reads those fields to choose between sendMap
 * and sendText output. It therefore relies on the constructor finishing without an exception,
 * including the literal-map fallback that sendMap checks.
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

public class Send extends Command {
	public final String rcsid = "$Id: Send.java,v 1.1 2007/05/18 13:27:26 devuser Exp $";
	//EXEC CICS SEND TEXT FROM(CICS-TEXT) LENGTH(CICS-TEXT-LEN) FORMFEED END-EXEC
	//EXEC CICS SEND MAP ('NEW_PHONE_NUMBER')
	//    MAPSET ('NEW_ADD') MAPONLY END-EX

	private Argument from, length, cursor;
	/**
	 * Only the map path sets these. getCode treats a non-null map as the sign that the map form
	 * was parsed.
	 */
	private Argument map, mapset;
	/**
	 * Flags set by option keywords. formfeed and nleom are reachable only on the text path, and
	 * print, freekb and alarm only on the map path; erase is accepted on both.
	 */
	private boolean formfeed, erase, print, freekb, alarm, nleom;
	/**
	 * Only the text path fills ldc, but getCode emits it after either branch.
	 */
	private Argument ldc, outpartn, actpartn, msr;
	/**
	 * On the map path ERASE and ERASEUP exclude each other, and DATAONLY, MAPONLY and FROM exclude
	 * each other.
	 */
	private boolean eraseup, dataonly, maponly, frset;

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
	public Send(Exec es, Token kw, Block par, Pcc p, TokenManager t, Errors err) 
	throws GeneralErrorException, EndOfProgramException {
		super(es, kw, par, p, t, err);

		// Only the exact word MAP selects the map form. Anything else, including TEXT or an option
		// such as FROM, goes to sendText.
		Token tk = tm.getToken();
		if ("MAP".equals(tk.getWord()))
			sendMap(tk);
		else 
			sendText(tk);
	}

	private void sendText(Token tk) throws GeneralErrorException, EndOfProgramException {
		// TEXT is optional. When it is absent, the token already read is the first option, so SEND
		// FROM(X) LENGTH(L) parses like SEND TEXT FROM(X) LENGTH(L).
		if ("TEXT".equals(tk.getWord()))
			tk = tm.getToken();

		// options up to the terminating token (428)
		while (tk.getToknum() != 428) {
			String w = tk.getWord();
			if ("FROM".equals(w)) {
				// Each argument option may appear once. A repeat raises an error naming the
				// repeated word.
				if (from != null)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS, S_S_ERROR, tk, tk.getWord(), error);
				from = Argument.get(tk, pc, tm, error);
			} else if ("LENGTH".equals(w)) {
				if (length != null)
                    throw new GeneralErrorException(E_INVALID_ARGUMENTS, S_S_ERROR, tk, tk.getWord(), error);
				length = Argument.get(tk, pc, tm, error);
			} else if ("LDC".equals(w)) {
				if (ldc != null)
					throw new GeneralErrorException(E_INVALID_ARGUMENTS, S_S_ERROR, tk, tk.getWord(), error);
				ldc = Argument.get(tk, pc, tm, error);
			} else if ("FORMFEED".equals(w))
				formfeed = true;
			else if ("ERASE".equals(w))
				erase = true;
			else if ("NLEOM".equals(w))
				nleom = true;
			else
				throw new UnsupportedFeatureException(tk, error);			
			tk = tm.getToken();
		}
		// The loop has already read the terminator, so ungetToken returns it to the stream for
		// whatever reads next.
		tm.ungetToken();
		// Text output always emits FROM and LENGTH, so both are mandatory here, and the error
		// points at the SEND keyword.
		if (from == null || length == null)
			throw new GeneralErrorException(E_INVALID_ARGUMENTS, S_S_ERROR, keyWord, keyWord.getWord(), error);
		return;
	}

    private void sendMap(Token tk) throws GeneralErrorException, EndOfProgramException {
        // The MAP token itself goes to Argument.get, so the map name is read before any other
        // option.
        map = Argument.get(tk, pc, tm, error);
        // options up to the terminating token (428)
        for (tk = tm.getToken(); tk.getToknum() != 428; tk = tm.getToken()) {
            String w = tk.getWord();
            if ("MAPSET".equals(w)) {
                if (mapset != null)
                    throw new GeneralErrorException(E_INVALID_ARGUMENTS, S_S_ERROR, tk, tk.getWord(), error);
                mapset = Argument.get(tk, pc, tm, error);
            } else if ("FROM".equals(w)) {
                // The null test also rejects a second FROM. FROM is refused after DATAONLY or
                // MAPONLY.
                if (from != null || dataonly || maponly)
                    throw new GeneralErrorException(E_INVALID_ARGUMENTS, S_S_ERROR, tk, tk.getWord(), error);
                from = Argument.get(tk, pc, tm, error);
            } else if ("LENGTH".equals(w)) {
                // LENGTH is only accepted once FROM has been seen, so MAP(M) LENGTH(L) FROM(D)
                // fails even though both options are present.
                if (length != null || from == null)
                    throw new GeneralErrorException(E_INVALID_ARGUMENTS, S_S_ERROR, tk, tk.getWord(), error);
                length = Argument.get(tk, pc, tm, error);
            } else if ("DATAONLY".equals(w)) {
                // DATAONLY fails after FROM or MAPONLY, and MAPONLY fails after FROM or DATAONLY.
                // Repeating either word on its own is not checked.
                if (from != null || maponly)
                    throw new GeneralErrorException(E_INVALID_ARGUMENTS, S_S_ERROR, tk, tk.getWord(), error);
                dataonly = true;
            } else if ("MAPONLY".equals(w)) {
                if (from != null || dataonly)
                    throw new GeneralErrorException(E_INVALID_ARGUMENTS, S_S_ERROR, tk, tk.getWord(), error);
                maponly = true;
            } else if ("CURSOR".equals(w)) {
                // Like LENGTH, CURSOR requires an earlier FROM.
                if (cursor != null || from == null)
                    throw new GeneralErrorException(E_INVALID_ARGUMENTS, S_S_ERROR, tk, tk.getWord(), error);
                cursor = Argument.get(tk, pc, tm, error);
            } else if ("ERASE".equals(w)) {
                // ERASE and ERASEUP are rejected in either order.
                if (eraseup)
                    throw new GeneralErrorException(E_INVALID_ARGUMENTS, S_S_ERROR, tk, tk.getWord(), error);
                erase = true;
            } else if ("ERASEUP".equals(w)) {
                if (erase)
                    throw new GeneralErrorException(E_INVALID_ARGUMENTS, S_S_ERROR, tk, tk.getWord(), error);
                eraseup = true;
            } else if ("PRINT".equals(w)) {
                print = true;
            } else if ("FREEKB".equals(w)) {
                freekb = true;
            } else if ("ALARM".equals(w)) {
                alarm = true;
            } else if ("FRSET".equals(w)) {
                frset = true;
            } else
                throw new UnsupportedFeatureException(tk, error);

        }
        tm.ungetToken();
        if (map == null)
            throw new GeneralErrorException(E_INVALID_ARGUMENTS, S_S_ERROR, keyWord, keyWord.getWord(), error);
        // Without FROM or MAPONLY, which includes DATAONLY alone, the data defaults to variables
        // named after the map. If the literal content is NEWMAP, NEWMAPO and NEWMAPL are checked
        // against the program at the SEND keyword's position. A non-literal map name cannot be
        // extended this way, so it is rejected.
        if (!maponly && from == null) 
            if (map.isLiteral(0)) {
                VariableName vn = new VariableName(new Token(Token.VARIABLE, map.getLiteralContent() + "O", keyWord.getFLN(), keyWord.getOffset(), keyWord.getFileName()));
                vn.check(pc);
                vn = new VariableName(new Token(Token.VARIABLE, map.getLiteralContent() + "L", keyWord.getFLN(), keyWord.getOffset(), keyWord.getFileName()));
                vn.check(pc);
            } else 
                throw new GeneralErrorException(E_INVALID_ARGUMENTS, S_S_ERROR, keyWord, keyWord.getWord(), error);
    }

    /**
     * Builds the indentation, the getCodeDebug text, a WebICS builder chain ending in .go(); and a
     * line end, then appends whatever handleCondition adds.
     */
    public String getCode() {
        StringBuffer Return = new StringBuffer();
        Return.append(parent.getIndent());
        getCodeDebug(Return);
        // The text branch emits from and length without null checks because sendText required
        // both.
        if (map != null) {
            Return.append("WebICS.sendMap(DFHEIBLK)");
            Return.append(".map(" + map.getCode() + ")");
            if (from != null) {             
                Return.append(".from(" + from.getCode() + ")");
                if (length != null)
                    Return.append(".length(" + length.getCode() + ")");
            } else 
                if (maponly)
                    Return.append(".maponly()");
                else {
                    // Mirrors the fallback validated in sendMap. For NEWMAP this yields
                    // .from(NEWMAPO).length(NEWMAPL).
                    Return.append(".from(" + map.getLiteralContent() + "O)");
                    Return.append(".length(" + map.getLiteralContent() + "L)");
                }
            if (dataonly)
                Return.append(".dataonly()");
            if (mapset != null)
                Return.append(".mapset(" + mapset.getCode() + ")");
            if (cursor != null)
                Return.append(".cursor(" + cursor.getCode() + ")");
            if (eraseup)
                Return.append(".eraseup()");
            if (frset)
                Return.append(".frset()");
        } else {
            Return.append("WebICS.sendText(DFHEIBLK)");
            Return.append(".from(" + from.getCode() + ")");
            Return.append(".length(" + length.getCode() + ")");
        }
        // These flags are appended after either branch, in this fixed order, whatever order they
        // had in the source.
        if (erase)
            Return.append(".erase()");
        if (formfeed)
            Return.append(".formfeed()");
        if (print)
            Return.append(".print()");
        if (freekb)
            Return.append(".freekb()");
        if (alarm)
            Return.append(".alarm()");
        if (nleom)
            Return.append(".nleom()");
        if (ldc != null)
            Return.append(".ldc(" + ldc.getCode() + ")");
        Return.append(".go();");
        Return.append(eol);
        handleCondition(Return);
        return Return.toString();
    }
}
