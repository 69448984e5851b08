package com.cymevel.vcobol.library;

import com.cymevel.vcobol.ByValueCallParameter;
import com.cymevel.vcobol.CallParameter;
import com.cymevel.vcobol.StorageHolder;
import com.cymevel.vcobol.VCobolCallable;
import com.cymevel.vcobol.VCobolProgram;
import com.cymevel.vcobol.memory.Chunk;

import java.util.Collections;
import java.util.List;

/**
 * CBL_AND implementation.
 * <p>
 * Implementation expects the source, the target and the length (BY VALUE) as
 * parameters 0, 1 and 2.
 *
 */
public class CBL_AND implements VCobolProgram {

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
    public CBL_AND() {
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
     * AND each byte of the source into the target
     *
     * @param from source bytes
     * @param to target bytes, receives the result
     * @param size number of bytes to process
     * @return result code
     */
    private long doWork(Chunk from, Chunk to, ByValueCallParameter size) {
        // The length comes from the caller; both chunks must hold at least that many bytes, and
        // zero or negative does nothing.
        int numberOfBytes = size.getValue();
        for (int i = 0; i < numberOfBytes; i++) {
            int n1 = from.getByte(i) & 0xff;
            int n2 = to.getByte(i) & 0xff;
            int n3 = n1 & n2;
            // Result overwrites the target in place; the source is unchanged.
            to.putByte(i, (byte) n3);
        }
        return RET_SUCCESS;
    }

    //
    // VCobolCallable
    //

    @Override
    public final long call(CallParameter[] parameters) {
        if (parameters.length != 3) {
            // Parameters other than three are not supported
            return RET_ERROR;
        }
        // Third parameter must be BY VALUE
        if (!(parameters[2] instanceof ByValueCallParameter)) {
            return RET_ERROR;
        }
        // Do the work
        return doWork(parameters[0].getChunk(),
                parameters[1].getChunk(),
                (ByValueCallParameter) parameters[2]);
    }

    /**
     * Without BY VALUE information the length cannot be read, so this form always fails.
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
        return "CBL_AND";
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
