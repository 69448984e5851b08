package com.cymevel.vcobol;

/**
 * Compares two rows of a table for SORT of a table (see {@link VCobolRuntime#sortTable}).
 */
public abstract class VCobolCompare {

    /**
     * Subclasses compare rows by index; sortTable only ever compares adjacent rows.
     */
    public VCobolCompare() {
    }

    /**
     * @return negative, zero or positive as row index1 sorts before, with or after row index2
     *         (rows counted from 0)
     */
    public abstract int compare(int index1, int index2);
}
