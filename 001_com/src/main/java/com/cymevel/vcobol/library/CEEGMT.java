/*
 * Reports the current time in GMT in two forms: a Lilian day number, and seconds equal to that day
 * times 86400 plus the time of day. The instant comes from the runtime's default clock and is read
 * through a GMT calendar, so the local zone does not shift the fields. doWork wraps doWork2 and
 * turns a CEEException into feedback severity and message number. The feedback chunk is the
 * optional third argument.
 */
package com.cymevel.vcobol.library;

import com.cymevel.vcobol.CallParameter;
import com.cymevel.vcobol.StorageHolder;
import com.cymevel.vcobol.VCobolCallable;
import com.cymevel.vcobol.VCobolProgram;
import com.cymevel.vcobol.VCobolRuntime;
import com.cymevel.vcobol.memory.Chunk;

import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class CEEGMT
        extends CEEBase
        implements VCobolProgram {
    @Override
    public final void cancel() {
    }

    /**
     * Both outputs come from the same calendar reading, so the Lilian day and the seconds value
     * agree.
     */
    private void doWork2(Chunk outputGMTLilian, Chunk outputGMTSeconds, Chunk fc)
            throws CEEException {
        initializeFeedback(fc, 0);

        GregorianCalendar now = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        now.setTime(VCobolRuntime.getDefaultClock().now().getTime());

        // Packs the date as yyyymmdd, adding 1 because Calendar.MONTH counts from zero. Example:
        // 15 March 2024 gives 20240315.
        int nowDate = 0;
        nowDate += now.get(Calendar.YEAR) * 10000;
        nowDate += (now.get(Calendar.MONTH) + 1) * 100;
        nowDate += now.get(Calendar.DAY_OF_MONTH);
        int lilian = date2Lilian(nowDate);
        outputGMTLilian.put_Int_C4S(0, 4, lilian);

        // everything in seconds and add the miliseconds afterwards
        long nowSeconds = 0;
        nowSeconds += now.get(Calendar.HOUR_OF_DAY) * 3600;
        nowSeconds += now.get(Calendar.MINUTE) * 60;
        nowSeconds += now.get(Calendar.SECOND);

        // 24L makes the product long, because a Lilian day in the millions times 86400 would
        // overflow int. Example: day 1 at 00:00:01.500 gives 86400 + 1 + 0.5 = 86401.5.
        nowSeconds += lilian * 24L * 3600;
        outputGMTSeconds.put_Double_C2S(0, (nowSeconds + now.get(Calendar.MILLISECOND) / 1000.0));
    }

    /**
     * Returns RET_SUCCESS with the feedback reset, or RET_ERROR with the exception's severity and
     * message number in the feedback.
     */
    private long doWork(Chunk outputGMTLilian, Chunk outputGMTSeconds, Chunk fc) {
        try {
            doWork2(outputGMTLilian, outputGMTSeconds, fc);
            initializeFeedback(fc, 0);
        } catch (CEEException e) {
            setFeedbackSeverity(fc, 0, e.getSeverity());
            setFeedbackMessageNumber(fc, 0, e.getMessageNumber());
            return RET_ERROR;
        }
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
        return "CEEGMT";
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
