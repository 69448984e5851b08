package com.cymevel.vcobol;

import com.cymevel.vcobol.memory.Chunk;

/**
 * One argument of a CALL, with the way it is passed.
 */
public abstract class CallParameter {

    /**
     * The storage the called program sees for this argument.
     */
    public abstract Chunk getChunk();

    /**
     * The argument as a native value: the address of the storage, or the value itself when
     * passed BY VALUE.
     */
    public abstract long getNativeParameter();
}
