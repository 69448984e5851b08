/*
 * Parses a file section from the token stream and keeps the file descriptors it finds. The
 * constructor does all the parsing: it requires token 697, then builds one FileDescriptor for each
 * following 474 or 695 token, and stops at any other token. The other methods then search the list
 * by file name, run each descriptor's check, and concatenate the code each descriptor generates.
 */
package com.veltera.compiler;

/**
 * Gestione File Section (descrizione file)
 */
public class FileSection implements CobolToken, ErrorsNumbers {
    public final String rcsid = "$Id: FileSection.java,v 1.2 2007/11/30 11:06:57 gianni Exp $";

    TokenManager tm;
    Errors error;
    FileDescriptorList fdArray = new FileDescriptorList();
    Pcc pc;
    private Token firstToken;
    private Token lastToken;

    public FileSection(Pcc pcc, TokenManager tm, Errors err)
        throws GeneralErrorException, EndOfProgramException 
    {
        this(pcc, tm, err, null);
    }

    public FileSection(Pcc pcc, TokenManager tm, Errors err, Token tk)
        throws GeneralErrorException, EndOfProgramException 
    {
        // firstToken is whatever the caller passed, which is null from the three-argument
        // constructor; tk is then reused for reading the stream.
        firstToken = tk;
        pc = pcc;
        error = err;
        this.tm = tm;
        tk = this.tm.getToken();
        if (tk.getToknum() == 697) {
            // When the token after 697 is not 10006, an error is reported and the token is pushed
            // back, so parsing goes on as if 10006 had been there.
            if(this.tm.getToken().getToknum() != 10006) {
                error.print(E_PERIOD_ASSUMED, S_R_ERROR, tk, "'.'");
                this.tm.ungetToken();
            }
            for(;;) {
                tk = this.tm.getToken();
                if ( tk.getToknum() == 474 || tk.getToknum() == 695) { 
                    FileDescriptor fd = new FileDescriptor(tk,pc, this.tm, error);
                    // A descriptor equal to one already stored aborts the whole section with a
                    // duplicate FD error.
                    if (fdArray.exists(fd)) {
                        throw new GeneralErrorException(E_DUPLICATE_STATEMENT, S_S_ERROR, tk, "FD", error);
                    }
                    fdArray.addItem(fd);
                } else {
                    break;
                }
            }
            // The first token that starts no descriptor becomes lastToken and is pushed back, so
            // the caller's parser reads it next.
            lastToken = tk;
            this.tm.ungetToken();
        } else {
            throw new UnexpectedTokenException(tk, error);
        }
    }

    /**
     * Linear search by the descriptor's file name word; it returns null when nothing matches,
     * because the loop ends with fd null.
     */
    FileDescriptor getFD(String nameFD) { 
        FileDescriptor fd = null;
        for (fd = fdArray.getFirst(); fd != null; fd = fdArray.getNext()) {
            if (nameFD.equals(fd.fileName.getWord())) {
                break;
            }
        }
        return fd;
    }

    /**
     * An error from one descriptor's check does not stop the checks of the remaining descriptors.
     */
    void check() {
        for (FileDescriptor fd = fdArray.getFirst(); fd != null; fd = fdArray.getNext()) {
            try {
                fd.check();
            } catch (GeneralErrorException ex) {
                // dovrebbe essere gestita
            }
        }
    }

    public String getCode(StringBuffer dynPart) {
        StringBuffer result = new StringBuffer();

        result.append("/* class = [" +
                      this.getClass().getName() + "] */" + eol);
        for (FileDescriptor fd = fdArray.getFirst(); fd != null; 
             fd = fdArray.getNext()) {
            result.append(fd.getCode(dynPart));
        }
        return result.toString();
    }

    public FileDescriptorList getFileDescriptorList() {
        return fdArray;
    }

    public Token getFirstToken() {
        return firstToken;
    }

    public Token getLastToken() {
        return lastToken;
    }
}
