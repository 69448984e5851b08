package com.veltera.compiler;

/**
 * Receives the HINT directives parsed for an EFD.
 */
public interface EfdHintContainer {

    /**
     * Adds an EfdHint object to the container.
     * @param hint the efd hint to add.
     */
    public void addHint(EfdHint hint);
}
