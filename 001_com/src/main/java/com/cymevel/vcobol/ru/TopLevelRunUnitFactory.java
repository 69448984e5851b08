package com.cymevel.vcobol.ru;

/**
 * Factory of top-level program run units.
 *
 */
public class TopLevelRunUnitFactory implements RunUnitFactory {

    public TopLevelRunUnitFactory() {
    }

    /**
     * Creates a run unit
     *
     * @return run unit
     */
    @Override
    public RunUnit create() {
        // Each call creates a fresh top-level run unit, which counts as called only while its
        // stack depth is above one.
        return new TopLevelProgramRunUnit();
    }
}
