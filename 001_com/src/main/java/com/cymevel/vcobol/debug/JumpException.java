package com.cymevel.vcobol.debug;

/**
 * Thrown from a debug hook to make the generated code continue at paragraph num.
 */
public class JumpException extends Exception {

    private static final long serialVersionUID = 1L;

    /** Id of the paragraph to jump to; generated code reads it */
    public int num;

    /**
     * Only programs marked DebuggableExtension support the jump command.
     */
    public JumpException(int num) {
        this.num = num;
    }
}
