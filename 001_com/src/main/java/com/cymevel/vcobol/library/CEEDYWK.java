/*
 * Gives the day of the week for a Lilian day number. doWork reads the 4-byte day, checks its
 * range, and writes a value from 1 to 7 into the output. The feedback chunk is optional: three
 * parameters or two are accepted.
 */
package com.cymevel.vcobol.library;

import com.cymevel.vcobol.CallParameter;
import com.cymevel.vcobol.StorageHolder;
import com.cymevel.vcobol.VCobolCallable;
import com.cymevel.vcobol.VCobolProgram;
import com.cymevel.vcobol.memory.Chunk;

import java.util.Collections;
import java.util.List;

public class CEEDYWK
        extends CEEBase
        implements VCobolProgram {

    @Override
    public final void cancel() {
    }

    /**
     * A day outside 1..3074324 sets severity 3, message 2512 in the feedback, returns RET_ERROR
     * and leaves the output untouched.
     */
    private long doWork(Chunk inputLilianDate, Chunk outputDayNo, Chunk fc) {
        initializeFeedback(fc, 0);

        int dayOffset = inputLilianDate.get_C4S4_Int(0);
        if (dayOffset < 1 || dayOffset > 3074324) {
            setFeedbackSeverity(fc, 0, 3);
            setFeedbackMessageNumber(fc, 0, 2512);
            return RET_ERROR;
        }

        // Lilian day 1 is a Friday; result runs 1 = Sunday .. 7 = Saturday
        int ceeDow = (dayOffset + 4) % 7 + 1;

        // Example of the formula above: day 1 gives (1 + 4) % 7 + 1 = 6, Friday; day 2 gives 7,
        // Saturday; day 3 gives 7 % 7 + 1 = 1, Sunday.
        outputDayNo.put_Int_C4S4(0, ceeDow);

        return RET_SUCCESS;
    }

    /**
     * Three parameters include the feedback chunk, while two pass null for it. Any other count
     * returns RET_ERROR.
     */
    @Override
    public final long call(CallParameter[] parameters) {
        if (parameters.length == 3) {
            return doWork(parameters[0].getChunk(), parameters[1].getChunk(), parameters[2].getChunk());
        } else if (parameters.length == 2) {
            return doWork(parameters[0].getChunk(), parameters[1].getChunk(), null);
        }
        return RET_ERROR;
    }

    @Override
    public final long call(Chunk[] parameters) {
        if (parameters.length == 3) {
            return doWork(parameters[0], parameters[1], parameters[2]);
        } else if (parameters.length == 2) {
            return doWork(parameters[0], parameters[1], null);
        }
        return RET_ERROR;
    }

    @Override
    public final VCobolCallable[] getEntryPoints() {
        VCobolCallable[] ret = new VCobolCallable[1];
        ret[0] = this;
        return ret;
    }

    @Override
    public final String getName() {
        return "CEEDYWK";
    }

    @Override
    public final VCobolCallable getRootCallable() {
        return this;
    }

    @Override
    public final boolean isRecursive() {
        return false;
    }

    @Override
    public List<StorageHolder> getStorage() {
        return Collections.emptyList();
    }
}
