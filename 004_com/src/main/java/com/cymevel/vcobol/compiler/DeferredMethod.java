package com.cymevel.vcobol.compiler;

/**
 *
 * Defines a deferred method generation.
 */
public interface DeferredMethod {
    /**
     * Emits the method body when called; when that call happens is up to the caller.
     */
    public void generate();
}
