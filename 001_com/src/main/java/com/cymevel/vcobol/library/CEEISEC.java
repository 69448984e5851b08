/*
 * Converts a date and time, given as seven separate 4-byte integers, into seconds stored as a
 * double: the Lilian day times 86400, plus the time of day. doWork2 checks the fields in a fixed
 * order and throws a CEEException at the first bad one. doWork turns that exception into feedback
 * severity and message number. The feedback chunk is the optional ninth argument.
 */
package com.cymevel.vcobol.library;

import com.cymevel.vcobol.CallParameter;
import com.cymevel.vcobol.StorageHolder;
import com.cymevel.vcobol.VCobolCallable;
import com.cymevel.vcobol.VCobolProgram;
import com.cymevel.vcobol.memory.Chunk;

import java.util.Collections;
import java.util.List;

public class CEEISEC
        extends CEEBase
        implements VCobolProgram {
    @Override
    public final void cancel() {
    }

    /**
     * The feedback is reset only after doWork2 succeeds. On failure it receives the exception's
     * severity and message number, and RET_ERROR is returned with the output left unwritten.
     */
    private long doWork(Chunk inputYear, Chunk inputMonths, Chunk inputDay, Chunk inputHours,
                        Chunk inputMinutes, Chunk inputSeconds, Chunk inputMilliseconds,
                        Chunk outputSeconds, Chunk fc) {

        try {
            doWork2(inputYear, inputMonths, inputDay, inputHours, inputMinutes,
                    inputSeconds, inputMilliseconds, outputSeconds, fc);
            initializeFeedback(fc, 0);

        } catch (CEEException e) {
            setFeedbackSeverity(fc, 0, e.getSeverity());
            setFeedbackMessageNumber(fc, 0, e.getMessageNumber());
            return RET_ERROR;
        }

        return RET_SUCCESS;
    }

    private void doWork2(Chunk inputYear, Chunk inputMonths, Chunk inputDay,
                         Chunk inputHours, Chunk inputMinutes, Chunk inputSeconds,
                         Chunk inputMilliseconds, Chunk outputSeconds, Chunk fc)
            throws CEEException {

        // The date is checked by checkDate before any time field is read, so a bad date is
        // reported ahead of a bad time.
        int inputYearInt = inputYear.get_C4S4_Int(0);
        int inputMonthInt = inputMonths.get_C4S4_Int(0);
        int inputDayInt = inputDay.get_C4S4_Int(0);

        checkDate(inputYearInt, inputMonthInt, inputDayInt);

        // Hours, minutes, seconds and milliseconds are checked in that order, and the first
        // failure wins. Example: hour 24 with minute 60 reports only 2510.
        int inputHoursInt = inputHours.get_C4S4_Int(0);
        if (inputHoursInt < 0 || inputHoursInt > 23) {
            throw new CEEException(3, 2510);
        }

        int inputMinutesInt = inputMinutes.get_C4S4_Int(0);
        if (inputMinutesInt < 0 || inputMinutesInt > 59) {
            throw new CEEException(3, 2516);
        }

        int inputSecondsInt = inputSeconds.get_C4S4_Int(0);
        if (inputSecondsInt < 0 || inputSecondsInt > 59) {
            throw new CEEException(3, 2519);
        }

        int inputMillisecondsInt = inputMilliseconds.get_C4S4_Int(0);
        if (inputMillisecondsInt < 0 || inputMillisecondsInt > 999) {
            throw new CEEException(3, 2515);
        }

        // dates before the start of the Gregorian calendar are rejected
        if (inputYearInt == 1582 && (inputMonthInt < 10 || ((inputMonthInt == 10) && (inputDayInt < 15)))) {
            throw new CEEException(3, 2513);
        }

        // Example: for Lilian day L at 01:02:03.250 the result is L * 86400 + 3600 + 120 + 3 +
        // 0.25, which is L * 86400 + 3723.25.
        int lilian = date2Lilian(inputYearInt * 10000 + inputMonthInt * 100 + inputDayInt);
        // Casting to long keeps the day-times-86400 product from overflowing int before it becomes
        // a double.
        double Return = ((long) lilian) * 24 * 3600;
        Return += (long) inputHoursInt * 3600 + inputMinutesInt * 60 + inputSecondsInt;
        Return += inputMillisecondsInt / 1000.0;
        outputSeconds.put_Double_C2S(0, Return);
    }

    /**
     * Nine parameters include the feedback chunk, while eight pass null for it. Any other count
     * returns RET_ERROR.
     */
    @Override
    public final long call(CallParameter[] parameters) {
        if (parameters.length == 9) {
            return doWork(parameters[0].getChunk(),
                    parameters[1].getChunk(),
                    parameters[2].getChunk(),
                    parameters[3].getChunk(),
                    parameters[4].getChunk(),
                    parameters[5].getChunk(),
                    parameters[6].getChunk(),
                    parameters[7].getChunk(),
                    parameters[8].getChunk());
        } else if (parameters.length == 8) {
            return doWork(parameters[0].getChunk(),
                    parameters[1].getChunk(),
                    parameters[2].getChunk(),
                    parameters[3].getChunk(),
                    parameters[4].getChunk(),
                    parameters[5].getChunk(),
                    parameters[6].getChunk(),
                    parameters[7].getChunk(),
                    null);
        }
        return RET_ERROR;
    }

    /**
     * Same dispatch as the CallParameter form, for callers that already hold the chunks.
     */
    @Override
    public final long call(Chunk[] parameters) {
        if (parameters.length == 9) {
            return doWork(parameters[0], parameters[1], parameters[2],
                    parameters[3], parameters[4], parameters[5],
                    parameters[6], parameters[7], parameters[8]);
        } else if (parameters.length == 8) {
            return doWork(parameters[0], parameters[1], parameters[2],
                    parameters[3], parameters[4], parameters[5],
                    parameters[6], parameters[7], null);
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
        return "CEEISEC";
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
