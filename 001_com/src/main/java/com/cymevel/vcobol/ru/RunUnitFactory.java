package com.cymevel.vcobol.ru;

/**
 * Creates run units.
 */
public interface RunUnitFactory {

    /**
     * Creates a new run unit.
     *
     * @return a new run unit.
     */
    public RunUnit create();
}
