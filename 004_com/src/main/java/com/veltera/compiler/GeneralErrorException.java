package com.veltera.compiler;

/**
 * Used to report an error which has already produced an associated message
 */
public class GeneralErrorException extends Exception {
    /**
     * Building this exception prints the message at once; catch sites therefore need not report it
     * again.
     */
    public final String rcsid = "$Id: GeneralErrorException.java,v 1.3 2007/04/24 09:44:53 marco Exp $";

    /** Costruttore
     * @param msgNum Numero di errore in Error
     * @param tk Token su cui e' occorso l'errore
     * @param other Parametro opzionale 
     * @param err Dispatcher messaggi di errore
     */
    public GeneralErrorException(
                int msgNum, int severity, Token tk, String other,
                Errors err) {
        // Line, offset and file name are all taken from the token, so tk must not be null.
        err.print(msgNum, severity, tk.getFLN(), tk.getOffset(), 
                  other, null, tk.getFileName()); // Stampa i messaggi
    }

    /** Costruttore
     * @param msgNum Numero di errore in Error
     * @param lineNum Linea su cui e' occorso l'errore
     * @param offset Posizione su cui e' occorso l'errore
     * @param other Parametro opzionale 
     * @param fileName File su cui e' occorso l'errore
     * @param syserr Eccezione Java che ha causato l'errore
     * @param err Dispatcher messaggi di errore
     */
    public GeneralErrorException(
                int msgNum, int severity, int lineNum, int offset,
                String other, String fileName, Exception syserr, Errors err) {
        err.print(msgNum, severity, lineNum, offset, other, syserr, fileName); 
    }

    /** Costruttore
     * @param gi Informazioni sull'errore
     */
    public GeneralErrorException(GeneralErrorInfo gi) {
        // Copies every field of the info holder into the token-based constructor, so gi.tk and
        // gi.err must be set.
        this(gi.type, gi.severity, gi.tk, gi.other, gi.err);
    }
}
