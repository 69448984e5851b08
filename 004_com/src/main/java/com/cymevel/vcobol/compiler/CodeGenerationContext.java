package com.cymevel.vcobol.compiler;

/**
 * <p>Superset of Coder with some additional non-code-generation helper methods
 * used within a CodeGenerator.</p>
 */
public interface CodeGenerationContext extends Coder {
    
    /**
     * <p>Returns a peer from this context.</p>
     * 
     * @param peerClass type of the peer class to be returned
     * @return peer instance
     */
    <T>T getPeer(Class<T> peerClass);
}
