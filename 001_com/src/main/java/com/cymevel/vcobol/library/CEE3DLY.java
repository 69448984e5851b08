/*
 * Suspends the calling thread for a whole number of seconds, read as a 4-byte signed binary value,
 * and reports through an optional 12-byte feedback area. doWork2 validates the value and sleeps,
 * throwing CEEException on failure. doWork turns that exception into a severity and message number
 * in the feedback and returns RET_ERROR. With a single parameter the feedback is null, and the
 * CEEBase helpers skip writing it.
 */
package com.cymevel.vcobol.library;

import com.cymevel.vcobol.CallParameter;
import com.cymevel.vcobol.StorageHolder;
import com.cymevel.vcobol.VCobolCallable;
import com.cymevel.vcobol.VCobolProgram;
import com.cymevel.vcobol.memory.Chunk;

import java.util.Collections;
import java.util.List;

/**
 * Delays processing for a given number of seconds.
 */
public class CEE3DLY extends CEEBase implements VCobolProgram {
	@Override
	public final String getName() {
		return "CEE3DLY";
	}

	@Override
	public final void cancel() {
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
	public final VCobolCallable getRootCallable() {
		return this;
	}

	@Override
	public final VCobolCallable[] getEntryPoints() {
		VCobolCallable[] ret = new VCobolCallable[1];
		ret[0] = this;
		return ret;
	}

	private void doWork2(Chunk inputSeconds, Chunk feedbackChunk) throws CEEException {
		initializeFeedback(feedbackChunk, 0);
		int delaySeconds = inputSeconds.get_C4S4_Int(0);
		// Only 0 to 3600 seconds are accepted; anything else fails with severity 1 before any
		// delay.
		if (delaySeconds < 0 || delaySeconds > 3600) {
			throw new CEEException(1, 3930);
		} else {
			try {
				// The long literal keeps the product in long arithmetic: 3600 seconds gives
				// 3600000 ms.
				long delayMillis = delaySeconds * 1000L;
				Thread.sleep(delayMillis);
			} catch (InterruptedException ex) {
				throw new CEEException(1, 3932);
			}
		}
	}

	private long doWork(Chunk inputSeconds, Chunk feedbackChunk) {
		try {
			doWork2(inputSeconds, feedbackChunk);
			initializeFeedback(feedbackChunk, 0);
			return RET_SUCCESS;
		} catch (CEEException e) {
			// The feedback was already zeroed at the start of doWork2, so only these two fields
			// are written here.
			setFeedbackSeverity(feedbackChunk, 0, e.getSeverity());
			setFeedbackMessageNumber(feedbackChunk, 0, e.getMessageNumber());
			return RET_ERROR;
		}
	}

	@Override
	public final long call(CallParameter[] parameters) {
		if (parameters.length == 2) {
			return doWork(parameters[0].getChunk(), parameters[1].getChunk());
		} else if (parameters.length == 1) {
			return doWork(parameters[0].getChunk(), null);
		} else {
			return RET_ERROR;
		}
	}

	@Override
	public final long call(Chunk[] parameters) {
		if (parameters.length == 2) {
			return doWork(parameters[0], parameters[1]);
		} else if (parameters.length == 1) {
			return doWork(parameters[0], null);
		} else {
			return RET_ERROR;
		}
	}
}
