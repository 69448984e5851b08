package com.veltera.debugger;

import com.veltera.debugger.commands.DebugCommand;

import java.util.StringTokenizer;

/**
 * Splits a command line once into a buffer of tokens and moves a cursor (tokenIdx) over it.
 * Delimiters are kept as tokens, so the cursor can step back over them.
 */
public class DebugTM {
    public final String rcsid="$Id: DebugTM.java,v 1.5 2008/01/28 10:35:55 devel Exp $";
    
/*******************************************************************
 *                          Tipi                                   *
 *******************************************************************
 */

                    // Inner Class Marker (per restore di una specifica
                    // porzione di un comando confermato errato)
    public class Marker {
        /**
         * Position in tokenBuffer that rewindToMarker restores as the cursor.
         */
        private int idx;
        private Marker(int i) {
            idx = i;
        }
    }
    
/*******************************************************************
 *                         Variabili                               *
 *******************************************************************
 */

                    // vettore di Token
    private String[] tokenBuffer;
                    // indice nel vettore di Token
    private int tokenIdx;
                    
                    // indirizzo alla tabella comandi
    private DebugCommand[] commands;
    
/*******************************************************************
 *                         Costruttore                             *
 *******************************************************************
 */

                    // it like StringTokenizer, but nextToken is replaced
                    // by getToken() and countTokens => countAllTokens()
    public DebugTM(String s, String delim, DebugCommand[] commands) {
        this.commands = commands;
        // The true flag returns each delimiter as a token of its own. Only space and comma are
        // later skipped as separators; any other delimiter character comes back from getToken like
        // a word.
        StringTokenizer stk = new StringTokenizer(s, delim, true);
        int count = stk.countTokens();
        tokenBuffer = new String[count];
        for (int i = 0; stk.hasMoreTokens(); i++) {
            tokenBuffer[i] = stk.nextToken();
        }
    }
    
/*******************************************************************
 *                    Metodi di Utilita`                           *
 *******************************************************************
 */

                    // dato un token cerca di individuare il comando
    public int getCommand() throws DebuggerException {
        return getCommand(getToken());
    }
    
                    // dato un token cerca di individuare il comando
    public int getCommand(final String str) throws DebuggerException {
        // Stays CMD_ERROR (-2) unless exactly one match is found. The negative values CMD_ERROR
        // and CMD_NULL can never collide with a real command id.
        int Return = DebuggerConstants.CMD_ERROR;
        String error = null;
        int j;
        
        // No token left is not an error: the caller gets CMD_NULL and no exception.
        if (str == null) return DebuggerConstants.CMD_NULL;
        if (str.equals("?")) return DebuggerConstants.HELP_COMMAND;
        
        for (j = 0; j < commands.length; j++) {
            String cmd = commands[j].getStringId();
            // A whole-word command must match exactly, ignoring case, and ends the scan at once,
            // even after prefix matches were recorded.
            if (commands[j].isWholeWord() && cmd.equalsIgnoreCase(str)) {
                Return = commands[j].getId();
                break;
            }
            else if (!commands[j].isWholeWord() &&
                cmd.length() >= str.length() &&
                cmd.substring(0, str.length()).equalsIgnoreCase(str)) {
                    if (error == null) {
                        error = str + ": " + commands[j].getStringId();
                        Return = commands[j].getId();
                    }
                    else {
                        error += ", " + commands[j].getStringId();
                        Return = DebuggerConstants.CMD_ERROR;
                    }
            }
        }
        if (Return == DebuggerConstants.CMD_ERROR) {
            if (error == null)
                throw new DebuggerException(DebuggerConstants.UNKNOWN_COMMAND,
                    "'" + str + "'");
            else
                throw new DebuggerException(DebuggerConstants.AMBIGUOUS_COMMAND,
                    error);
        }
        return Return;
    }
    
                    // definisce un p.to di ripristino
    public Marker setMarker() {
        // Points one past the last token when every token has been consumed.
        return new Marker(tokenIdx);
    }
    
                    // ritorna ad un p.to di ripristino
    public void rewindToMarker(Marker mk) {
        tokenIdx = mk.idx;
    }
    
                    // restituisce tutti i token (compresi i separatori)
    public String getAllToken() {
        if (tokenIdx < tokenBuffer.length)
            return tokenBuffer[tokenIdx++];
        else
            return null;
    }
    
                // ritorna la lettura di un Token
    public void ungetAllToken() {
        if (tokenIdx > 0)
            tokenIdx--;
    }
    
                    // ritorna la lettura di tutti i separatori,
                    // ma non del primo token non separatore
    public void ungetToken() {
        // Steps back over trailing separators and stops just after un-reading one non-separator
        // token, or at position 0.
        while (tokenIdx > 0) {
            ungetAllToken();
            if (!isSeparator(tokenBuffer[tokenIdx]))
                break;
        }
    }
    
                    // restituisce un token non separatore
    public String getToken() {
        String tk;
        // Skips separators. At the end it returns null and leaves the cursor at
        // tokenBuffer.length.
        while (tokenIdx < tokenBuffer.length) {
            if (!isSeparator(tk = getAllToken()))
                return tk;
        }
        return null;
    }
        
                    // restituisce il numero di token (compresi i separatori)
    public int countAllTokens() {
        return tokenBuffer.length - tokenIdx;
    }

                    // restituisce il numero di token (escluso i separatori)
    public int countTokens() {
        int Return = 0;
        int n = countAllTokens();
        // Counts from the cursor without moving it.
        for (int i = 0; i < n; i++) {
            if (!isSeparator(tokenBuffer[tokenIdx + i])) Return++;
        }
        return Return;
    }
    
    public static boolean isSeparator(String tk) {
        // Only space and comma count as separators.
        return tk.equals(" ") || tk.equals(",");
    }
    
                    // conversione fra p.ti di ripristino e stringhe
    public String toString(Marker beginMk, Marker endMk) {
        return toString(beginMk.idx, Math.min(endMk.idx, tokenBuffer.length - 1));
    }
    
    public String toString() {
        // An empty buffer gives the range 0..-1, and so an empty string.
        return toString(0, tokenBuffer.length - 1);
    }
    
    /**
     * The range is inclusive and separators are dropped. Example: "a, b(1)" gives the tokens a ,
     * space b ( 1 ) and comes out as "a b ( 1 )".
     */
    private String toString(int beginIdx, int endIdx) {
        StringBuffer Return = new StringBuffer();
        int i;
        for (i = beginIdx; i <= endIdx; i++) {
            if (!isSeparator(tokenBuffer[i])) {
                Return.append(tokenBuffer[i] + " ");
            }
        }
        if (Return.length() > 0) {
            // Removes the single space left after the last token.
            Return.deleteCharAt(Return.length() - 1);
        }
        return Return.toString();
    }
        
}
