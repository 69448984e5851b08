/*
 * Reports how far the default time zone is from GMT at the runtime clock's current instant. The
 * offset is given as whole hours, a minute part and total seconds. It comes from
 * TimeZone.getOffset for that instant, so any daylight saving then in force is included. doWork
 * wraps doWork2 and turns a CEEException into feedback; the feedback chunk is the optional fourth
 * argument.
 */
package com.cymevel.vcobol.library;

import com.cymevel.vcobol.CallParameter;
import com.cymevel.vcobol.StorageHolder;
import com.cymevel.vcobol.VCobolCallable;
import com.cymevel.vcobol.VCobolProgram;
import com.cymevel.vcobol.VCobolRuntime;
import com.cymevel.vcobol.memory.Chunk;

import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

public class CEEGMTO
        extends CEEBase
        implements VCobolProgram {
    @Override
    public final void cancel() {
    }

    private void doWork2(Chunk offsetHours, Chunk offsetMinutes, Chunk offsetSeconds, Chunk fc)
            throws CEEException {
        initializeFeedback(fc, 0);

        // Integer division truncates toward zero and % keeps the sign, so a negative offset gives
        // negative hours and minutes. Example: GMT-5:30 is -19800000 ms, giving hours -5, minutes
        // -330 % 60 = -30 and seconds -19800. GMT+5:45 gives 5, 45 and 20700.
        int milliOffset = TimeZone.getDefault().getOffset(VCobolRuntime.getDefaultClock().now().getTime().getTime());
        // The division is done in int before widening to double, so the seconds value is always a
        // whole number.
        offsetSeconds.put_Double_C2S(0, milliOffset / 1000);
        offsetMinutes.put_Int_C4S4(0, (milliOffset / 60000) % 60);
        offsetHours.put_Int_C4S4(0, milliOffset / (3600 * 1000));
    }

    private long doWork(Chunk offsetHours, Chunk offsetMinutes, Chunk offsetSeconds, Chunk fc) {
        try {
            doWork2(offsetHours, offsetMinutes, offsetSeconds, fc);
            initializeFeedback(fc, 0);
        } catch (CEEException e) {
            setFeedbackSeverity(fc, 0, e.getSeverity());
            setFeedbackMessageNumber(fc, 0, e.getMessageNumber());
            return RET_ERROR;
        }
        return RET_SUCCESS;
    }

    /**
     * Four parameters include the feedback chunk, while three pass null for it. Any other count
     * returns RET_ERROR.
     */
    @Override
    public final long call(CallParameter[] parameters) {
        if (parameters.length == 4) {
            return doWork(parameters[0].getChunk(), parameters[1].getChunk(),
                    parameters[2].getChunk(), parameters[3].getChunk());
        } else if (parameters.length == 3) {
            return doWork(parameters[0].getChunk(), parameters[1].getChunk(),
                    parameters[2].getChunk(), null);
        }
        return RET_ERROR;
    }

    @Override
    public final long call(Chunk[] parameters) {
        if (parameters.length == 4) {
            return doWork(parameters[0], parameters[1], parameters[2], parameters[3]);
        } else if (parameters.length == 3) {
            return doWork(parameters[0], parameters[1], parameters[2], null);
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
        return "CEEGMTO";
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
