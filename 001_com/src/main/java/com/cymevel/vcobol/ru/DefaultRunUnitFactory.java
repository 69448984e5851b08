package com.cymevel.vcobol.ru;

/**
 * Factory of called program run units.
 */
public class DefaultRunUnitFactory implements RunUnitFactory {

    public DefaultRunUnitFactory() {
    }

    /**
     * Creates a new run unit.
     *
     * @return a new run unit.
     */
    @Override
    public RunUnit create() {
        // Each call creates a fresh, unshared run unit that reports itself as a called program.
        return new CalledProgramRunUnit();
    }
}
