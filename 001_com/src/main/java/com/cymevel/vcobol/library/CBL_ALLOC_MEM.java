package com.cymevel.vcobol.library;

import com.cymevel.vcobol.ByValueCallParameter;
import com.cymevel.vcobol.CallParameter;
import com.cymevel.vcobol.StorageHolder;
import com.cymevel.vcobol.VCobolCallable;
import com.cymevel.vcobol.VCobolProgram;
import com.cymevel.vcobol.VCobolRuntime;
import com.cymevel.vcobol.memory.Chunk;

import java.util.Collections;
import java.util.List;

/**
 * CBL_ALLOC_MEM implementation
 * <p>
 * Implementation expects the pointer, the length (BY VALUE) and the flags
 * (BY VALUE) as parameters 0, 1 and 2.
 *
 */
public class CBL_ALLOC_MEM implements VCobolProgram {

    /**
     * Successful completion
     */
    private static final long RET_SUCCESS = 0L;
    /**
     * Parameter error
     */
    private static final long RET_ERROR = 1L;

    //
    // Constructor
    //

    /**
     * Constructor
     *
     */
    public CBL_ALLOC_MEM() {
    }

    //
    // VCobolProgram
    //

    @Override
    public final void cancel() {
        // Nothing to do
    }

    //
    // Implementation
    //

    /**
     * Allocate memory and store its address in the pointer parameter
     *
     * @param from receives the address of the allocated memory
     * @param length number of bytes to allocate
     * @param flags bit 1 set requests shared memory
     * @return result code
     */
    private long doWork(Chunk from, ByValueCallParameter length, ByValueCallParameter flags) {
        // Zero or negative lengths are rejected before any allocation.
        int len = length.getValue();
        if (len < 1) {
            return RET_ERROR;
        }
        // Bit 1 of the flags requests shared memory; other bits are ignored.
        boolean shared = (flags.getValue() & 1) == 1;
        long addr = VCobolRuntime.allocateMemory(len, shared);
        // Stores the address across the pointer parameter's full length.
        from.put_Long_C5S(0, from.getLength(), addr);
        return RET_SUCCESS;
    }

    //
    // VCobolCallable
    //

    @Override
    public final long call(CallParameter[] parameters) {
        // Exactly three parameters are required.
        if (parameters.length != 3) {
            // Parameters other than three are not supported
            return RET_ERROR;
        }
        // Second and third parameters must be BY VALUE
        if (!(parameters[1] instanceof ByValueCallParameter)) {
            return RET_ERROR;
        }
        if (!(parameters[2] instanceof ByValueCallParameter)) {
            return RET_ERROR;
        }
        // Do the work
        return doWork(parameters[0].getChunk(),
                (ByValueCallParameter) parameters[1],
				(ByValueCallParameter) parameters[2]);
    }

    /**
     * Raw chunk calls carry no BY VALUE information, so this form always fails.
     */
    @Override
    public final long call(Chunk[] parameters) {
        // Format not supported
        return RET_ERROR;
    }

    //
    // RootCallable
    //

    @Override
    public final VCobolCallable[] getEntryPoints() {
        VCobolCallable[] Return;
        Return = new VCobolCallable[1];
        Return[0] = this;
        return Return;
    }

    @Override
    public final String getName() {
        return "CBL_ALLOC_MEM";
    }

    @Override
    public final VCobolCallable getRootCallable() {
        return this;
    }

    @Override
    public final boolean isRecursive() {
        return false;
    }

    /**
     * @return storage held by this program (none)
     */
    @Override
    public List<StorageHolder> getStorage() {
        return Collections.emptyList();
    }

}
