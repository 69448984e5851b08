package com.cymevel.vcobol.compiler;

import java.util.Collection;

public interface CompilationContext {
    /**
      * Returns the compilation timestamp in FUNCTION WHEN-COMPILED format.
      */
    String getFunctionWhenCompiled();
    
    /**
     * Returns the MM/dd/yyHH.mm.ss WhenCompiled (OS/VS-format)
     */
    String getOSVSWhenCompiled();
    
    /**
     * Generates a unique identifier for deferred method generation
     */
    String generateDeferredMethodName();
    
    /**
     * Appends the given method to an internal list for deferred method generation
     */
    void addDeferredMethod(DeferredMethod method);
    
    /**
      * Returns all methods which have been deferred and clears the list.
      */
    Collection<DeferredMethod> getAndClearDeferredMethods();
}
