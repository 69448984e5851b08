package com.cymevel.vcobol;

/**
 * Exchanges two rows of a table for SORT of a table (see {@link VCobolRuntime#sortTable}).
 */
public interface VCobolSwap {

    /**
     * Exchanges rows index1 and index2 (rows counted from 0).
     */
    void swap(int index1, int index2);
}
