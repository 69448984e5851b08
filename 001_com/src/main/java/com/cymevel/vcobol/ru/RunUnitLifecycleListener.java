package com.cymevel.vcobol.ru;

/**
 * A callback when RunUnit states change.
 */
public interface RunUnitLifecycleListener {

    /**
     * Called right after a new RunUnit has been initialized
     */
    public void runUnitInitialized(RunUnit runUnit);

    /**
     * Called right after a RunUnit has been tidied
     */
    public void runUnitTidied(RunUnit runUnit);
}
