package com.cymevel.vcobol;

import com.cymevel.vcobol.memory.Chunk;

/**
 * Something a COBOL CALL can reach: a program or one of its ENTRY points.
 */
public interface VCobolCallable {

    /**
     * Call with parameters that say how they were passed (BY REFERENCE, CONTENT, VALUE).
     *
     * @return the RETURN-CODE
     */
    long call(CallParameter[] parameters);

    /**
     * Call with parameters passed BY REFERENCE.
     *
     * @return the RETURN-CODE
     */
    long call(Chunk[] parameters);

    /**
     * getCallable looks a program up by this name when the name it was called by is not
     * registered.
     */
    String getName();

    /**
     * The program this callable belongs to; a program returns itself.
     */
    VCobolCallable getRootCallable();

    boolean isRecursive();

    /**
     * Puts the callable back in its initial state (CANCEL). ENTRY points generated as anonymous
     * classes override it; the default does nothing.
     */
    default void cancel() {
    }
}
