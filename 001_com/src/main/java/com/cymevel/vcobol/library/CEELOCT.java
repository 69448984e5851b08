/*
 * Reads the runtime's default clock once and writes the current local time in three forms: a
 * Lilian day number, a seconds count derived from it, and a 17-byte Gregorian text built with
 * FULL_FORMAT. The call methods accept three or four chunks. The fourth chunk is the feedback
 * area, and null is passed when it is absent. doWork runs doWork2 and turns a CEEException into a
 * severity and message number in the feedback area, returning RET_ERROR.
 */
package com.cymevel.vcobol.library;

import com.cymevel.vcobol.CallParameter;
import com.cymevel.vcobol.StorageHolder;
import com.cymevel.vcobol.VCobolCallable;
import com.cymevel.vcobol.VCobolProgram;
import com.cymevel.vcobol.VCobolRuntime;
import com.cymevel.vcobol.memory.Chunk;

import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

public class CEELOCT extends CEEBase implements VCobolProgram {

	private void doWork2(Chunk outputLilian, Chunk outputSeconds, Chunk outputGregorian, Chunk fc)
			throws CEEException {

		initializeFeedback(fc, 0);

		// All three outputs come from this single reading, so they describe the same instant.
		GregorianCalendar now = VCobolRuntime.getDefaultClock().now();

		// Packs the date as YYYYMMDD. Calendar months are zero-based, so a MONTH of 2 with a day
		// of 5 adds 300 + 5.
		int nowDate = 0;
		nowDate += now.get(java.util.Calendar.YEAR) * 10000; //NOSONAR
		nowDate += (now.get(java.util.Calendar.MONTH) + 1) * 100;
		nowDate += now.get(java.util.Calendar.DAY_OF_MONTH);

		int lilian = date2Lilian(nowDate);

		outputLilian.put_Int_C4S(0, 4, lilian);

		long nowSeconds = 0;
		nowSeconds += now.get(java.util.Calendar.HOUR_OF_DAY) * 3600;
		nowSeconds += now.get(java.util.Calendar.MINUTE) * 60;
		nowSeconds += now.get(java.util.Calendar.SECOND);
		// The result is the day count times 86400 plus the time of day. At 13:05:09 the time part
		// is 46800 + 300 + 9 = 47109. The long literal keeps the product in long arithmetic.
		nowSeconds += lilian * 86400L; 

		// Milliseconds become a fraction of a second, so 250 ms adds 0.25.
		outputSeconds.put_Double_C2S(0, (double) nowSeconds + now.get(java.util.Calendar.MILLISECOND) / 1000.0);
		String s = FULL_FORMAT.format(now.getTime());
		// The text is encoded with the platform default charset, and 17 bytes are written at
		// offset 0.
		outputGregorian.putByteArray(0, 17, s.getBytes());

	}

	private long doWork(Chunk outputLilian, Chunk outputSeconds, Chunk outputGregorian, Chunk fc) {

		try {
			doWork2(outputLilian, outputSeconds, outputGregorian, fc);
			// Feedback is initialized a second time after doWork2 returns normally.
			initializeFeedback(fc, 0);
			return RET_SUCCESS;
		} catch (CEEException e) {
			setFeedbackSeverity(fc, 0, e.getSeverity());
			setFeedbackMessageNumber(fc, 0, e.getMessageNumber());
			return RET_ERROR;
		}
	}

	@Override
	public final long call(CallParameter[] parameters) {
		// Any count other than three or four returns RET_ERROR without touching a chunk.
		if (parameters.length == 4) {
			return doWork(parameters[0].getChunk(), parameters[1].getChunk(), parameters[2].getChunk(), parameters[3].getChunk());
		} else if (parameters.length == 3) {
			return doWork(parameters[0].getChunk(), parameters[1].getChunk(), parameters[2].getChunk(), null);
		} else {
			return RET_ERROR;
		}

	}

	@Override
	public final long call(Chunk[] parameters) {
		if (parameters.length == 4) {
			return doWork(parameters[0], parameters[1], parameters[2], parameters[3]);
		} else if (parameters.length == 3) {
			return doWork(parameters[0], parameters[1], parameters[2], null);
		} else {
			return RET_ERROR;
		}
	}

	@Override
	public final VCobolCallable[] getEntryPoints() {
		final VCobolCallable[] ret = new VCobolCallable[1];
		ret[0] = this;
		return ret;
	}

	@Override
	public final String getName() {
		return "CEELOCT";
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

	@Override
	public final void cancel() {
	}

}
