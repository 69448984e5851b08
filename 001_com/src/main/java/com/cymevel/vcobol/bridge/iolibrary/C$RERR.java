/*
 * Exposes a callable program named C$RERR that copies the status of the most recently used file
 * into the caller's single memory parameter. Both call overloads check the argument count and then
 * share doWork, which asks BaseFile for its last used file and writes that file's status text into
 * the chunk.
 */
package com.cymevel.vcobol.bridge.iolibrary;

import com.veltera.io.BaseFile;
import com.cymevel.vcobol.CallParameter;
import com.cymevel.vcobol.StorageHolder;
import com.cymevel.vcobol.VCobolCallable;
import com.cymevel.vcobol.VCobolProgram;
import com.cymevel.vcobol.memory.Chunk;

import java.util.Collections;
import java.util.List;

public class C$RERR implements VCobolProgram {
    private static final long RET_SUCCESS = 0L;
    private static final long RET_ERROR = 1L;

    public final void cancel() {
    }

    /**
     * Writes each char as one byte starting at offset 0; the byte cast keeps only the low 8 bits
     * of each char.
     */
    private void stringToChunk(String s, Chunk c) {
        for (int i = 0; i < s.length(); i++) {
            c.putByte(i, (byte)s.charAt(i));
        }
    }

    private long doWork(Chunk extendStat) {
        BaseFile lastFile =  BaseFile.getLastUsedFile();

        if (lastFile != null) {
            // Runs fill5 with the space byte (32) from offset 0 before the status text is written
            // over the front of the area.
            extendStat.fill5(0, (byte)32);
            stringToChunk(lastFile.getFileStatus() + lastFile.getExtendedStatus(), extendStat);
        }

        // Success is returned even when no file has been used yet; in that case the chunk is left
        // exactly as the caller passed it.
        return RET_SUCCESS;
    }

    public final long call(CallParameter[] parameters) {
        // Exactly one argument is accepted; any other count returns RET_ERROR (1) without touching
        // memory.
        if (parameters.length != 1) {
            return RET_ERROR;
        }
        return doWork(parameters[0].getChunk());
    }

    public final long call(Chunk[] parameters) {
        if (parameters.length != 1) {
            return RET_ERROR;
        }
        return doWork(parameters[0]);
    }

    public final VCobolCallable[] getEntryPoints() {
        VCobolCallable[] ret = new VCobolCallable[1];
        ret[0] = this;
        return ret;
    }

    public final String getName() {
        return "C$RERR";
    }

    public final VCobolCallable getRootCallable() {
        return this;
    }

    public final boolean isRecursive() {
        return false;
    }

    public List<StorageHolder> getStorage() {
        return Collections.emptyList();
    }
}
